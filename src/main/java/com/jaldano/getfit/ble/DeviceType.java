/*
 * Classifies a device from its advertised name by lowercasing it and checking for substrings, and
 * each test returns false for a null name. The matches overlap, so the order in which a caller
 * runs the tests decides the result.
 */
package com.jaldano.getfit.ble;

public class DeviceType {

    /**
     * Also true for any name that satisfies isX7Plus, isX7S or isYX7; for example, "YX7S" lowers
     * to "yx7s", which contains "x7".
     */
    public static boolean isX7(String deviceName) {
        if(deviceName==null){
            return false;
        }
        return deviceName.toLowerCase().contains("x7");
    }

    public static boolean isX7Plus(String deviceName) {
        if(deviceName==null){
            return false;
        }
        return deviceName.toLowerCase().contains("x7plus");
    }

    public static boolean isX7S(String deviceName) {
        if(deviceName==null){
            return false;
        }
        return deviceName.toLowerCase().contains("x7s");
    }

    /**
     * Matches any name containing "x5", such as "X5S" or "X50".
     */
    public static boolean isX5OrX5S(String deviceName) {
        if(deviceName==null){
            return false;
        }
        return deviceName.toLowerCase().contains("x5") || deviceName.toLowerCase().contains("x5s");
    }

    public static boolean isAXXIS(String deviceName) {
        if(deviceName==null){
            return false;
        }
        return deviceName.toLowerCase().contains("axxis b323b") || deviceName.toLowerCase().contains("axxisb323b");
    }

    public static boolean isSmarty(String deviceName) {
        if(deviceName==null){
            return false;
        }
        return deviceName.toLowerCase().contains("smarty fit 2") ||
                deviceName.toLowerCase().contains("smartyfit2") ||
                deviceName.toLowerCase().contains("smarty fit2") ||
                deviceName.toLowerCase().contains("smartyfit 2");
    }

    public static boolean isEVWTR012(String deviceName) {
        if(deviceName==null){
            return false;
        }
        return deviceName.toLowerCase().contains("evwtr012");
    }

    /**
     * Also true wherever isX64 is, since "x64 " contains "x6".
     */
    public static boolean isX6(String deviceName) {
        if(deviceName==null){
            return false;
        }
        return deviceName.toLowerCase().contains("x6");
    }

    public static boolean isYX7(String deviceName) {
        if(deviceName==null){
            return false;
        }
        return deviceName.toLowerCase().contains("yx7");
    }

    public static boolean isH10OrX10Pro(String deviceName) {
        if(deviceName==null){
            return false;
        }
        return deviceName.toLowerCase().contains("h10pro") || deviceName.toLowerCase().contains("x10pro");
    }
    /**
     * The trailing space is part of the match, so "X64 Band" matches while "X64" alone or "X64-B"
     * does not.
     */
    public static boolean isX64(String deviceName) {
        if(deviceName==null){
            return false;
        }
        return deviceName.toLowerCase().contains("x64 ");
    }

}
