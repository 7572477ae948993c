/*
 * Restores apps one package at a time on request. Each start command names a package, which is
 * matched either to an apk path passed with the request or to the local restore list. The package
 * becomes download items, built locally or fetched through RestoreUtils.requestAppInfo. These go
 * into a FIFO queue and are handed to InstallManager one at a time, after any download through
 * ApkDownloader. Results arrive through the InstallCallback methods, two broadcast receivers and
 * two countdown timers, and each one advances the queue through onTaskFinished until it drains,
 * when state is reset and the service stops. Per-package status is saved as JSON and announced by
 * a content-URI change notification.
 */
package miui.autoinstall.config.service;

import download.ApkDownloader;
import download.RestoreNotifier;

import install.ForegroundMonitor;
import install.InstallCallback;
import install.InstallManager;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import miui.autoinstall.config.activity.PromptRestoreDialogActivity;
import miui.autoinstall.config.pm.AutoInstallFileProvider;
import miui.process.ForegroundInfo;
import miui.process.IForegroundInfoListener;

import model.AppInfoResult;
import model.AppRequest;
import model.AppRequestBody;
import model.LocalApp;
import model.RecordedApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.miui.weather2map.R;

import util.HashUtils;
import util.RestoreUtils;

/**
 * The restore's state is changed on the main thread and on worker threads, always while holding
 * this service's lock.
 */
public class SingleAppInstallService extends Service implements InstallCallback {

    private static final String TAG = "SingleAppInstallService";

    private DownloadCompleteReceiver downloadReceiver;
    private AppRemovedReceiver appRemovedReceiver;
    private RetryTimer retryTimer;
    private InstallTimeoutTimer installTimer;

    /**
     * Installs packages, reports back through the InstallCallback set in onCreate, and stores
     * restore status and per-package install results.
     */
    private InstallManager appRestoreStore;
    private ApkDownloader downloadManager;
    /**
     * Local restore list searched by filterTargetApp; loaded in onCreate and replaced whenever a
     * package-removed broadcast is handled.
     */
    private List<LocalApp> dataSource;

    /**
     * 1-based position of the item now being installed, reported against the size of
     * submittedPackages; resetState sets it back to 1.
     */
    private int currentTaskIndex = 1;
    /**
     * Only read by isSingleRestoreAction for the mobile-data dialog; cleared to "" by resetState.
     */
    private String currentAction;
    /**
     * Last package named by a single-restore command; the cancel action, changeManager, the
     * failure path in requestAppInfo and RetryTimer all act on this one package, not on the list
     * being processed.
     */
    private String currentPackageName;
    /**
     * Set by markFailed; when the queue empties it decides between handleError and the success
     * path.
     */
    private boolean isFailed;
    /**
     * While true, new requests append to the current queues; the first request after a reset
     * clears them.
     */
    private boolean isRestoring;

    // Package name -> apk path handed in with the restore request
    private Map<String, String> packageNamesWithDir = new ArrayMap<>();
    // Package name -> apk path currently sent to the installer
    private Map<String, String> packageNamesWithPath = new HashMap<>();
    // Restore status per package: 1 in progress, 2 installed, -1 failed
    private ArrayMap<String, Integer> restoreStatus = new ArrayMap<>();
    /**
     * Packages queued in this restore; its size is the progress total. Entries leave only on
     * cancel or when the next restore starts.
     */
    private Set<String> submittedPackages = new HashSet<>();
    /**
     * Items waiting to be installed, taken from the head by install().
     */
    private Queue<AppInfoResult.AppItem> taskQueue = new LinkedList<>();
    /**
     * Mirrors the items still in taskQueue by package, which blocks duplicate queueing and lets
     * the cancel action find and remove a queued item.
     */
    private ArrayMap<String, AppInfoResult.AppItem> taskMap = new ArrayMap<>();
    /**
     * DownloadManager id to item, read by DownloadCompleteReceiver; an id of -1 is never stored,
     * so a broadcast without an id finds nothing.
     */
    private Map<Long, AppInfoResult.AppItem> downloadTasks = new HashMap<>();
    /**
     * Packages parked while a mobile-data answer or install-service readiness is pending; started
     * one at a time by takeTodo.
     */
    private Queue<String> restoreTodo = new LinkedList<>();
    /**
     * Set when a request on mobile data needs a fresh download; while set, new requests are parked
     * instead of started.
     */
    private boolean hasTodo;

