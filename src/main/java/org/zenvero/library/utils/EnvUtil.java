/*
 * Resolves directories on primary external storage, returning null when storage is not mounted or
 * a directory cannot be created.
 */
package org.zenvero.library.utils;

import android.os.Environment;

import java.io.File;

/**
 * 环境工具类
 */

public class EnvUtil {
    private EnvUtil() {
    }

    /**
     * 返回SD的根路径
     */
    public static String getSDPath() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                Environment.getExternalStorageDirectory().toString() : null;
    }

    public static String getSysGalleryPath() {
        String path = null;
        String sdPath = getSDPath();
        if (sdPath != null) {
            // The DCIM folder is created if absent; path stays null if mkdirs fails.
            File file = new File(sdPath + "/DCIM/");
            if (file.isDirectory()) {//文件夹是否创建
                path = file.getPath();
            } else if (file.mkdirs()) {//创建成功
                path = file.getAbsolutePath();
            }
        }
        return path;
    }


    /**
     * 获取外部存储的某个目录
     *
     * @param dirsName 文件路径名
     */
    public static String getExternalPath(String dirsName) {
        String path = null;
        String sdPath = getSDPath();
        if (sdPath == null) {
            return null;
        }
        // dirsName is appended without a separator, so it needs a leading slash: "/MyApp" on
        // "/storage/emulated/0" gives "/storage/emulated/0/MyApp".
        File file = new File(sdPath + dirsName);
        if (file.isDirectory()) {//判断文件夹是否创建
            path = file.getAbsolutePath();
        } else if (file.mkdirs()) {//创建成功
            path = file.getAbsolutePath();
        }
        return path;
    }
}
