/*
 * Describes one downloadable algorithm read from JSON: its id and optional per-platform lists of
 * library items, from which one list is chosen for the running device. Deserializer fills the id
 * and then the platform block, and setting the platform block triggers loadLibraryItems, which
 * picks the list and wraps its items in a Library. load() reorders the items so each parent
 * precedes its children, loads the native ones, and reports the outcome through isLoaded(). Every
 * check picks the platform the same way: the device module type is consulted only when more than
 * one platform list is present, otherwise the default list is used.
 */
package com.miui.gallery.assistant.library;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.miui.gallery.GalleryApp;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import util.CollectionUtils;

import logging.AppLogger;

public class AlgorithmStrategy {
    private static final String TAG = "AlgorithmStrategy";
    private static final String JSON_TAG_ALGORITHM = "algorithm";
    private static final String JSON_TAG_PLATFORM = "platform";

    /**
     * Used as the id of the built Library and passed to each item when resolving its file path or
     * checking that it exists.
     */
    @SerializedName(JSON_TAG_ALGORITHM)
    private long mAlgorithmId;
    @SerializedName(JSON_TAG_PLATFORM)
    private AlgorithmPlatformStategy mAlgorithmPlatformStategy;
    /**
     * Fixed when the object is constructed; in this class it is only written to the debug log by
     * Deserializer.
     */
    private final ModuleType mModuleType = LibraryUtils.getModuleType();
    /**
     * Stays null until a platform strategy is set; after that it is at least an empty list.
     */
    private List<LibraryItemStrategy> mLibraryItems;
    private Library mLibrary;
    private Library.LibraryStatus mLibraryStatus = Library.LibraryStatus.STATE_DEFAULT;

    /**
     * Holds one optional item list per platform key in the JSON; keys absent from the JSON leave
     * their field null.
     */
    public static class AlgorithmPlatformStategy {
        @SerializedName("default")
        private FeatureStrategy.AbiItemList pDefaultAbiItemList;
        @SerializedName("mtk")
        private FeatureStrategy.AbiItemList pMtkAbiItemList;
        @SerializedName("7350")
        private FeatureStrategy.AbiItemList p7350AbiItemList;
        @SerializedName("8450")
        private FeatureStrategy.AbiItemList p8450AbiItemList;
        @SerializedName("8550")
        private FeatureStrategy.AbiItemList p8550AbiItemList;
        @SerializedName("8650")
        private FeatureStrategy.AbiItemList p8650AbiItemList;
        /**
         * A value of -1 means the lists have not been counted yet; the first count is cached, so
         * lists changed afterwards are not recounted.
         */
        private int mSize = -1;

        /**
         * Counts the non-null platform lists; for example, JSON with only "default" and "8550"
         * gives 2, which makes callers use the device module type instead of the default list.
         */
        public int getPlatformSize() {
            if (mSize != -1) {
                return mSize;
            }

            mSize = 0;
            if (pMtkAbiItemList != null) {
                mSize++;
            }
            if (p7350AbiItemList != null) {
                mSize++;
            }
            if (p8450AbiItemList != null) {
                mSize++;
            }
            if (p8550AbiItemList != null) {
                mSize++;
            }
            if (p8650AbiItemList !=null) {
                mSize ++;
            }
            if (pDefaultAbiItemList != null) {
                mSize++;
            }

            return mSize;
        }

        /**
         * May return null when the JSON has no list for the chosen type; TYPE_MTK_6879 has no case
         * of its own and gets the default list.
         */
        public FeatureStrategy.AbiItemList getPlatformStrategyMap(ModuleType moduleType) {
            FeatureStrategy.AbiItemList abiItemList;
            AppLogger.debug(TAG, "getLibraryItemStrategyList " + moduleType);
            switch (moduleType) {
                case TYPE_8450:
                    abiItemList = p8450AbiItemList;
                    break;
                case TYPE_8550:
                    abiItemList = p8550AbiItemList;
                    break;
                case TYPE_8650:
                    abiItemList = p8650AbiItemList;
                    break;
                case TYPE_MTK:
                    abiItemList = pMtkAbiItemList;
                    break;
                case TYPE_7350:
                    abiItemList = p7350AbiItemList;
                    break;
                case TYPE_DEFAULT:
                default:
                    abiItemList = pDefaultAbiItemList;
                    break;
            }
            return abiItemList;
        }
    }

    public enum ModuleType {
        TYPE_7350("7350"),
        TYPE_8450("8450"),
        TYPE_8550("8550"),
        TYPE_MTK("mtk"),
        TYPE_8650("8650"),
        TYPE_DEFAULT("default"),
        TYPE_MTK_6879("mt6879");

        private final String type;

        ModuleType(String type) {
            this.type = type;
        }

