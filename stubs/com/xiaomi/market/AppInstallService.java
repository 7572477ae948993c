// Stand-in for the app market's install service, a host that can't be had: a bound service that
// installs an APK through the platform PackageInstaller and reports the session's result.
package com.xiaomi.market;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppInstallService extends Service {

    /** What the installer reports. */
    public interface Listener {
        void onInstalled(String packageName, int status);

        void onRefused(String packageName, int status);
    }

    private static final String ACTION_RESULT = "com.xiaomi.market.INSTALL_RESULT";

    public class LocalBinder extends Binder {
        /** Installs the APK for the package; the result comes to the listener. */
        public void install(Uri apk, String packageName, Listener listener) {
            PackageInstaller installer = getPackageManager().getPackageInstaller();
            try {
                PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                params.setAppPackageName(packageName);
                int sessionId = installer.createSession(params);
                PackageInstaller.Session session = installer.openSession(sessionId);
                try (InputStream in = getContentResolver().openInputStream(apk);
                     OutputStream out = session.openWrite("base.apk", 0, -1)) {
                    in.transferTo(out);
                }
                registerReceiver(new BroadcastReceiver() {
                    private boolean reported;

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (reported || intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1) != sessionId) {
                            return;
                        }
                        reported = true;
                        unregisterReceiver(this);
                        // A notice without a status is the host's plain success notice.
                        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
                        if (status == PackageInstaller.STATUS_SUCCESS) {
                            listener.onInstalled(packageName, 1);
                        } else {
                            listener.onRefused(packageName, status);
                        }
                    }
                }, new IntentFilter(ACTION_RESULT), Context.RECEIVER_NOT_EXPORTED);
                Intent result = new Intent(ACTION_RESULT).setPackage(getPackageName()).putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId);
                session.commit(PendingIntent.getBroadcast(AppInstallService.this, sessionId, result,
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
            } catch (IOException | RuntimeException e) {
                listener.onRefused(packageName, PackageInstaller.STATUS_FAILURE);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }
}
