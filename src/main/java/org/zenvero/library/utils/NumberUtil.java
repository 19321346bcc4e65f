/*
 * Cuts a float to two decimals by truncating toward zero: 1.239 gives 1.23, -1.239 gives -1.23.
 */
package org.zenvero.library.utils;

/**
 * 数字相关的工具类
 */

public class NumberUtil {

    private NumberUtil() {
    }

    /**
     * 保留小数两位数(直接截取)
     */
    public static float save2Decimals(float num) {
        int change = (int) (num * 100);
        return change / 100f;
    }

}
