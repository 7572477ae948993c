/*
 * Keeps a registry of algorithm libraries keyed by id, filled from a raw JSON config, and makes
 * sure each library's files sit at their target paths before they are loaded. init parses the
 * config and then checks every library on one background thread. The check copies any missing
 * files from the app's native library directory or its assets, then marks the library AVAILABLE or
 * NOT_DOWNLOADED. On failure it asks LibraryManager for a download. loadLibrary only loads
 * libraries that are already AVAILABLE. The "download" path here just reruns the existence check
 * on the library pool. Lookups return null or default statuses until parsing has filled the map.
 */
package com.miui.gallery.assistant.library;

import concurrent.Future;
import concurrent.FutureListener;
import concurrent.ThreadPool;

import mapsdk.SdkLibraryManager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miui.gallery.GalleryApp;
import com.miui.gallery.net.library.LibraryDownloadManager;
import com.miui.gallery.util.concurrent.ThreadManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import util.ToastUtils;
import util.CollectionUtils;

import logging.AppLogger;

import com.miui.weather2map.R;

public class DynamicLibraryManager {
    private static final String TAG = "DynamicLibraryManager";

    /**
     * Strategies keyed by algorithm id. A concurrent map because the init thread writes it while
     * other threads read it through the getters.
     */
    private final Map<Long, AlgorithmStrategy> mCurrentLibraries = new ConcurrentHashMap<>();
    private AssetManager mAssetManager;

    /**
     * Single-id convenience wrapper; it has the same all-or-nothing result as the array form.
     */
    @WorkerThread
    public boolean loadLibrary(long libraryId) {
        return loadLibrary(new Long[]{libraryId});
    }

    /**
     * Stops at the first id that is unknown, not yet AVAILABLE, or fails to load, and returns
     * false. Ids loaded earlier in the same call stay LOADED. For example, with {A, B} where A is
     * AVAILABLE and B is NOT_DOWNLOADED, A is loaded, then false is returned at B. Null or empty
     * input also returns false.
     */
    @WorkerThread
    public boolean loadLibrary(Long[] libraryIds) {
        if (libraryIds == null || libraryIds.length <= 0) {
            return false;
        }
        for (Long libraryId : libraryIds) {
            AlgorithmStrategy algorithmStrategy = getAlgorithm(libraryId);
            if (algorithmStrategy == null) {
                return false;
            }
            // An already loaded library is skipped, not reloaded, and does not count as a failure.
            if (algorithmStrategy.getLibraryStatus() == Library.LibraryStatus.STATE_LOADED) {
                AppLogger.debug(TAG, "Library %d has been loaded, no need load again!", libraryId);
                continue;
            }
            if (algorithmStrategy.getLibraryStatus() != Library.LibraryStatus.STATE_AVAILABLE) {
                return false;
            }
            if (!loadLibraryInternal(algorithmStrategy)) {
                return false;
            }
            // The status is set here only after a successful load, so a failed load leaves the
            // library AVAILABLE and a later call can retry it.
            algorithmStrategy.setLibraryStatus(Library.LibraryStatus.STATE_LOADED);
        }
        return true;
    }

    /**
     * Private, so the only instance comes from SingletonHolder. The app context must already exist
     * when getInstance is first called.
     */
    private DynamicLibraryManager() {
        mAssetManager = GalleryApp.getAppContext().getAssets();
    }

    /**
     * Runs only after parseLibaryFromFile, because getAlgorithm returns null for every id until
     * the map is filled.
     */
    @WorkerThread
    private void checkAllLibrariesExist() {
        Long[] allLibraries = LibraryConstantsHelper.sAllLibraries;
        if (allLibraries == null) {
            return;
        }

        boolean result = true;
        for (Long libraryId : allLibraries) {
            // The non-short-circuit &= makes every library get checked and repaired even after an
            // earlier one fails.
            result &= checkLibraryExist(libraryId);
        }
        if (!result) {
            trackDynamicFeatureLoadError("move so error");
        }
    }