    /**
     * Makes sure the install chain is started once per restore; later calls to download() only
     * refresh the total.
     */
    private boolean hasSubmit;
    /**
     * True while RetryTimer waits for the install service; new requests are parked meanwhile.
     */
    private boolean isInit = false;

    private RestoreNotifier notifier;

    /**
     * Written on the listener's binder thread and read in submitInstall to skip installing over
     * the app in the foreground.
     */
    private String foregroundPackage;

    private IForegroundInfoListener.Stub mForegroundInfoListener = new IForegroundInfoListener.Stub() {
        public void onForegroundInfoChanged(ForegroundInfo foregroundInfo) {
            Log.d(TAG, "onForegroundInfoChanged: " + foregroundInfo.mForegroundPackageName);
            foregroundPackage = foregroundInfo.mForegroundPackageName;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The callback is set before bind so install results from InstallManager reach this
        // service.
        appRestoreStore = new InstallManager(this);
        appRestoreStore.setCallback(this);
        dataSource = appRestoreStore.getRestoreApps();
        appRestoreStore.bind(this);
        installTimer = new InstallTimeoutTimer(this);
        notifier = new RestoreNotifier(this);
        ForegroundMonitor.register(mForegroundInfoListener);
        registerReceivers();
        // Created in onCreate, so it runs on the main thread; worker threads post the failure
        // toast through it.
        toastHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showToast();
            }
        };
    }

    private Handler toastHandler;
    /**
     * Synchronized so intent handling never interleaves with the worker threads, which take the
     * same lock.
     */
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null action becomes "" because switching on a null String throws
            // NullPointerException.
            String action = intent.getAction() != null? intent.getAction(): "";
            switch (action) {
                case "miui.autoinstall.config.ACTION_SINGLE_RESTORE":
                    currentAction = "miui.autoinstall.config.ACTION_SINGLE_RESTORE";
                    currentPackageName = intent.getStringExtra("extra_package_name");
                    String filePath = intent.getStringExtra("apk_path");
                    // An empty package name only signals that a page opened; saved status is
                    // cleared only when no restore is running.
                    if (TextUtils.isEmpty(currentPackageName)) {
                        Log.d(TAG, "Page init");
                        if (!isRestoring()) {
                            Log.d(TAG, "Clear the sp saves the app info");
                            appRestoreStore.saveRestoreStatus("");
                        }
                    } else {
                        Log.d(TAG, "Restore app: " + currentPackageName);
                        // The first usable path per package wins; later requests for the same
                        // package keep the stored path.
                        if (!TextUtils.isEmpty(filePath) && !RestoreUtils.isInvalidApkPath(filePath) && !packageNamesWithDir.containsKey(currentPackageName)) {
                            Log.i(TAG, "Install app directly: " + currentPackageName);
                            packageNamesWithDir.put(currentPackageName, filePath);
                        }
                        // A pending mobile-data prompt or a pending service retry parks the
                        // request until takeTodo runs.
                        if (hasTodo || isInit) {
                            addTodo(currentPackageName);
                        } else {
                            startRestoreForPackage(currentPackageName);
                        }
                    }
                    break;
                // The user declined the mobile-data download. The next parked request is started,
                // currentPackageName is dropped from the queue and marked failed (-1), and the
                // service stops if nothing is still in progress.
                case "miui.autoinstall.config.MOBILE_DATA_CANCEL":
                    if (hasTodo) {
                        Log.d(TAG, "Cancel ==> request waiting task");
                        takeTodo();
                    }
                    if (taskMap.containsKey(currentPackageName)) {
                        Log.d(TAG, "need to remove: " + currentPackageName);
                        AppInfoResult.AppItem task = taskMap.get(currentPackageName);
                        if (task != null) {
                            Log.d(TAG, "remove form install queue: " + task.fileName);
                            taskQueue.remove(task);
                        }
                        taskMap.remove(currentPackageName);
                        submittedPackages.remove(currentPackageName);
                        restoreStatus.put(currentPackageName, -1);
                        updateStatus();
                    }
                    if (!hasAppInstall()) {
                        stopSelf();
                    }
                    break;
                // The user accepted the download, so the queued items proceed.
                case "miui.autoinstall.config.action.DOWNLOADBYPASS":
                    download();
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerReceivers() {
        IntentFilter downloadCompleted = new IntentFilter();
        // Both receivers are exported so broadcasts sent by other processes, such as
        // DownloadManager's completion broadcast, reach them.
        downloadCompleted.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        registerReceiver(downloadReceiver =
                new DownloadCompleteReceiver(this), downloadCompleted, Context.RECEIVER_EXPORTED);

        IntentFilter appRemoveFilter = new IntentFilter();
        appRemoveFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // PACKAGE_REMOVED carries a package: data URI, and the intent only matches a filter that
        // lists that scheme.
        appRemoveFilter.addDataScheme("package");
        registerReceiver(appRemovedReceiver =
                new AppRemovedReceiver(this), appRemoveFilter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onDestroy() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        if (appRemovedReceiver != null) {
            unregisterReceiver(appRemovedReceiver);
        }
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        installTimer.cancel();
        appRestoreStore.unbind(this);
        ForegroundMonitor.unregister(mForegroundInfoListener);
        super.onDestroy();
    }

    /**
     * Ignores a package already in progress (status 1). A caller-supplied apk needs only a stub
     * LocalApp with the package name; otherwise the package must be in dataSource or nothing
     * happens. On mobile data without a supplied apk, hasTodo is set so later requests wait for
     * the user's answer.
     */
    private synchronized void startRestoreForPackage(String packageName) {
        Integer status = restoreStatus.get(packageName);
        if (status != null && status == 1) return;

        List<LocalApp> filteredApps = new ArrayList<>();
        if (hasApkPath(packageName)) {
            LocalApp app = new LocalApp();
            app.packageName = packageName;
            filteredApps.add(app);
        } else {
            List<LocalApp> targetApps = filterTargetApp(dataSource, packageName);
            if (targetApps != null) {
                filteredApps.addAll(targetApps);
            }
        }
        if (filteredApps.size() > 0) {
            if (isOnMobileData() && !hasApkPath(packageName)) {
                hasTodo = true;
            }
            requestAppInfo(filteredApps);
        } else {
            Log.d(TAG, "Not found the uninstall app in local list: " + currentPackageName);
        }
    }

    /**
     * Parks a package for later; empty names are rejected and duplicates are kept once.
     */
    private void addTodo(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            Log.d(TAG, "The packageName can't be empty");
            return;
        }
        if (!restoreTodo.contains(pkgName)) {
            restoreTodo.add(pkgName);
        }
    }

    /**
     * Only a package recorded as installed (2) is turned back to failed (-1); for example,
     * removing an app restored earlier republishes it as -1. Pending or unknown packages are left
     * alone.
     */
    private void setInstalledFailed(String pkgName) {
        if (restoreStatus.containsKey(pkgName) && restoreStatus.get(pkgName) == 2) {
            restoreStatus.put(pkgName, -1);
            updateStatus();
        }
    }

    /**
     * Clears hasTodo before starting a single parked package; that restart may set hasTodo again
     * if it also needs a mobile-data answer.
     */
    private void takeTodo() {
        hasTodo = false;
        if (!restoreTodo.isEmpty()) {
            Log.d(TAG, "Has waiting task");
            String todo = restoreTodo.remove();
            startRestoreForPackage(todo);
        }
    }

    /**
     * Serializes every tracked package, e.g. {a:2, b:-1} becomes
     * [{"packageName":"a","status":2},{"packageName":"b","status":-1}], saves it and notifies
     * observers of the status URI. An empty map leaves the saved status unchanged.
     */
    private void updateStatus() {
        try {
            JSONArray array = new JSONArray();
            for (String pkgName: restoreStatus.keySet()) {
                int state = restoreStatus.get(pkgName);
                JSONObject object = new JSONObject();
                object.put("packageName", pkgName);
                object.put("status", state);
                array.put(object);
            }
            if (array.length() > 0) {
                String statusInfo = array.toString();
                Log.d(TAG, "Notify status: " + statusInfo);
                appRestoreStore.saveRestoreStatus(statusInfo);
                Uri uri = new Uri.Builder().scheme("content").authority("com.miui.core.restore.app.status").build();
                getContentResolver().notifyChange(uri, null);
            } else {
                Log.d(TAG, "Empty restore app info, may be wrong");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the service weakly so the registered receiver does not keep it from being collected;
     * the work runs on a new thread.
     */
    private static final class AppRemovedReceiver extends BroadcastReceiver {

        private WeakReference<SingleAppInstallService> reference;

        AppRemovedReceiver(SingleAppInstallService service) {
            reference = new WeakReference<>(service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "AppRemovedReceiver, action=" + action);
            if (reference.get() == null) return;
            if (TextUtils.equals(action,"android.intent.action.PACKAGE_REMOVED")) {
                String packageInfo = intent.getDataString();
                Log.d(TAG, "packageInfo=" + packageInfo);
                handlePackageRemoved(reference, packageInfo);
            }
        }

    }


    /**
     * Matches completed downloads to queued items; ids this service did not enqueue are ignored.
     */
    private static final class DownloadCompleteReceiver extends BroadcastReceiver {

        private WeakReference<SingleAppInstallService> reference;

        DownloadCompleteReceiver(SingleAppInstallService service) {
            reference = new WeakReference<>(service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "SystemSingleAppRestoreReceiver action=" + action);
            
            SingleAppInstallService service = reference.get();
            if (service == null) return;
            if (TextUtils.equals(action,"android.intent.action.DOWNLOAD_COMPLETE")) {
                long downloadId = intent.getLongExtra("extra_download_id", -1);
                AppInfoResult.AppItem app;
                synchronized (service) {
                    app = service.downloadTasks.get(downloadId);
                }
                if (app != null) {
                    // goAsync keeps the broadcast alive while the worker thread queries
                    // DownloadManager; the worker must call finish.
                    final PendingResult pendingResult = goAsync();
                    downloadAndInstall(reference, downloadId, app.packageName, pendingResult);
                }
            }
        }

    }

    /**
     * The status query runs outside the lock; the path lookup and the install or failure step then
     * run under the service lock, like every other state change.
     */
    private static void downloadAndInstall(WeakReference<SingleAppInstallService> reference,
                                    long downloadId, String packageName, BroadcastReceiver.PendingResult pendingResult) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SingleAppInstallService service = reference.get();
                if (service != null) {
                    boolean isSuccess = service.downloadManager.queryStatus(downloadId) == DownloadManager.STATUS_SUCCESSFUL;
                    synchronized (service) {
                        if (isSuccess) {
                            String path = service.downloadManager.queryLocalPath(downloadId);
                            Log.d(TAG, "onReceive: " + path);
                            service.submitInstall(path, packageName);
                        } else {
                            Log.d(TAG, "Download query fail");
                            service.markFailed(packageName);
                            service.onTaskFinished();
                        }
                    }
                }
                // Called whether or not the service is still alive, so the pending broadcast is
                // always completed.
                pendingResult.finish();
            }
        }).start();
    }

    /**
     * The data string has the form "package:<name>", so split(":") puts the name at index 1. The
     * status is downgraded and the local list reloaded under the service lock.
     */
    private static void handlePackageRemoved(WeakReference<SingleAppInstallService> reference, String packageInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SingleAppInstallService service = reference.get();
                if (service != null) {
                    if (!TextUtils.isEmpty(packageInfo) && packageInfo.contains(":")) {
                        String[] info = packageInfo.split(":");
                        synchronized (service) {
                            service.setInstalledFailed(info[1]);
                            service.loadAppList();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * The first request of a restore resets the per-restore flags and collections; later ones
     * append to them. If the install service is not ready, RetryTimer retries currentPackageName
     * for up to 10 seconds. Otherwise a worker thread, holding the service lock, records installed
     * states, marks the package in progress and builds its items.
     */
    private void requestAppInfo(List<LocalApp> apps) {
        Log.i(TAG, "requestDownload");
        if (!isRestoring()) {
            setRestoring(true);
            setFailed(false);
            taskQueue.clear();
            taskMap.clear();
            submittedPackages.clear();
            restoreStatus.clear();
        }
        if (downloadManager == null) {
            downloadManager = new ApkDownloader(getApplicationContext());
        }
        if (!isServiceInit()) {
            Log.d(TAG, "Install service is not init");
            isInit = true;
            if (retryTimer == null) retryTimer = new RetryTimer(this);
            retryTimer.start();
        } else {
            isInit = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (SingleAppInstallService.this) {
                        addToRestoreStore(apps);
                        changeManager();
                        // apps is never empty here, because startRestoreForPackage only calls this
                        // when its list has entries.
                        LocalApp app = apps.get(0);
                        AppInfoResult data;
                        // A caller-supplied apk needs no network lookup; the item carries only the
                        // package name.
                        if (hasApkPath(app.packageName)) {
                            data = buildSingleInfo(app.packageName);
                            startDownloads(data);
                        } else {
                            data = buildRequestInfo(apps);
                            if (data != null) {
                                startDownloads(data);
                            } else {
                                Log.d(TAG, "Failed to get app info: " + currentPackageName);
                                markFailed(currentPackageName);
                                takeTodo();
                                if (restoreTodo.isEmpty() && !hasAppInstall()) {
                                    handleError();
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Returns a one-element list with the first match, or null when the name is empty or absent
     * from the list.
     */
    private List<LocalApp> filterTargetApp(List<LocalApp> appList, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Log.d(TAG, "Need to install all apps");
        } else {
            for (LocalApp app: appList) {
                if (TextUtils.equals(app.packageName, packageName)) {
                    Log.d(TAG, "Filter out the app that need to be installed >> " + packageName);
                    List<LocalApp> list = new ArrayList<>();
                    list.add(app);
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * canDownload is true only on mobile data, so sizes are summed only there, and only for items
     * without a supplied apk or a verified local copy. For example, two items where one has a
     * matching local file and the other reports 5,000,000 bytes give a total of 5,000,000 and open
     * the dialog. A total of 0 goes straight to download(). Items already installed are recorded
     * and not queued.
     */
    private void startDownloads(AppInfoResult data) {
        if (data != null) {
            List<AppInfoResult.AppItem> requestApps = data.apps;
            long totalSize = 0;
            boolean canDownload = isOnMobileData();
            for (AppInfoResult.AppItem item : requestApps) {
                if (item == null) continue;
                Log.d(TAG, "downloadApp: enqueue:" + item.fileName);
                if (!isPackageInstalled(item.packageName)) {
                    if (canDownload) {
                        boolean skipSize = hasApkPath(item.packageName);
                        if (!skipSize) totalSize += enqueueDownload(item.fileName, item.downloadUrl, item.checksum);
                    }
                    if (!taskMap.containsKey(item.packageName)) {
                        Log.d(TAG, "Add task to install queue: " + item.packageName);
                        submittedPackages.add(item.packageName);
                        taskQueue.add(item);
                        taskMap.put(item.packageName, item);
                    }
                } else {
                    appRestoreStore.recordInstallResult(this, item.packageName, true);
                }
            }
            if (totalSize > 0) {
                showMobileDataDialog(totalSize);
            } else {
                download();
            }
        }
    }

    /**
     * Records the current installed state of every requested app with the store before any
     * download starts.
     */
    private void addToRestoreStore(List<LocalApp> dataSource) {
        if (dataSource != null) {
            PackageManager pm = getPackageManager();
            for (LocalApp app: dataSource) {
                if (app == null) continue;
                appRestoreStore.recordInstallResult(this, app.packageName, appRestoreStore.isPackageInstalled(pm, app.packageName));
            }
        }
    }

    /**
     * Marks currentPackageName in progress (1) and publishes it, unless it is already 1.
     */
    private void changeManager() {
        boolean valid = true;
        if (restoreStatus.containsKey(currentPackageName)) {
            Log.d(TAG, "Already in task queue: " + currentPackageName);
            if (restoreStatus.get(currentPackageName) == 1) {
                valid = false;
            }
        }
        if (valid) {
            Log.d(TAG, "save to map");
            restoreStatus.put(currentPackageName, 1);
            updateStatus();
        }
    }

    /**
     * Nothing is enqueued here. It returns the remote size of the file when no verified local copy
     * exists, or 0 when one does, for the mobile-data total.
     */
    private long enqueueDownload(String fileName, String url, String dataStr) {
        long result = 0;
        File localFile = findDownloadedFile(fileName, dataStr);
        if (localFile == null) {
            result = RestoreUtils.getFileSize(url);
        }
        return result;
    }

    private void showMobileDataDialog(long totalSize) {
        Intent intent = new Intent(SingleAppInstallService.this, PromptRestoreDialogActivity.class);
        intent.putExtra("extra_mobile_data_consume", totalSize);
        intent.putExtra("extra_is_mobile_data_remind", true);
        intent.putExtra("extra_is_single_restore", isSingleRestoreAction());
        // A Service context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * A parked request is started first, so its items can join the queue. The first call of a
     * restore starts the install chain, or aborts with handleError if the queue is empty; later
     * calls only refresh the total.
     */
    private void download() {
        if (hasTodo) {
            Log.d(TAG, "Start downloading ==> request waiting task");
            takeTodo();
        }
        if (!hasSubmit) {
            hasSubmit = true;
            if (!taskQueue.isEmpty()) {
                updateProgress(submittedPackages.size());
                install();
            } else {
                handleError();
            }
        } else {
            if (!taskQueue.isEmpty()) updateProgress(submittedPackages.size());
        }
    }

    /**
     * Looks in the app's external downloads directory. A file whose hash differs from the checksum
     * is deleted, so it will be downloaded again. Returns null when the directory is unavailable.
     */
    private File findDownloadedFile(String fileName, String dataStr) {
        File downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir != null && downloadDir.exists()) {
            File download = new File(downloadDir.getPath(), fileName);
            if (!download.exists()) {
                return null;
            } else {
                String checkSum = HashUtils.getFileHash(download);
                if (!TextUtils.equals(checkSum, dataStr)) {
                    download.delete();
                    return null;
                }
            }
            return download;
        }
        return null;
    }

    private void install() {
        // Queue.remove throws on an empty queue, so every caller checks isEmpty first.
        AppInfoResult.AppItem item = taskQueue.remove();
        if (item != null) {
            // Once an item is taken it leaves taskMap, so the cancel action no longer removes it.
            taskMap.remove(item.packageName);
            if (packageNamesWithDir.containsKey(item.packageName)) {
                submitInstall(packageNamesWithDir.get(item.packageName), item.packageName);
            } else {
                doDownload(item);
            }
        }
    }

    /**
     * Reuses a verified local copy. Otherwise it enqueues a download and waits for the completion
     * broadcast; an id of -1 marks the package failed and moves on.
     */
    private void doDownload(AppInfoResult.AppItem item) {
        File localFile = findDownloadedFile(item.fileName, item.checksum);
        if (localFile != null) {
            submitInstall(localFile.getPath(), item.packageName);
        } else {
            long downloadId = downloadManager.enqueue(this, item.downloadUrl, item.fileName);
            Log.d(TAG, "doDownload: enqueue：" + item.fileName);
            if (downloadId != -1) {
                downloadTasks.put(downloadId, item);
            } else {
                markFailed(item.packageName);
                onTaskFinished();
            }
        }
    }

    /**
     * Polls once a second for up to 10 seconds. If the install service becomes ready, for example
     * after 3 seconds, the restore of currentPackageName restarts and the timer cancels itself; if
     * it never does, onFinish aborts the restore.
     */
    private static final class RetryTimer extends CountDownTimer {

        private final WeakReference<SingleAppInstallService> reference;

        RetryTimer(SingleAppInstallService service) {
            super(TimeUnit.SECONDS.toMillis(10), TimeUnit.SECONDS.toMillis(1));
            reference = new WeakReference<>(service);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            SingleAppInstallService service = reference.get();
            if (service != null && service.isServiceInit()) {
                service.startRestoreForPackage(service.currentPackageName);
                cancel();
            }
        }

        @Override
        public void onFinish() {
            SingleAppInstallService service = reference.get();
            if (service != null) {
                service.handleError();
            }
        }
    }

    /**
     * A 2-minute guard started by each doInstall and cancelled by every install callback. If it
     * expires, the outcome is decided from the installed state alone.
     */
    private static final class InstallTimeoutTimer extends CountDownTimer {

        private final WeakReference<SingleAppInstallService> reference;

        private String packageName;

        public InstallTimeoutTimer(SingleAppInstallService service) {
            super(TimeUnit.MINUTES.toMillis(2), TimeUnit.SECONDS.toMillis(1));
            reference = new WeakReference<>(service);
        }

        /**
         * Null disarms onFinish, which needs a package name to act.
         */
        public void setTargetPackage(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "No callback after sending install uri: " + packageName);
            SingleAppInstallService service = reference.get();
            if (service != null && !TextUtils.isEmpty(packageName)) {
                boolean result = service.isPackageInstalled(packageName);
                service.onInstallResult(result, packageName);
            }
        }

    }

    /**
     * Three outcomes. An already installed package is recorded, marked installed (2) and its apk
     * deleted; the foreground app is marked installed (2) without installing; anything else is
     * installed if its file exists. Except for the installing case, which waits for a callback or
     * the timeout, each branch moves on through onTaskFinished.
     */
    private void submitInstall(final String filePath, final String targetApp) {
        if (appRestoreStore.isPackageInstalled(getPackageManager(), targetApp)) {
            appRestoreStore.recordInstallResult(this, targetApp, true);
            setAppStatus(targetApp, 2);
            deleteApk(filePath);
            onTaskFinished();
        } else if (TextUtils.equals(foregroundPackage, targetApp)){
            Log.d(TAG, "submitInstall: " + targetApp + " is running, skip install");
            setAppStatus(targetApp, 2);
            onTaskFinished();
        } else {
            Log.d(TAG, "submitInstall: " + targetApp + " to install");
            packageNamesWithPath.put(targetApp, filePath);
            File targetFile = new File(filePath);
            if (!targetFile.exists()) {
                Log.d(TAG, "submitInstall: file not exist:" + targetFile.getPath());
                markFailed(targetApp);
                onTaskFinished();
            } else {
                installTimer.setTargetPackage(targetApp);
                Uri apkUri;
                // Supplied apks are passed as file URIs, downloaded ones as content URIs from
                // AutoInstallFileProvider.
                if (hasApkPath(targetApp)) {
                    apkUri = Uri.fromFile(targetFile);
                } else {
                    apkUri = AutoInstallFileProvider.getUriForFile(this, "miui.autoinstall.config.fileprovider", targetFile);
                }
                Log.d(TAG, "uri=" + apkUri.toString());
                String pkgName;
                // The package granted access to the apk URI is chosen by
                // RestoreUtils.useDiscoverStore().
                if (RestoreUtils.useDiscoverStore()) {
                    pkgName = "com.xiaomi.discover";
                } else {
                    pkgName = "com.xiaomi.market";
                }
                grantUriPermission(pkgName, apkUri, 3);
                doInstall(apkUri, filePath);
            }
        }
    }

    private void doInstall(Uri uri, String filePath) {
        appRestoreStore.installPackage(uri, filePath);
        // The timeout starts only after the install is handed off, and each new install restarts
        // it.
        installTimer.start();
    }

    @Override
    public synchronized void onRefuseInstall(String packageName, int status) {
        cancelInstallTimer();
        Log.d(TAG, "packageInstallFailed: " + packageName);
        if (!TextUtils.isEmpty(packageName)) {
            appRestoreStore.recordInstallResult(this, packageName, false);
        }
        markFailed(packageName);
        onTaskFinished();
    }

    @Override
    public synchronized void packageInstalled(String packageName, int status) {
        cancelInstallTimer();
        Log.d(TAG, "packageInstalled: " + packageName + ",returnCode:" + status);
        // Status 1 or -25 counts as installed; any other status fails the package.
        boolean result = status == 1 || status == -25;
        onInstallResult(result, packageName);
    }

    @Override
    public synchronized void onServiceDead() {
        cancelInstallTimer();
        Log.d(TAG, "onServiceDead");
        handleError();
    }

    /**
     * Sets every tracked package to installed or failed and shows the failure toast through the
     * main-thread handler, because this can run on a worker thread. Then it resets state and stops
     * the service.
     */
    private synchronized void handleError() {
        Log.d(TAG, "Has Error");
        updateAppStatus();
        toastHandler.sendEmptyMessage(0);
        resetState();
    }

    private void cancelInstallTimer() {
        installTimer.cancel();
        installTimer.setTargetPackage(null);
    }

    private synchronized void onInstallResult(boolean installed, String packageName) {
        if (!installed) {
            markFailed(packageName);
        } else {
            // The downloaded apk is deleted before the package leaves packageNamesWithDir, so
            // deleteApk still recognizes a supplied path and keeps that file.
            deleteApk(packageNamesWithPath.remove(packageName));
            packageNamesWithDir.remove(packageName);
            setAppStatus(packageName, 2);
        }
        appRestoreStore.recordInstallResult(this,packageName, installed);
        onTaskFinished();
    }

    /**
     * Example: with 3 submitted and the index at 1, finishing the first item leaves 2 queued, so
     * progress shows 2 of 3 and the next install starts. An empty queue ends the restore, through
     * handleError if any package failed.
     */
    private void onTaskFinished() {
        if (taskQueue.isEmpty()) {
            if (isFailed()) {
                handleError();
            } else {
                Log.d(TAG, "All tasks are successful");
                updateAppStatus();
                resetState();
            }
        } else {
            currentTaskIndex++;
            reportProgress();
            install();
        }
    }

    private void reportProgress() {
        notifier.updateProgress(currentTaskIndex, submittedPackages.size());
    }

    private void updateProgress(int size) {
        notifier.showTotal(size);
    }

    private boolean isSingleRestoreAction() {
        return TextUtils.equals(currentAction, "miui.autoinstall.config.ACTION_SINGLE_RESTORE");
    }

    /**
     * Every tracked package ends as 2 or -1, so no in-progress status survives the end of a
     * restore.
     */
    private void updateAppStatus() {
        for (String pkgName: restoreStatus.keySet()) {
            if (isPackageInstalled(pkgName)) {
                restoreStatus.put(pkgName, 2);
            } else {
                restoreStatus.put(pkgName, -1);
            }
        }
        updateStatus();
    }

    private void setAppStatus(String packageName, int status) {
        restoreStatus.put(packageName, status);
        updateStatus();
    }

    /**
     * Also sets the restore-wide failure flag, so the restore ends through handleError.
     */
    private void markFailed(String packageName) {
        setFailed(true);
        setAppStatus(packageName, -1);
    }

    /**
     * A package counts as installed if the store has recorded it or the package manager reports
     * it; a JSON error counts as not installed.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            boolean localResult = appRestoreStore.isPackageRecorded(this, packageName, null);
            boolean remoteResult = appRestoreStore.isPackageInstalled(getPackageManager(), packageName);
            Log.d(TAG, packageName + ":isPackageRecord:" + localResult + ",isPackageInstalled:" + remoteResult);
            return localResult || remoteResult;
        } catch (JSONException e) {
            Log.e(TAG, "isPackageInstalled: ", e);
            return false;
        }
    }

    private boolean isOnMobileData() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        // Returns false when there is no active network.
        return activeNetworkInfo != null && activeNetworkInfo.getType() == 0;
    }

    public boolean isServiceInit() {
        return appRestoreStore.isServiceReady();
    }

    /**
     * True while any package still has status 1.
     */
    private boolean hasAppInstall() {
        return restoreStatus.containsValue(1);
    }

    private boolean isFailed() {
        return isFailed;
    }

    private void setFailed(boolean failed) {
        this.isFailed = failed;
    }

    private boolean isRestoring() {
        return isRestoring;
    }

    private void setRestoring(boolean restoring) {
        this.isRestoring = restoring;
    }

    /**
     * Leaves the queues and restoreStatus in place; requestAppInfo clears them when the next
     * restore starts. hasTodo, isInit and the parked queue also survive.
     */
    private void resetState() {
        currentTaskIndex = 1;
        currentAction = "";
        hasSubmit = false;
        setRestoring(false);
        setFailed(false);
        notifier.cancel();
        packageNamesWithDir.clear();
        stopSelf();
    }

    /**
     * Asks only for apps not already recorded by the store; with no recorded apps, all are
     * requested. For example, apps [a, b] with [a] recorded request only b, with its versionCode
     * as a string. Returns null for an empty list.
     */
    private AppInfoResult buildRequestInfo(List<LocalApp> apps) {
        if (apps == null || apps.isEmpty()) {
            Log.d(TAG, "requestAppInfo: has no apps to download and install");
        } else {
            boolean validate = true;
            List<AppRequest> infos = new ArrayList<>();
            List<RecordedApp> installedApps = appRestoreStore.getRecordedApps(this);
            if (installedApps == null || installedApps.isEmpty()) {
                validate = false;
            }
            for (LocalApp app: apps) {
                if (app == null) continue;
                if (!validate || !containsApp(installedApps, app.packageName)) {
                    AppRequest request = new AppRequest();
                    request.packageName = app.packageName;
                    request.versionCode = String.valueOf(app.versionCode);
                    infos.add(request);
                }
            }
            return RestoreUtils.requestAppInfo(AppRequestBody.create(infos));
        }
        return null;
    }

    /**
     * Only the package name is set. That is enough because install() uses the supplied path for
     * such packages and never downloads them.
     */
    private AppInfoResult buildSingleInfo(String packageName) {
        AppInfoResult data = new AppInfoResult();
        data.apps = new ArrayList<>();
        AppInfoResult.AppItem item = new AppInfoResult.AppItem();
        item.packageName = packageName;
        data.apps.add(item);
        return data;
    }


    private boolean containsApp(List<RecordedApp> infos, String packageName) {
        for (RecordedApp info: infos) {
            if (TextUtils.equals(info.packageName, packageName)) {
                return true;
            }
        }
        return false;
    }

    private void showToast() {
        Toast.makeText(this, getResources().getString(R.string.toastRestoreFailed), Toast.LENGTH_SHORT).show();
    }

    private void loadAppList() {
        dataSource = appRestoreStore.reloadRestoreApps();
    }

    private boolean hasApkPath(String packageName) {
        return packageNamesWithDir.containsKey(packageName);
    }

    // Apks handed in with the restore request are kept
    private void deleteApk(String filePath) {
        // Empty paths and files that no longer exist are ignored.
        if (!TextUtils.isEmpty(filePath) && !packageNamesWithDir.containsValue(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
