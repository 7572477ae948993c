// Stand-in for AMap's search SDK class com.amap.api.services.core.AMapException.
package com.amap.api.services.core;

public class AMapException extends Exception {

    /** The result code of a search that answered. */
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The result code of a search that failed or found nothing. */
    public static final int CODE_AMAP_CLIENT_UNKNOWN_ERROR = 1900;

    public AMapException(String message) {
        super(message);
    }
}
