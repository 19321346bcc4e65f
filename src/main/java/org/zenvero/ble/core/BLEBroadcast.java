/*
 * Service-side fan-out of BLE events to every remote ABLECallback registered over binder.
 * BLEGattConnect and BLEGattDataTrans call this singleton's IBLECallback methods from the GATT
 * callbacks. Each method walks the RemoteCallbackList under one lock and calls the same method on
 * each registered client. BLEProxyHandler adds and removes clients through register and
 * unregister.
 */
package org.zenvero.ble.core;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import org.zenvero.ble.interfaces.ABLECallback;

public class BLEBroadcast implements IBLECallback
{

    /**
     * Created lazily on the first get(). Every event source shares this one instance and its
     * client list.
     */
    private static BLEBroadcast instance;

    /**
     * RemoteCallbackList holds the binder callbacks and drops a client by itself when that
     * client's process dies, so dead clients need no explicit removal here.
     */
    private RemoteCallbackList<ABLECallback> listCallback;

    public static BLEBroadcast get()
    {
        if (instance == null)
        {
            instance = new BLEBroadcast();
        }
        return instance;
    }

    private BLEBroadcast()
    {
        listCallback = new RemoteCallbackList<>();
    }

    /**
     * Serialises registration and broadcasts. RemoteCallbackList allows only one beginBroadcast at
     * a time, so events arriving on two threads would otherwise overlap and beginBroadcast would
     * throw.
     */
    private final Object lock = new Object();

    public void register(ABLECallback callback)
    {
        // A null callback is ignored rather than handed to the list.
        if (callback != null)
        {
            synchronized (lock)
            {
                listCallback.register(callback);
            }
        }
    }

    public void unregister(ABLECallback callback)
    {
        if (callback != null)
        {
            synchronized (lock)
            {
                listCallback.unregister(callback);
            }
        }
    }

    @Override
    public void connectedCallback()
    {
        synchronized (lock)
        {
            // beginBroadcast snapshots the current clients and returns their count. Items are read
            // by index below that count, and finishBroadcast must follow before another broadcast
            // can begin.
            int size = listCallback.beginBroadcast();
            for (int i = 0; i < size; i++)
            {
                ABLECallback callback = listCallback.getBroadcastItem(i);
                try
                {
                    callback.connectedCallback();
                } catch (RemoteException e)
                {
                    // A failure reaching one client is only logged, so the loop still reaches the
                    // remaining clients.
                    e.printStackTrace();
                }

            }
            listCallback.finishBroadcast();
        }
    }

    @Override
    public void servicesDiscoveredCallback()
    {
        synchronized (lock)
        {
            int size = listCallback.beginBroadcast();
            for (int i = 0; i < size; i++)
            {
                ABLECallback callback = listCallback.getBroadcastItem(i);
                try
                {
                    callback.servicesDiscoveredCallback();
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }

            }
            listCallback.finishBroadcast();
        }
    }

    @Override
    public void descriptorWriteCallback()
    {
        synchronized (lock)
        {
            int size = listCallback.beginBroadcast();
            for (int i = 0; i < size; i++)
            {
                ABLECallback callback = listCallback.getBroadcastItem(i);
                try
                {
                    callback.descriptorWriteCallback();
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }

            }
            listCallback.finishBroadcast();
        }
    }

    @Override
    public void disconnectCallback()
    {
        synchronized (lock)
        {
            int size = listCallback.beginBroadcast();
            for (int i = 0; i < size; i++)
            {
                ABLECallback callback = listCallback.getBroadcastItem(i);
                try
                {
                    callback.disconnectCallback();
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }
            }
            listCallback.finishBroadcast();
        }
    }

    @Override
    public void sendCMDCallback()
    {
        synchronized (lock)
        {
            int size = listCallback.beginBroadcast();
            for (int i = 0; i < size; i++)
            {
                ABLECallback callback = listCallback.getBroadcastItem(i);
                try
                {
                    callback.sendCMDCallback();
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }
            }
            listCallback.finishBroadcast();
        }
    }

    /**
     * Passes the received characteristic bytes unchanged to each client.
     */
    @Override
    public void receiveCMD(byte[] value)
    {
        synchronized (lock)
        {
            int size = listCallback.beginBroadcast();
            for (int i = 0; i < size; i++)
            {
                ABLECallback callback = listCallback.getBroadcastItem(i);
                try
                {
                    callback.receiveCMD(value);
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }

            }
            listCallback.finishBroadcast();
        }
    }

    /**
     * When raised by the GATT handlers, code is one of the BLEException constants.
     */
    @Override
    public void notifyException(int code)
    {
        synchronized (lock)
        {
            int size = listCallback.beginBroadcast();
            for (int i = 0; i < size; i++)
            {
                ABLECallback callback = listCallback.getBroadcastItem(i);
                try
                {
                    callback.notifyException(code);
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }

            }
            listCallback.finishBroadcast();
        }
    }
}
