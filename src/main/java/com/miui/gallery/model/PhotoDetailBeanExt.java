/*
 * Turns a photo-detail bean into a CloudItem. getBaseDataItem copies identity, EXIF, media and
 * sync fields into a freshly created item, resolving GPS strings against their hemisphere
 * references. It also merges the Leica style and the Dolby Vision marker into one special-type
 * flag set. The remaining boolean flags are exposed through getters only and are never copied into
 * the item.
 */
package com.miui.gallery.model;

import com.miui.gallery.data.GpsCoordinateUtils;
import com.miui.gallery.ui.photodetail.viewbean.BasePhotoDetailBean;

import java.util.HashSet;
import java.util.Set;

import logging.AppLogger;

public class PhotoDetailBeanExt extends BasePhotoDetailBean {
    private String aperture;
    private String exposureTime;
    private String iso;
    private String focalLength;
    private String focalLengthIn35MmFilm;
    private String flash;
    private String thumb;
    private String longitudeRef;
    private String longitude;
    private String latitudeRef;
    private String latitude;
    private double width;
    private double height;
    private String title;
    private String mimeType;
    private int[] videoResolution;
    private int duration;
    private boolean isSecret;
    private boolean isScreenShot;
    private boolean isFromMap;
    private boolean isNeedDownloadOrigin;
    private boolean isSupportRename;
    protected volatile Set<Integer> specialTypeFlags;
    private boolean isCanEditPhotoDate;
    private boolean isFromLocked;

    /**
     * The value -1 means no Leica style; any other value is put into the item's special-type
     * flags.
     */
    private int leiCaStyle = -1;
    private boolean hasLeicaContentCredential;

    /**
     * Creates a new CloudItem on every call, so changes to the returned item never write back to
     * this bean.
     */
    public BaseDataItem getBaseDataItem() {
        CloudItem item = new CloudItem();
        item.setKey(id);
        item.setFilePath(path);
        // A NaN result is stored as 0, so the item never holds NaN, but a coordinate that cannot
        // be parsed becomes indistinguishable from a real 0.0.
        double latitude = GpsCoordinateUtils.parseCoordinate(this.latitude, this.latitudeRef);
        if (Double.isNaN(latitude)) {
            latitude = 0;
        }
        double longitude = GpsCoordinateUtils.parseCoordinate(this.longitude, this.longitudeRef);
        if (Double.isNaN(longitude)) {
            longitude = 0;
        }
        item.setLatitude(latitude);
        item.setLongitude(longitude);
        item.setCreateTime(dateTime);
        item.setSize(fileSize);
        // The cast truncates, so a width of 4000.9 becomes 4000.
        item.setWidth((int) width);
        item.setHeight((int) height);
        item.setPathDisplayBetter(3, path);
        item.setSecret(isSecret);
        item.setScreenshot(isScreenShot);
        item.setTitle(title);
        item.setFileName(fileName);
        item.setMimeType(mimeType);
        item.setVideoResolution(videoResolution);
        item.setDuration(duration);
        item.setAperture(aperture);
        item.setExposureTime(exposureTime);
        item.setISO(iso);
        item.setFocalLength(focalLength);
        item.setEquivalentFocalLength(focalLengthIn35MmFilm);
        item.setFlashState(flash);
        item.setThumbPath(thumb);
        // Records the sync-related values just before they are copied, which helps trace wrong
        // backup or sync state shown for an item.
        AppLogger.info("PhotoDetailBeanExt", "getBaseDataItem: effectType=" + effectType + ", syncStatus=" + syncStatus + ", isAutoBackup=" + isAutoBackup);
        item.setEffectType(effectType);
        item.setAutoBackup(isAutoBackup);
        item.setSyncStatus(syncStatus);

        // 莱卡
        try {
            // The style is wrapped in a one-element set; for example, leiCaStyle 5 gives {5}.
            if (leiCaStyle != -1) {
                HashSet<Integer> leicaMotionStamps = new HashSet<>();
                leicaMotionStamps.add(leiCaStyle);
                item.setSpecialTypeFlags(leicaMotionStamps);
            }
        } catch (NumberFormatException e) {
            AppLogger.error("PhotoDetailBeanExt", "NumberFormatException: " + e.getMessage());
        }

        // Dolby Vision adds 1058 to the style flag set above.
        if (isDolbyVisionMedia) {
            // A new set is built so the Leica style is carried along with the Dolby Vision value:
            // style 5 gives {5, 1058}, and no style gives {1058}.
            HashSet<Integer> leicaMotionStamps = new HashSet<>();
            if (leiCaStyle != -1) {
                leicaMotionStamps.add(leiCaStyle);
            }
            leicaMotionStamps.add(1058);
            item.setSpecialTypeFlags(leicaMotionStamps);
        }
        return item;
    }

    public boolean hasLeicaContentCredential() {
        return this.hasLeicaContentCredential;
    }

    /**
     * Like the other getters below, this flag is not read by getBaseDataItem and never reaches the
     * CloudItem.
     */
    public boolean isCanEditPhotoDate() {
        return isCanEditPhotoDate;
    }

    public boolean isFromLocked() {
        return isFromLocked;
    }

    public boolean isFromMap() {
        return isFromMap;
    }

    public boolean isNeedDownloadOrigin() {
        return isNeedDownloadOrigin;
    }

    public boolean isSupportRename() {
        return isSupportRename;
    }
}
