/*
 * No-op implementation of every IBLECallback method, so a listener can extend it and override only
 * the events it needs.
 */
package org.zenvero.ble.core;

public class BLEAction implements IBLECallback
{

    @Override
    public void connectedCallback()
    {
    }

    @Override
    public void servicesDiscoveredCallback()
    {
    }

    @Override
    public void descriptorWriteCallback()
    {
    }

    @Override
    public void disconnectCallback()
    {
    }

    @Override
    public void sendCMDCallback()
    {
    }

    @Override
    public void receiveCMD(byte[] bytes)
    {
    }

    @Override
    public void notifyException(int code)
    {
    }
}
