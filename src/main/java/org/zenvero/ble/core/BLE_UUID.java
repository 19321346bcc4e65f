/*
 * Static UUIDs the GATT code reads, set before connecting, plus NOTIFY_INDEX, the position in the
 * notify chain.
 */
package org.zenvero.ble.core;

import java.util.UUID;

@SuppressWarnings("ALL")
public class BLE_UUID
{
    public static int         NOTIFY_INDEX = 0;

    public static UUID        UUID_SERVICE = null;

    public static UUID[]      UUID_WRITE   = null;

    public static UUID        UUID_DESC    = null;

    public static UUID[]      UUID_NOTIFY  = null;
}
