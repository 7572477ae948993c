/*
 * Holds the id list refreshed from LibraryManager and the fixed id of the map library.
 */
package com.miui.gallery.assistant.library;

/**
 * The ids of the libraries the configuration names, and those of the map.
 */
public final class LibraryConstantsHelper {

    public static final long MAP_LIBRARY_ID = 104706L;
    /**
     * Null until refreshAllLibraries runs. volatile, so other threads see a refreshed array.
     */
    public static volatile Long[] sAllLibraries;
    /**
     * A single-element array, the form that isLibrarysExist and loadLibrary take.
     */
    public static final Long[] sMapLibraries = {MAP_LIBRARY_ID};

    private LibraryConstantsHelper() {
    }

    /** Reads the library ids again from the configuration that LibraryManager holds. */
    public static void refreshAllLibraries() {
        sAllLibraries = LibraryManager.getInstance().getLibraryIds();
    }
}
