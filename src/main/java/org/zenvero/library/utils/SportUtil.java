package org.zenvero.library.utils;

/**
 * 运动相关的公式
 */

public class SportUtil {

    private SportUtil() {
    }

    /**
     * 计算消耗的卡路里
     *
     * @param weight   体重
     * @param height   身高
     * @param distance 距离
     */
    public static float calcCalorie(float weight, float height, float distance) {
        // No units are stated here. The result scales linearly with each argument, and any zero
        // argument gives 0.
        return (float) (1.036f * weight * height * 0.45 * distance * 0.00001);
    }
}
