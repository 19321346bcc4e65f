/*
 * Static helpers for local files: existence and directory checks, name and extension parsing,
 * recursive delete, stream copy, MIME lookup through MimeTypeMap, and human-readable sizes.
 * getFileMimeType builds on getFileExt, and the existence checks treat null or empty paths as
 * absent.
 */
package org.zenvero.library.utils;

import android.content.Context;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 文件的工具类
 */

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(String fileName) {
        return !(fileName == null || fileName.equals("")) && new File(fileName).exists();
    }

    /**
     * 判断所需要校验的是不是文件夹
     */
    public static boolean isFileDirectory(String filePath) {
        return !(filePath == null || filePath.equals("")) && new File(filePath).isDirectory();
    }

    /**
     * 文件夹是否存在并且可读
     */
    public static boolean isCanRead(String filePath) {
        File file = new File(filePath);
        // Returns true only for a readable directory; a readable plain file gives false.
        return file.exists() && file.isDirectory() && file.canRead();
    }

    /**
     * 创建文件夹
     */
    public static boolean createDirectory(String filePaths) {
        File file = new File(filePaths);
        // Returns false when the path already exists, even as a directory, so false does not mean
        // the directory is missing.
        return !file.exists() && file.mkdirs();
    }

    /**
     * 获取文件的名字
     */
    public static String getName(File file) {
        return file == null ? "" : file.getName();
    }

    public static String getNameNoExt(File file) {
        if (file == null) {
            return "";
        }
        String fName = file.getName();
        int index = fName.lastIndexOf(".");
        // index > 0 keeps a leading-dot name such as ".nomedia" whole, and "a.b.c" becomes "a.b".
        if (index > 0) {
            fName = fName.substring(0, index);
        }
        return fName;
    }

    /**
     * 获取文件的扩展名（不含点）
     *
     * @return String
     */
    public static String getFileExt(String fileName) {
        if (fileName == null) {
            return "";
        }
        // A name without a dot gives -1 + 1 = 0 and an empty result; "photo.JPG" gives "JPG", with
        // its case kept.
        int point = fileName.lastIndexOf(".") + 1;
        if (point <= 0) {
            return "";
        }
        return fileName.substring(point);
    }

    /**
     * 删除指定目录下的文件或目录
     *
     * @param path 文件路径
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) { // 判断是文件还是目录
            if (file.isFile()) { // 若文件存在则删除它,否则什么也不做（就不存在的文件进行删除操作）
                file.delete();
            }
            if (file.isDirectory()) { // 如果文件是文件夹
                // Children are deleted first because File.delete fails on a non-empty directory;
                // listFiles returns null when the directory cannot be listed.
                File files[] = file.listFiles(); // 声明目录下所有的文件 files[];
                if (files == null || files.length == 0) { // 如果是空文件夹
                    file.delete();
                } else {
                    for (File child : files) { // 遍历目录下所有的文件
                        deleteFile(child.getPath()); // 递归删除每一个文件
                    }
                    file.delete(); // 删除文件夹
                }
            }
        }
    }

    /**
     * 将一个指定的文件拷贝至指定位置
     */
    public static boolean copyFile(String src, String dest) {
        boolean result = false;
        File sfFile = new File(src);
        if (sfFile.exists()) {
            File destinFile = new File(dest);
            // The destination's parent directories are created first so FileOutputStream can
            // create the file.
            destinFile.getParentFile().mkdirs();
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                byte[] buffer = new byte[1024 * 32];
                fis = new FileInputStream(sfFile);
                fos = new FileOutputStream(destinFile);
                int len;
                while ((len = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                result = true;
            } catch (Exception exc) {
                exc.printStackTrace();
                // A failed copy deletes the partial destination, and result stays false.
                destinFile.delete();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.gc(); // 手动回收资源
            }
        }
        return result;
    }

    // 根据文件后缀名获得对应的MIME类型。
    public static String getFileMimeType(String filePath) {
        String extStr = getFileExt(filePath).toLowerCase(Locale.ROOT);
        // A null or unknown extension gives null; the extension is looked up in lower case.
        return MimeTypeMap.getSingleton().hasExtension(extStr)
                ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extStr) : null;
    }

    public static String formatFileSize(Context context, long number) {
        return Formatter.formatFileSize(context, number);
    }

    public static String transSize2Str(long size) {
        if (size <= 0) { // 如果为空直接返回无数据.
            return "0B";
        }
        // Sizes are shown in KB from the first byte and always raised by one: 1000 bytes give
        // "1KB", 1024 bytes give "2KB".
        size = size / 1024 + 1;
        if (size < 1024) {
            return size + "KB";
        }
        DecimalFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(2);
        // For 5,000,000 bytes size is 4883 KB, and 4883 / 1024 ≈ 4.77, so the result is "4.77MB";
        // DecimalFormat uses the default locale's separators.
        float tSize = size / 1024f;
        if (tSize < 1024) {
            return nf.format(tSize) + "MB";
        }
        tSize /= 1024;
        if (tSize < 1024) {
            return nf.format(tSize) + "GB";
        }
        tSize /= 1024;
        // Sizes of 1024 TB or more return "0".
        return (tSize < 1024) ? nf.format(tSize) + "TB" : "0";
    }
}
