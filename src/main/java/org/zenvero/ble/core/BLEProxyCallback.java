/*
 * Client-side binder callback that the service calls through BLEBroadcast. It receives each BLE
 * event and repeats it to every local IBLECallback in its list. BLEHandler registers this one
 * instance with the service on bind and adds or removes listeners through it.
 */
package org.zenvero.ble.core;

import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.zenvero.ble.interfaces.ABLECallback;

public class BLEProxyCallback extends ABLECallback.Stub
{

    private static BLEProxyCallback      instance;

    /**
     * Copy-on-write list, so a listener added or removed during dispatch does not disturb the loop
     * in progress, which keeps iterating its snapshot.
     */
    private List<IBLECallback>           listCallback;

    public static BLEProxyCallback get()
    {
        if (instance == null)
        {
            instance = new BLEProxyCallback();
        }
        return instance;
    }

    private BLEProxyCallback()
    {
        listCallback = new CopyOnWriteArrayList<>();
    }

    public void addBLECallback(IBLECallback callback)
    {
        // The contains check keeps a listener from being added twice, so each listener gets an
        // event once.
        if (!listCallback.contains(callback))
        {
            listCallback.add(callback);
        }
    }

    public void removeBLECallback(IBLECallback callback)
    {
        if (listCallback.contains(callback))
        {
            listCallback.remove(callback);
        }
    }

    public void clearBLECallback()
    {
        if (listCallback.size() > 0)
        {
            listCallback.clear();
        }
    }

    @Override
    public void connectedCallback() throws RemoteException
    {
        for (IBLECallback callback : listCallback)
        {
            callback.connectedCallback();
        }
    }

    @Override
    public void servicesDiscoveredCallback() throws RemoteException
    {
        for (IBLECallback callback : listCallback)
        {
            callback.servicesDiscoveredCallback();
        }
    }

    @Override
    public void descriptorWriteCallback() throws RemoteException
    {
        for (IBLECallback callback : listCallback)
        {
            callback.descriptorWriteCallback();
        }
    }

    @Override
    public void disconnectCallback() throws RemoteException
    {
        for (IBLECallback callback : listCallback)
        {
            callback.disconnectCallback();
        }
    }

    @Override
    public void sendCMDCallback() throws RemoteException
    {
        for (IBLECallback callback : listCallback)
        {
            callback.sendCMDCallback();
        }
    }

    @Override
    public void receiveCMD(byte[] value) throws RemoteException
    {
        // Runs on whatever thread the service's call arrives on; listeners are not moved to the
        // main thread.
        for (IBLECallback callback : listCallback)
        {
            callback.receiveCMD(value);
        }
    }

    @Override
    public void notifyException(int code) throws RemoteException
    {
        for (IBLECallback callback : listCallback)
        {
            callback.notifyException(code);
        }
    }
}
