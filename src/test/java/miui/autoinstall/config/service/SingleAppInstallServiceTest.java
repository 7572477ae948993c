/*
 * Runs SingleAppInstallService for one package against a MockWebServer, which answers app-info
 * requests with one app entry and every other path with fixed bytes. setUp stores the server
 * address and the restore list in shared preferences and binds AppInstallService. Each test sets
 * the network type, starts the service and polls with Waits.until, because the service works off
 * the main thread. Progress is read from restore_status: the asserts treat 1 as an install under
 * way, 2 as a committed install and -1 as a failure.
 */
package miui.autoinstall.config.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.miui.weather2map.testing.Waits;
import com.xiaomi.market.AppInstallService;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import miui.autoinstall.config.activity.PromptRestoreDialogActivity;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The app-restore service, started through Robolectric against a loopback app-info server. */
@RunWith(RobolectricTestRunner.class)
public class SingleAppInstallServiceTest {

    private static final String PKG = "com.example.notes";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * When set, this replaces the download URL in the app-info reply. It is volatile because the
     * server thread reads it.
     */
    private volatile String apkUrl;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Requests under /apps/info get the single-app JSON, whose download URL defaults
                // to this server's own apk path.
                if (request.getPath().startsWith("/apps/info")) {
                    return new MockResponse().setBody("{\"apps\":[{\"packageName\":\"" + PKG + "\",\"fileName\":\"notes.apk\","
                            + "\"downloadUrl\":\"" + (apkUrl != null ? apkUrl : server.url("/apk/notes.apk")) + "\",\"checksum\":\"abc\"}]}");
                }
                return new MockResponse().setBody("APK-BYTES");
            }
        });
        server.start();
        // commit is used rather than apply, so the values are written before the service starts.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("app_info_server", server.url("/").toString()).commit();
        app.getSharedPreferences("app_restore", Context.MODE_PRIVATE).edit()
                .putString("restore_apps", "[{\"packageName\":\"" + PKG + "\",\"versionCode\":3}]").commit();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppInstallService.class),
                Robolectric.buildService(AppInstallService.class).create().get().onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Sets an active, connected network of the given type. The tests show that Wi-Fi leads
     * straight to the restore, while mobile data leads to a prompt first.
     */
    private void network(int type) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private ServiceController<SingleAppInstallService> start(String apkPath) {
        // The main looper is drained after create, so work the service posted there runs before
        // the start command.
        ServiceController<SingleAppInstallService> controller = Robolectric.buildService(SingleAppInstallService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent("miui.autoinstall.config.ACTION_SINGLE_RESTORE").putExtra("extra_package_name", PKG);
        if (apkPath != null) {
            intent.putExtra("apk_path", apkPath);
        }
        controller.withIntent(intent).startCommand(0, 1);
        return controller;
    }

    /**
     * Counts ids up from 0 until the shadow has a request. It would loop forever if nothing was
     * queued, so callers wait for a request count of 1 first.
     */
    private static long downloadId(DownloadManager downloads) {
        long id = 0;
        while (shadowOf(downloads).getRequest(id) == null) {
            id++;
        }
        return id;
    }

    /** The installer's sessions; none while the install thread is changing them. */
    private List<PackageInstaller.SessionInfo> sessions() {
        try {
            return app.getPackageManager().getPackageInstaller().getAllSessions();
        } catch (RuntimeException changingNow) {
            return Collections.emptyList();
        }
    }

    /** Writes an APK of the restored app; its name is not its package. */
    private void writeApk(File target) throws Exception {
        // Copies a bundled test resource. A missing resource gives a null stream, and Files.copy
        // then throws.
        try (InputStream in = getClass().getResourceAsStream("/notes-backup.apk")) {
            Files.copy(in, target.toPath());
        }
    }

    /** The installer reports the session's success once the install has committed it. */
    private void installerSucceeds() {
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // Takes the first session, so exactly one must exist.
        int session = sessions().get(0).getSessionId();
        // setSessionSucceeds throws until the session is committed, so it is retried until it goes
        // through. The looper drain then delivers the result to the service.
        Waits.until(() -> {
            try {
                shadowOf(installer).setSessionSucceeds(session);
                return true;
            } catch (RuntimeException notCommittedYet) {
                return false;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String status() {
        return app.getSharedPreferences("app_restore", Context.MODE_PRIVATE).getString("restore_status", "");
    }

    @Test
    public void restoreFromAnApkPath() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // The file's name is not its package: the install is for the app that is restored.
        File apk = new File(app.getCacheDir(), "notes-backup.apk");
        writeApk(apk);
        start(apk.getPath());
        // Status 1 appears once the install starts. The single session must then be for PKG.
        Waits.until(() -> status().contains("\"status\":1"));
        assertEquals("[{\"packageName\":\"" + PKG + "\",\"status\":1}]", status());
        Waits.until(() -> sessions().size() == 1);
        assertEquals(PKG, sessions().get(0).getAppPackageName());
        installerSucceeds();
        assertEquals("[{\"packageName\":\"" + PKG + "\",\"status\":2}]", status());
    }

    @Test
    public void restoreThroughTheAppInfoServerAndADownload() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        start(null);
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        Waits.until(() -> shadowOf(downloads).getRequestCount() == 1);
        // The server's first request must carry the package name in its body.
        assertTrue(server.takeRequest().getBody().readUtf8().contains(PKG));
        long id = downloadId(downloads);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        // The test acts as the download manager: it writes the APK at the requested destination,
        // marks the request successful and broadcasts completion with the same id.
        File target = new File(shadowOf(request).getDestination().getPath());
        target.getParentFile().mkdirs();
        writeApk(target);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Waits.until(() -> sessions().size() == 1);
        installerSucceeds();
        assertEquals("[{\"packageName\":\"" + PKG + "\",\"status\":2}]", status());
    }

    @Test
    public void aFailedDownloadFailsTheApp() {
        network(ConnectivityManager.TYPE_WIFI);
        start(null);
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        Waits.until(() -> shadowOf(downloads).getRequestCount() == 1);
        long id = downloadId(downloads);
        // A failed request followed by the completion broadcast sets status -1 and shows the
        // failure toast.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Waits.until(() -> status().contains("\"status\":-1"));
        Waits.until(() -> "Some apps could not be restored".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDownloadThatCannotBeQueuedFailsTheApp() {
        // An ftp URL in the app-info reply is enough to fail the app and show the same toast.
        apkUrl = "ftp://127.0.0.1/notes.apk";
        network(ConnectivityManager.TYPE_WIFI);
        start(null);
        Waits.until(() -> status().contains("\"status\":-1"));
        Waits.until(() -> "Some apps could not be restored".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onMobileDataItAsksAndACancelDropsTheApp() {
        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the service starts PromptRestoreDialogActivity instead of downloading,
        // with 9 as the mobile-data amount.
        ServiceController<SingleAppInstallService> controller = start(null);
        Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(PromptRestoreDialogActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(9L, prompt.getLongExtra("extra_mobile_data_consume", 0));

        // A second start command with the cancel action marks the app -1 at once.
        controller.withIntent(new Intent("miui.autoinstall.config.MOBILE_DATA_CANCEL")).startCommand(0, 2);
        assertEquals("[{\"packageName\":\"" + PKG + "\",\"status\":-1}]", status());

        Robolectric.buildActivity(PromptRestoreDialogActivity.class, prompt).setup();
        // Started services are cleared, so the next one read is the service the dialog's positive
        // button starts, carrying the download-bypass action.
        shadowOf(app).clearStartedServices();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("miui.autoinstall.config.action.DOWNLOADBYPASS", shadowOf(app).getNextStartedService().getAction());
    }
}
