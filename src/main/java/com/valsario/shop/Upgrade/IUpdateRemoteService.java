/*
 * Binder interface a client uses to drive the update service: register or unregister an
 * IUpdateCallBack, and start an update from an expected MD5 and a download URL. Stub dispatches
 * incoming transactions by code to the abstract methods, turning the received binder back into a
 * callback with IUpdateCallBack.Stub.asInterface, while Proxy marshals each call on the client
 * side. Both sides must agree on codes 1, 2 and 3 and on writing the interface token first, since
 * the receiver checks it with enforceInterface before reading any argument.
 */
package com.valsario.shop.Upgrade;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateRemoteService extends IInterface {
    void registerCallback(IUpdateCallBack callBack) throws RemoteException;

    boolean startUpdate(String expectedMd5, String downloadUrl) throws RemoteException;

    void unregisterCallback(IUpdateCallBack callBack) throws RemoteException;

    public abstract class Stub extends Binder implements IUpdateRemoteService {
        private static final String DESCRIPTOR = "com.valsario.shop.Upgrade.IUpdateRemoteService";
        /**
         * These codes are shared with Proxy; unregister is 2 and startUpdate is 3, so the
         * numbering differs from the order of the declarations.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_startUpdate = 3;
        static final int TRANSACTION_unregisterCallback = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IUpdateRemoteService)) {
                return new Proxy(obj);
            }
            return (IUpdateRemoteService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1598968902 skips the switch entirely and is answered with the descriptor
            // string.
            if (code != 1598968902) {
                switch (code) {
                    case TRANSACTION_registerCallback /*1*/:
                        data.enforceInterface(DESCRIPTOR);
                        // The callback arrives as a strong binder; asInterface returns null for a
                        // null binder, so a client that sent no callback reaches registerCallback
                        // with null.
                        registerCallback(com.valsario.shop.Upgrade.IUpdateCallBack.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_unregisterCallback /*2*/:
                        data.enforceInterface(DESCRIPTOR);
                        unregisterCallback(com.valsario.shop.Upgrade.IUpdateCallBack.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_startUpdate /*3*/:
                        data.enforceInterface(DESCRIPTOR);
                        // Arguments are read in the order Proxy writes them: expected MD5 first,
                        // then URL.
                        boolean _result = startUpdate(data.readString(), data.readString());
                        reply.writeNoException();
                        // The boolean result follows the no-exception marker, and Proxy reads the
                        // two in that order.
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        private static class Proxy implements IUpdateRemoteService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void registerCallback(IUpdateCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than failing on this side.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    // readException rethrows here any exception the service recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IUpdateCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean startUpdate(String expectedMd5, String downloadUrl) throws RemoteException {
                // Starts at true and flips only when the reply int is 0, so any nonzero reply
                // counts as accepted.
                boolean _result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(expectedMd5);
                    data.writeString(downloadUrl);
                    remote.transact(Stub.TRANSACTION_startUpdate, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        _result = false;
                    }
                    return _result;
                } finally {
                    // Both parcels are recycled in finally, even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
