// Stand-in for the vendor's wallpaper program, the host behind IMiuiWallpaperManagerService: a
// bound service whose Stub answers the calls the client makes (colours, wallpaper file, in use,
// callback register/unregister, change notice) from the platform WallpaperManager, and tells its
// callbacks of a change when the platform announces one; every other call is unsupported here.
package com.miui.miwallpaper;

import android.app.Service;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.view.Surface;
import android.view.SurfaceControl;
import android.widget.RemoteViews;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class MiuiWallpaperManagerService extends Service {

    private final Binder binder = new Binder();
    private final BroadcastReceiver wallpaperChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            binder.notifyWallpaperChanged();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(wallpaperChanged, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED), RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(wallpaperChanged);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private class Binder extends IMiuiWallpaperManagerService.Stub {

        private final RemoteCallbackList<IMiuiWallpaperManagerCallback> callbacks = new RemoteCallbackList<>();

        private WallpaperManager manager() {
            return WallpaperManager.getInstance(MiuiWallpaperManagerService.this);
        }

        private int which(int type) {
            return type == WallpaperManager.FLAG_LOCK ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM;
        }

        @Override
        public Map getWallpaperInfos(int type, String name, String path, ComponentName component, List outNames) {
            throw new UnsupportedOperationException("getWallpaperInfos");
        }

        @Override
        public void registerCallback(IMiuiWallpaperManagerCallback callback, int userId, String serviceTag) throws RemoteException {
            if (callback != null) {
                callbacks.register(callback, userId);
            }
        }

        @Override
        public int getWallpaperVersion(int type) {
            throw new UnsupportedOperationException("getWallpaperVersion");
        }

        @Override
        public void getWallpaperDimensions(Bundle options, int[] outDimensions) {
            throw new UnsupportedOperationException("getWallpaperDimensions");
        }

        @Override
        public int getWallpaperCount() throws RemoteException {
            throw new UnsupportedOperationException("getWallpaperCount");
        }

        @Override
        public boolean requestWallpaperChange(boolean force) {
            throw new UnsupportedOperationException("requestWallpaperChange");
        }

        @Override
        public void setRemoteViews(RemoteViews views, RemoteViews secondaryViews) {
            throw new UnsupportedOperationException("setRemoteViews");
        }

        @Override
        public Map getWallpaperExtras(int type, boolean enabled, Map extras) {
            throw new UnsupportedOperationException("getWallpaperExtras");
        }

        @Override
        public void setWallpaperLocked(boolean locked) {
            throw new UnsupportedOperationException("setWallpaperLocked");
        }

        @Override
        public String getWallpaperSource(int type) {
            throw new UnsupportedOperationException("getWallpaperSource");
        }

        @Override
        public void resetWallpaper(int type) {
            throw new UnsupportedOperationException("resetWallpaper");
        }

        @Override
        public void switchWallpaper(int type) {
            throw new UnsupportedOperationException("switchWallpaper");
        }

        @Override
        public List getWallpaperHistory(int type) {
            throw new UnsupportedOperationException("getWallpaperHistory");
        }

        @Override
        public boolean isLiveWallpaper(int type) {
            throw new UnsupportedOperationException("isLiveWallpaper");
        }

        @Override
        public SurfaceControl getWallpaperSurface(int type) {
            throw new UnsupportedOperationException("getWallpaperSurface");
        }

        @Override
        public String getWallpaperPath(int type) throws RemoteException {
            throw new UnsupportedOperationException("getWallpaperPath");
        }

        @Override
        public SurfaceControl getKeyguardSurface(int type) {
            throw new UnsupportedOperationException("getKeyguardSurface");
        }

        @Override
        public int getWallpaperType(int type) {
            throw new UnsupportedOperationException("getWallpaperType");
        }

        @Override
        public Map queryWallpapersWithBundle(int type, String name, ComponentName component, List outNames, Bundle options) {
            throw new UnsupportedOperationException("queryWallpapersWithBundle");
        }

        @Override
        public boolean isWallpaperActive(int type) {
            throw new UnsupportedOperationException("isWallpaperActive");
        }

        @Override
        public boolean isWallpaperLocked(int type) {
            throw new UnsupportedOperationException("isWallpaperLocked");
        }

        @Override
        public String getWallpaperPackage(int type) {
            throw new UnsupportedOperationException("getWallpaperPackage");
        }

        @Override
        public WallpaperColors getWallpaperColors(int type) throws RemoteException {
            try (ParcelFileDescriptor file = manager().getWallpaperFile(which(type))) {
                Bitmap bitmap = file == null ? null : BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
                return bitmap == null ? null : WallpaperColors.fromBitmap(bitmap);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void setKeyguardVisible(boolean visible) {
            throw new UnsupportedOperationException("setKeyguardVisible");
        }

        @Override
        public boolean isWallpaperDefault(int type) {
            throw new UnsupportedOperationException("isWallpaperDefault");
        }

        @Override
        public void setWallpaperVisible(boolean visible) throws RemoteException {
            throw new UnsupportedOperationException("setWallpaperVisible");
        }

        @Override
        public void registerKeyguardCallback(IMiuiKeyguardWallpaperCallback callback) throws RemoteException {
            throw new UnsupportedOperationException("registerKeyguardCallback");
        }

        @Override
        public void setScrollEnabled(boolean enabled) {
            throw new UnsupportedOperationException("setScrollEnabled");
        }

        @Override
        public Bundle getWallpaperResult(int type, String name, Bundle extras) {
            throw new UnsupportedOperationException("getWallpaperResult");
        }

        @Override
        public void setParallax(float offset, long duration) {
            throw new UnsupportedOperationException("setParallax");
        }

        @Override
        public void setWallpaperName(int type, String name) {
            throw new UnsupportedOperationException("setWallpaperName");
        }

        @Override
        public Map getWallpaperConfig(int type, boolean enabled, Map config) {
            throw new UnsupportedOperationException("getWallpaperConfig");
        }

        @Override
        public void notifyWallpaperChanged() {
            int count = callbacks.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    int which = (Integer) callbacks.getBroadcastCookie(i);
                    try {
                        callbacks.getBroadcastItem(i).onWallpaperChanged(getWallpaperColors(which), "image", which);
                    } catch (RemoteException e) {
                        // the caller is gone; RemoteCallbackList drops it
                    }
                }
            } finally {
                callbacks.finishBroadcast();
            }
        }

        @Override
        public void unlockWallpaper() {
            throw new UnsupportedOperationException("unlockWallpaper");
        }

        @Override
        public void attachSurface(Surface surface) {
            throw new UnsupportedOperationException("attachSurface");
        }

        @Override
        public ParcelFileDescriptor getWallpaperFileForDisplay(int type, int displayId) {
            throw new UnsupportedOperationException("getWallpaperFileForDisplay");
        }

        @Override
        public void dismissWallpaper(int type) {
            throw new UnsupportedOperationException("dismissWallpaper");
        }

        @Override
        public void attachSurfaces(Surface worldSurface, Surface keyguardSurface) throws RemoteException {
            throw new UnsupportedOperationException("attachSurfaces");
        }

        @Override
        public void startRemoteAnimation(boolean enabled, boolean animated, int type, IRemoteAnimationFinishedCallback finishedCallback) {
            throw new UnsupportedOperationException("startRemoteAnimation");
        }

        @Override
        public void setWallpaperAnimated(boolean animated, boolean enabled, int type) {
            throw new UnsupportedOperationException("setWallpaperAnimated");
        }

        @Override
        public Map queryWallpapersFiltered(int type, String name, String path, ComponentName component, boolean enabled, boolean filtered, List outNames) {
            throw new UnsupportedOperationException("queryWallpapersFiltered");
        }

        @Override
        public Map queryWallpapers(int type, String name, String path, ComponentName component, boolean enabled, List outNames) {
            throw new UnsupportedOperationException("queryWallpapers");
        }

        @Override
        public boolean isWallpaperAnimating() throws RemoteException {
            throw new UnsupportedOperationException("isWallpaperAnimating");
        }

        @Override
        public boolean isWallpaperInUse(int type) throws RemoteException {
            return manager().getWallpaperInfo(which(type)) == null && manager().getWallpaperId(which(type)) > 0;
        }

        @Override
        public String getWallpaperTag() {
            throw new UnsupportedOperationException("getWallpaperTag");
        }

        @Override
        public List getWallpaperList() {
            throw new UnsupportedOperationException("getWallpaperList");
        }

        @Override
        public String copyWallpaper(String path, int type, boolean enabled, boolean force) {
            throw new UnsupportedOperationException("copyWallpaper");
        }

        @Override
        public String getWallpaperName(int type) {
            throw new UnsupportedOperationException("getWallpaperName");
        }

        @Override
        public void removeWallpaper(int type) {
            throw new UnsupportedOperationException("removeWallpaper");
        }

        @Override
        public void sendWallpaperCommand(int type, Bundle extras) {
            throw new UnsupportedOperationException("sendWallpaperCommand");
        }

        @Override
        public float getWallpaperScale() throws RemoteException {
            throw new UnsupportedOperationException("getWallpaperScale");
        }

        @Override
        public ParcelFileDescriptor getWallpaperFile(int type) throws RemoteException {
            return manager().getWallpaperFile(which(type));
        }

        @Override
        public void unregisterCallback(IMiuiWallpaperManagerCallback callback) throws RemoteException {
            if (callback != null) {
                callbacks.unregister(callback);
            }
        }
    }
}
