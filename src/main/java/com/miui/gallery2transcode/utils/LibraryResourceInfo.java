/*
 * Gson maps the JSON keys "id" and "text" onto the two fields; either field stays null when its
 * key is absent.
 */
package com.miui.gallery2transcode.utils;

import com.google.gson.annotations.SerializedName;

/**
 * One downloadable resource of the resource list: its id and its file name.
 */
public class LibraryResourceInfo {

    @SerializedName("id")
    private String id;
    @SerializedName("text")
    private String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
