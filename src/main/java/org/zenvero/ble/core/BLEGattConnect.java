/*
 * Drives connection setup after connectGatt. A successful connect starts service discovery, a
 * successful discovery starts enabling notifications, and each completed descriptor write enables
 * the next notify characteristic in BLE_UUID.UUID_NOTIFY. Progress through that list is kept in
 * the shared static BLE_UUID.NOTIFY_INDEX, and each stage reports to clients through BLEBroadcast.
 * Any failed status, and any disconnect, is reported as notifyException(BLEException.CONNECT).
 */
package org.zenvero.ble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import org.zenvero.ble.utils.BLELog;
import org.zenvero.ble.utils.BLEUtil;

public class BLEGattConnect extends BluetoothGattCallback
{

    private static BLEGattConnect instance;

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
    {
        BLELog.e("连接 - onConnectionStateChange |status=" + status + " |newState=" + newState);
        if (newState == BluetoothProfile.STATE_CONNECTED)
        {
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                BLEBroadcast.get().connectedCallback();
                // Clients hear connectedCallback before discovery is started, and the discovery
                // result arrives in onServicesDiscovered.
                gatt.discoverServices();
            } else
            {
                BLELog.e("状态GATT_FAIL导致重连");
                BLEBroadcast.get().notifyException(BLEException.CONNECT);
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED)
        {
            BLELog.e("连接断开导致重连");
            BLEBroadcast.get().notifyException(BLEException.CONNECT);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status)
    {
        BLELog.e("服务 - onServicesDiscovered |status=" + status);
        if (status == BluetoothGatt.GATT_SUCCESS)
        {
            BLEBroadcast.get().servicesDiscoveredCallback();

            // Reset here so that a reconnect starts the notify chain from the first
            // characteristic.
            BLE_UUID.NOTIFY_INDEX = 0;
            enableNotifyByIndex(gatt, BLE_UUID.NOTIFY_INDEX);

        } else
        {
            BLELog.e("服务GATT_FAIL失败重连");
            BLEBroadcast.get().notifyException(BLEException.CONNECT);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
    {
        BLELog.e("通知 - onDescriptorWrite |status=" + status);
        if (status == BluetoothGatt.GATT_SUCCESS)
        {
            // Writes are chained one at a time: the next descriptor is written only after this one
            // completes. With two notify UUIDs, index 0 completes and becomes 1, which enables the
            // second. That write completes and the index becomes 2, which is not below 2, so the
            // chain ends and descriptorWriteCallback fires.
            BLE_UUID.NOTIFY_INDEX++;
            if (BLE_UUID.NOTIFY_INDEX < BLE_UUID.UUID_NOTIFY.length)
            {
                enableNotifyByIndex(gatt, BLE_UUID.NOTIFY_INDEX);
            } else
            {
                BLE_UUID.NOTIFY_INDEX = 0;
                BLELog.e("连接成功");
                BLEBroadcast.get().descriptorWriteCallback();
            }
        } else
        {
            BLELog.e("描述GATT_FAIL导致重连");
            BLEBroadcast.get().notifyException(BLEException.CONNECT);
        }
    }

    private static void enableNotifyByIndex(BluetoothGatt gatt, int index)
    {
        BLEUtil.enableNotify(gatt, BLE_UUID.UUID_SERVICE, BLE_UUID.UUID_NOTIFY[index], BLE_UUID.UUID_DESC);
    }

    public static BLEGattConnect get()
    {
        if (instance == null)
        {
            instance = new BLEGattConnect();
        }
        return instance;
    }

    private BLEGattConnect()
    {

    }

}
