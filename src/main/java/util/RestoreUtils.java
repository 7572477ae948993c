/*
 * Blocking helpers for restoring apps: a local APK path check, a HEAD request for a download's
 * size, and a JSON POST to the app-info server, all through one shared OkHttp client. Network and
 * parsing failures become 0 or null instead of exceptions. Because execute blocks, these calls
 * belong off the main thread.
 */
package util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.miui.weather2map.Weather2MapApplication;

import java.io.File;
import java.io.IOException;

import model.AppInfoResult;
import model.AppRequestBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.miui.weather2map.R;

/**
 * The app-restore requests and checks. The app-info server's base URL is the "app_info_server"
 * setting, else the app_info_server_url string.
 */
public final class RestoreUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private RestoreUtils() {
    }

    /** A path is valid when it names a readable .apk file. */
    public static boolean isInvalidApkPath(String path) {
        File file = new File(path);
        // The suffix test is case-sensitive, so a name ending in .APK counts as invalid.
        return !path.endsWith(".apk") || !file.isFile() || !file.canRead();
    }

    /** @return the size the server gives for the URL, 0 when it gives none */
    public static long getFileSize(String url) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).head().build()).execute()) {
            String length = response.header("Content-Length");
            // Only a successful response that carries a Content-Length counts. A non-numeric value
            // throws NumberFormatException, an IllegalArgumentException, so it is caught below as
            // 0, as is a malformed URL.
            return response.isSuccessful() && length != null ? Long.parseLong(length) : 0;
        } catch (IOException | IllegalArgumentException e) {
            return 0;
        }
    }

    /** International builds install through the discover store, others through the market. */
    public static boolean useDiscoverStore() {
        return miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    /** POSTs the request to the app-info server ("apps/info"); null when it fails. */
    public static AppInfoResult requestAppInfo(AppRequestBody body) {
        Context context = Weather2MapApplication.getInstance();
        String base = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("app_info_server", context.getString(R.string.app_info_server_url));
        // The path is appended directly, so the base must end in a slash: a base ending in /v1/
        // gives /v1/apps/info, while one ending in /v1 gives /v1apps/info.
        Request request = new Request.Builder().url(base + "apps/info")
                .post(RequestBody.create(JSON, new Gson().toJson(body))).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // The body is read fully as a string, and try-with-resources closes it together with
            // the response.
            return new Gson().fromJson(response.body().string(), AppInfoResult.class);
        } catch (IOException | IllegalArgumentException | JsonSyntaxException e) {
            return null;
        }
    }
}