    /**
     * Returns true when every item of the library is present or was copied into place. An id
     * missing from the config also returns true, since nothing is checked for it.
     */
    private boolean checkLibraryExist(long libraryId) {
        AlgorithmStrategy algorithmStrategy = getAlgorithm(libraryId);
        AppLogger.info(TAG, "checkLibraryExist start: " + libraryId + " AlgorithmStrategy: " + algorithmStrategy);

        String nativeLibPath = GalleryApp.getAppContext().getApplicationInfo().nativeLibraryDir;
        boolean result = true;
        if (algorithmStrategy != null) {
            // Iterates over a copy, so changes to the strategy's own item list during the loop do
            // not affect it.
            List<AlgorithmStrategy.LibraryItemStrategy> itemStrategies = new ArrayList<>(algorithmStrategy.getLibraryItems());
            // Carried across items: only local items reset it, existing items keep the previous value
            boolean moveLibrary = false;
            if (CollectionUtils.isNotEmpty(itemStrategies)) {
                for (AlgorithmStrategy.LibraryItemStrategy itemStrategy : itemStrategies) {
                    String source = nativeLibPath + File.separator + itemStrategy.getDisplayName();
                    String target = itemStrategy.getTargetPath(GalleryApp.getAppContext(), libraryId);
                    boolean moveResult;
                    // DLC items are copied from the APK assets. Items marked local are never
                    // copied. All other items are copied from the native library directory, but
                    // only when they are not already at their target.
                    if (itemStrategy.isDlcFile()) {
                        if (itemStrategy.isExist(libraryId)) {
                            moveResult = true;
                        } else {
                            moveResult = moveLibraryFromAssets(target, itemStrategy.getDisplayName());
                            moveLibrary = true;
                        }
                    } else if (itemStrategy.isLocal()) {
                        moveResult = true;
                        moveLibrary = false;
                    } else if (itemStrategy.isExist(libraryId)) {
                        moveResult = true;
                    } else {
                        moveResult = moveLibraryFromNative(source, target);
                        moveLibrary = true;
                    }
                    // A single & rather than a short-circuit, so a failed item does not stop the
                    // later items from being tried.
                    result = (result & moveResult);
                    if (moveLibrary) {
                        if (!moveResult) {
                            AppLogger.warn(TAG, "checkLibraryExist moveLibrary %s error", source);
                        }
                    } else {
                        AppLogger.info(TAG, "checkLibraryExist， skip move local lib " + source);
                    }
                }

                // The map SDK is told about moved files only for the map library, only when at
                // least the last copying item made moveLibrary true, and only when all items
                // succeeded.
                if (moveLibrary && result && (libraryId == LibraryConstantsHelper.MAP_LIBRARY_ID)) {
                    SdkLibraryManager.getInstance().onLibraryMoved();
                }

                if (result) {
                    algorithmStrategy.setLibraryStatus(Library.LibraryStatus.STATE_AVAILABLE);
                    // Loads the map library once every id in sMapLibraries is AVAILABLE or LOADED.
                    // A null or empty sMapLibraries counts as all present.
                    if (isLibrarysExist(LibraryConstantsHelper.sMapLibraries) && algorithmStrategy.getLibraryStatus() == Library.LibraryStatus.STATE_AVAILABLE) {
                        DynamicLibraryManager.getInstance().loadLibrary(LibraryConstantsHelper.MAP_LIBRARY_ID);
                    }
                    // Recomputes the status from the files and the load state, so a library that
                    // loaded during the step above ends as LOADED instead of AVAILABLE.
                    refreshLibraryStatusInternal(libraryId);
                } else {
                    // A failed copy marks the library NOT_DOWNLOADED before the fallback download
                    // is requested, so loadLibrary refuses it in the meantime.
                    algorithmStrategy.setLibraryStatus(Library.LibraryStatus.STATE_NOT_DOWNLOADED);
                    downloadMoveFailedLibrary(libraryId);
                }
            }
        }
        AppLogger.info(TAG, "checkLibraryExist end: " + libraryId + " result: " + result);
        return result;
    }

    /**
     * Sets DOWNLOADING synchronously, then reruns the existence check on the library pool. The
     * listener gets status 0 on success and 1 on failure. Returns null, without notifying the
     * listener, when library is null.
     */
    private Future downloadLibraryInternal(final Library library, final boolean requireWifi, final LibraryManager.DownloadListener listener) {
        if (library != null) {
            library.setLibraryStatus(Library.LibraryStatus.STATE_DOWNLOADING);
            return ThreadManager.getLibraryPool().submit(new ThreadPool.Job() {
                @Override
                public Object run(ThreadPool.JobContext jobContext) {
                    boolean result = checkLibraryExist(library.getLibraryId());
                    if (listener != null) {
                        listener.onDownloadResult(library.getLibraryId(), result ? 0 : 1, null);
                    }
                    return null;
                }
            });
        }
        return null;
    }

