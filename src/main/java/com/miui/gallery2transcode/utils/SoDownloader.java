/*
 * Downloads a named native library into the app's private libs directory in blocking steps.
 * downloadSoSync queries the resource list, findTargetResource picks the entry whose text matches,
 * the download endpoint turns its id into a URL, and startDownloadSync streams that URL to disk.
 * Every failure is both passed to the callback's onError and returned as an ErrorCode number, with
 * 0 meaning success. The Retrofit API and the OkHttp client are built once per instance and
 * reused.
 */
package com.miui.gallery2transcode.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class SoDownloader {
    private final Context context;
    private final OkHttpClient downloadClient;
    private final GalleryApi galleryApi;

    /**
     * The base URL comes from the "resource_server" entry of the private "settings" preferences,
     * with a built-in default, and is read only here, so a later change to the preference does not
     * reach this instance. Retrofit's builder throws if the URL does not end with a slash.
     */
    public SoDownloader(Context context) {
        this.context = context;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("resource_server", "https://cloud.example/gallery/public/resource/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        this.galleryApi = retrofit.create(GalleryApi.class);

        // The file download uses its own client; reads may wait up to 120 s between bytes, and
        // failed connections are retried.
        this.downloadClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * Retrofit endpoints relative to the base URL: the list query returns resource entries, and
     * the download query turns an entry id into a file URL.
     */
    public interface GalleryApi {
        @GET("info/v2")
        Call<ResourceListResponse> getResourceList(
                @Query("nameSpace") String namespace,
                @Query("key") String key,
                @Query("group") String group,
                @Query("_backend") boolean backend
        );

        @GET("download")
        Call<DownloadUrlResponse> getDownloadUrl(
                @Query("id") String resourceId,
                @Query("_backend") boolean backend
        );
    }



    /**
     * Returns the first entry whose text exactly equals soFileName. Otherwise it reports
     * SO_FILE_NOT_FOUND to the callback and returns null, and the caller relies on null meaning
     * that error has already been sent.
     */
    private LibraryResourceInfo findTargetResource(
            ResourceListResponse response,
            String soFileName,
            DownloadCallback callback
    ) {
        // A reply without data or list has no resource to find.
        if (response.getData() != null && response.getData().getResourceList() != null) {
            for (LibraryResourceInfo info : response.getData().getResourceList()) {
                if (soFileName.equals(info.getText())) {
                    return info;
                }
            }
        }
        ErrorCode error = ErrorCode.SO_FILE_NOT_FOUND;
        callback.onError(error.getCode(), error.getMessage());
        return null;
    }

    /** @return 0 once the file is written, else the error code also given to the callback */
    private int startDownloadSync(
            String downloadUrl,
            String fileName,
            DownloadCallback callback
    ) {
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();

        // Errors before the body is read are reported as UNKNOWN_ERROR, errors while writing the file as DOWNLOAD_FAILED
        okhttp3.Response response;
        File destFile;
        try {
            // execute() blocks until the headers arrive; a connection failure or timeout jumps to
            // the IOException branch below.
            response = downloadClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                // Each early return closes the response so that its connection is released; the
                // status code can still be read after close.
                response.close();
                callback.onError(
                        ErrorCode.DOWNLOAD_FAILED.getCode(),
                        "Download failed: " + response.code()
                );
                return ErrorCode.DOWNLOAD_FAILED.getCode();
            }

            if (response.body() == null) {
                response.close();
                callback.onError(
                        ErrorCode.DOWNLOAD_FAILED.getCode(),
                        "Empty response body"
                );
                return ErrorCode.DOWNLOAD_FAILED.getCode();
            }

            // getDir normally creates the directory already, so mkdirs matters only if it is
            // missing. A file with the same name is overwritten, because FileOutputStream
            // truncates it.
            File libDir = context.getDir("libs", Context.MODE_PRIVATE);
            if (!libDir.exists() && !libDir.mkdirs()) {
                response.close();
                ErrorCode error = ErrorCode.DIRECTORY_CREATION_FAILURE;
                callback.onError(error.getCode(), error.getMessage());
                return error.getCode();
            }

            destFile = new File(libDir, fileName);
        } catch (IOException e) {
            callback.onError(ErrorCode.UNKNOWN_ERROR.getCode(), e.getMessage());
            return ErrorCode.UNKNOWN_ERROR.getCode();
        }

        try (InputStream inputStream = response.body().byteStream();
             FileOutputStream outputStream = new FileOutputStream(destFile)) {

            byte[] buffer = new byte[4096];
            int bytesRead;
            long totalRead = 0;
            long totalBytes = response.body().contentLength();

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                totalRead += bytesRead;
                // An unknown length (-1) gives no progress.
                if (totalBytes > 0) {
                    // Example: 2048 of 8192 bytes read gives 2048*100/8192 = 25. The
                    // multiplication is done in long, so large files do not overflow.
                    int progress = (int) (totalRead * 100 / totalBytes);
                    callback.onProgress(progress);
                }
            }
            callback.onSuccess(destFile);
            return 0;
        } catch (IOException e) {
            callback.onError(ErrorCode.DOWNLOAD_FAILED.getCode(), e.getMessage());
            return ErrorCode.DOWNLOAD_FAILED.getCode();
        }
    }

    /**
     * Runs the whole lookup and download on the calling thread. It returns 0, or the same
     * ErrorCode number already sent to onError, so callers may rely on either the return value or
     * the callback.
     */
    public int downloadSoSync(String soFileName, DownloadCallback callback) {
        try {
            // 获取资源列表
            Response<ResourceListResponse> listResponse = galleryApi.getResourceList(
                    "miui_assistant",
                    "arm64-v8a",
                    "1046",
                    false
            ).execute();

            // A non-2xx status and an empty body both count as RESOURCE_LIST_FAILURE.
            if (!listResponse.isSuccessful() || listResponse.body() == null) {
                ErrorCode error = ErrorCode.RESOURCE_LIST_FAILURE;
                callback.onError(error.getCode(), error.getMessage());
                return error.getCode();
            }

            // 查找目标资源
            LibraryResourceInfo targetInfo = findTargetResource(
                    listResponse.body(),
                    soFileName,
                    callback
            );
            // findTargetResource has already called onError, so only the code is returned here.
            if (targetInfo == null) return ErrorCode.SO_FILE_NOT_FOUND.getCode();

            // 获取下载链接
            Response<DownloadUrlResponse> urlResponse = galleryApi.getDownloadUrl(
                    targetInfo.getId(),
                    false
            ).execute();

            // Any missing level of the reply, from the body down to the url, is treated as a
            // single DOWNLOAD_URL_FAILURE.
            if (!urlResponse.isSuccessful() || urlResponse.body() == null || urlResponse.body().getData() == null
                    || urlResponse.body().getData().getUrl() == null) {
                ErrorCode error = ErrorCode.DOWNLOAD_URL_FAILURE;
                callback.onError(error.getCode(), error.getMessage());
                return error.getCode();
            }

            // 执行下载, 0 为成功
            return startDownloadSync(
                    urlResponse.body().getData().getUrl(),
                    targetInfo.getText(),
                    callback
            );

        } catch (IOException e) {
            ErrorCode error = ErrorCode.UNKNOWN_ERROR;
            callback.onError(error.getCode(), e.getMessage());
            return error.getCode();
        }
    }
}
