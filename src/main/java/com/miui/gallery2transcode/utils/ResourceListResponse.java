/*
 * Gson reads an object of the form {"data": {"resourceList": [...]}} into this class and its
 * nested ResourceData. Any missing level stays null, so callers check getData() and
 * getResourceList() before use.
 */
package com.miui.gallery2transcode.utils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The resource server's list of resources ("info/v2").
 */
public class ResourceListResponse {

    @SerializedName("data")
    private ResourceData data;

    public ResourceData getData() {
        return data;
    }

    public static class ResourceData {
        @SerializedName("resourceList")
        private List<LibraryResourceInfo> resourceList;

        public List<LibraryResourceInfo> getResourceList() {
            return resourceList;
        }
    }
}
