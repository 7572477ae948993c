/*
 * Models one entry of the feature map JSON: a feature name, a library id and per-ABI lists of
 * library items, filled by a hand-written Gson deserializer. CURRENT_ABI is fixed once at class
 * load and decides which list getItemInfoList returns when DynamicModuleManager checks whether a
 * feature's libraries are present.
 */
package com.miui.gallery.assistant.library;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.List;

import logging.AppLogger;

/**
 * 用于解析feature映射文件内容的结构
 */
public class FeatureStrategy {
    private static final String TAG = "FeatureStrategy";

    private static final String JSON_TAG_FEATURE_NAME = "featureName";

    private static final String JSON_TAG_LIBRARYID = "libraryId";

    private static final String JSON_TAG_SO_NAMES = "soNames";
    private static final String JSON_TAG_ABI_ARM64 = "arm64";
    private static final String JSON_TAG_ABI_ARM32 = "arm32";

    /**
     * Computed once during class initialization, and always one of the two JSON ABI keys.
     */
    public static final String CURRENT_ABI = getAbi();

    @SerializedName(JSON_TAG_SO_NAMES)
    private AbiItemList mAbiItemList;

    @SerializedName(JSON_TAG_FEATURE_NAME)
    private String mFeatureName;

    @SerializedName(JSON_TAG_LIBRARYID)
    private long mLibraryId;

    /**
     * Any reported 64-bit ABI selects the arm64 key, otherwise arm32; the instruction set itself
     * is not checked.
     */
    public static String getAbi() {
        String abi;
        if (Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            abi = JSON_TAG_ABI_ARM64;
        } else {
            abi = JSON_TAG_ABI_ARM32;
        }
        return abi;
    }

    public static class AbiItemList {
        @SerializedName(JSON_TAG_ABI_ARM64)
        private List<AlgorithmStrategy.LibraryItemStrategy> arm64List;

        @SerializedName(JSON_TAG_ABI_ARM32)
        private List<AlgorithmStrategy.LibraryItemStrategy> arm32List;

        public List<AlgorithmStrategy.LibraryItemStrategy> getArm64List() {
            return arm64List;
        }

        public List<AlgorithmStrategy.LibraryItemStrategy> getArm32List() {
            return arm32List;
        }

        /**
         * Returns null when the JSON had no list for the current ABI; DynamicModuleManager treats
         * that like an empty list.
         */
        public List<AlgorithmStrategy.LibraryItemStrategy> getItemInfoList() {
            return JSON_TAG_ABI_ARM64.equals(CURRENT_ABI) ? arm64List : arm32List;
        }

        public void setArm64List(List<AlgorithmStrategy.LibraryItemStrategy> arm64List) {
            this.arm64List = arm64List;
        }

        public void setArm32List(List<AlgorithmStrategy.LibraryItemStrategy> arm32List) {
            this.arm32List = arm32List;
        }
    }

    public AbiItemList getAbiItemList() {
        return mAbiItemList;
    }

    public String getFeatureName() {
        return mFeatureName;
    }

    public long getLibraryId() {
        return mLibraryId;
    }

    public void setAbiItemList(AbiItemList abiItemList) {
        this.mAbiItemList = abiItemList;
    }

    public void setFeatureName(String featureName) {
        this.mFeatureName = featureName;
    }

    public void setLibraryId(long libraryId) {
        this.mLibraryId = libraryId;
    }

    public static class Deserializer implements JsonDeserializer<FeatureStrategy> {
        public Deserializer() {
        }

        @Override
        public FeatureStrategy deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            FeatureStrategy featureStrategy = new FeatureStrategy();

            JsonElement element;

            // getAsJsonObject throws IllegalStateException for a non-object entry, and
            // parseFeatureMapFile's catch then drops the remaining entries.
            JsonObject object = json.getAsJsonObject();

            if (object.has(JSON_TAG_FEATURE_NAME)) {
                featureStrategy.setFeatureName(object.getAsJsonPrimitive(JSON_TAG_FEATURE_NAME).getAsString());
            }
            AppLogger.i(TAG, "featureName: " + featureStrategy.getFeatureName());

            if (object.has(JSON_TAG_LIBRARYID)) {
                featureStrategy.setLibraryId(object.getAsJsonPrimitive(JSON_TAG_LIBRARYID).getAsLong());
            }

            AppLogger.i(TAG, "libraryId: " + featureStrategy.getLibraryId());

            if (object.has(JSON_TAG_SO_NAMES)) {
                element = object.get(JSON_TAG_SO_NAMES);
                if (element.isJsonPrimitive() || element.isJsonNull()) {
                    featureStrategy.setAbiItemList(null);
                } else {
                    Gson gson = new Gson();
                    // A plain Gson binds the arm64 and arm32 keys through the SerializedName
                    // annotations; a key absent from the object leaves its list null.
                    AbiItemList abiItemList = gson.fromJson(element.toString(), AbiItemList.class);
                    featureStrategy.setAbiItemList(abiItemList);
                    AppLogger.i(TAG, "arm64: " + abiItemList.getArm64List());
                    AppLogger.i(TAG, "arm32: " + abiItemList.getArm32List());
                    AppLogger.i(TAG, "current: " + abiItemList.getItemInfoList());
                }
            }
            return featureStrategy;
        }
    }
}
