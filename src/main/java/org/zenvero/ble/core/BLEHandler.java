/*
 * Client-side entry point: a process-wide singleton that must be created with init(context) before
 * get(). It holds the BluetoothManager and adapter for local checks of support, enabled state and
 * connection state. Connect, disconnect and command sends are forwarded over binder to
 * BLEService's ABLEHandler, which is set between onServiceConnected and unbindService; without it
 * they return false. Events come back through the shared BLEProxyCallback, which is registered
 * with the service on bind and hands them to the listeners added through registerCallback.
 */
package org.zenvero.ble.core;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import org.zenvero.ble.BLEService;
import org.zenvero.ble.interfaces.ABLEHandler;

public class BLEHandler implements IBLEHandler
{

    private static BLEHandler instance;

    private BluetoothManager  manager;
    private BluetoothAdapter  adapter;

    private Context              context;
    private BLEProxyCallback     proxyCallback;
    private ABLEHandler          bleHandler;
    /**
     * On connect, the binder is wrapped as an ABLEHandler and the proxy callback is registered
     * with the service. If registration fails the handler is cleared, so later calls return false.
     */
    private ServiceConnection    connection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            try
            {
                bleHandler = ABLEHandler.Stub.asInterface(service);
                bleHandler.registerCallback(proxyCallback);
            } catch (RemoteException e)
            {
                e.printStackTrace();
                bleHandler = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            try
            {
                if (bleHandler != null)
                {
                    bleHandler.unregisterCallback(proxyCallback);
                }
            } catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    };

    public BluetoothManager getManager()
    {
        return manager;
    }

    public BluetoothAdapter getAdapter()
    {
        return adapter;
    }

    public boolean isSupportBLE()
    {
        // Checks the device's BLE feature flag, not whether Bluetooth is currently on.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isOpenBLE()
    {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the user through the system dialog. The outcome arrives in the activity's
     * onActivityResult with requestCode.
     */
    public void sysOpenBLE(Activity activity, int requestCode)
    {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBtIntent, requestCode);
    }

    public boolean openBLE()
    {
        // enable() starts turning the adapter on without a prompt. It returns whether that request
        // began, not whether the adapter is already on.
        return adapter != null && adapter.enable();
    }

    public boolean closeBLE()
    {
        return adapter != null && adapter.disable();
    }


    public boolean isConnect(String address)
    {
        // A null or empty address returns false without a lookup. Otherwise the manager reports
        // this device's GATT connection state.
        if (adapter != null && manager != null && address != null && !address.equals(""))
        {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            int state = manager.getConnectionState(device, BluetoothGatt.GATT);
            if (state == BluetoothGatt.STATE_CONNECTED)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void registerCallback(IBLECallback callback)
    {
        // Listeners are held locally in BLEProxyCallback, so they can be added before the service
        // is bound.
        proxyCallback.addBLECallback(callback);
    }

    @Override
    public void unregisterCallback(IBLECallback callback)
    {
        proxyCallback.removeBLECallback(callback);
    }

    @Override
    public boolean connect(String address)
    {
        if (bleHandler != null)
        {
            try
            {
                // True only means the service started the connection; the outcome arrives later
                // through the callbacks.
                return bleHandler.connect(address);
            } catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean disconnect()
    {
        if (bleHandler != null)
        {
            try
            {
                return bleHandler.disconnect();
            } catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean sendCMD(byte[] CMD, int writeIndex)
    {
        if (bleHandler != null)
        {
            try
            {
                return bleHandler.sendCMD(CMD, writeIndex);
            } catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean sendCMD(byte[] CMD)
    {
        // Uses write characteristic 0, the first entry of BLE_UUID.UUID_WRITE.
        return sendCMD(CMD, 0);
    }

    public void bindService(Context context)
    {
        if (context != null)
        {
            Intent intent = new Intent(context, BLEService.class);
            // BIND_AUTO_CREATE starts BLEService if needed. Calls made before onServiceConnected
            // still return false.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbindService(Context context)
    {
        if (context != null)
        {
            // An unbind brings no onServiceDisconnected, so the proxy and the binder are dropped
            // here.
            connection.onServiceDisconnected(null);
            bleHandler = null;
            context.unbindService(connection);
        }
    }

    private BLEHandler(Context context)
    {
        this.context = context;

        this.proxyCallback = BLEProxyCallback.get();

        if ((this.manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)) != null)
        {
            this.adapter = manager.getAdapter();
        }
    }

    public static BLEHandler get()
    {
        if (instance == null)
        {
            throw new RuntimeException("BLEHandler not init!!!");
        }
        return instance;
    }

    public static void init(Context context)
    {
        // Later calls keep the first instance and ignore their context.
        if (instance == null)
        {
            instance = new BLEHandler(context);
        }
    }

}
