/*
 * Carries BLE callbacks across a Binder. The side that needs them gets an ABLECallback from
 * Stub.asInterface. Each call on it is either a plain method call, when the implementation is in
 * the same process, or a Proxy transaction. The Proxy writes the interface token and at most one
 * argument under a per-method code. Stub.onTransact then checks the token, reads the argument back
 * in the same order and runs the matching method on the implementation.
 */
package org.zenvero.ble.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder form of IBLECallback: the service hands GATT events to clients through it.
 */
public interface ABLECallback extends IInterface {

    public static abstract class Stub extends Binder implements ABLECallback {

        /**
         * Written first in every request and checked by enforceInterface; if the two sides
         * disagree on this string, every call fails with a SecurityException.
         */
        private static final String DESCRIPTOR = "org.zenvero.ble.interfaces.ABLECallback";

        /**
         * Shared by Proxy and onTransact. Changing a code on one side only routes calls to the
         * wrong method. They start at 1, the value of FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_connectedCallback = 1;
        static final int TRANSACTION_servicesDiscoveredCallback = 2;
        static final int TRANSACTION_descriptorWriteCallback = 3;
        static final int TRANSACTION_disconnectCallback = 4;
        static final int TRANSACTION_sendCMDCallback = 5;
        static final int TRANSACTION_receiveCMD = 6;
        static final int TRANSACTION_notifyException = 7;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it and asInterface needs no Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when in the same process, else a Proxy; null for a null binder.
         */
        public static ABLECallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof ABLECallback)) {
                return ((ABLECallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query; no token is checked here.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_connectedCallback:
                    // Every case checks the token before reading any argument.
                    data.enforceInterface(DESCRIPTOR);
                    this.connectedCallback();
                    break;
                case TRANSACTION_servicesDiscoveredCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.servicesDiscoveredCallback();
                    break;
                case TRANSACTION_descriptorWriteCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.descriptorWriteCallback();
                    break;
                case TRANSACTION_disconnectCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnectCallback();
                    break;
                case TRANSACTION_sendCMDCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendCMDCallback();
                    break;
                case TRANSACTION_receiveCMD:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the array Proxy wrote with writeByteArray; a null written there comes
                    // back as null.
                    this.receiveCMD(data.createByteArray());
                    break;
                case TRANSACTION_notifyException:
                    data.enforceInterface(DESCRIPTOR);
                    this.notifyException(data.readInt());
                    break;
                // Binder handles its own framework codes and returns false for the rest.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Reached only when the method returned normally, so Proxy's readException finds no
            // error.
            reply.writeNoException();
            return true;
        }

        /**
         * Used when the callback lives in another process; each method is one blocking transaction
         * made through call.
         */
        private static class Proxy implements ABLECallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes the token and the optional argument, then waits for the reply.
             */
            private void call(int code, byte[] value, Integer arg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only receiveCMD carries an array and only notifyException passes an int. The
                    // order written here is the order onTransact reads.
                    if (code == TRANSACTION_receiveCMD) {
                        _data.writeByteArray(value);
                    } else if (arg != null) {
                        _data.writeInt(arg);
                    }
                    // Flags 0 makes the call synchronous: it returns only after the other side's
                    // onTransact has run.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows here any exception the other side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connectedCallback() throws RemoteException {
                call(TRANSACTION_connectedCallback, null, null);
            }

            @Override
            public void servicesDiscoveredCallback() throws RemoteException {
                call(TRANSACTION_servicesDiscoveredCallback, null, null);
            }

            @Override
            public void descriptorWriteCallback() throws RemoteException {
                call(TRANSACTION_descriptorWriteCallback, null, null);
            }

            @Override
            public void disconnectCallback() throws RemoteException {
                call(TRANSACTION_disconnectCallback, null, null);
            }

            @Override
            public void sendCMDCallback() throws RemoteException {
                call(TRANSACTION_sendCMDCallback, null, null);
            }

            @Override
            public void receiveCMD(byte[] value) throws RemoteException {
                call(TRANSACTION_receiveCMD, value, null);
            }

            @Override
            public void notifyException(int code) throws RemoteException {
                // The int is boxed here, so call always writes it.
                call(TRANSACTION_notifyException, null, code);
            }
        }
    }

    /**
     * A Proxy throws RemoteException from these when the other process has died.
     */
    public void connectedCallback() throws RemoteException;

    public void servicesDiscoveredCallback() throws RemoteException;

    public void descriptorWriteCallback() throws RemoteException;

    public void disconnectCallback() throws RemoteException;

    public void sendCMDCallback() throws RemoteException;

    public void receiveCMD(byte[] value) throws RemoteException;

    public void notifyException(int code) throws RemoteException;
}