        /**
         * Compares the string against each constant's type in declaration order; "mt6879" gives
         * TYPE_MTK_6879, while an unknown string or null falls back to TYPE_DEFAULT.
         */
        public static ModuleType fromType(String type) {
            for (ModuleType moduleType : values()) {
                if (moduleType.type.equals(type)) {
                    return moduleType;
                }
            }

            return TYPE_DEFAULT;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Reorders mLibraryItems level by level (breadth first), so every item appears after its
     * parent; returns early, leaving the order unchanged, when no platform list or no items are
     * found.
     */
    private void ensureLibraryDependency() {
        AlgorithmPlatformStategy strategy = getAlgorithmPlatformStrategy();
        if (strategy == null) {
            return;
        }
        ModuleType moduleType = ModuleType.TYPE_DEFAULT;
        if (strategy.getPlatformSize() > 1) {
            moduleType = LibraryUtils.getModuleType();
        }

        FeatureStrategy.AbiItemList strategyMap = strategy.getPlatformStrategyMap(moduleType);
        if (strategyMap == null) {
            return;
        }

        if (!CollectionUtils.isNotEmpty(mLibraryItems)) {
            return;
        }

        // The capacity equals the item count, which is enough because each item is removed from
        // temp when it is queued, so none is added twice.
        Collection<LibraryItemStrategy> libraryQueue = new ArrayBlockingQueue<>(mLibraryItems.size());

        List<LibraryItemStrategy> libraries = new ArrayList<>();
        List<LibraryItemStrategy> temp = new ArrayList<>(mLibraryItems);

        // elements without parent id go to top level
        Iterator<LibraryItemStrategy> iterator1 = temp.iterator();
        while (iterator1.hasNext()) {
            LibraryItemStrategy libraryItem = iterator1.next();
            // A parent id of -1 marks a top-level item with no dependency.
            if (libraryItem.getParentId() == -1L) {
                libraries.add(libraryItem);
                iterator1.remove();
            }
        }

        // order the items level by level, each parent before its children
        List<LibraryItemStrategy> childList = new ArrayList<>();
        // Each pass queues the current level and collects its children as the next level; with A
        // top-level and B and C both children of A, the result is A, B, C.
        while (!libraries.isEmpty()) {
            childList.clear();

            libraryQueue.addAll(libraries);

            for (LibraryItemStrategy elt : libraries) {
                Iterator<LibraryItemStrategy> iterator2 = temp.iterator();
                while (iterator2.hasNext()) {
                    LibraryItemStrategy libraryItem2 = iterator2.next();
                    // An item whose parent id matches no queued item stays in temp and never
                    // reaches the queue, so it is left out of the reordered list.
                    if (libraryItem2.getParentId() == elt.getId()) {
                        childList.add(libraryItem2);
                        iterator2.remove();
                    }
                }
            }

            libraries.clear();
            libraries.addAll(childList);
        }

        // The list is cleared and refilled in place under this object's lock, so holders of the
        // same list reference see the new order.
        synchronized (this) {
            mLibraryItems.clear();
            mLibraryItems.addAll(libraryQueue);
        }
    }

    /**
     * Loads a native library from an absolute file path; any Throwable, including
     * UnsatisfiedLinkError, is logged and turned into false rather than thrown.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private boolean loadInternal(String absolutePath) {
        try {
            AppLogger.info(TAG, "loadInternal System.load begin  absolutePath:" + absolutePath);
            System.load(absolutePath);
            AppLogger.info(TAG, "loadInternal System.load success");
            return true;
        } catch (Throwable e) {
            AppLogger.info(TAG, "loadInternal System.load fail error:" + e.getMessage());
            reportAlgorithmLoadError(e);
            return false;
        }
    }

    /**
     * Resets the item list, then fills it from the platform list chosen for this device; a Library
     * is built only when items exist, otherwise any earlier mLibrary is kept.
     */
    private void loadLibraryItems() {
        mLibraryItems = new ArrayList<>();
        AlgorithmPlatformStategy strategy = getAlgorithmPlatformStrategy();
        if (strategy != null) {
            ModuleType moduleType = ModuleType.TYPE_DEFAULT;
            if (strategy.getPlatformSize() > 1) {
                moduleType = LibraryUtils.getModuleType();
            }
            AppLogger.debug(TAG, "type:" + moduleType);
            FeatureStrategy.AbiItemList strategyMap = strategy.getPlatformStrategyMap(moduleType);
            if (strategyMap != null) {
                // With two or more platform lists, a device whose type has no list (for example
                // TYPE_8450 when only "default" and "8550" exist) gets null here and ends with an
                // empty list.
                mLibraryItems = strategyMap.getItemInfoList();
            }
        }
        if (CollectionUtils.isNotEmpty(mLibraryItems)) {
            mLibrary = new Library();
            mLibrary.setLibraryId(mAlgorithmId);
            ArrayList<LibraryItem> libraryItems = new ArrayList<>();
            libraryItems.addAll(mLibraryItems);
            mLibrary.setLibraryItems(libraryItems);
        }
    }

    /**
     * Extends a library item with a display name read from the "displayName" JSON key.
     */
    public static class LibraryItemStrategy extends LibraryItem {
        @SerializedName("displayName")
        private String mDisplayName;

        public String getDisplayName() {
            return mDisplayName;
        }

        /**
         * True for a name ending in "dlc" or "dla", or a display name ending in "txt"; for example
         * "model.dlc" or a display name "labels.txt".
         */
        public boolean isDlcFile() {
            return (!TextUtils.isEmpty(getName()) && (getName().endsWith("dlc") || getName().endsWith("dla")))
                    || (getDisplayName() != null && getDisplayName().endsWith("txt"));
        }

        public void setDisplayName(String text) {
            mDisplayName = text;
        }

        @NonNull
        @Override
        public String toString() {
            return "text:" + mName + ", displayName:" + mDisplayName + ", type:" + mType + ",sha1:" + getSha1();
        }
    }

    /**
     * Builds the object field by field so that the platform setter, and with it loadLibraryItems,
     * runs during parsing.
     */
    public static class Deserializer implements JsonDeserializer<AlgorithmStrategy> {

        @Override
        public AlgorithmStrategy deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            AlgorithmStrategy algorithmStrategy = new AlgorithmStrategy();

            JsonObject object = json.getAsJsonObject();

            // The id is read before the platform block so that loadLibraryItems, triggered by the
            // platform setter, already sees it when building the Library.
            if (object.has(JSON_TAG_ALGORITHM)) {
                algorithmStrategy.setAlgorithmId(object.getAsJsonPrimitive(JSON_TAG_ALGORITHM).getAsLong());
            }

            if (object.has(JSON_TAG_PLATFORM)) {
                JsonElement element = object.get(JSON_TAG_PLATFORM);
                // A primitive platform value still goes through the setter, which leaves an empty
                // item list and no Library.
                if (element.isJsonPrimitive()) {
                    algorithmStrategy.setAlgorithmPlatformStrategy(null);
                } else {
                    Gson gson = new Gson();
                    // A plain Gson parses the nested block so the @SerializedName keys map onto
                    // the platform fields.
                    AlgorithmPlatformStategy strategy = gson.fromJson(element.toString(), AlgorithmPlatformStategy.class);
                    algorithmStrategy.setAlgorithmPlatformStrategy(strategy);
                    if (strategy != null) {
                        AppLogger.debug(TAG, "current:" + algorithmStrategy.mModuleType);
                        AppLogger.debug(TAG, "default: " + (strategy.pDefaultAbiItemList == null ? " null" : strategy.pDefaultAbiItemList.getItemInfoList()));
                        AppLogger.debug(TAG, "7350: " + (strategy.p7350AbiItemList == null ? "null" : strategy.p7350AbiItemList.getItemInfoList()));
                        AppLogger.debug(TAG, "8450: " + (strategy.p8450AbiItemList == null ? "null" : strategy.p8450AbiItemList.getItemInfoList()));
                        AppLogger.debug(TAG, "8550: " + (strategy.p8550AbiItemList == null ? "null" : strategy.p8550AbiItemList.getItemInfoList()));
                        AppLogger.debug(TAG, "8650: " + (strategy.p8650AbiItemList == null ? "null" : strategy.p8650AbiItemList.getItemInfoList()));
                        AppLogger.debug(TAG, "mtk: " + (strategy.pMtkAbiItemList == null ? "null" : strategy.pMtkAbiItemList.getItemInfoList()));
                    }
                }

            }

            return algorithmStrategy;
        }
    }

