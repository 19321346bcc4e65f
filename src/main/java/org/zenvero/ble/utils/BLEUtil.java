/*
 * Static helpers for two GATT operations: enabling notifications on a characteristic and writing
 * command bytes to one. Each looks up the service, then the characteristic, by UUID and returns
 * false as soon as an argument or lookup is null. A true result only means Android accepted the
 * operation, with the outcome arriving later through the gatt callback.
 */
package org.zenvero.ble.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class BLEUtil {

    public static boolean enableNotify(BluetoothGatt gatt, UUID mServiceUUID, UUID mNofityUUID, UUID mDescUUID) {
        boolean result = false;
        if (gatt == null ||
                mServiceUUID == null ||
                mNofityUUID == null ||
                mDescUUID == null) {
            return result;
        }
        BluetoothGattService gattSerice = gatt.getService(mServiceUUID);
        if (gattSerice == null) {
            return result;
        }
        BluetoothGattCharacteristic notifyCharacteristic = gattSerice.getCharacteristic(mNofityUUID);
        if (notifyCharacteristic == null) {
            return result;
        }
        // Local notification delivery is switched on before the descriptor lookup, so it stays on
        // even when the method then returns false for a missing descriptor.
        gatt.setCharacteristicNotification(notifyCharacteristic, true);
        BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(mDescUUID);
        if (descriptor == null) {
            return result;
        }
        // Writing ENABLE_NOTIFICATION_VALUE to the descriptor is what makes the remote device
        // start sending, and this write's result is what the method returns.
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        result = gatt.writeDescriptor(descriptor);
        return result;
    }

    public static boolean writeCommand(byte[] data,
                                       BluetoothGatt gatt,
                                       UUID mServiceUUID,
                                       UUID mWriteUUID) {
        boolean isSend = false;
        if (data == null ||
                gatt == null ||
                mServiceUUID == null ||
                mWriteUUID == null) {
            return isSend;
        }
        BluetoothGattService gattService = gatt.getService(mServiceUUID);
        if (gattService == null) {
            return isSend;
        }
        BluetoothGattCharacteristic writeCharacter = gattService.getCharacteristic(mWriteUUID);
        if (writeCharacter == null) {
            return isSend;
        }
        // The value is stored on the characteristic object and then sent; a false return means the
        // write was not started.
        writeCharacter.setValue(data);
        isSend = gatt.writeCharacteristic(writeCharacter);
        return isSend;
    }
}
