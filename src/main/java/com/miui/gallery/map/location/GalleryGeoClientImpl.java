/*
 * Reverse-geocodes latitude/longitude pairs into Android Address objects through a batch map SDK.
 * Both public entry points first make sure the map library is downloaded and loaded and the SDK is
 * initialised, caching each success in a volatile flag. batchParseFromLatLngList cuts the input
 * into chunks of 20. batchParseInternal builds the requests and retries once after a second if the
 * SDK permission check is unfinished, and batchReverseGeoCode blocks on a future for up to 10
 * seconds. Each response becomes an Address whose extras hold matching POI names as JSON.
 */
package com.miui.gallery.map.location;

import mapsdk.LatLngUtils;
import mapsdk.FeatureChecker;
import mapsdk.SdkLibraryManager;

import android.location.Address;
import android.os.Bundle;
import android.util.Pair;

import com.baidu.mapapi.search.base.LanguageType;
import com.baidu.mapapi.search.batch.common.BatchApiManager;
import com.baidu.mapapi.search.batch.common.BatchResultCallback;
import com.baidu.mapapi.search.batch.geocode.AddressComponent;
import com.baidu.mapapi.search.batch.geocode.PoiInfo;
import com.baidu.mapapi.search.batch.geocode.PoiRegionsInfo;
import com.baidu.mapapi.search.batch.geocode.ReverseGeoCodeResponse;
import com.baidu.mapapi.search.batch.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.batch.geocode.ReverseGeoParams;
import com.miui.gallery.assistant.library.LibraryConstantsHelper;
import com.miui.gallery.assistant.library.LibraryManager;
import com.miui.gallery.data.GeoParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import library.MapLibrary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils;
import util.CollectionUtils;

import logging.AppLogger;

public class GalleryGeoClientImpl implements GeoParser {
    /**
     * These flags are set only on success and never cleared, so a failed load or init is tried
     * again on the next call.
     */
    private volatile boolean sdkInitialized = false;
    private volatile boolean sdkLibraryLoaded = false;
    /**
     * Holds keys built from the message and status of non-zero responses; reportResponseError adds
     * each key once.
     */
    private final Set reportedErrors = new HashSet();

    /**
     * Marks the SDK permission-check failure, so batchParseInternal can tell it apart from other
     * failures and retry.
     */
    private static class BdPermissionInitUnFinishedException extends Exception {
    }

    private boolean ensureSdkLibraryLoaded() {
        if (this.sdkLibraryLoaded) {
            return true;
        }
        // A missing or different downloaded library id fails at once, without trying to load
        // anything.
        if (MapLibrary.getDownloadedLibraryId() != LibraryConstantsHelper.MAP_LIBRARY_ID) {
            AppLogger.warn("GalleryGeoClientImpl", "map library[%s] has not been downloaded", LibraryConstantsHelper.MAP_LIBRARY_ID);
            return false;
        }
        int loadStatus = SdkLibraryManager.getInstance().getLoadStatus();
        AppLogger.debug("GalleryGeoClientImpl", "ensureSdkLibraryLoaded loadStatus: %s", loadStatus);
        if (loadStatus == SdkLibraryManager.STATUS_LOADED) {
            this.sdkLibraryLoaded = true;
            return true;
        }
        // A load is attempted only after the first status check fails, and then the status is
        // checked again. Any status other than loaded returns false.
        LibraryManager.getInstance().tryLoadMapLibrary();
        int reloadStatus = SdkLibraryManager.getInstance().getLoadStatus();
        AppLogger.debug("GalleryGeoClientImpl", "ensureSdkLibraryLoaded loadStatus: %s after reload", reloadStatus);
        if (reloadStatus == SdkLibraryManager.STATUS_LOADED) {
            this.sdkLibraryLoaded = true;
            return true;
        }
        return false;
    }

    private boolean ensureSdkInit() {
        if (this.sdkInitialized) {
            return true;
        }
        // prepare runs before init on every attempt until init succeeds once.
        FeatureChecker.prepare();
        if (!FeatureChecker.init()) {
            AppLogger.error("GalleryGeoClientImpl", "ensureSdkInit fail -> MapInitializerImpl.init() false");
            return false;
        }
        this.sdkInitialized = true;
        return true;
    }