    private void reportAlgorithmLoadError(Throwable e) {
        AppLogger.error(TAG, e);
        Map<String, String> params = new HashMap<>();
    }

    public long getAlgorithmId() {
        return mAlgorithmId;
    }

    public void setAlgorithmId(long algorithmId) {
        mAlgorithmId = algorithmId;
    }

    public AlgorithmPlatformStategy getAlgorithmPlatformStrategy() {
        return mAlgorithmPlatformStategy;
    }

    /**
     * Setting the strategy immediately rebuilds the item list and the Library from it.
     */
    public void setAlgorithmPlatformStrategy(AlgorithmPlatformStategy algorithmPlatformStategy) {
        mAlgorithmPlatformStategy = algorithmPlatformStategy;
        loadLibraryItems();
    }

    public Library getLibrary() {
        return mLibrary;
    }

    public List<LibraryItemStrategy> getLibraryItems() {
        return mLibraryItems;
    }

    public Library.LibraryStatus getLibraryStatus() {
        return mLibraryStatus;
    }

    /**
     * Also pushes the status into mLibrary, which exists only when the item list was non-empty.
     */
    public void setLibraryStatus(Library.LibraryStatus status) {
        mLibraryStatus = status;
        mLibrary.setLibraryStatus(status);
    }

    /**
     * True only when a platform list is selected, the item list is non-empty, and every item
     * reports that its file exists for this algorithm id.
     */
    public synchronized boolean isAlgorithmExist() {
        AlgorithmPlatformStategy platformStategy = getAlgorithmPlatformStrategy();
        if (platformStategy == null) {
            AppLogger.debug(TAG, "isAlgorithmExist platformStategy is null");
            return false;
        }
        ModuleType moduleType = ModuleType.TYPE_DEFAULT;
        if (platformStategy.getPlatformSize() > 1) {
            moduleType = LibraryUtils.getModuleType();
        }

        FeatureStrategy.AbiItemList platformLibraryMap = platformStategy.getPlatformStrategyMap(moduleType);
        if (platformLibraryMap == null) {
            AppLogger.debug(TAG, "isAlgorithmExist platformLibraryMap is null");
            return false;
        }

        if (!CollectionUtils.isNotEmpty(mLibraryItems)) {
            AppLogger.debug(TAG, "isAlgorithmExist mLibraryItems is Invalid");
            return false;
        }

        boolean isExist = true;
        // Stops at the first missing item.
        for (LibraryItemStrategy item : mLibraryItems) {
            if (!item.isExist(mAlgorithmId)) {
                isExist = false;
                break;
            }
        }

        return isExist;
    }

