// Stand-in for the vendor's native map SDK loader (mapsdk.SdkLibraryManager): it reports the state
// of the map library the library layer has put in place (3 once its files are there).
package mapsdk;

import com.miui.gallery.GalleryApp;
import com.miui.gallery.assistant.library.LibraryConstantsHelper;
import com.miui.gallery.assistant.library.LibraryManager;

public class SdkLibraryManager {

    public static final int STATUS_NOT_LOADED = 0;
    public static final int STATUS_LOADED = 3;
    private static final SdkLibraryManager INSTANCE = new SdkLibraryManager();
    private volatile int status = STATUS_NOT_LOADED;

    public static SdkLibraryManager getInstance() {
        return INSTANCE;
    }

    /** The library layer moved the map library's files into place: check them. */
    public void onLibraryMoved() {
        com.miui.gallery.assistant.library.Library library = LibraryManager.getInstance().getLibrary(LibraryConstantsHelper.MAP_LIBRARY_ID);
        boolean present = library != null && !library.getLibraryItems().isEmpty();
        if (library != null) {
            for (com.miui.gallery.assistant.library.LibraryItem item : library.getLibraryItems()) {
                present &= item.isExist(LibraryConstantsHelper.MAP_LIBRARY_ID);
            }
        }
        status = present && GalleryApp.getAppContext() != null ? STATUS_LOADED : STATUS_NOT_LOADED;
    }

    public int getLoadStatus() {
        return status;
    }
}
