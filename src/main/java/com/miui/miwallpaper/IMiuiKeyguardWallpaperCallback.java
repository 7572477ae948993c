/*
 * Binder interface with one call that passes two optional RemoteViews between processes. Proxy
 * writes the interface token and then each view as a presence flag followed by its contents, and
 * sends transaction 1. Stub.onTransact checks the token, reads both views back in the same order
 * through ParcelHelper, and calls updateRemoteViews on the implementation. asInterface returns the
 * local object when both sides share a process and a Proxy otherwise; Default is an empty
 * implementation with no binder.
 */
package com.miui.miwallpaper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.widget.RemoteViews;

public interface IMiuiKeyguardWallpaperCallback extends IInterface {
    void updateRemoteViews(RemoteViews remoteViews, RemoteViews remoteViews2);

    public static abstract class ParcelHelper {
        /**
         * Reads an int flag: a nonzero flag means a parcelable follows and is built by the
         * creator, and zero yields null without reading further.
         */
        static Object readOptional(Parcel parcel, Parcelable.Creator creator) {
            return readNullableFromParcel(parcel, creator);
        }

        private static Object readNullableFromParcel(Parcel parcel, Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

    public static class Default implements IMiuiKeyguardWallpaperCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void updateRemoteViews(RemoteViews remoteViews, RemoteViews remoteViews2) {
        }
    }

    public static abstract class Stub extends Binder implements IMiuiKeyguardWallpaperCallback {
        private static final String DESCRIPTOR = "com.miui.miwallpaper.IMiuiKeyguardWallpaperCallback";

        /**
         * Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface finds
         * it within the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMiuiKeyguardWallpaperCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            if (local != null && (local instanceof IMiuiKeyguardWallpaperCallback)) {
                return (IMiuiKeyguardWallpaperCallback) local;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user transaction codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION arrive without one, and enforceInterface would throw on them.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Java evaluates arguments left to right, so the first view is read before the
                // second, which matches the order in which Proxy writes them.
                updateRemoteViews((RemoteViews) ParcelHelper.readOptional(data, RemoteViews.CREATOR),
                        (RemoteViews) ParcelHelper.readOptional(data, RemoteViews.CREATOR));
                // Writing "no exception" lets the caller's reply.readException return normally.
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy implements IMiuiKeyguardWallpaperCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void updateRemoteViews(RemoteViews remoteViews, RemoteViews remoteViews2) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeOptional(data, remoteViews);
                    writeOptional(data, remoteViews2);
                    // Flag 0 makes the call synchronous, so it waits for the remote side to finish
                    // before the reply is read.
                    mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    // A failed transact, for example to a dead remote process, is printed rather
                    // than thrown, so callers never see the RemoteException.
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Writes a presence flag followed by the object, matching ParcelHelper.readOptional
            private static void writeOptional(Parcel parcel, Parcelable value) {
                if (value != null) {
                    parcel.writeInt(1);
                    value.writeToParcel(parcel, 0);
                } else {
                    parcel.writeInt(0);
                }
            }
        }
    }
}
