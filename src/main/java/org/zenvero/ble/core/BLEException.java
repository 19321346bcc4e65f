/*
 * Error codes given to notifyException for connection and command-write failures.
 */
package org.zenvero.ble.core;

public interface BLEException
{

    int CONNECT  = 10001;

    int SEND_CMD = 10002;

}
