/*
 * Singleton registry of algorithm libraries, keyed by id and filled from a raw JSON resource on
 * the first init. initLibrary derives each status from the files on disk. downloadLibrary fetches
 * missing files on the library pool and rechecks them, and loadLibrary moves present libraries to
 * loaded. The map library gets extra handling: init and each finished download of it try to load
 * it and tell the map SDK it is in place. Statuses live on the AlgorithmStrategy objects held in a
 * ConcurrentHashMap that the caller's thread and pool threads share.
 */
package com.miui.gallery.assistant.library;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miui.gallery.GalleryApp;
import com.miui.gallery.net.library.LibraryDownloadManager;
import com.miui.gallery.util.concurrent.ThreadManager;

import concurrent.Future;
import concurrent.ThreadPool;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import logging.AppLogger;
import mapsdk.SdkLibraryManager;
import com.miui.weather2map.R;
import util.ToastUtils;

/**
 * The algorithm libraries the app knows from its configuration (raw libraryConfig): where each
 * stands, downloading their files from the library server, and loading them.
 */
public class LibraryManager {

    private static final String TAG = "LibraryManager";
    /** Download results: done, failed, or not allowed now (no network, or Wi-Fi required). */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_CONDITION = 2;

    /**
     * Both callbacks run on the pool thread doing the download, not on the main thread.
     */
    public interface DownloadListener {
        void onDownloadProgress(long libraryId, int progress);

        void onDownloadResult(long libraryId, int status, LibraryDownloadManager.DownloadInfo downloadInfo);
    }

    /**
     * Keyed by algorithm id, and every lookup below uses that same key as the library id.
     */
    private final Map<Long, AlgorithmStrategy> mLibraries = new ConcurrentHashMap<>();
    /**
     * Set once the configuration has been read, even if reading failed, so a bad file is not
     * parsed again. Only read and written inside the synchronized init.
     */
    private boolean mInitialized;

