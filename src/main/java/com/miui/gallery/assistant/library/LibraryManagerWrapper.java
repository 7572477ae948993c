/*
 * Routes gallery library operations to either DynamicLibraryManager or LibraryManager, choosing
 * per call from isUseDynamicFeature and, for single ids or batches, whether each id appears in the
 * cached list from LibraryUtils.getAllLibraries. Callers reach the shared instance through
 * getInstance and should call init before loading or downloading. Since isUseDynamicFeature
 * returns false, each routed call currently lands on LibraryManager.
 */
package com.miui.gallery.assistant.library;

import android.content.Context;

import androidx.annotation.WorkerThread;

import java.util.Arrays;

import download.DownloadTask;
import logging.AppLogger;

public class LibraryManagerWrapper {
    private static final String TAG = "Dynamic_LibraryManager2";
    /**
     * Lazily filled cache of known library ids, shared by all callers and refetched while it is
     * null or empty.
     */
    private static Long[] sAllLibraries;

    public static LibraryManagerWrapper getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isUseDynamicFeature() {
        return false;
    }

    /**
     * True only when the dynamic feature is on and the id is in the cached list; if fetching the
     * list yields null, the feature flag alone decides.
     */
    public boolean isLibraryUseDynamicFeature(long libraryId) {
        Long[] libraries = sAllLibraries;
        if (libraries == null || libraries.length <= 0) {
            sAllLibraries = LibraryUtils.getAllLibraries();
        }
        Long[] allLibraries = sAllLibraries;
        if (allLibraries == null) {
            return isUseDynamicFeature();
        }
        // The non-short-circuit & evaluates the list lookup even when the flag is false; the long
        // id is boxed so contains compares Long values.
        return isUseDynamicFeature() & Arrays.asList(allLibraries).contains(libraryId);
    }

    /**
     * The dynamic manager, when used, is initialized before LibraryManager, which receives the
     * same flag.
     */
    public synchronized void init(Context context) {
        boolean isUseDynamic = isUseDynamicFeature();
        AppLogger.log(TAG, "init " + isUseDynamic);
        if (isUseDynamic) {
            DynamicLibraryManager.getInstance().init(context);
        }
        LibraryManager.getInstance().init(context, isUseDynamic);
    }

    @WorkerThread
    public boolean loadLibrary(long libraryId) {
        return loadLibrary(new Long[]{libraryId});
    }

    @WorkerThread
    public boolean loadLibrary(Long[] libraryIds) {
        if (libraryIds == null) {
            return false;
        }
        boolean isUseDynamic = isUseDynamicFeature();
        for (Long l : libraryIds) {
            isUseDynamic &= isLibraryUseDynamicFeature(l.longValue());
        }
        AppLogger.log(TAG, "loadLibrary " + isUseDynamic);
        if (isUseDynamic) {
            return DynamicLibraryManager.getInstance().loadLibrary(libraryIds);
        }
        return LibraryManager.getInstance().loadLibrary(libraryIds);
    }

    public DownloadTask downloadLibrary(Library library, boolean autoLoad, LibraryManager.DownloadListener listener) {
        if (isLibraryUseDynamicFeature(library.getLibraryId())) {
            return DynamicLibraryManager.getInstance().downloadLibrary(library, autoLoad, listener);
        }
        return LibraryManager.getInstance().downloadLibrary(library, autoLoad, listener);
    }

    public void checkAllLibraryTest() {
        if (isUseDynamicFeature()) {
            DynamicLibraryManager.getInstance().checkAllLibraryTest();
        } else {
            LibraryManager.getInstance().checkAllLibraryTest();
        }
    }

    public Library getLibrarySync(long libraryId) {
        if (isLibraryUseDynamicFeature(libraryId)) {
            return DynamicLibraryManager.getInstance().getLibrarySync(libraryId);
        }
        return LibraryManager.getInstance().getLibrarySync(libraryId);
    }

    public Library getLibrary(long libraryId) {
        if (isLibraryUseDynamicFeature(libraryId)) {
            return DynamicLibraryManager.getInstance().getLibrary(libraryId);
        }
        return LibraryManager.getInstance().getLibrary(libraryId);
    }

    public Library.LibraryStatus getLibraryStatus(long libraryId) {
        if (isLibraryUseDynamicFeature(libraryId)) {
            return DynamicLibraryManager.getInstance().getLibraryStatus(libraryId);
        }
        return LibraryManager.getInstance().getLibraryStatus(libraryId);
    }

    public Library.LibraryStatus getLibraryIsDownload(long libraryId) {
        if (isLibraryUseDynamicFeature(libraryId)) {
            return DynamicLibraryManager.getInstance().getLibraryIsDownload(libraryId);
        }
        return LibraryManager.getInstance().getLibraryIsDownload(libraryId);
    }

    public boolean isStoryLibraryValid() {
        return true;
    }

    /**
     * A null or empty id array counts as existing without asking either manager.
     */
    public boolean isLibrarysExist(Long[] libraryIds) {
        if (libraryIds == null || libraryIds.length <= 0) {
            return true;
        }
        boolean isUseDynamic = isUseDynamicFeature();
        for (Long l : libraryIds) {
            isUseDynamic &= isLibraryUseDynamicFeature(l.longValue());
        }
        if (isUseDynamic) {
            return DynamicLibraryManager.getInstance().isLibrarysExist(libraryIds);
        }
        return LibraryManager.getInstance().isLibrarysExist(libraryIds);
    }

    /**
     * Refreshes the shared library constants first, then reinitializes the id in LibraryManager
     * only.
     */
    public void refreshLibraryInfo(long libraryId) {
        LibraryConstantsHelper.refreshAllLibraries();
        LibraryManager.getInstance().initLibrary(libraryId);
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the instance is
     * created lazily without locking.
     */
    private static abstract class SingletonHolder {
        static final LibraryManagerWrapper instance = new LibraryManagerWrapper();
    }
}