    /**
     * Asks LibraryManager to fetch the library without requiring Wi-Fi. Only a status of 0
     * refreshes the status here; other results are just logged.
     */
    private void downloadMoveFailedLibrary(long libraryId) {
        Library library = LibraryManager.getInstance().getLibrarySync(libraryId);
        LibraryManager.getInstance().downloadLibrary(library, false, new LibraryManager.DownloadListener() {
            @Override
            public void onDownloadProgress(long libraryId, int progress) {
                AppLogger.debug(TAG, "onDownloadProgress: %d", progress);
            }

            @Override
            public void onDownloadResult(long libraryId, int status, LibraryDownloadManager.DownloadInfo downloadInfo) {
                AppLogger.debug(TAG, "%d download result %d", libraryId, status);
                if (status == 0) {
                    DynamicLibraryManager.this.refreshLibraryStatusInternal(libraryId);
                }
            }
        });
    }

    /**
     * The holder class defers creating the instance until the first call, and JVM class
     * initialization makes that creation happen once even with concurrent callers.
     */
    public static DynamicLibraryManager getInstance() {
        return DynamicLibraryManager.SingletonHolder.instance;
    }

    /**
     * Does not touch the status field; loadLibrary sets LOADED after a true result.
     */
    private boolean loadLibraryInternal(AlgorithmStrategy algorithmStrategy) {
        if (algorithmStrategy == null) {
            return false;
        }
        if (algorithmStrategy.isLoaded()) {
            return true;
        }
        if (!algorithmStrategy.load()) {
            return false;
        }
        return true;
    }

