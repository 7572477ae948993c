/*
 * Declares the binder interface that drives a keyguard wallpaper service: it registers a callback,
 * turns visibility and dark mode on or off, reports scroll progress and resets. Its Stub unpacks
 * each incoming transaction by code, 1 through 5, reads the arguments in the order they were
 * written and calls the matching method without writing a reply. Default implements every method
 * as a no-op and returns a null binder.
 */
package com.miui.miwallpaper.keyguard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.miui.miwallpaper.IMiuiKeyguardWallpaperCallback;

public interface IMiuiKeyguardWallpaperService extends IInterface {
    void setVisible(boolean visible);

    void registerCallback(IMiuiKeyguardWallpaperCallback iMiuiKeyguardWallpaperCallback);

    void setDark(boolean dark);

    void setScrollProgress(float progress, long extra);

    void reset();

    abstract class Stub extends Binder implements IMiuiKeyguardWallpaperService {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object for callers in the same process.
            attachInterface(this, "com.miui.miwallpaper.keyguard.IMiuiKeyguardWallpaperService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Transactions in the call range must carry this interface's token, or
                // enforceInterface throws.
                data.enforceInterface("com.miui.miwallpaper.keyguard.IMiuiKeyguardWallpaperService");
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.miwallpaper.keyguard.IMiuiKeyguardWallpaperService");
                return true;
            }
            switch (code) {
                case 1:
                    // The callback arrives as a raw binder and is wrapped by the callback
                    // interface's own Stub.asInterface.
                    registerCallback(IMiuiKeyguardWallpaperCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 2:
                    // Booleans travel as ints and any nonzero value means true, so both 1 and 2
                    // turn visibility on.
                    setVisible(data.readInt() != 0);
                    return true;
                case 3:
                    setDark(data.readInt() != 0);
                    return true;
                case 4:
                    // Parcel values must be read in the order they were written, so the sender has
                    // to write the float before the long.
                    setScrollProgress(data.readFloat(), data.readLong());
                    return true;
                case 5:
                    reset();
                    return true;
                default:
                    // Codes the switch does not handle fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    static class Default implements IMiuiKeyguardWallpaperService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void registerCallback(IMiuiKeyguardWallpaperCallback iMiuiKeyguardWallpaperCallback) {
        }

        @Override
        public void setScrollProgress(float progress, long extra) {
        }

        @Override
        public void setDark(boolean dark) {
        }

        @Override
        public void setVisible(boolean visible) {
        }

        @Override
        public void reset() {
        }

    }
}
