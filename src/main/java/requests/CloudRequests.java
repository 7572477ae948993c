/*
 * A region request fetches the frame list as JSON and hands it to a container; a list request then
 * fills in each frame's missing picture. Pictures are downloaded through frame, which keeps the
 * raw bytes in a class-wide LRU cache keyed by URL. The bytes are decoded anew on every use, so a
 * released bitmap can be rebuilt without the network. init must run before frame, and
 * CloudListRequest calls it itself.
 */
package requests;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.miui.weather2map.structures.RadarCloudImageData;
import com.miui.weather2map.tools.BackgroundTaskRunner;
import com.miui.weather2map.tools.NetworkUtils;
import com.miui.weather2map.view.RadarCloudImageContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The radar requests: the frames of a region ("radar?latitude=..&longitude=..&zoom=..&cityId=..",
 * answered with the Gson form of a list of {@link RadarCloudImageData}), and each frame's picture
 * from its URL. Downloaded pictures are kept, so frames freed while the screen is away come back
 * without a new download.
 */
public final class CloudRequests {

    /**
     * The budget counts downloaded bytes, not decoded bitmaps: 8 × 1024 × 1024 = 8,388,608 bytes,
     * so about eighty 100 KB pictures fit.
     */
    private static final int CACHE_BYTES = 8 * 1024 * 1024;
    /** A frame's picture is not on the wire: it is loaded from the frame's URL. */
    private static final Gson FRAMES_GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // Any field declared as Bitmap is ignored in both directions, so parsed frames start
            // without a picture for the list request to load.
            return field.getDeclaredClass() == Bitmap.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();
    /**
     * Null until init runs; accessed only under the class lock, together with frame.
     */
    private static LruCache<String, byte[]> sFrames;

    private CloudRequests() {
    }

    /** Makes the store of downloaded pictures; safe to repeat. */
    public static synchronized void init() {
        if (sFrames == null) {
            sFrames = new LruCache<String, byte[]>(CACHE_BYTES) {
                @Override
                protected int sizeOf(String key, byte[] value) {
                    // Counting each entry by its array length makes the LruCache limit a byte
                    // budget.
                    return value.length;
                }
            };
        }
    }

    private static synchronized byte[] frame(Context context, String url) {
        // The class lock is held across the download, so at most one frame fetch runs at a time
        // and a URL is never fetched twice at once.
        byte[] bytes = sFrames.get(url);
        if (bytes == null) {
            bytes = NetworkUtils.fetchBytes(context, url);
            // A failed fetch is not cached, so the next request for that URL tries again.
            if (bytes != null) {
                sFrames.put(url, bytes);
            }
        }
        return bytes;
    }

    /** The radar frames around a point at a zoom. */
    public static class CloudMapRequest implements BackgroundTaskRunner.TaskCallback<ArrayList<RadarCloudImageData>> {
        private float zoom;
        private double latitude;
        private double longitude;
        private String cityId;
        private String cityName;
        private RadarCloudImageContainer callback;

        public void setZoom(float zoom) {
            this.zoom = zoom;
        }

        public void setLocation(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** The city's id and, as the container passes it, whether it is the location city. */
        public void setCity(String cityId, String cityName) {
            this.cityId = cityId;
            this.cityName = cityName;
        }

        public void setCallback(RadarCloudImageContainer callback) {
            this.callback = callback;
        }

        @Override
        public ArrayList<RadarCloudImageData> loadAqiData(Context context) {
            // Builds a relative URI; for example, latitude 30.5, longitude 114.3, zoom 7.5 and no
            // city give radar?latitude=30.5&longitude=114.3&zoom=7.5.
            Uri.Builder path = Uri.parse("radar").buildUpon()
                    .appendQueryParameter("latitude", String.valueOf(latitude))
                    .appendQueryParameter("longitude", String.valueOf(longitude))
                    .appendQueryParameter("zoom", String.valueOf(zoom));
            if (cityId != null) {
                path.appendQueryParameter("cityId", cityId);
            }
            if (cityName != null) {
                // cityName is sent under the locationCity parameter, exactly as setCity stored it.
                path.appendQueryParameter("locationCity", cityName);
            }
            String json = NetworkUtils.fetch(context, path.build().toString());
            try {
                // Only syntax errors are caught; a null fetch result or malformed JSON gives null,
                // which onResult ignores.
                return json == null ? null : FRAMES_GSON.fromJson(json, new TypeToken<ArrayList<RadarCloudImageData>>() { }.getType());
            } catch (JsonSyntaxException e) {
                return null;
            }
        }

        @Override
        public void onResult(ArrayList<RadarCloudImageData> frames) {
            if (frames != null) {
                // callback must be set by now; a null list leaves the container's frames as they
                // were.
                callback.setCloudImageList(frames);
            }
        }
    }

    /** The pictures of the frames that have none. */
    public static class CloudListRequest implements BackgroundTaskRunner.TaskCallback<List<RadarCloudImageData>> {
        private List<RadarCloudImageData> frames;
        private RadarCloudImageContainer callback;

        public void setImageList(List<RadarCloudImageData> frames) {
            // The list is copied but the frames are shared: items added to the caller's list later
            // are not loaded, yet bitmaps land on the caller's frame objects.
            this.frames = new ArrayList<>(frames);
        }

        public void setCallback(RadarCloudImageContainer callback) {
            this.callback = callback;
        }

        @Override
        public List<RadarCloudImageData> loadAqiData(Context context) {
            init();
            for (RadarCloudImageData data : frames) {
                // Frames that already have a picture or lack a URL are skipped. A failed download,
                // or bytes that BitmapFactory cannot decode, leave the bitmap null, so a later run
                // tries again.
                if (data.getCloudImageBitmap() == null && data.getImageUrl() != null) {
                    byte[] bytes = frame(context, data.getImageUrl());
                    Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    data.setCloudImageBitmap(bitmap);
                }
            }
            return frames;
        }

        /** Pictures that arrive after the container stopped are freed at once. */
        @Override
        public void onResult(List<RadarCloudImageData> loaded) {
            // loaded is the list returned by loadAqiData; in status 2, releaseBitmap is called on
            // every frame in it, including frames that had a picture before this run.
            if (callback.getStatus() == 2) {
                for (RadarCloudImageData data : loaded) {
                    data.releaseBitmap();
                }
            }
        }
    }
}
