/*
 * Holds the BLE UUIDs the app uses: one service, the write and notify characteristics in
 * one-element arrays, and one descriptor.
 */
package com.jaldano.getfit.ble;

import java.util.UUID;

public interface _UUID {
	public static final UUID SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
	public static final UUID DESC = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

	public static final UUID[] WRITE = new UUID[] { UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E") };

	public static final UUID[] NOTIFY = new UUID[]{ UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E") };
}
