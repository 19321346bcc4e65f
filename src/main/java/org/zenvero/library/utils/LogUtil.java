/*
 * Writes to android.util.Log under one shared tag, wrapping each message and, when needInfo is
 * set, appending the caller's file, class, method and line; MARK switches all output off. The
 * three settings are static and shared by every caller.
 */
package org.zenvero.library.utils;

import android.util.Log;

/**
 * 日志工具
 */

public class LogUtil {
    private static boolean needInfo = false;
    private static boolean MARK = true;
    private static String TAG = "miles_logger";

    public static void setTag(String _TAG) {
        TAG = _TAG;
    }

    public static void setMark(boolean _MARK) {
        MARK = _MARK;
    }

    public static void setNeedInfo(boolean _needInfo) {
        needInfo = _needInfo;
    }

    public static void v(String msg) {
        if (MARK) {
            Log.v(TAG, makeMsg(msg) + getCurrentInfo());
        }
    }

    public static void d(String msg) {
        if (MARK) {
            Log.d(TAG, makeMsg(msg) + getCurrentInfo());
        }
    }

    public static void i(String msg) {
        if (MARK) {
            Log.i(TAG, makeMsg(msg) + getCurrentInfo());
        }
    }

    public static void w(String msg) {
        if (MARK) {
            Log.w(TAG, makeMsg(msg) + getCurrentInfo());
        }
    }

    public static void e(String msg) {
        if (MARK) {
            Log.e(TAG, makeMsg(msg) + getCurrentInfo());
        }
    }

    private static String makeMsg(String msg) {
        // For example "x" becomes "msg{{  x  }} " followed by a newline.
        return "msg{{  " + msg + "  }} \n";
    }

    /**
     * 获取输出信息的当前详情内容。
     */
    private static String getCurrentInfo() {
        if (!needInfo) {
            return "";
        }
        // getCurrentInfo is only called from the five level methods, so the caller's frame sits at
        // a fixed depth of 4 in the stack array; calling it through another layer would report the
        // wrong frame.
        int tLevel = 4; //当前方法所处在StackTraceElement数组中的位置。
        StackTraceElement[] tStackTraceElements = Thread.currentThread().getStackTrace();
        // A stack shorter than five frames has no caller frame at that depth.
        if (tStackTraceElements.length < tLevel + 1) {
            return "Unknown class info !!!";
        }
        StringBuffer sBuffer = new StringBuffer();
        StackTraceElement element = tStackTraceElements[tLevel];
        sBuffer.append("FileName : " + element.getFileName() + "||");
        sBuffer.append("ClassName : " + element.getClassName() + "\n");
        sBuffer.append("MethodName : " + element.getMethodName() + "||");
        sBuffer.append("LineNumber : " + element.getLineNumber() + "\n");
        return sBuffer.toString();
    }

    private LogUtil() {
    }
}
