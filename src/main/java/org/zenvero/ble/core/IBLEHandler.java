/*
 * Client-facing operations: listener registration, connecting by address, disconnecting and
 * writing commands to an indexed write characteristic.
 */
package org.zenvero.ble.core;

public interface IBLEHandler
{

    void registerCallback(IBLECallback callback);

    void unregisterCallback(IBLECallback callback);

    boolean connect(String address);

    boolean disconnect();

    boolean sendCMD(byte[] CMD, int writeIndex);

}
