/*
 * String helpers for blank and null-like checks, UTF-8 URL encoding, MD5 hex digests and a
 * UUID-shaped terminal id. md5 and toHex are shared by the two digest methods.
 */
package com.letv.tv.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具类
 * 
 */
public class StringUtils {

    private static final String CHARSET = "UTF-8";

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 是否为空串(null、""或只含空白字符)
     */
    public static boolean isBlank(String str) {
        // trim removes leading and trailing characters up to and including space, so a
        // whitespace-only string counts as blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否为空值:null、""或服务器返回的"null"
     */
    public static boolean equalsNull(String str) {
        // Unlike isBlank, "  " is not null-like here, while "null" in any letter case is.
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }

    /**
     * URL编码(UTF-8),null返回""
     */
    public static String encodeStr(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, CHARSET);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the Java platform, so this branch is not expected to
            // run.
            throw new RuntimeException(e);
        }
    }

    /**
     * 字符串的MD5值(32位小写十六进制)
     */
    public static String md5Helper(String str) {
        try {
            return toHex(md5(str));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 由终端品牌、型号和唯一标识生成UUID形式(8-4-4-4-12)的字符串:三者MD5摘要,
     * 第三段首位写入版本号.
     * 
     * @param brand 终端品牌
     * @param series 终端型号
     * @param unique 终端唯一标识
     * @param version UUID版本号(0-15)
     * @param defaultValue 某项为空时代替它的值
     */
    public static String getUUIDString(String brand, String series, String unique, int version, String defaultValue)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append(isBlank(brand) ? defaultValue : brand);
        sb.append(isBlank(series) ? defaultValue : series);
        sb.append(isBlank(unique) ? defaultValue : unique);
        // MD5 gives 16 bytes, which is 32 hex characters. Index 12 is the first character of the
        // third group after splitting.
        char[] hex = toHex(md5(sb.toString())).toCharArray();
        // The mask keeps 0 to 15. For example, version 3 writes '3', and version 19 also writes
        // '3'.
        hex[12] = HEX_DIGITS[version & 0x0f];
        String s = new String(hex);
        // The 32 characters are split 8-4-4-4-12 and joined with four dashes, giving 36
        // characters.
        return s.substring(0, 8) + "-" + s.substring(8, 12) + "-" + s.substring(12, 16) + "-"
                + s.substring(16, 20) + "-" + s.substring(20);
    }

    private static byte[] md5(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        return digest.digest(str.getBytes(CHARSET));
    }

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift drops sign extension, so a negative byte still maps to two
            // valid hex digits.
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
