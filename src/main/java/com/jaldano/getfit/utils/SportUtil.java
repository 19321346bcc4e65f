/*
 * Shared helper, handed out by get, that turns steps and body figures into distance and calories
 * and formats minutes. The scale set by setScale multiplies every distance and trance result.
 */
package com.jaldano.getfit.utils;

public class SportUtil {

    private static SportUtil instance;

    private float scale = 1.F;

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * 计算距离，截断保留2位小数，单位公里
     * @param step  步数
     * @param stepLen   步长
     * @return float
     */
    public float calcDistance(int stepLen, int step) {
        // The factor 0.01/1000 takes step length in centimetres and returns kilometres: 70 cm
        // times 10000 steps gives 7.0. The result is then truncated to two decimals, not rounded.
        float distance = stepLen * step * 0.01F / 1000 * scale;
        double ds = distance * 100;
        return (int)(ds) / 100F;
    }

    public int getStepLength(int height) {
        return (int)(height * 0.45);
    }

    public float distance(int step, int stepLen) {
        float distance = step * stepLen * 0.01F / 1000 * scale;
        double ds = distance * 100;
        return (int)(ds) / 100F;
    }

    public double trance(int value) {
       return  value * scale;
    }

    /**
     * 计算卡路里
     * @param weight    体重
     * @param height    身高
     * @param step      步数
     * @return int
     */
    public int calcCalorie(int weight, int height, int step) {
        return (int)(weight * 1.036F * height * 0.45F * step * 0.00001F);
    }

    public static SportUtil get() {
        if (instance == null)
            instance = new SportUtil();
        return instance;
    }

    private SportUtil() {

    }

    public String tranMinByDayToHouMin(int num){
        // Example: 125 minutes gives "2:05"; the extra zero pads single-digit minutes.
        return num/60 + ":"+ (num%60 < 10?"0":"") + (num%60);
    }

}
