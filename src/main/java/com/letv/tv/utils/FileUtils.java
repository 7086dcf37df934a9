/*
 * File helpers: recursive deletion, usable space on external storage in megabytes, and decoding a
 * cached image stored under the app's image path.
 */
package com.letv.tv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.letv.tv.LeTvApp;

import java.io.File;

/**
 * 文件工具类
 * 
 */
public class FileUtils {

    /**
     * 删除文件或目录(连同目录下的所有文件)
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because File.delete fails on a directory that is not empty.
        // listFiles returns null on an I/O error; in that case the loop is skipped and the
        // directory's own delete then fails quietly.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * SD卡可用空间,单位MB
     */
    public static long getAvailaleSize() {
        File sdDir = Environment.getExternalStorageDirectory();
        if (sdDir == null) {
            return 0;
        }
        // Integer division truncates. For example, 1,572,864 usable bytes gives 1536 KB and then 1
        // MB.
        return sdDir.getUsableSpace() / 1024 / 1024;
    }

    /**
     * 读取SD卡上缓存的图片(ImageIOThread保存的文件)
     * 
     * @param imgKey 图片的缓存文件名
     * @return 图片,没有缓存时返回null
     */
    public static Bitmap readBitmapCacheFromSDCard(String imgKey) {
        String imagePath = LeTvApp.getImagePath();
        // Returns null when the image path is unset or the key is blank. decodeFile further down
        // also returns null when the file is not a decodable image.
        if (imagePath == null || StringUtils.isBlank(imgKey)) {
            return null;
        }
        File file = new File(imagePath, imgKey);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
