/*
 * Defines the wallpaper-change callback and its binder plumbing. A client extends Stub and hands
 * it over as a binder; the side holding that binder wraps it through asInterface. Each proxy call
 * packs its arguments into a Parcel, which Stub.onTransact unpacks in the same order and
 * dispatches to the client's methods. Calls are synchronous: the proxy waits for the reply and
 * rethrows any exception written there.
 */
package com.miui.miwallpaper;

import android.app.WallpaperColors;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder interface through which the wallpaper service tells its clients of wallpaper changes.
 * Transaction codes follow the declaration order, starting at 1.
 */
public interface IMiuiWallpaperManagerCallback extends IInterface {

    void onWallpaperChanged(WallpaperColors colors, String type, int which) throws RemoteException;

    void onWallpaperFirstFrameRendered(int singleWhich) throws RemoteException;

    void onPartColorComputeComplete(Map colorMap1, Map colorMap2, int singleWhich) throws RemoteException;

    void onWallpaperEvent() throws RemoteException;

    abstract class Stub extends Binder implements IMiuiWallpaperManagerCallback {
        /**
         * The interface token. Proxy writes it first and onTransact checks it, so both sides must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.miui.miwallpaper.IMiuiWallpaperManagerCallback";

        public Stub() {
            // Registers this object as the local implementation, which lets asInterface in the
            // same process return it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMiuiWallpaperManagerCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the binder is this very Stub, so calls skip parceling; any other
            // binder gets a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMiuiWallpaperManagerCallback) {
                return (IMiuiWallpaperManagerCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor and arrives without an interface
            // token, so it is answered before the token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 4 go to Binder's default handling instead of being treated as
            // code 4.
            if (code < 1 || code > 4) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token is not DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    // A leading int says whether colours follow: 0 gives null, and anything else
                    // reads the colours from the parcel. The string and the int come next,
                    // matching Proxy.onWallpaperChanged.
                    WallpaperColors colors = data.readInt() != 0 ? WallpaperColors.CREATOR.createFromParcel(data) : null;
                    onWallpaperChanged(colors, data.readString(), data.readInt());
                    break;
                case 2:
                    onWallpaperFirstFrameRendered(data.readInt());
                    break;
                case 3:
                    // The maps are read with this class's loader so that parcelable values inside
                    // them can be created.
                    ClassLoader loader = getClass().getClassLoader();
                    onPartColorComputeComplete(data.readHashMap(loader), data.readHashMap(loader), data.readInt());
                    break;
                // Only code 4 reaches this branch, because 1 to 3 are handled above and the range
                // check excludes everything else.
                default:
                    onWallpaperEvent();
                    break;
            }
            // Tells the proxy's readException that the call succeeded.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IMiuiWallpaperManagerCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends synchronously (flags 0) and rethrows any exception the remote wrote. It
             * recycles both parcels, so callers must not touch data afterwards.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                // Must come first, matching enforceInterface in onTransact.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onWallpaperChanged(WallpaperColors colors, String type, int which) throws RemoteException {
                Parcel data = start();
                // Writes 1 followed by the colours, or 0 for null, mirroring the read in case 1 of
                // onTransact.
                if (colors != null) {
                    data.writeInt(1);
                    colors.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(type);
                data.writeInt(which);
                call(1, data);
            }

            @Override
            public void onWallpaperFirstFrameRendered(int singleWhich) throws RemoteException {
                Parcel data = start();
                data.writeInt(singleWhich);
                call(2, data);
            }

            @Override
            public void onPartColorComputeComplete(Map colorMap1, Map colorMap2, int singleWhich) throws RemoteException {
                Parcel data = start();
                // The order of these writes must match the two readHashMap calls and the readInt
                // in case 3 of onTransact.
                data.writeMap(colorMap1);
                data.writeMap(colorMap2);
                data.writeInt(singleWhich);
                call(3, data);
            }

            @Override
            public void onWallpaperEvent() throws RemoteException {
                // Carries nothing but the interface token.
                call(4, start());
            }
        }
    }
}
