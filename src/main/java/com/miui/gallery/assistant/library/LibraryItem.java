/*
 * Gson-mapped description of one library file, with helpers for its path and presence.
 * LibraryManager calls isExist before a download to decide whether to fetch the file, and after it
 * to decide whether the fetch worked.
 */
package com.miui.gallery.assistant.library;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.miui.gallery.GalleryApp;

import java.io.File;

import util.HashUtils;

/**
 * One file of a library: a native library ("so") or a data file, in the library's folder, or a
 * library that ships inside the app ("local"). A file is there when it exists with its SHA-1.
 */
public class LibraryItem {

    @SerializedName("id")
    protected long mId;
    /**
     * Stays -1 when the configuration gives no parent.
     */
    @SerializedName("parentId")
    protected long mParentId = -1L;
    @SerializedName("name")
    protected String mName;
    @SerializedName("type")
    protected String mType;
    @SerializedName("sha1")
    protected String mSha1;
    @SerializedName("local")
    protected boolean mLocal;
    /**
     * transient, so Gson skips it. volatile, because loading and checking may run on different
     * threads.
     */
    private transient volatile boolean mLoaded;

    public long getId() {
        return mId;
    }

    public long getParentId() {
        return mParentId;
    }

    public String getName() {
        return mName;
    }

    public String getSha1() {
        return mSha1;
    }

    /**
     * Only the type "so" counts. Any other type, or none, is a data file.
     */
    public boolean isTypeSo() {
        return "so".equals(mType);
    }

    public boolean isLocal() {
        return mLocal;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }

    public String getTargetPath(Context context, long libraryId) {
        // The file sits in the folder LibraryUtils gives for the library id, under its configured
        // name.
        return LibraryUtils.getLibraryDirPath(context, libraryId) + File.separator + mName;
    }

    public boolean isExist(long libraryId) {
        // Libraries shipped inside the app count as present without any file check.
        if (mLocal) {
            return true;
        }
        File file = new File(getTargetPath(GalleryApp.getAppContext(), libraryId));
        // With no sha1 configured, any existing file passes. Otherwise the digest must match (case
        // ignored), so a half-written file reads as absent.
        return file.isFile() && (mSha1 == null || mSha1.equalsIgnoreCase(sha1(file)));
    }

    static String sha1(File file) {
        return HashUtils.digest(file, "SHA-1");
    }
}
