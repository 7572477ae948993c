/*
 * Drives an animated radar-cloud overlay on a map and relays the map's camera, zoom and location
 * events to it. setCloudImageList stores the frames, fills the time text and indicator range,
 * starts a background bitmap load and starts playback. The indicator's animator then reports a
 * fraction that onProgressChanged turns into a frame index for the map controller. Camera moves
 * pause playback and resume it when they finish, unless the last tap on the indicator paused it.
 * onStop and destroy release the loader, the animator and the frame bitmaps, and onShown reloads
 * the bitmaps and resumes.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.miui.weather2map.structures.RadarCloudImageData;
import com.miui.weather2map.tools.AqiLocationMapManager;
import com.miui.weather2map.tools.AqiResourceHolder;
import com.miui.weather2map.tools.BackgroundTaskRunner;
import com.miui.weather2map.tools.NetworkUtils;
import com.miui.weather2map.tools.CloudMapController;
import com.miui.weather2map.tools.TimeFormatUtils;
import com.miui.weather2map.tools.ToastUtils;
import com.miui.weather2map.tools.CommonUtils;
import requests.CloudRequests;
import utils.Logger;
import utils.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RadarCloudImageContainer extends ConstraintLayout implements View.OnClickListener, AqiLocationMapManager.MapManagerListener, AqiMapZoomView.OnMapZoomClickListener {
    private static final String TAG = "Wth2:RadarCloudImageContainer";
    private AqiResourceHolder loader;
    private String cityId;
    private String cityName;
    private TextView timeText;
    /**
     * Raw list of RadarCloudImageData frames; null until setCloudImageList runs, and kept after
     * releaseBitmaps so onShown can load the bitmaps again.
     */
    private ArrayList cloudImageList;
    private CloudMapController mapController;
    private RadarCloudProgressIndicatorView progressIndicator;
    /**
     * -1 means no frame has been shown, so the next onProgressChanged always pushes a frame.
     */
    private int lastProgressIndex = -1;
    /**
     * -1, set in every constructor, means no zoom has been seen yet.
     */
    private float lastZoom;
    private LatLng cityLatLng;
    private View debugView;

    private boolean isPlaying;
    /**
     * Copied from isPlaying on each play tap of the indicator; true means that tap paused
     * playback, which blocks the auto-start in setCloudImageList and onCameraChangeFinish.
     */
    private boolean wasPlaying;
    /**
     * 1 after construction and 2 once onStop has run; the shown code only reads it through
     * getStatus.
     */
    private int status;
    private boolean locating;

    public RadarCloudImageContainer(Context context) {
        super(context);
        lastZoom = -1;
        isPlaying = false;
        wasPlaying = false;
        status = 1;
        locating = false;
    }

    public RadarCloudImageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastZoom = -1;
        isPlaying = false;
        wasPlaying = false;
        status = 1;
        locating = false;
    }

    public RadarCloudImageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lastZoom = -1;
        isPlaying = false;
        wasPlaying = false;
        status = 1;
        locating = false;
    }

    private void loadCloudImages(List list) {
        // Nothing is requested until onFinishInflate has created the loader; this container is the
        // request's callback.
        if (loader != null) {
            CloudRequests.init();
            CloudRequests.CloudListRequest cloudListRequest = new CloudRequests.CloudListRequest();
            cloudListRequest.setCallback(this);
            cloudListRequest.setImageList(list);
            BackgroundTaskRunner.with(loader, getContext()).request(cloudListRequest).executeOn(CommonUtils.EXECUTOR);
        }
    }

    /**
     * True only when the point lies inside the inclusive box of every frame. For example, with
     * three frames and the point inside two of them, cnt is 2, not 3, so the result is false. A
     * null or empty list gives false, so the first zoom change always requests data.
     */
    private boolean isPointInCloudBounds(double lat, double lng) {
        if (cloudImageList == null || cloudImageList.size() == 0) {
            return false;
        } else {
            int cnt = 0;
            for (RadarCloudImageData cloudImageData : (ArrayList<RadarCloudImageData>) cloudImageList) {
                if (cloudImageData.getLeftBottomLatitude() <= lat && lat <= cloudImageData.getRightTopLatitude()
                        && cloudImageData.getLeftBottomLongitude() <= lng && lng <= cloudImageData.getRightTopLongitude()) {
                    cnt++;
                }
            }
            return cnt == cloudImageList.size();
        }
    }

    /**
     * Zoom levels form two bands, up to 8 and above 8. For example, 7.5 then 8 stays in one band,
     * while 8 then 8.5 crosses into the other. The -1 sentinel counts as a change.
     */
    private boolean isSameZoomRange(float newZoom) {
        if (-1 == lastZoom) {
            return false;
        }

        if (lastZoom <= 8 && newZoom <= 8) {
            return true;
        }

        if (lastZoom > 8 && newZoom > 8) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when the state is already as requested. Starting while offline only shows a
     * toast and isPlaying keeps its old value; pausing works offline too. Starting is flagged even with no frames, but the
     * indicator is only told to play once a list exists.
     */
    private void setAnimationPlaying(boolean playing) {
        if (this.isPlaying != playing) {
            if (!playing || CommonUtils.isNetworkAvailable(getContext())) {
                this.isPlaying = playing;
                if (playing) {
                    if (cloudImageList != null) {
                        progressIndicator.play();
                    }
                } else {
                    progressIndicator.pause();
                }
            } else {
                ToastUtils.show(getContext(), R.string.network_unavailable);
            }
        }
    }

    @Override
    public void onZoomClick(boolean isTop) {
        if (isTop) {
            mapController.zoom(true);
        } else {
            mapController.zoom(false);
        }
    }

    @Override
    public void onMapZoomChanged(double latitude, double longitude, float zoom) {
        // New map data is requested when the camera point leaves any frame's bounds or the zoom
        // crosses the 8 boundary. lastZoom is updated in every case, so the next call compares
        // against this zoom.
        if (!isPointInCloudBounds(latitude, longitude) || !isSameZoomRange(zoom)) {
            CloudRequests.CloudMapRequest loadCloudMapRequest = new CloudRequests.CloudMapRequest();
            loadCloudMapRequest.setZoom(zoom);
            loadCloudMapRequest.setLocation(latitude, longitude);
            loadCloudMapRequest.setCity(cityId, cityName);
            loadCloudMapRequest.setCallback(this);
            BackgroundTaskRunner.with(loader, getContext()).request(loadCloudMapRequest).executeOn(CommonUtils.EXECUTOR);
        }
        lastZoom = zoom;
    }

    public LatLng getCityDataLatLng() {
        return this.cityLatLng;
    }

    public int getStatus() {
        return this.status;
    }

    public void onShown() {
        // onStop released the bitmaps but kept the list, so they are requested again here.
        if (cloudImageList != null) {
            Logger.debug(TAG, "gain resources!");
            loadCloudImages(cloudImageList);
        }

        // resumeAnimation also re-adds the animator update listener that endAnimation removed, so
        // progress reaches onProgressChanged again.
        progressIndicator.resumeAnimation(isPlaying, cloudImageList != null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.location_button) {
            // When offline, location is not started; the failure path runs at once and shows the
            // locate_failed toast.
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                onLocationUpdated(null);
                return;
            }
            mapController.startLocation(true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (loader == null) {
            loader = new AqiResourceHolder();
        }

        View posBtn = findViewById(R.id.location_button);
        AqiMapZoomView zoomBtn = findViewById(R.id.zoom_view);
        debugView = findViewById(R.id.debug_view);
        // The debug view stays in its inflated visibility unless debug mode is on.
        if (DeviceUtils.isDebugMode()) {
            debugView.setVisibility(View.VISIBLE);
        }

        posBtn.setOnClickListener(this);
        zoomBtn.setOnMapZoomClickLisener(this);
        posBtn.setOnClickListener(this);

        this.progressIndicator = (RadarCloudProgressIndicatorView)findViewById(R.id.progress_indicator);
        this.progressIndicator.setOnRadarCloudProgressListener(new RadarCloudProgressIndicatorView.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(float progress) {
                RadarCloudImageContainer.this.onProgressChanged(progress);
            }

            @Override
            public void onPlayToggled() {
                // The indicator has already flipped its own playing flag; here the state before
                // the tap is recorded, then the opposite is requested.
                wasPlaying = isPlaying;
                setAnimationPlaying(!wasPlaying);
            }
        });

        this.timeText = (TextView)findViewById(R.id.time_text);
    }

    public void setCloudImageList(ArrayList cloudImageList) {
        this.cloudImageList = cloudImageList;
        // A new list shows its frame even at the index the old list was on.
        this.lastProgressIndex = -1;
        // A null or empty list is stored, but the time text, range and playback are left
        // unchanged.
        if (cloudImageList != null && cloudImageList.size() != 0) {
            int size = this.cloudImageList.size();
            // The first and last entries give the indicator's time range, and the text shows the
            // last entry's time.
            long startTime = ((RadarCloudImageData) this.cloudImageList.get(0)).getPointOfTime();
            long endTime = ((RadarCloudImageData) this.cloudImageList.get(size - 1)).getPointOfTime();
            timeText.setText(getResources().getString(R.string.radar_update_time, TimeFormatUtils.formatTime(endTime)));
            progressIndicator.setTimeRange(startTime, endTime);
            Logger.debug(TAG, "cloud image data read!");
            loadCloudImages(this.cloudImageList);

            // Playback starts directly here, without the network check in setAnimationPlaying,
            // unless the last user tap paused it.
            if (!wasPlaying) {
                isPlaying = true;
                progressIndicator.play();
            }
        }
    }

    public void setAMapController(CloudMapController aMapController) {
        mapController = aMapController;
        // The listener holds the container only through a WeakReference, so the map controller's
        // reference to it does not keep this view reachable.
        CameraChangeListener aMapCameraChangeListener = new CameraChangeListener(this);
        if (mapController != null) {
            mapController.setOnCameraChangeListener(aMapCameraChangeListener);
        }
    }

    public void setCityDataLatLng(LatLng cityDataLatLng) {
        cityLatLng = cityDataLatLng;
    }

    public void onStop() {
        // The order is loader, then animator, then bitmaps. releaseBitmaps also ends the animation
        // again.
        status = 2;
        if (this.loader != null) {
            this.loader.release();
        }

        this.progressIndicator.release();
        releaseBitmaps();
    }

    public void onLocationUpdated(LatLng latLng) {
        // Cleared on every result, including failure.
        locating = false;
        if (latLng == null) {
            Log.w(TAG, "locationByLatLng failed");
            ToastUtils.show(getContext(), R.string.locate_failed);
            return;
        }
        Log.d(TAG, "onLocationUpdated");
        // A coordinate of -1 makes the camera move to the city's LatLng from setCityDataLatLng
        // instead.
        if (latLng.latitude == -1.0 || latLng.longitude == -1.0) {
            latLng = getCityDataLatLng();
        }

        mapController.moveCamera(latLng);
    }

    /** The fragment is done with the radar: releases what onStop releases. */
    public void destroy() {
        onStop();
    }

    /**
     * Frees each frame's bitmap but keeps the list itself. Ending the animation also removes its
     * update listeners until resumeAnimation adds them back.
     */
    public void releaseBitmaps() {
        if (cloudImageList != null) {
            for (Iterator iter = cloudImageList.iterator(); iter.hasNext(); ) {
                RadarCloudImageData cloudImageData = (RadarCloudImageData) iter.next();
                cloudImageData.releaseBitmap();
            }
        }
        progressIndicator.endAnimation();
    }

    public void setCityInfo(String id, String name) {
        cityId = id;
        cityName = name;
    }

    /**
     * Maps a fraction in [0, 1] to a frame index. For example, with 5 frames, 0.45 gives index 2
     * and 1.0 is clamped to 0.9999, giving 4. Without the clamp, 1.0 would give index 5, past the
     * end of the list.
     */
    void onProgressChanged(float progress) {
        int numBitmaps = this.cloudImageList != null ? this.cloudImageList.size() : 0;
        if (numBitmaps == 0) {
            return;
        }

        if (progress == 1.0f) {
            // keep the index inside the last frame
            progress = 0.9999f;
        }

        int cloudIndex = (int)(progress * numBitmaps);
        // The map is updated only when the index changes, not on every animator tick.
        if (cloudIndex != lastProgressIndex) {
            lastProgressIndex = cloudIndex;
            RadarCloudImageData cloudImageData = (RadarCloudImageData) cloudImageList.get(cloudIndex);
            if (cloudImageData != null) {
                if (cloudImageData.getCloudImageBitmap() != null) {
                    mapController.showCloudImage(cloudImageData);
                } else {
                    // A frame without a bitmap triggers a reload of the whole list. Because
                    // lastProgressIndex is already updated, that frame is not retried until the
                    // index moves.
                    loadCloudImages(cloudImageList);
                }
            }
        }
    }

    private static class CameraChangeListener implements AMap.OnCameraChangeListener {

        private WeakReference<RadarCloudImageContainer> containerRef;

        private CameraChangeListener(RadarCloudImageContainer container) {
            this.containerRef = new WeakReference<>(container);
        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Any camera movement pauses playback.
            if (this.containerRef != null && this.containerRef.get() != null) {
                this.containerRef.get().setAnimationPlaying(false);
            }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // When movement ends, playback restarts only if the last user tap did not pause it.
            // setAnimationPlaying still refuses to start while offline.
            if (this.containerRef != null && this.containerRef.get() != null && !this.containerRef.get().wasPlaying) {
                this.containerRef.get().setAnimationPlaying(true);
            }
        }
    }
}