    /**
     * Returns either one response per request or an empty list on size mismatch, SDK failure,
     * timeout or interruption. Only the permission-check case is thrown.
     */
    private List batchReverseGeoCode(final List latLngs) throws BdPermissionInitUnFinishedException {
        if (!CollectionUtils.isNotEmpty(latLngs)) {
            return Collections.emptyList();
        }
        final CompletableFuture future = new CompletableFuture();
        BatchApiManager.getInstance().reverseGeoCode(latLngs, new BatchResultCallback() {
            @Override
            public void onSuccess(List data) {
                // A reply whose size differs from the request count counts as a failure, because
                // callers pair results with inputs by index.
                if (CollectionUtils.isNotEmpty(data) && data.size() == latLngs.size()) {
                    ArrayList resultList = new ArrayList(data.size());
                    resultList.addAll(data);
                    future.complete(resultList);
                    return;
                }
                AppLogger.error("GalleryGeoClientImpl", "batch reverseGeoCode fail -> result size and latLng size not equal");
                future.complete(Collections.emptyList());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                AppLogger.error("GalleryGeoClientImpl", "batch reverseGeoCode fail -> errorCode: %s, errorMsg: %s", errorCode, errorMsg);
                // Error code 602 with this exact message is the only failure turned into an
                // exception; every other error gives an empty list.
                if (errorCode == 602 && "PERMISSION_CHECK_ERROR".equals(errorMsg)) {
                    future.completeExceptionally(new BdPermissionInitUnFinishedException());
                } else {
                    future.complete(Collections.emptyList());
                }
            }
        });
        try {
            // Blocks the calling thread until a callback completes the future or 10 seconds pass.
            return (List) future.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            AppLogger.warn("GalleryGeoClientImpl", "batchParseFromLatLng error: %s", e);
            // The callback's exception arrives wrapped in ExecutionException, so its cause is
            // checked and a fresh instance is thrown to the caller.
            if (e.getCause() instanceof BdPermissionInitUnFinishedException) {
                throw new BdPermissionInitUnFinishedException();
            }
            return Collections.emptyList();
        }
    }

