/*
 * Single-method contract for consuming a raw byte array payload.
 */
package org.zenvero.ble.decode;

public interface IBLEDecode {

    public void decode(byte[] data);

}