    public static LibraryManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads the configuration (unless the dynamic feature serves the libraries) and the statuses,
     * and fetches the map library while it is not in place.
     */
    public synchronized void init(Context context, boolean useDynamicFeature) {
        // With the dynamic feature nothing is registered, so later lookups report no library info.
        if (useDynamicFeature) {
            return;
        }
        // A later call only retries the map download.
        if (mInitialized) {
            fetchMapLibrary();
            return;
        }
        // Any read or parse error is logged and leaves the map with whatever was added before the
        // error.
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.library_config))) {
            List<AlgorithmStrategy> list = new GsonBuilder()
                    .registerTypeAdapter(AlgorithmStrategy.class, new AlgorithmStrategy.Deserializer()).create()
                    .fromJson(reader, new TypeToken<ArrayList<AlgorithmStrategy>>() { }.getType());
            for (AlgorithmStrategy strategy : list) {
                // Entries without a library are skipped, so every registered strategy has one.
                if (strategy.getLibrary() != null) {
                    mLibraries.put(strategy.getAlgorithmId(), strategy);
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "init: bad library configuration", e);
        }
        mInitialized = true;
        // Refreshed after parsing, so sAllLibraries holds the configured ids. After a failed parse
        // it is an empty array.
        LibraryConstantsHelper.refreshAllLibraries();
        // Every status is computed before the map library is loaded or fetched, because both steps
        // read the stored status.
        for (Long libraryId : mLibraries.keySet()) {
            initLibrary(libraryId);
        }
        tryLoadMapLibrary();
        fetchMapLibrary();
    }

    /** Downloads the map library when its files are missing; it is loaded once they have arrived. */
    private void fetchMapLibrary() {
        // initLibrary recomputes the status first. A running download (DOWNLOADING) or files
        // already in place start nothing.
        if (initLibrary(LibraryConstantsHelper.MAP_LIBRARY_ID) == Library.LibraryStatus.STATE_NOT_DOWNLOADED) {
            // requireWifi is false, so any network will do. The listener only logs, because
            // loading happens inside downloadLibrary.
            downloadLibrary(getLibrary(LibraryConstantsHelper.MAP_LIBRARY_ID), false, new DownloadListener() {
                @Override
                public void onDownloadProgress(long libraryId, int progress) {
                }

                @Override
                public void onDownloadResult(long libraryId, int status, LibraryDownloadManager.DownloadInfo info) {
                    AppLogger.log(TAG, "map library download: " + status);
                }
            });
        }
    }

    Long[] getLibraryIds() {
        // A snapshot of the keys. Later changes to the map do not reach it.
        return mLibraries.keySet().toArray(new Long[0]);
    }

    /** Works out the library's status from its files. */
    public Library.LibraryStatus initLibrary(long libraryId) {
        AlgorithmStrategy strategy = mLibraries.get(libraryId);
        if (strategy == null) {
            return Library.LibraryStatus.STATE_NO_LIBRARY_INFO;
        }
        // A running download keeps its status, since checking the files mid-download would read
        // them as missing.
        if (strategy.getLibraryStatus() == Library.LibraryStatus.STATE_DOWNLOADING) {
            return Library.LibraryStatus.STATE_DOWNLOADING;
        }
        if (strategy.isAlgorithmExist()) {
            // Files in place give LOADED if the strategy reports it is loaded, and AVAILABLE
            // otherwise.
            strategy.setLibraryStatus(strategy.isLoaded() ? Library.LibraryStatus.STATE_LOADED : Library.LibraryStatus.STATE_AVAILABLE);
        } else {
            strategy.setLibraryStatus(Library.LibraryStatus.STATE_NOT_DOWNLOADED);
        }
        return strategy.getLibraryStatus();
    }

    public Library getLibrary(long libraryId) {
        AlgorithmStrategy strategy = mLibraries.get(libraryId);
        return strategy == null ? null : strategy.getLibrary();
    }

    /**
     * Same result as getLibrary. Nothing here waits.
     */
    public Library getLibrarySync(long libraryId) {
        return getLibrary(libraryId);
    }

    public Library.LibraryStatus getLibraryStatus(long libraryId) {
        AlgorithmStrategy strategy = mLibraries.get(libraryId);
        // Unlike initLibrary, reads the stored status without touching files, and gives
        // STATE_DEFAULT for an unknown id.
        return strategy == null ? Library.LibraryStatus.STATE_DEFAULT : strategy.getLibraryStatus();
    }

    /**
     * Returns the status that initLibrary recomputes from the files.
     */
    public Library.LibraryStatus getLibraryIsDownload(long libraryId) {
        return initLibrary(libraryId);
    }

    /**
     * True only when every id has a stored status of AVAILABLE or LOADED. An empty array gives
     * true.
     */
    public boolean isLibrarysExist(Long[] libraryIds) {
        for (Long libraryId : libraryIds) {
            Library.LibraryStatus status = getLibraryStatus(libraryId);
            if (status != Library.LibraryStatus.STATE_AVAILABLE && status != Library.LibraryStatus.STATE_LOADED) {
                return false;
            }
        }
        return true;
    }

    /** Loads the libraries' native files; false when one is missing or fails to load. */
    @WorkerThread
    public boolean loadLibrary(Long[] libraryIds) {
        for (Long libraryId : libraryIds) {
            AlgorithmStrategy strategy = mLibraries.get(libraryId);
            // An unknown id fails the whole call, while libraries earlier in the array stay
            // loaded.
            if (strategy == null) {
                return false;
            }
            // Libraries already loaded are skipped, so repeat calls do not load them twice.
            if (strategy.getLibraryStatus() == Library.LibraryStatus.STATE_LOADED) {
                continue;
            }
            // Only AVAILABLE libraries are loaded. If a load fails, the status stays AVAILABLE and
            // the call stops there.
            if (strategy.getLibraryStatus() != Library.LibraryStatus.STATE_AVAILABLE || !strategy.load()) {
                return false;
            }
            strategy.setLibraryStatus(Library.LibraryStatus.STATE_LOADED);
        }
        return true;
    }

    /** Tells the map SDK its library is in place, when it is, and loads it. */
    public void tryLoadMapLibrary() {
        // Reads stored statuses, so it acts only after initLibrary or a download has marked the
        // map library present.
        if (isLibrarysExist(LibraryConstantsHelper.sMapLibraries)) {
            SdkLibraryManager.getInstance().onLibraryMoved();
            loadLibrary(LibraryConstantsHelper.sMapLibraries);
        }
    }

    /** Downloads the library's missing files on the library pool; the listener hears the result. */
    public Future downloadLibrary(Library library, boolean requireWifi, DownloadListener listener) {
        // A null library returns null, and the listener is never called.
        if (library == null) {
            return null;
        }
        long libraryId = library.getLibraryId();
        return ThreadManager.getLibraryPool().submit((ThreadPool.Job<Object>) jobContext -> {
            Context context = GalleryApp.getAppContext();
            // Checked on the pool thread when the job runs, not when it was queued.
            if (!LibraryDownloadManager.checkCondition(context, requireWifi)) {
                listener.onDownloadResult(libraryId, RESULT_CONDITION, null);
                return null;
            }
            AlgorithmStrategy strategy = mLibraries.get(libraryId);
            if (strategy == null) {
                listener.onDownloadResult(libraryId, RESULT_FAILED, null);
                return null;
            }
            // Marks the download, so initLibrary leaves the status alone until this job ends.
            strategy.setLibraryStatus(Library.LibraryStatus.STATE_DOWNLOADING);
            List<AlgorithmStrategy.LibraryItemStrategy> items = strategy.getLibraryItems();
            long total = 0;
            boolean ok = true;
            // Stops at the first failed file or on cancel. Files already in place are not
            // downloaded again.
            for (int i = 0; i < items.size() && ok && !jobContext.isCancelled(); i++) {
                LibraryItem item = items.get(i);
                if (!item.isExist(libraryId)) {
                    File target = new File(item.getTargetPath(context, libraryId));
                    long bytes = LibraryDownloadManager.download(context, libraryId, item.getName(), target);
                    // A file counts only if bytes were written and it then passes the SHA-1 check.
                    ok = bytes >= 0 && item.isExist(libraryId);
                    // A -1 from a failed download adds nothing to the byte count.
                    total += Math.max(0, bytes);
                }
                // Progress advances per file, so with 4 items it goes 25, 50, 75, 100. Items
                // skipped as present also advance it. With no items the loop never runs, so
                // nothing is divided by zero.
                listener.onDownloadProgress(libraryId, (i + 1) * 100 / items.size());
            }
            // Reset so initLibrary below does not return early on DOWNLOADING and instead rechecks
            // the files.
            strategy.setLibraryStatus(Library.LibraryStatus.STATE_DEFAULT);
            initLibrary(libraryId);
            // tryLoadMapLibrary reads the status just recomputed, so it loads only when every map
            // file is present.
            if (ok && libraryId == LibraryConstantsHelper.MAP_LIBRARY_ID) {
                tryLoadMapLibrary();
            }
            // DownloadInfo carries the bytes written by this job, not the library's full size.
            listener.onDownloadResult(libraryId, ok ? RESULT_SUCCESS : RESULT_FAILED,
                    ok ? new LibraryDownloadManager.DownloadInfo(libraryId, total) : null);
            return null;
        });
    }

    /** Checks that every library is in place, downloading those that are not, and says how it went. */
    public void checkAllLibraryTest() {
        // Runs on the work pool and waits for each download in turn, so libraries are fetched one
        // at a time.
        ThreadManager.getWorkPool().submit((ThreadPool.Job<Boolean>) jobContext -> {
            boolean all = true;
            for (Long libraryId : getLibraryIds()) {
                if (!isLibrarysExist(new Long[]{libraryId})) {
                    Future task = downloadLibrary(getLibrary(libraryId), false, new DownloadListener() {
                        @Override
                        public void onDownloadProgress(long id, int progress) {
                        }

                        @Override
                        public void onDownloadResult(long id, int status, LibraryDownloadManager.DownloadInfo info) {
                        }
                    });
                    // Blocks this work-pool job until the download on the library pool ends.
                    task.get();
                    // The outcome comes from the recomputed status, not from the listener, which
                    // ignores it.
                    all &= isLibrarysExist(new Long[]{libraryId});
                }
            }
            // Shows one of two toast texts, depending on whether every library ended up present.
            ToastUtils.show(GalleryApp.getAppContext(), all ? "so完成" : "so失败");
            return all;
        });
    }

    /**
     * Holder idiom: INSTANCE is made when getInstance first touches this class, and class loading
     * makes that happen once even with racing threads.
     */
    private static final class SingletonHolder {
        static final LibraryManager INSTANCE = new LibraryManager();
    }
}
