/*
 * Rounds a float to two decimals half up through BigDecimal, working on its exact binary value:
 * 0.125f gives 0.13.
 */
package org.zenvero.library.utils;

import java.math.BigDecimal;

/**
 * 数学相关的处理任务
 */

public class MathUtil {
    /**
     * 保留小数两位数 :需要注意的是该处理可能会产生精度问题
     */
    public static float save2Decimals(float number) {
        BigDecimal bigDecimal = new BigDecimal(number);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
