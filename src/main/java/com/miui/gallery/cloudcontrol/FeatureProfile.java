/*
 * Holds one cloud-control feature entry as three strings (name, status and strategy), read from
 * JSON by a custom Gson deserializer. The Status enum maps a status string to a constant and falls
 * back to UNAVAILABLE. The equals and hashCode methods both cover all three fields, with two nulls
 * counting as equal.
 */
package com.miui.gallery.cloudcontrol;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class FeatureProfile {
    @SerializedName("name")
    protected String name;
    @SerializedName("status")
    protected String status;
    @SerializedName("strategy")
    protected String strategy;

    /**
     * Each key is optional and an absent key leaves its field null. A present name or status must
     * be a JSON primitive, or the cast in getAsJsonPrimitive fails.
     */
    public static class ProfileDeserializer implements JsonDeserializer<FeatureProfile> {
        @Override
        public FeatureProfile deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            FeatureProfile profile = new FeatureProfile();
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject.has("name")) {
                profile.setName(jsonObject.getAsJsonPrimitive("name").getAsString());
            }
            JsonElement jsonElement2;
            if (jsonObject.has("strategy")) {
                jsonElement2 = jsonObject.get("strategy");
                // A non-primitive strategy is kept as its JSON text
                if (jsonElement2.isJsonPrimitive()) {
                    profile.setStrategy(jsonElement2.getAsString());
                } else {
                    // For example, "strategy": {"a":1} is stored as the string {"a":1}, while
                    // "strategy": "x" is stored as x.
                    profile.setStrategy(jsonElement2.toString());
                }
            }
            if (jsonObject.has("status")) {
                profile.setStatus(jsonObject.getAsJsonPrimitive("status").getAsString());
            }
            return profile;
        }
    }

    public enum Status {
        ENABLE("enable"),
        DISABLE("disable"),
        UNAVAILABLE("unavailable");
        
        private final String value;

        Status(String value) {
            this.value = value;
        }

        /**
         * The match is exact and case-sensitive, so null or text such as "Enable" yields
         * UNAVAILABLE rather than null or an exception.
         */
        public static Status fromValue(String str) {
            for (Status status : values()) {
                if (status.value.equals(str)) {
                    return status;
                }
            }
            return UNAVAILABLE;
        }

        public String getValue() {
            return this.value;
        }
    }

    public String getName() {
        return this.name;
    }

    public String getStatus() {
        return this.status;
    }

    public String getStrategy() {
        return this.strategy;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setStatus(String str) {
        this.status = str;
    }

    public void setStrategy(String str) {
        this.strategy = str;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof FeatureProfile)) {
            return false;
        }
        FeatureProfile featureProfile = (FeatureProfile) obj;
        // Compares name, then strategy, then status, stopping at the first mismatch.
        // TextUtils.equals treats two nulls as equal, so two profiles with all fields null are
        // equal.
        return TextUtils.equals(this.name, featureProfile.getName()) ? TextUtils.equals(this.strategy, featureProfile.getStrategy()) ? TextUtils.equals(this.status, featureProfile.getStatus()) : false : false;
    }

    public int hashCode() {
        // A null field is skipped rather than mixed in as zero. For example, name null, status
        // "enable" and strategy null give 17 * 31 + "enable".hashCode(). Equal profiles have the
        // same null fields and strings, so they always get the same hash.
        int hashCode = this.name != null ? this.name.hashCode() + 527 : 17;
        if (this.status != null) {
            hashCode = (hashCode * 31) + this.status.hashCode();
        }
        return this.strategy != null ? (hashCode * 31) + this.strategy.hashCode() : hashCode;
    }

    public String toString() {
        // The labels use m-prefixed names that differ from the field names.
        return "FeatureProfile{mName='" + this.name + '\'' + ", mStatus='" + this.status + '\'' + ", mStrategy='" + this.strategy + '\'' + "}";
    }
}
