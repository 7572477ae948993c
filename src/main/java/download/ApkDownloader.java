/*
 * Queues APK downloads with the platform DownloadManager and reads their status and local path
 * back by id. enqueue returns the id that the two query methods need, and hides the system
 * download notification.
 */
package download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * APK downloads through the platform DownloadManager, into the app's external Downloads folder.
 */
public class ApkDownloader {

    private final DownloadManager manager;

    public ApkDownloader(Context context) {
        manager = context.getSystemService(DownloadManager.class);
    }

    /** @return the download's id, or -1 when it cannot be queued */
    public long enqueue(Context context, String url, String fileName) {
        try {
            // VISIBILITY_HIDDEN needs the DOWNLOAD_WITHOUT_NOTIFICATION permission. Missing that
            // permission or a URI that is not http or https throws a RuntimeException, which is
            // caught here and turned into -1.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            return manager.enqueue(request);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** @return the DownloadManager status, or STATUS_FAILED when the download is unknown */
    public int queryStatus(long id) {
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
            // An id the DownloadManager no longer knows gives an empty cursor, reported as
            // STATUS_FAILED. try-with-resources closes the cursor either way.
            return cursor != null && cursor.moveToFirst()
                    ? cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
        }
    }

    /** @return the downloaded file's path, or null */
    public String queryLocalPath(long id) {
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String uri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
            // COLUMN_LOCAL_URI holds a file URI, so getPath strips the scheme to leave a plain
            // filesystem path.
            return uri == null ? null : Uri.parse(uri).getPath();
        }
    }
}
