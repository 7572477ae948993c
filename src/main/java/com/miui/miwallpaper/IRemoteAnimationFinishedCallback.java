/*
 * Defines a binder callback with one one-way method, onFinished, which one process calls to tell
 * another that a remote animation has ended. The Stub receives incoming transactions and sends
 * code 1 to onFinished. asInterface gives callers the Stub itself when it lives in the same
 * process, or else a Proxy that packs the call into a Parcel. Default does nothing.
 */
package com.miui.miwallpaper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteAnimationFinishedCallback extends IInterface {
    void onFinished();

    abstract class Stub extends Binder implements IRemoteAnimationFinishedCallback {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object, so callers in the same process skip marshalling.
            attachInterface(this, "com.miui.miwallpaper.IRemoteAnimationFinishedCallback");
        }

        public static IRemoteAnimationFinishedCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            // A non-null result means the binder is local; otherwise every call has to cross the
            // process boundary through a Proxy.
            IInterface local = iBinder.queryLocalInterface("com.miui.miwallpaper.IRemoteAnimationFinishedCallback");
            return (local == null || !(local instanceof IRemoteAnimationFinishedCallback))
                    ? new Proxy(iBinder)
                    : (IRemoteAnimationFinishedCallback) local;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // For call-range codes, enforceInterface throws if the parcel's interface token
                // does not match this descriptor.
                data.enforceInterface("com.miui.miwallpaper.IRemoteAnimationFinishedCallback");
            }
            if (code == INTERFACE_TRANSACTION) {
                // A descriptor query is answered with the interface name so the caller can
                // identify this binder.
                reply.writeString("com.miui.miwallpaper.IRemoteAnimationFinishedCallback");
                return true;
            }
            // Code 1 is the only call this interface defines, and it must match the code the Proxy
            // sends.
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            // No reply is written, matching the one-way send.
            onFinished();
            return true;
        }

        private static class Proxy implements IRemoteAnimationFinishedCallback {
            private IBinder binder;

            Proxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void onFinished() {
                // One-way call: the receiving side writes no reply
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.miwallpaper.IRemoteAnimationFinishedCallback");
                    // Code 1 must match the case the Stub sends to onFinished.
                    this.binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // the remote side is gone, nobody is left to notify
                } finally {
                    // Recycling in finally returns the pooled Parcel even when transact throws.
                    data.recycle();
                }
            }
        }
    }

    static class Default implements IRemoteAnimationFinishedCallback {
        @Override
        public IBinder asBinder() {
            // No binder backs this implementation, so asBinder returns null.
            return null;
        }

        @Override
        public void onFinished() {
        }
    }
}
