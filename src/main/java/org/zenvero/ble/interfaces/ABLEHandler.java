/*
 * Defines a Binder IPC interface for driving a BLE link from another process: registering
 * callbacks, connecting by address, disconnecting and sending command bytes. Stub is the receiving
 * side, a Binder whose onTransact reads each call's arguments from a Parcel by transaction code
 * and forwards them to the abstract methods a service implements. Proxy is the calling side: it
 * writes the same arguments in the same order and blocks for the reply. asInterface picks between
 * them, so clients only deal with ABLEHandler, and both sides depend on DESCRIPTOR and the
 * transaction codes matching exactly.
 */
package org.zenvero.ble.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ABLEHandler extends IInterface {

    public static abstract class Stub extends Binder implements ABLEHandler {

        /**
         * Interface token written at the head of every request and checked by enforceInterface, so
         * changing it on one side only makes every call fail that check.
         */
        private static final String DESCRIPTOR = "org.zenvero.ble.interfaces.ABLEHandler";

        /**
         * Codes select the method in onTransact's switch; Proxy and Stub read the same constants,
         * so each value must stay identical on both ends of a call.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;
        static final int TRANSACTION_connect = 3;
        static final int TRANSACTION_disconnect = 4;
        static final int TRANSACTION_sendCMD = 5;

        /**
         * Registers this object under DESCRIPTOR so queryLocalInterface in the same process finds
         * it and asInterface can skip parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process callers get the implementation itself and their calls run directly, a null
         * binder yields null, and any other binder, such as one from a remote service connection,
         * is wrapped in a Proxy that marshals each call.
         */
        public static ABLEHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof ABLEHandler)) {
                return ((ABLEHandler) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _result;
            switch (code) {
                // Standard descriptor query from the Binder framework, answered without an
                // interface token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    _result = true;
                    break;
                // The caller's callback arrives as a binder and is converted with
                // ABLECallback.Stub.asInterface before the implementation sees it.
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    ABLECallback _callback = ABLECallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_callback);
                    // writeNoException marks success so the Proxy's readException returns
                    // normally; it must come before any result value because the Proxy reads in
                    // that order.
                    reply.writeNoException();
                    _result = true;
                    break;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    ABLECallback _callback = ABLECallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_callback);
                    reply.writeNoException();
                    _result = true;
                    break;
                }
                case TRANSACTION_connect: {
                    data.enforceInterface(DESCRIPTOR);
                    String _address = data.readString();
                    boolean _temp = this.connect(_address);
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, and the Proxy turns any
                    // non-zero value back into true.
                    reply.writeInt(_temp ? 1 : 0);
                    _result = true;
                    break;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _temp = this.disconnect();
                    reply.writeNoException();
                    reply.writeInt(_temp ? 1 : 0);
                    _result = true;
                    break;
                }
                case TRANSACTION_sendCMD: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must mirror Proxy.sendCMD's write order: byte array first, then
                    // writeIndex; swapping either side would misparse the parcel.
                    byte[] _inData = data.createByteArray();
                    int _writeIndex = data.readInt();
                    boolean _temp = this.sendCMD(_inData, _writeIndex);
                    reply.writeNoException();
                    reply.writeInt(_temp ? 1 : 0);
                    _result = true;
                    break;
                }
                default:
                    // Codes not handled above are passed to Binder's own handling.
                    _result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return _result;
        }

        /**
         * Client-side implementation holding the remote binder; each method follows the same
         * sequence of token, arguments, transact, readException, then result.
         */
        private static class Proxy implements ABLEHandler {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, unlike Stub.asBinder, which returns the Stub itself.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(ABLECallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than failing here.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // Flag 0 makes this a synchronous call: transact returns only after the
                    // service's onTransact has filled _reply.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows an exception reported by the service side; otherwise consumes the
                    // no-exception marker written by onTransact.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(ABLECallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean connect(String address) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(address);
                    mRemote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
                    _reply.readException();
                    // Read after readException because the service writes the result only after
                    // its no-exception marker.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean disconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean sendCMD(byte[] value, int writeIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray also records the length, or a null marker, so createByteArray
                    // on the service side can rebuild the array.
                    _data.writeByteArray(value);
                    _data.writeInt(writeIndex);
                    mRemote.transact(Stub.TRANSACTION_sendCMD, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Service-side implementations receive the callback already converted from its binder by
     * onTransact.
     */
    public void registerCallback(ABLECallback bleCallback) throws RemoteException;

    public void unregisterCallback(ABLECallback bleCallback) throws RemoteException;

    /**
     * 连接
     *
     * @param address 蓝牙MAC地址
     * @return
     * @throws RemoteException
     */
    public boolean connect(String address) throws RemoteException;

    /**
     * 断开蓝牙蓝牙连接
     *
     * @return
     * @throws RemoteException
     */
    public boolean disconnect() throws RemoteException;

    /**
     * 发送蓝牙数据
     *
     * @param inData        蓝牙数据
     * @param writeIndex   接收对应指令的索引
     * @return
     * @throws RemoteException
     */
    public boolean sendCMD(byte[] inData, int writeIndex) throws RemoteException;
}
