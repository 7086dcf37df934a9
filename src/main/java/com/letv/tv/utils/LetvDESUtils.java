/*
 * Encrypts and decrypts strings with DES under a key built from a UTF-8 string. Its output and
 * input are lowercase hexadecimal text. encrypt and decrypt build a new Cipher on every call, so
 * one instance can serve any number of calls, while the shared key is fixed at construction. The
 * two private hex helpers convert in opposite directions, so decrypt accepts exactly what encrypt
 * produces.
 */
package com.letv.tv.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密(自动登录保存的密码),密文为十六进制字符串
 * 
 */
public class LetvDESUtils {

    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final String CHARSET = "UTF-8";

    private final SecretKey key;

    /**
     * @param strKey 密钥,取其前8个字节
     */
    public LetvDESUtils(String strKey) throws Exception {
        // DESKeySpec throws when the key string encodes to fewer than 8 UTF-8 bytes, so such a key
        // fails the constructor.
        DESKeySpec keySpec = new DESKeySpec(strKey.getBytes(CHARSET));
        key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
    }

    /**
     * 加密
     * 
     * @param str 明文
     * @return 十六进制密文
     */
    public String encrypt(String str) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS5 padding adds 1 to 8 bytes, so the ciphertext length is a multiple of 8 bytes. For
        // example, a 5-byte plaintext gives 8 bytes, which is 16 hex characters.
        return byteArr2HexStr(cipher.doFinal(str.getBytes(CHARSET)));
    }

    /**
     * 解密
     * 
     * @param str 十六进制密文
     * @return 明文
     */
    public String decrypt(String str) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(hexStr2ByteArr(str)), CHARSET);
    }

    private static String byteArr2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift removes sign extension. For example, byte -1 (0xff) gives
            // the nibbles 15 and 15, which forDigit writes as "ff" in lowercase.
            sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
            sb.append(Character.forDigit(b & 0x0f, 16));
        }
        return sb.toString();
    }

    private static byte[] hexStr2ByteArr(String str) {
        // An odd-length input drops its last character. A non-hex pair throws
        // NumberFormatException. "ff" parses to 255, and the cast turns it back into byte -1.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
