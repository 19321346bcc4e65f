/*
 * Listener for BLE events: connection setup stages, command writes, received data, disconnects and
 * BLEException codes.
 */
package org.zenvero.ble.core;

public interface IBLECallback
{

    void connectedCallback();

    void servicesDiscoveredCallback();

    void descriptorWriteCallback();

    void disconnectCallback();

    void sendCMDCallback();

    void receiveCMD(byte[] value);

    void notifyException(int code);

}
