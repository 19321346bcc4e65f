/*
 * Converts between Base64 text and bytes, strings, files and bitmaps with Android's Base64,
 * routing every encoder through the byte[] overload and every decoder through decode2Bytes.
 */
package org.zenvero.library.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Base64的工具类
 */

public class Base64Util {

    private Base64Util() {
    }

    /**
     * DEFAULT output inserts line breaks, so encoded strings contain newlines; decoding with the
     * same flag accepts them.
     */
    private static int BASE64_FLAG = Base64.DEFAULT;

    public static String encrypt2String(Resources res, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
        // Returns null when the resource cannot be decoded as a bitmap.
        return bitmap != null ? encrypt2String(bitmap) : null;
    }

    public static String encrypt2String(byte[] data) {
        return Base64.encodeToString(data, BASE64_FLAG);
    }

    public static byte[] decode2Bytes(String str) {
        return Base64.decode(str, BASE64_FLAG);
    }

    public static String encrypt2String(String str) {
        // getBytes here and new String in decode2String use the platform's default charset, which
        // is UTF-8 on Android.
        return encrypt2String(str.getBytes());
    }

    public static String decode2String(String str) {
        return new String(decode2Bytes(str));
    }

    public static String encrypt2String(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] buffer = bos.toByteArray();
            bos.close();
            return encrypt2String(buffer);
        } catch (IOException exc) {
            exc.printStackTrace();
        }
        return null;
    }

    public static Bitmap decode2Bitmap(String base64) {
        byte[] data = decode2Bytes(base64);
        // BitmapFactory returns null when the decoded bytes are not an image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static String encrypt2String(File file) {
        try {
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream fs = new FileInputStream(file);
            try {
                fs.read(buffer);
            } finally {
                fs.close();
            }
            return encrypt2String(buffer);
        } catch (IOException exc) {
            exc.printStackTrace();
        }
        return null;
    }
}
