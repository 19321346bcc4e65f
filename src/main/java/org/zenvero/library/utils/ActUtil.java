/*
 * Starts system screens and broadcasts from an Activity or Context: viewing a file, Wi-Fi
 * settings, the camera and media-scanner requests. It also turns the screen on with short-lived
 * wake locks and checks which activity is on top of the running task list.
 */
package org.zenvero.library.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.util.List;

/**
 * 页面操作工具，用于页面跳转、提示等功能
 */

public class ActUtil {

    public static void openFile(Activity act, String fPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The type comes from the file's extension via FileUtil.getFileMimeType and is null when
        // the extension is unknown.
        intent.setDataAndType(Uri.parse("file://" + fPath), FileUtil.getFileMimeType(fPath));
        act.startActivity(intent);
    }

    public static void openWifi(Activity act) {
        act.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public static void scanFileAsync(Context ctx, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        // The broadcast only queues the scan, so the file may not be in the media store yet when
        // this returns.
        ctx.sendBroadcast(scanIntent);
    }

    public static void scanDirAsync(Context ctx, String dir) {
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_DIR");
        scanIntent.setData(Uri.fromFile(new File(dir)));
        ctx.sendBroadcast(scanIntent);
    }

    /**
     * The camera app writes the photo to imgPath, and the result arrives in onActivityResult under
     * requestCode.
     */
    public static void openCamera(Activity act, int requestCode, String imgPath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
        act.startActivityForResult(intent, requestCode);
    }

    public static void wakeUPScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        @SuppressLint("InvalidWakeLockTag")
        WakeLock mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager
                .ACQUIRE_CAUSES_WAKEUP, "bright");
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, so acquiring and releasing at
        // once is enough to light it.
        mWakeLock.acquire();
        mWakeLock.release();
    }

    public static void wakeUP(Context context) {
        // 获取锁屏管理器
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context
                .KEYGUARD_SERVICE);
        // 查询是否锁屏
        km.isKeyguardLocked();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isOK;
        // isInteractive exists from API 20; older devices use isScreenOn, and the wake lock is
        // only taken when the screen is reported off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            LogUtil.e("---1");
            isOK = pm.isInteractive();
        } else {
            LogUtil.e("---2");
            isOK = pm.isScreenOn();
        }
        LogUtil.e("isOK ->" + isOK);
        if (!isOK) {
            // 创建唤醒锁
            @SuppressLint("InvalidWakeLockTag")
            WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            // 点亮屏幕
            wl.acquire();
            wl.release();
        }
    }

    /**
     * 判断Activity是不是在最前端
     */
    public static <T extends Activity> boolean isActiviyFront(Context context, Class<T> t) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first entry of getRunningTasks is read, and its top activity's class name is
        // compared with the fully qualified name of t.
        @SuppressWarnings("deprecation")
        List<RunningTaskInfo> lists = am.getRunningTasks(1);
        if (lists != null && lists.size() > 0) {
            ComponentName componentName = lists.get(0).topActivity;
            if (componentName.getClassName().equals(t.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断APP的第一个Task是不是在前端（API 21 及以上始终返回false）
     */
    public static <T extends Activity> boolean isActivityFront2(Context context, Class<T> clas) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            am.getAppTasks();

        } else {
            // Below API 21 the check is the same as in isActiviyFront.
            @SuppressWarnings("deprecation")
            List<RunningTaskInfo> lists = am.getRunningTasks(1);
            if (lists != null && lists.size() > 0) {
                ComponentName componentName = lists.get(0).topActivity;
                if (componentName.getClassName().equals(clas.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private ActUtil() {
    }
}
