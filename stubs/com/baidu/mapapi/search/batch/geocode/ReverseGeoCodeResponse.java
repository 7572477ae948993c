// Stand-in for Baidu's reverse-geocoding answer for one point (com.baidu.mapapi.search.batch.geocode):
// status 0 with a result, or an error status.
package com.baidu.mapapi.search.batch.geocode;

public class ReverseGeoCodeResponse {
    private final int status;
    private final String message;
    private final ReverseGeoCodeResult result;

    ReverseGeoCodeResponse(int status, String message, ReverseGeoCodeResult result) {
        this.status = status;
        this.message = message;
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ReverseGeoCodeResult getResult() {
        return result;
    }

    public static ReverseGeoCodeResponse of(android.location.Address address) {
        return address == null ? new ReverseGeoCodeResponse(1, "no result", null)
                : new ReverseGeoCodeResponse(0, "ok", new ReverseGeoCodeResult(address));
    }
}
