/*
 * Turns characteristic write completions and notifications from the GATT router into client events
 * through BLEBroadcast. A successful write becomes sendCMDCallback, a failed one becomes
 * notifyException(SEND_CMD), and each notification's value is passed on as receiveCMD.
 */
package org.zenvero.ble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import org.zenvero.ble.utils.BLELog;

public class BLEGattDataTrans extends BluetoothGattCallback
{

    private static BLEGattDataTrans instance;

    public static BLEGattDataTrans get()
    {
        if (instance == null)
        {
            instance = new BLEGattDataTrans();
        }
        return instance;
    }

    private BLEGattDataTrans()
    {

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        BLELog.e("写命令 onCharacteristicWrite | status=" + status);
        if (status == BluetoothGatt.GATT_SUCCESS)
        {
            BLEBroadcast.get().sendCMDCallback();
        } else
        {
            BLEBroadcast.get().notifyException(BLEException.SEND_CMD);
            BLELog.e("发送异常");
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        // The characteristic's current value holds the bytes of the notification that triggered
        // this call.
        byte[] buffer = characteristic.getValue();
        BLEBroadcast.get().receiveCMD(buffer);
    }
}
