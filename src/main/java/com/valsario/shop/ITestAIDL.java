/*
 * Declares a one-method Binder interface whose Stub unpacks incoming transactions and calls
 * applyCode with the int read from the parcel.
 */
package com.valsario.shop;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for a single call, applyCode(int), under the descriptor
 * "com.valsario.shop.ITestAIDL".
 */
public interface ITestAIDL extends IInterface {
    /**
     * Called by Stub.onTransact for transaction code 1, on the Binder thread that received the
     * call.
     */
    void applyCode(int value);

    public abstract static class Stub extends Binder implements ITestAIDL {
        /**
         * Registers this object as the local implementation of the descriptor, so
         * queryLocalInterface with that descriptor returns it within the same process.
         */
        public Stub() {
            this.attachInterface(this, "com.valsario.shop.ITestAIDL");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    // Checks that the caller wrote the matching interface token, reads one int,
                    // calls applyCode, then writes a no-exception header to reply.
                    data.enforceInterface("com.valsario.shop.ITestAIDL");
                    this.applyCode(data.readInt());
                    reply.writeNoException();
                    return true;
                // Answers with the descriptor string in reply without reading data.
                case 1598968902:
                    reply.writeString("com.valsario.shop.ITestAIDL");
                    return true;
                // Any other code is passed on to Binder.onTransact.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

    }
}
