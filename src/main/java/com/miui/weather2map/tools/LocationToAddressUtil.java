package com.miui.weather2map.tools;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

/**
 * A single-constant enum, so the one geocoder instance is shared app-wide.
 */
public enum LocationToAddressUtil {

    INSTANCE;

    private GeocodeSearch mGeocodeSearch;
    private Context mContext;
    private GeocodeSearch.OnGeocodeSearchListener mSearchListener;

    /**
     * If construction throws, mGeocodeSearch stays null and queries fail until a later init
     * succeeds.
     */
    private void initGeocodeSearch(GeocodeSearch.OnGeocodeSearchListener searchListener) {
        try {
            NetworkUtils.prepare(mContext);
            mGeocodeSearch = new GeocodeSearch(mContext);
            mGeocodeSearch.setOnGeocodeSearchListener(searchListener);
        } catch (AMapException exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Only the first call that builds the geocoder takes effect. A later context or listener is
     * ignored.
     */
    public void init(Context context, GeocodeSearch.OnGeocodeSearchListener searchListener) {
        if (mGeocodeSearch == null) {
            mContext = context;
            mSearchListener = searchListener;
            initGeocodeSearch(searchListener);
        }
    }

    public void queryAddressByLatLng(double latitude, double longitude) {
        if (mGeocodeSearch != null) {
            //地址查询条件
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 1000.0F, "autonavi");
            regeocodeQuery.setExtensions("all");
            // The result is delivered later, to the listener passed to init.
            mGeocodeSearch.getFromLocationAsyn(regeocodeQuery);
        } else if (mSearchListener != null) {
            // Without a geocoder the listener is told at once that the query failed.
            mSearchListener.onRegeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
        }
    }
}
