/*
 * Service-side ABLEHandler implementation that owns the one BluetoothGatt connection and carries
 * out calls forwarded from BLEHandler. It takes the manager and adapter from BLEHandler, so
 * BLEHandler.init must have run in the process that creates it. Connections report through the
 * shared BLEGattCallback, and client callbacks are kept in BLEBroadcast. Connect, disconnect and
 * sendCMD share one lock, so none of them acts on a half-replaced bleGatt.
 */
package org.zenvero.ble.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.RemoteException;

import org.zenvero.ble.interfaces.ABLECallback;
import org.zenvero.ble.interfaces.ABLEHandler;
import org.zenvero.ble.utils.BLELog;
import org.zenvero.ble.utils.BLEUtil;

public class BLEProxyHandler extends ABLEHandler.Stub
{

    private Context          context;

    private BluetoothManager manager;
    private BluetoothAdapter adapter;

    private BluetoothGatt    bleGatt;

    private final Object     lock = new Object();

    public BLEProxyHandler(Context context)
    {
        this.context = context;

        BLEHandler handler = BLEHandler.get();
        if (handler != null)
        {
            this.manager = handler.getManager();
            this.adapter = handler.getAdapter();
        }
    }

    @Override
    public void registerCallback(ABLECallback callback) throws RemoteException
    {
        BLEBroadcast.get().register(callback);
    }

    @Override
    public void unregisterCallback(ABLECallback callback) throws RemoteException
    {
        BLEBroadcast.get().unregister(callback);
    }

    @Override
    public boolean connect(String address) throws RemoteException
    {
        synchronized (lock)
        {
            if (manager != null && adapter != null)
            {
                // Any earlier connection is torn down first, so at most one GATT client is held.
                if (bleGatt != null)
                {
                    bleGatt.disconnect();
                    bleGatt.close();
                }

                BluetoothDevice bd = adapter.getRemoteDevice(address);
                // With autoConnect false, this makes a direct connection attempt. True is returned
                // as soon as the attempt starts, and its result comes through BLEGattCallback.
                bleGatt = bd.connectGatt(context, false, BLEGattCallback.get());

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean disconnect() throws RemoteException
    {
        synchronized (lock)
        {
            if (bleGatt != null)
            {
                try
                {
                    bleGatt.disconnect();
                    bleGatt.close();
                    bleGatt = null;

                    BLELog.e("执行断开连接操作");
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Returns true whenever a connection was held, even if closing it threw.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean sendCMD(byte[] CMD, int writeIndex) throws RemoteException
    {
        synchronized (lock)
        {
            // A negative writeIndex passes this check and would throw on the array access.
            if (BLE_UUID.UUID_SERVICE != null && BLE_UUID.UUID_WRITE != null //
                    && writeIndex < BLE_UUID.UUID_WRITE.length //
                    && bleGatt != null)
            {
                // Example: with two write UUIDs, writeIndex 1 writes to UUID_WRITE[1], while
                // writeIndex 2 fails the bounds check and returns false.
                return BLEUtil.writeCommand(CMD, bleGatt, BLE_UUID.UUID_SERVICE, BLE_UUID.UUID_WRITE[writeIndex]);
            }
        }
        return false;
    }
}
