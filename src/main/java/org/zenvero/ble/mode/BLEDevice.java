package org.zenvero.ble.mode;

/**
 * A device seen in a scan; the natural order puts the strongest signal first.
 */
public class BLEDevice implements Comparable<BLEDevice> {

    private String name;
    private String address;
    private int rssi;

    public BLEDevice(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public int compareTo(BLEDevice another) {
        // The order is reversed: -40 sorts before -70, so a sorted list starts with the strongest
        // device.
        return another.rssi - rssi;
    }
}
