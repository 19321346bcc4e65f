/*
 * Single GATT callback handed to connectGatt, which routes events to two handlers. Connection,
 * service discovery and descriptor writes go to BLEGattConnect, and characteristic writes and
 * notifications go to BLEGattDataTrans. Events not overridden here fall to the base class's empty
 * methods, so they reach neither handler.
 */
package org.zenvero.ble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public class BLEGattCallback extends BluetoothGattCallback
{

    /**
     * A lazily created singleton, so every connection opened by BLEProxyHandler reports through
     * the same router.
     */
    private static BLEGattCallback instance;

    public static BLEGattCallback get()
    {
        if (instance == null)
        {
            instance = new BLEGattCallback();
        }
        return instance;
    }

    private BLEGattCallback()
    {

    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
    {
        BLEGattConnect.get().onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status)
    {
        BLEGattConnect.get().onServicesDiscovered(gatt, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
    {
        BLEGattConnect.get().onDescriptorWrite(gatt, descriptor, status);

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        BLEGattDataTrans.get().onCharacteristicWrite(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        BLEGattDataTrans.get().onCharacteristicChanged(gatt, characteristic);
    }
}