    private List batchParseInternal(List latLngList) {
        if (!CollectionUtils.isNotEmpty(latLngList)) {
            return Collections.emptyList();
        }
        // A chunk above 20 points is refused with an empty list; batchParseFromLatLngList never
        // sends more than 20.
        if (latLngList.size() > 20) {
            AppLogger.error("GalleryGeoClientImpl", "batchParseInternalByBd error -> latLngList size exceed limit");
            return Collections.emptyList();
        }
        List paramList = new ArrayList(latLngList.size());
        for (int i = 0; i < latLngList.size(); i++) {
            Pair pair = (Pair) latLngList.get(i);
            // A null coordinate is sent as 0.0. Each request asks for Chinese results within a
            // radius of 50.
            paramList.add(new ReverseGeoParams().location(LatLngUtils.toLatLng(pair.first == null ? 0.0d : ((Double) pair.first).doubleValue(), pair.second == null ? 0.0d : ((Double) pair.second).doubleValue())).languageType(LanguageType.LanguageTypeChinese).radius(50).newVersion(1));
        }
        List result = Collections.emptyList();
        boolean success = true;
        try {
            result = batchReverseGeoCode(paramList);
        } catch (BdPermissionInitUnFinishedException e) {
            success = false;
        }
        if (success) {
            return result;
        }
        // The SDK permission check has not finished yet: wait and retry once.
        AppLogger.debug("GalleryGeoClientImpl", "sdk init unFinished, delay 1s retry batchReverse");
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            AppLogger.error("GalleryGeoClientImpl", "sleep error -> %s", e);
        }
        // The second attempt is the last: another permission failure or any other exception gives
        // an empty list.
        try {
            return batchReverseGeoCode(paramList);
        } catch (Exception e) {
            AppLogger.error("GalleryGeoClientImpl", "retry batch reverse fail -> %s", e);
            return Collections.emptyList();
        }
    }

    @Override
    public Address parseFromLatLng(double latitude, double longitude) {
        // Returns null when the SDK is unavailable; otherwise it returns the single entry of the
        // batch result, which may itself be null.
        if (!ensureSdkLibraryLoaded() || !ensureSdkInit()) {
            AppLogger.error("GalleryGeoClientImpl", " parseFromLatLng fail -> sdk init fail");
            return null;
        }
        List latLngList = new ArrayList();
        latLngList.add(new Pair<>(latitude, longitude));
        List resultList = batchParseFromLatLngList(latLngList);
        if (CollectionUtils.isNotEmpty(resultList)) {
            return (Address) resultList.get(0);
        }
        return null;
    }

    @Override
    public List batchParseFromLatLngList(List latLngList) {
        // Returns null only when the SDK is unavailable. Otherwise the result has one entry per
        // input point, in input order, with null for each point whose chunk failed or whose
        // response could not be mapped.
        if (!ensureSdkLibraryLoaded() || !ensureSdkInit()) {
            AppLogger.error("GalleryGeoClientImpl", " batchParseFromLatLngList fail -> sdk init fail");
            return null;
        }
        List result = new ArrayList(latLngList.size());
        List tempList = new ArrayList();
        for (int i = 0; i < latLngList.size(); i++) {
            Pair latLng = (Pair) latLngList.get(i);
            // A null pair becomes (0.0, 0.0), so unboxing first and second later cannot hit null.
            if (latLng == null) {
                latLng = new Pair(Double.valueOf(0.0d), Double.valueOf(0.0d));
            } else if (latLng.first == null || latLng.second == null) {
                // A missing coordinate is 0.0, as in the request.
                latLng = new Pair(latLng.first == null ? Double.valueOf(0.0d) : latLng.first, latLng.second == null ? Double.valueOf(0.0d) : latLng.second);
            }
            tempList.add(latLng);
            // Each full chunk of 20 is sent as soon as it fills. For example, 45 points go out as
            // 20, then 20, then a final 5 sent after the loop.
            if (tempList.size() == 20) {
                List temp = batchParseInternal(tempList);
                int j = 0;
                while (j < tempList.size()) {
                    // An empty or mismatched chunk reply sets null for every point in that chunk,
                    // which keeps result indexes aligned with input indexes.
                    if (temp.isEmpty() || temp.size() != tempList.size()) {
                        result.add(null);
                    } else {
                        Pair temLatLng = (Pair) tempList.get(j);
                        ReverseGeoCodeResponse response = (ReverseGeoCodeResponse) temp.get(j);
                        result.add(parseAddressFromResponse(((Double) temLatLng.first).doubleValue(), ((Double) temLatLng.second).doubleValue(), response));
                    }
                    j++;
                }
                // Clearing the buffer lets it collect the next chunk; this chunk's results are
                // already in result.
                tempList.clear();
            }
        }
        // Sends the remaining points (fewer than 20) with the same per-index mapping as a full
        // chunk.
        if (!tempList.isEmpty()) {
            List temp = batchParseInternal(tempList);
            int j = 0;
            while (j < tempList.size()) {
                if (temp.isEmpty() || temp.size() != tempList.size()) {
                    result.add(null);
                } else {
                    Pair temLatLng = (Pair) tempList.get(j);
                    ReverseGeoCodeResponse response = (ReverseGeoCodeResponse) temp.get(j);
                    result.add(parseAddressFromResponse(((Double) temLatLng.first).doubleValue(), ((Double) temLatLng.second).doubleValue(), response));
                }
                j++;
            }
        }
        AppLogger.debug("GalleryGeoClientImpl", "batchParseFromLatLngList finish -> point size[%s], result size[%s]", latLngList.size(), result.size());
        return result;
    }

    private Address parseAddressFromResponse(double latitude, double longitude, ReverseGeoCodeResponse reverseGeoCodeResponse) {
        // Any non-zero status, missing result or missing address component gives null for that
        // point.
        if (reverseGeoCodeResponse == null) {
            AppLogger.error("GalleryGeoClientImpl", "parseAddressFromReverseGeoCodeResponse error: reverseGeoCodeResponse is null");
            return null;
        } else if (reverseGeoCodeResponse.getStatus() != 0) {
            AppLogger.error("GalleryGeoClientImpl", "parseAddressFromReverseGeoCodeResponse error: %s", reverseGeoCodeResponse.getStatus());
            reportResponseError(reverseGeoCodeResponse);
            return null;
        } else if (reverseGeoCodeResponse.getResult() == null) {
            AppLogger.error("GalleryGeoClientImpl", "parseAddressFromReverseGeoCodeResponse error: reverseGeoCodeResponse.result is null");
            return null;
        } else {
            ReverseGeoCodeResult reverseGeoCodeResult = reverseGeoCodeResponse.getResult();
            AddressComponent addressComponent = reverseGeoCodeResult.getAddressComponent();
            if (addressComponent == null) {
                AppLogger.warn("GalleryGeoClientImpl", "parseAddressFromReverseGeoCodeResponse error: addressComponent is null");
                return null;
            }
            // The Address keeps the input coordinates. Province maps to admin area, city to
            // sub-admin area, district to locality and town to sub-locality.
            Address address = new Address(Locale.getDefault());
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setCountryName(addressComponent.getCountry());
            address.setAdminArea(addressComponent.getProvince());
            address.setSubAdminArea(addressComponent.getCity());
            address.setLocality(addressComponent.getDistrict());
            address.setSubLocality(addressComponent.getTown());
            address.setThoroughfare(addressComponent.getStreet());
            address.setSubThoroughfare(addressComponent.getStreetNumber());
            address.setAddressLine(0, reverseGeoCodeResult.getSematicDescription());
            Bundle poiInfoBundle = buildPoiInfoBundle(reverseGeoCodeResponse);
            if (poiInfoBundle != null) {
                address.setExtras(poiInfoBundle);
            }
            return address;
        }
    }

    /**
     * Builds a bundle with one poiInfo entry holding a JSON array of name/typeStr objects. It
     * returns null when the description is empty, both POI and region lists are empty, or no name
     * passes buildPoiJson.
     */
    private Bundle buildPoiInfoBundle(ReverseGeoCodeResponse reverseGeoCodeResponse) {
        String poiDescription = reverseGeoCodeResponse.getResult().getSematicDescription();
        List<PoiInfo> poiInfoList = reverseGeoCodeResponse.getResult().getPois();
        List<PoiRegionsInfo> poiRegionsInfoList = reverseGeoCodeResponse.getResult().getPoiRegions();
        if (StringUtils.isEmpty(poiDescription)) {
            AppLogger.debug("GalleryGeoClientImpl", "no validate poiDescription");
            return null;
        } else if (CollectionUtils.isNotEmpty(poiInfoList) || CollectionUtils.isNotEmpty(poiRegionsInfoList)) {
            JSONArray resultArray = new JSONArray();
            // Both loops share one set, so a region with the same tag and name as an earlier POI
            // is dropped; POIs come first in the array.
            Set<String> nameSet = new HashSet<>();
            if (CollectionUtils.isNotEmpty(poiInfoList)) {
                Iterator it = poiInfoList.iterator();
                while (it.hasNext()) {
                    PoiInfo poiInfo = (PoiInfo) it.next();
                    JSONObject job = buildPoiJson(poiInfo.getName(), poiInfo.getTag(), poiDescription, nameSet);
                    if (job != null) {
                        resultArray.put(job);
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(poiRegionsInfoList)) {
                Iterator it = poiRegionsInfoList.iterator();
                while (it.hasNext()) {
                    PoiRegionsInfo poiRegionsInfo = (PoiRegionsInfo) it.next();
                    JSONObject job = buildPoiJson(poiRegionsInfo.getName(), poiRegionsInfo.getTag(), poiDescription, nameSet);
                    if (job != null) {
                        resultArray.put(job);
                    }
                }
            }
            // nameSet holds an identifier for every accepted entry, so an empty set means nothing
            // was added.
            if (!CollectionUtils.isNotEmpty(nameSet)) {
                return null;
            }
            Bundle poiInfoBundle = new Bundle();
            poiInfoBundle.putString("poiInfo", resultArray.toString());
            return poiInfoBundle;
        } else {
            AppLogger.debug("GalleryGeoClientImpl", "no validate poi and poiRegion infoList");
            return null;
        }
    }

    private void reportResponseError(ReverseGeoCodeResponse data) {
        if (data != null && data.getStatus() != 0) {
            String errorString = "" + data.getMessage() + data.getStatus();
            if (this.reportedErrors.contains(errorString)) {
                return;
            }
            this.reportedErrors.add(errorString);
        }
    }

    /**
     * Accepts an entry only if name, tag and description are non-empty and the description
     * contains the name. The tag-name identifier then rejects repeats. For example, tag park, name
     * Lake Park and description near Lake Park give {"name":"Lake Park","typeStr":"park"}.
     */
    private JSONObject buildPoiJson(String name, String tag, String semanticDescription, Set nameSet) {
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(tag) || StringUtils.isEmpty(semanticDescription)) {
            return null;
        }
        if (!semanticDescription.contains(name)) {
            return null;
        }
        String identifier = tag + "-" + name;
        if (nameSet.contains(identifier)) {
            return null;
        }
        // The identifier is recorded before the JSON is built, so even a JSON error blocks later
        // repeats of the same pair.
        nameSet.add(identifier);
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("typeStr", tag);
            return json;
        } catch (JSONException e) {
            AppLogger.warn("GalleryGeoClientImpl", "dealResult error -> ", e);
            return null;
        }
    }
}