    /**
     * Only items of the so type are checked; a list holding just non-so items passes, while an
     * empty list returns false.
     */
    public synchronized boolean isLoaded() {
        AlgorithmPlatformStategy platformStategy = getAlgorithmPlatformStrategy();
        if (platformStategy == null) {
            return false;
        }

        ModuleType moduleType = ModuleType.TYPE_DEFAULT;
        if (platformStategy.getPlatformSize() > 1) {
            moduleType = LibraryUtils.getModuleType();
        }

        FeatureStrategy.AbiItemList platformLibraryMap = platformStategy.getPlatformStrategyMap(moduleType);
        if (platformLibraryMap == null) {
            return false;
        }

        if (!CollectionUtils.isNotEmpty(mLibraryItems)) {
            return false;
        }

        boolean isLoaded = true;
        for (LibraryItemStrategy item : mLibraryItems) {
            if (!item.isTypeSo()) {
                continue;
            }
            if (!item.isLoaded()) {
                isLoaded = false;
                break;
            }
        }
        return isLoaded;
    }

    /**
     * Orders items by dependency first so parents load before children, then loads each so-type
     * item not yet loaded; the returned value comes from isLoaded(), not from this loop.
     */
    public synchronized boolean load() {
        if (CollectionUtils.isNotEmpty(mLibraryItems)) {

            ensureLibraryDependency();

            for (LibraryItem element : mLibraryItems) {
                if (element.isLoaded()) {
                    continue;
                }
                if (!element.isTypeSo()) {
                    continue;
                }

                // Local items are loaded by library name through System.loadLibrary; a failure is
                // only logged and the loop moves on to the next item.
                if (element.isLocal()) {
                    try {
                        System.loadLibrary(element.getName());
                        element.setLoaded(true);
                    } catch (Exception | UnsatisfiedLinkError e) {
                        AppLogger.warning(TAG, "Load internal local library %d error", element.getId());
                    }
                    continue;
                }

                // Downloaded items are loaded from the path built from the app context and the
                // algorithm id.
                String targetPath = element.getTargetPath(GalleryApp.getAppContext(), mAlgorithmId);
                AppLogger.debug(TAG, "load libPath:" + targetPath + ",dirPath:" + LibraryUtils.getLibraryDirPath(GalleryApp.getAppContext(), mAlgorithmId));
                File file = new File(targetPath);
                // A missing file is skipped without stopping the loop, and the item stays
                // unloaded.
                if (file.exists()) {
                    if (loadInternal(file.getAbsolutePath())) {
                        AppLogger.info(TAG, "Library loaded success:" + file);
                        element.setLoaded(true);
                    } else {
                        AppLogger.info(TAG, "Library load failed:" + file);
                        // The first failed file load stops the loop, so items after it are not
                        // tried and isLoaded() returns false.
                        break;
                    }
                }
            }
        }

        return isLoaded();
    }

    @NonNull
    @Override
    public String toString() {
        return "mId:" + mAlgorithmId + ",mPlatform:" + mAlgorithmPlatformStategy;
    }
}
