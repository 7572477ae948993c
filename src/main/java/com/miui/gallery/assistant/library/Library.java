/*
 * Plain holder for an algorithm library: an id, its list of files and a status that LibraryManager
 * moves from one state to the next.
 */
package com.miui.gallery.assistant.library;

import java.util.ArrayList;

/**
 * An algorithm library: its id, its files and where it stands.
 */
public class Library {

    /**
     * STATE_NO_LIBRARY_INFO means the configuration does not know the library. The other states
     * follow its files from missing to downloading, present and loaded.
     */
    public enum LibraryStatus {
        STATE_DEFAULT,
        STATE_NO_LIBRARY_INFO,
        STATE_NOT_DOWNLOADED,
        STATE_DOWNLOADING,
        STATE_AVAILABLE,
        STATE_LOADED
    }

    private long mLibraryId;
    private ArrayList<LibraryItem> mLibraryItems = new ArrayList<>();
    /**
     * volatile because download jobs on pool threads set it while other threads read it.
     */
    private volatile LibraryStatus mLibraryStatus = LibraryStatus.STATE_DEFAULT;

    public long getLibraryId() {
        return mLibraryId;
    }

    public void setLibraryId(long libraryId) {
        mLibraryId = libraryId;
    }

    public ArrayList<LibraryItem> getLibraryItems() {
        // Returns the list itself, not a copy.
        return mLibraryItems;
    }

    public void setLibraryItems(ArrayList<LibraryItem> libraryItems) {
        mLibraryItems = libraryItems;
    }

    public LibraryStatus getLibraryStatus() {
        return mLibraryStatus;
    }

    public void setLibraryStatus(LibraryStatus status) {
        mLibraryStatus = status;
    }
}
