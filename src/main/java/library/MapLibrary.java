/*
 * Asks LibraryManager for the map library's status on every call, with no caching, and treats both
 * available and loaded as ready. A negative id means not ready.
 */
package library;

import com.miui.gallery.assistant.library.Library;
import com.miui.gallery.assistant.library.LibraryConstantsHelper;
import com.miui.gallery.assistant.library.LibraryManager;

/**
 * The map SDK's library.
 */
public final class MapLibrary {

    private MapLibrary() {
    }

    /** @return the map library's id once its files are in place, else -1 */
    public static long getDownloadedLibraryId() {
        Library.LibraryStatus status = LibraryManager.getInstance().getLibraryStatus(LibraryConstantsHelper.MAP_LIBRARY_ID);
        return status == Library.LibraryStatus.STATE_AVAILABLE || status == Library.LibraryStatus.STATE_LOADED
                ? LibraryConstantsHelper.MAP_LIBRARY_ID : -1L;
    }
}
