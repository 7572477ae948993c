/*
 * Numeric codes with fixed messages that are sent through DownloadCallback.onError and returned by
 * the downloader. The downloader uses 0 for success, which no constant takes.
 */
package com.miui.gallery2transcode.utils;

public enum ErrorCode {
    RESOURCE_LIST_FAILURE(1001, "Failed to get resource list"),
    SO_FILE_NOT_FOUND(1002, "SO file not found"),
    DOWNLOAD_URL_FAILURE(1003, "Failed to get download URL"),
    DIRECTORY_CREATION_FAILURE(1004, "Cannot create app_libs directory"),
    DOWNLOAD_FAILED(1005, "Download failed"),
    UNKNOWN_ERROR(9999, "Unknown error"),
    SO_FILE_NOT_LOAD(1006, "SO file not loaded"),
    NETWORK_UNAVAILABLE(1007, "Network unavailable"),
    NETWORK_METERED(1008, "Network metered"),
    DOWNLOAD_CANCELLED(1009, "Download cancelled");

    /**
     * Codes are unique; UNKNOWN_ERROR uses 9999 and so stays apart from the 1001–1009 range.
     */
    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
}
