/*
 * Binder interface through which the update service reports a single boolean result to a client,
 * possibly in another process. Stub is the receiving side: asInterface returns the local object
 * when the binder lives in this process and wraps it in Proxy otherwise, and onTransact unpacks
 * incoming calls. Proxy is the sending side, writing the interface token and the boolean as an
 * int, then blocking on transact until the reply arrives.
 */
package com.valsario.shop.Upgrade;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateCallBack extends IInterface {
    void onUpdateResult(boolean success) throws RemoteException;

    public abstract class Stub extends Binder implements IUpdateCallBack {
        private static final String DESCRIPTOR = "com.valsario.shop.Upgrade.IUpdateCallBack";
        static final int TRANSACTION_onUpdateResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds only an object registered with attachInterface in this
            // process; anything else is reached through Proxy.
            IInterface iin = obj.queryLocalInterface("com.valsario.shop.Upgrade.IUpdateCallBack");
            if (iin == null || !(iin instanceof IUpdateCallBack)) {
                return new Proxy(obj);
            }
            return (IUpdateCallBack) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is onUpdateResult, code 1598968902 is answered with the descriptor string,
            // and every other code goes to Binder's default handling.
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // The boolean travels as an int, so any nonzero value reads as true; Proxy writes 1 or
            // 0.
            onUpdateResult(data.readInt() != 0);
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IUpdateCallBack {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onUpdateResult(boolean success) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(success ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_onUpdateResult, data, reply, 0);
                    // readException rethrows on this side any exception the receiver recorded in
                    // the reply.
                    reply.readException();
                } finally {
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
