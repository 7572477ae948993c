/*
 * Keeps restore state in one private preferences file and forwards APK installs to a bound install
 * service. bind must come before installPackage. Until onServiceConnected stores the binder,
 * installs report onServiceDead instead. Results and disconnects go to the callback given to
 * setCallback, which must be set before any install. The restore list is read once and cached
 * until reloadRestoreApps. Install results are kept as a JSON object mapping package names to
 * booleans, updated one package at a time.
 */
package install;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.market.AppInstallService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.LocalApp;
import model.RecordedApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The restore's store and the bridge to the app market's install service. Its state lives in
 * SharedPreferences as JSON: the apps to restore ("restore_apps", written by the backup that made
 * them), the status shown to the restore screen ("restore_status") and the install results
 * ("recorded_apps").
 */
public class InstallManager {

    private static final String PREFS = "app_restore";
    private final SharedPreferences prefs;
    private final PackageManager packageManager;
    private InstallCallback callback;
    private AppInstallService.LocalBinder service;
    private List<LocalApp> restoreApps;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A binder of any other type, such as a proxy from another process, leaves service
            // null, so isServiceReady stays false.
            service = binder instanceof AppInstallService.LocalBinder ? (AppInstallService.LocalBinder) binder : null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding was made with BIND_AUTO_CREATE, so the service may connect again later
            // and fill the field. The callback hears only about the loss.
            service = null;
            if (callback != null) {
                callback.onServiceDead();
            }
        }
    };

    public InstallManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        packageManager = context.getPackageManager();
    }

    public void setCallback(InstallCallback callback) {
        this.callback = callback;
    }

    public void bind(Context context) {
        context.bindService(new Intent(context, AppInstallService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind(Context context) {
        context.unbindService(connection);
        service = null;
    }

    public boolean isServiceReady() {
        return service != null;
    }

    /** Hands the APK to the install service; the result comes to the callback. */
    public void installPackage(Uri apk, String path) {
        String packageName = packageOf(path);
        // Reading the field once keeps the null check and the call on the same binder, even if a
        // disconnect clears the field in between.
        AppInstallService.LocalBinder current = service;
        if (current == null) {
            callback.onServiceDead();
            return;
        }
        current.install(apk, packageName, new AppInstallService.Listener() {
            @Override
            public void onInstalled(String pkg, int status) {
                callback.packageInstalled(pkg, status);
            }

            @Override
            public void onRefused(String pkg, int status) {
                callback.onRefuseInstall(pkg, status);
            }
        });
    }

    /** The APK's own package; the file's name when it is no readable APK. */
    private String packageOf(String path) {
        PackageInfo info = packageManager.getPackageArchiveInfo(path, 0);
        if (info != null) {
            return info.packageName;
        }
        String name = new File(path).getName();
        // An unreadable "/sdcard/Download/app.example.apk" gives "app.example", and a name without
        // ".apk" is used whole.
        return name.endsWith(".apk") ? name.substring(0, name.length() - 4) : name;
    }

    public synchronized List<LocalApp> getRestoreApps() {
        if (restoreApps == null) {
            // The cached list itself is returned, so all callers share it until reloadRestoreApps
            // replaces it.
            restoreApps = reloadRestoreApps();
        }
        return restoreApps;
    }

    public synchronized List<LocalApp> reloadRestoreApps() {
        try {
            // A missing key reads as "[]", and JSON null gives null from Gson. Both end as an
            // empty list, as does malformed text.
            List<LocalApp> apps = new Gson().fromJson(prefs.getString("restore_apps", "[]"), new TypeToken<List<LocalApp>>() { }.getType());
            restoreApps = apps == null ? new ArrayList<>() : apps;
        } catch (JsonSyntaxException e) {
            restoreApps = new ArrayList<>();
        }
        return restoreApps;
    }

    public void saveRestoreStatus(String status) {
        prefs.edit().putString("restore_status", status).apply();
    }

    public synchronized void recordInstallResult(Context context, String packageName, boolean installed) {
        try {
            // The whole object is read, changed and written back under the instance lock, so two
            // results recorded at the same time here do not overwrite each other. A repeated
            // package replaces its earlier value. apply writes to disk asynchronously.
            JSONObject records = new JSONObject(prefs.getString("recorded_apps", "{}"));
            records.put(packageName, installed);
            prefs.edit().putString("recorded_apps", records.toString()).apply();
        } catch (JSONException e) {
            // Unreadable saved records are replaced by an empty object, and this result is dropped
            // with them.
            prefs.edit().putString("recorded_apps", "{}").apply();
        }
    }

    /** Whether the package is recorded as installed, in the given records or else the saved ones. */
    public boolean isPackageRecorded(Context context, String packageName, String records) throws JSONException {
        // Passing records lets a caller check a snapshot it already holds. A missing package
        // counts as false, and malformed JSON throws to the caller.
        return new JSONObject(records != null ? records : prefs.getString("recorded_apps", "{}")).optBoolean(packageName, false);
    }

    /** The apps recorded as installed. */
    public synchronized List<RecordedApp> getRecordedApps(Context context) {
        List<RecordedApp> apps = new ArrayList<>();
        try {
            JSONObject records = new JSONObject(prefs.getString("recorded_apps", "{}"));
            JSONArray names = records.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                // getBoolean throws on a value that is neither a boolean nor "true"/"false" text.
                // That ends the scan, and only the apps found so far are returned.
                if (records.getBoolean(names.getString(i))) {
                    RecordedApp app = new RecordedApp();
                    app.packageName = names.getString(i);
                    app.installed = true;
                    apps.add(app);
                }
            }
        } catch (JSONException e) {
            return apps;
        }
        return apps;
    }

    public boolean isPackageInstalled(PackageManager pm, String packageName) {
        try {
            // An unknown package throws NameNotFoundException, which is mapped to false.
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
