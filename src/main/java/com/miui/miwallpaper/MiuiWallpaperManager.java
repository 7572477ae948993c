/*
 * Binds to a wallpaper service in its own app once, when the instance is created. The connection
 * callbacks set and clear a volatile field holding the service's interface. Each service-backed
 * method reads that field once into a local, so a disconnect between the check and the call cannot
 * cause a NullPointerException. Until the asynchronous bind completes, registration throws and
 * unregistering does nothing.
 */
package com.miui.miwallpaper;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;

/**
 * Client of the vendor's wallpaper service (IMiuiWallpaperManagerService), bound once per
 * application.
 * It asks the service for what it answers (colours, the wallpaper file, whether its component is in
 * use, change callbacks) and the platform's WallpaperManager for the rest; without a service the
 * answers are false or null.
 */
public final class MiuiWallpaperManager {

    private static final String TAG = "MiuiWallpaperManager";
    private static MiuiWallpaperManager sInstance;
    private final Context context;
    private volatile IMiuiWallpaperManagerService service;

    private MiuiWallpaperManager(Context context) {
        this.context = context.getApplicationContext();
        // An explicit component in this app's own package, built from the application context.
        Intent intent = new Intent().setComponent(new ComponentName(this.context, MiuiWallpaperManagerService.class));
        // BIND_AUTO_CREATE starts the service if it is not running; service stays null until
        // onServiceConnected runs.
        this.context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IMiuiWallpaperManagerService.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared when the service's process goes away; the methods fall back until
                // onServiceConnected runs again.
                service = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public static synchronized MiuiWallpaperManager getInstance(Context context) {
        // A call with a different application context replaces the instance and binds again.
        if (sInstance == null || sInstance.context != context.getApplicationContext()) {
            sInstance = new MiuiWallpaperManager(context);
        }
        return sInstance;
    }

    private WallpaperManager platform() {
        // Fetched on each call rather than stored.
        return WallpaperManager.getInstance(context);
    }

    /** Effects can go to the desktop when the platform lets this app set wallpapers. */
    public boolean couldSetEffectToDesktop() {
        // Both conditions must hold: the device supports wallpapers, and this app may set them.
        return platform().isWallpaperSupported() && platform().isSetWallpaperAllowed();
    }

    public WallpaperColors getWallpaperColors(int which) throws RemoteException {
        IMiuiWallpaperManagerService current = service;
        return current == null ? null : current.getWallpaperColors(which);
    }

    /** The wallpaper's picture, from the service's wallpaper file. */
    public Bitmap getWallpaperPreview(int which) throws RemoteException {
        IMiuiWallpaperManagerService current = service;
        if (current == null) {
            return null;
        }
        // try-with-resources closes the descriptor after decoding. An IOException, including one
        // thrown by close, is logged and gives null, and a file the decoder cannot read also gives
        // null.
        try (ParcelFileDescriptor file = current.getWallpaperFile(which)) {
            return file == null ? null : BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
        } catch (IOException e) {
            Log.w(TAG, "getWallpaperPreview", e);
            return null;
        }
    }

    /** "live" for a live wallpaper, else "image"; the platform knows which. */
    public String getWallpaperType(int which) {
        // Any WallpaperInfo means a live wallpaper component; the platform returns null for a
        // static image.
        return platform().getWallpaperInfo(which) != null ? "live" : "image";
    }

    public boolean isMiuiWallpaperComponentUsing(int which) throws RemoteException {
        IMiuiWallpaperManagerService current = service;
        // False both when the service says no and when it is not connected.
        return current != null && current.isWallpaperInUse(which);
    }

    public void registerWallpaperManagerCallback(IMiuiWallpaperManagerCallback callback, int which) throws RemoteException {
        IMiuiWallpaperManagerService current = service;
        if (current == null) {
            // Unlike the other calls, registration fails loudly when unbound, so callers learn
            // that the callback was not registered.
            throw new RemoteException("wallpaper service not connected");
        }
        // The caller's package name is sent along with the callback and which.
        current.registerCallback(callback, which, context.getPackageName());
    }

    public void unregisterWallpaperManagerCallback(IMiuiWallpaperManagerCallback callback) {
        IMiuiWallpaperManagerService current = service;
        if (current != null) {
            try {
                // A remote failure is only logged, so unregistering never throws.
                current.unregisterCallback(callback);
            } catch (RemoteException e) {
                Log.w(TAG, "unregisterWallpaperManagerCallback", e);
            }
        }
    }
}
