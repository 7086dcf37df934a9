/*
 * Writes one object to a file with Java serialization and reads it back. Each method closes the
 * stream it opened on every path, including when an exception is thrown.
 */
package com.letv.tv.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化到文件/从文件读取
 * 
 */
public class SerializableUtils {

    /**
     * 从文件读取对象
     */
    public static Object read(File file) throws IOException, ClassNotFoundException {
        FileInputStream fin = new FileInputStream(file);
        ObjectInputStream in;
        try {
            in = new ObjectInputStream(fin);
        } catch (IOException e) {
            fin.close();
            throw e;
        }
        try {
            // The caller must cast the result. ClassNotFoundException is thrown when the stored
            // class is not available.
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * 把对象写入文件
     */
    public static void write(Object obj, File file) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(obj);
        } finally {
            out.close();
        }
    }
}