    /**
     * Copies the asset named fileName to target in 1 KB chunks; FileOutputStream truncates any
     * existing file first. Any exception, including a missing asset, is logged and turns into
     * false.
     */
    private boolean moveLibraryFromAssets(String target, String fileName) {
        try {
            AppLogger.info(TAG, "moveLibraryFromAssets fileName: " + fileName);
            try (FileOutputStream fos = new FileOutputStream(new File(target));
                 BufferedInputStream bis = new BufferedInputStream(mAssetManager.open(fileName))) {
                int byteCount = 0;
                byte[] buffer = new byte[1024];  // 用来存储每次读取到的字节
                // 开始读取
                while ((byteCount = bis.read(buffer)) > 0) {
                    // 将读取的输入流写入到输出流
                    fos.write(buffer, 0, byteCount);
                }
            }
            AppLogger.info(TAG, "moveLibraryFromAssets target--> %s", target);
            return true;
        } catch (Exception e) {
            AppLogger.info(TAG, "moveLibraryFromAssets fail target--> %s, error--> %s", target, e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes any existing target before copying source byte for byte. Any I/O error returns false
     * instead of throwing.
     */
    private boolean moveLibraryFromNative(String source, String target) {
        try {
            File file = new File(target);
            if (file.exists()) {
                file.delete();
            }
            try (FileInputStream fin = new FileInputStream(source);
                 FileOutputStream fos = new FileOutputStream(target)) {
                byte[] buffer = new byte[1024];
                int len = 0;
                // 循环从输入流中获取数据, copy 文件过程
                while ((len = fin.read(buffer)) != -1) {
                    // 将获取到的数据写入到输出流对象中
                    fos.write(buffer, 0, len);
                }
            }
            AppLogger.info(TAG, "moveLibraryFromNative success source-->%s, target--> %s", source, target);
            return true;
        } catch (Exception e) {
            AppLogger.info(TAG, "moveLibraryFromNative fail source-->%s, target--> %s, error--> %s", source, target, e.getMessage());
            return false;
        }
    }

    /**
     * Deserializes a JSON array of AlgorithmStrategy with the class's own Deserializer and puts
     * each one into the map by algorithm id. Duplicate ids keep the later entry. Any exception is
     * logged, and the reader is closed in every case.
     */
    private void parseFromLocalFile(Reader reader) {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(AlgorithmStrategy.class, new AlgorithmStrategy.Deserializer());
            Gson gson = gsonBuilder.create();
            Type type = new TypeToken<ArrayList<AlgorithmStrategy>>(){}.getType();
            ArrayList<AlgorithmStrategy> list = gson.fromJson(reader, type);
            for (AlgorithmStrategy strategy : list) {
                mCurrentLibraries.put(strategy.getAlgorithmId(), strategy);
            }
        } catch (Exception e) {
            trackDynamicFeatureLoadError(e.getMessage() + " : " + e.getCause());
            AppLogger.error(TAG, "Failed to load from local file, errorClause: %s, errorMessage: %s.", e.getCause(), e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the bundled library_config raw resource. The parser takes ownership of the reader and
     * closes it.
     */
    @WorkerThread
    private void parseLibaryFromFile(Context context) {
        Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.library_config));
        parseFromLocalFile(reader);
    }

    /**
     * Derives the status from what is on disk. If the algorithm files exist, the status is LOADED
     * when the strategy is already loaded and AVAILABLE otherwise; if they do not exist, it is
     * NOT_DOWNLOADED. Unknown ids return STATE_NO_LIBRARY_INFO without changing anything.
     */
    @WorkerThread
    private Library.LibraryStatus refreshLibraryStatusInternal(long libraryId) {
        AlgorithmStrategy algorithmStrategy = mCurrentLibraries.get(libraryId);
        AppLogger.info(TAG, "refreshLibraryStatusInternal libraryId:" + libraryId + "," + algorithmStrategy);
        if (algorithmStrategy == null) {
            return Library.LibraryStatus.STATE_NO_LIBRARY_INFO;
        }
        if (algorithmStrategy.isAlgorithmExist()) {
            algorithmStrategy.setLibraryStatus(algorithmStrategy.isLoaded() ? Library.LibraryStatus.STATE_LOADED : Library.LibraryStatus.STATE_AVAILABLE);
            AppLogger.info(TAG, "refreshLibraryStatusInternal libraryId:" + libraryId + ",libraryStatus:" + algorithmStrategy.getLibraryStatus());
        } else {
            algorithmStrategy.setLibraryStatus(Library.LibraryStatus.STATE_NOT_DOWNLOADED);
            AppLogger.info(TAG, "refreshLibraryStatusInternal libraryId:" + libraryId + "," + "libraryStatus STATE_NOT_DOWNLOADED");
        }
        return algorithmStrategy.getLibraryStatus();
    }

    private void trackDynamicFeatureLoadError(String error) {
    }

    /**
     * Checks every library on the work pool, downloading any that are neither LOADED nor
     * AVAILABLE, and shows a toast with the overall outcome. A null sAllLibraries shows the
     * success toast at once.
     */
    public void checkAllLibraryTest() {
        if (LibraryConstantsHelper.sAllLibraries == null) {
            ToastUtils.show(GalleryApp.getAppContext(), "so完成");
            return;
        }
        ThreadManager.getWorkPool().submit(new ThreadPool.Job() {
            @Override
            public HashMap run(ThreadPool.JobContext jobContext) {
                // The ids come from LibraryUtils here, not from the LibraryConstantsHelper field
                // tested above.
                Long[] allLibraries = LibraryUtils.getAllLibraries();
                HashMap<Long, Integer> results = new HashMap<>();
                if (allLibraries == null) {
                    return results;
                }
                for (long libraryId : allLibraries) {
                    Library library = DynamicLibraryManager.getInstance().getLibrarySync(libraryId);
                    if (library == null) {
                        AppLogger.info("checkAllLibraryTest", (" " + libraryId + " fail for library is null"));
                        // Returning null for an unknown library makes onFutureDone show the
                        // failure toast.
                        return null;
                    } else if (Library.LibraryStatus.STATE_LOADED != library.getLibraryStatus() && Library.LibraryStatus.STATE_AVAILABLE != library.getLibraryStatus()) {
                        // Results are written from the download callback, which runs on the
                        // library pool; this job waits for it before reading them.
                        DynamicLibraryManager.getInstance().downloadLibrary(library, false, new LibraryManager.DownloadListener() {
                            @Override
                            public void onDownloadProgress(long libraryId, int progress) {

                            }

                            @Override
                            public void onDownloadResult(long libraryId, int status, LibraryDownloadManager.DownloadInfo downloadInfo) {
                                // Status 0 records 1 as success and status 1 or 2 records 0 as
                                // failure; any other status records nothing for that id.
                                if (status == 0) {
                                    AppLogger.info("checkAllLibraryTest", (" " + libraryId + " download success"));
                                    results.put(libraryId, 1);
                                } else if (status == 1 || status == 2) {
                                    AppLogger.info("checkAllLibraryTest", (" " + libraryId + " download fail"));
                                    results.put(libraryId, 0);
                                }
                            }
                        }).get();
                    } else {
                        AppLogger.info("checkAllLibraryTest", (" " + libraryId + " success"));
                        results.put(libraryId, 1);
                    }
                }
                return results;
            }
        }, new FutureListener() {
            @Override
            public void onFutureDone(Future future) {
                // A null future or a null job result counts as failure.
                if (future == null || (future.get()) == null) {
                    ToastUtils.show(GalleryApp.getAppContext(), "so失败");
                    return;
                }
                boolean result = true;
                HashMap<Long, Integer> map = (HashMap<Long, Integer>) future.get();
                for (Map.Entry<Long, Integer> entry : map.entrySet()) {
                    // Only entries that are present are checked, so ids that never got an entry do
                    // not fail the run, and an empty map shows the success toast.
                    if (entry == null || entry.getValue() == null || (entry.getValue() != 1)) {
                        result = false;
                        break;
                    }
                }
                ToastUtils.show(GalleryApp.getAppContext(), result ? "so完成" : "so失败");
            }
        });
    }

    /**
     * The requireWifi flag is passed on to downloadLibraryInternal, which does not use it.
     */
    public Future downloadLibrary(Library library, boolean requireWifi, LibraryManager.DownloadListener listener) {
        return downloadLibraryInternal(library, requireWifi, listener);
    }

    public AlgorithmStrategy getAlgorithm(long libraryId) {
        AlgorithmStrategy strategy = mCurrentLibraries.get(libraryId);
        return strategy;
    }

    public Library getLibrary(long libraryId) {
        AlgorithmStrategy algorithmStrategy = mCurrentLibraries.get(libraryId);
        if (algorithmStrategy != null) {
            return algorithmStrategy.getLibrary();
        }
        return null;
    }

    /**
     * Unlike getLibraryStatus, this recomputes and stores the status from the files on disk
     * instead of returning the cached value.
     */
    public Library.LibraryStatus getLibraryIsDownload(long libraryId) {
        return refreshLibraryStatusInternal(libraryId);
    }

    /**
     * Returns the cached status with no disk check, and STATE_DEFAULT for an unknown id.
     */
    public Library.LibraryStatus getLibraryStatus(long libraryId) {
        AlgorithmStrategy algorithmStrategy = mCurrentLibraries.get(libraryId);
        if (algorithmStrategy != null) {
            return algorithmStrategy.getLibraryStatus();
        }
        return Library.LibraryStatus.STATE_DEFAULT;
    }

    public Library getLibrarySync(long libraryId) {
        return getLibrary(libraryId);
    }

    /**
     * Parsing and the existence check run one after the other on a single AsyncTask pool thread,
     * so the check always sees the parsed map. Callers that run before this finishes find no
     * libraries.
     */
    public void init(final Context context) {
        AppLogger.info(TAG, "init");
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                parseLibaryFromFile(context);
                checkAllLibrariesExist();
            }
        });
    }

    /**
     * Returns false as soon as any id is unknown or neither AVAILABLE nor LOADED. A null or empty
     * array returns true.
     */
    public boolean isLibrarysExist(Long[] libraryIds) {
        if (libraryIds != null && libraryIds.length > 0) {
            for (long libraryId : libraryIds) {
                AlgorithmStrategy strategy = getAlgorithm(libraryId);
                if (strategy == null || (strategy.getLibraryStatus() != Library.LibraryStatus.STATE_AVAILABLE && strategy.getLibraryStatus() != Library.LibraryStatus.STATE_LOADED)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static abstract class SingletonHolder {
        static final DynamicLibraryManager instance = new DynamicLibraryManager();
    }
}
