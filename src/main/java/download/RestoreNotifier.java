/*
 * Shows one ongoing, low-importance notification whose title and bar follow the restore. Each
 * update replaces it under the fixed id, and cancel removes it.
 */
package download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.miui.weather2map.R;

/**
 * The progress notification of an app restore: "n of total".
 */
public class RestoreNotifier {

    private static final String CHANNEL = "app_restore";
    private static final int ID = 1001;
    private final Context context;
    private final NotificationManager notifications;

    public RestoreNotifier(Context context) {
        this.context = context;
        notifications = context.getSystemService(NotificationManager.class);
        // Creating a channel that already exists keeps the user's settings for it, so every new
        // instance may repeat this.
        notifications.createNotificationChannel(new NotificationChannel(CHANNEL,
                context.getString(R.string.restore_channel), NotificationManager.IMPORTANCE_LOW));
    }

    public void showTotal(int total) {
        // Counts from 1, so the first item shows as "1 of total".
        updateProgress(1, total);
    }

    public void updateProgress(int current, int total) {
        // setProgress takes the maximum first, so 3 of 10 shows the bar 30% full.
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(R.string.restore_progress, current, total))
                .setProgress(total, current, false)
                .setOngoing(true)
                .build();
        notifications.notify(ID, notification);
    }

    public void cancel() {
        notifications.cancel(ID);
    }
}
