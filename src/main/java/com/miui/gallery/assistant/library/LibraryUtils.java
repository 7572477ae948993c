/*
 * Static helpers for where libraries live: the id list, a folder per library in the app's private
 * storage, and the platform build that fits the device's chip model.
 */
package com.miui.gallery.assistant.library;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Where libraries live and which platform build of them fits this device.
 */
public final class LibraryUtils {

    private LibraryUtils() {
    }

    public static Long[] getAllLibraries() {
        return LibraryConstantsHelper.sAllLibraries;
    }

    /** The platform of the device's chip, from its SoC model; the default build elsewhere. */
    public static AlgorithmStrategy.ModuleType getModuleType() {
        // Lowercased with the root locale so the match does not depend on the device language. A
        // null model becomes empty and falls through to the default.
        String soc = Build.SOC_MODEL == null ? "" : Build.SOC_MODEL.toLowerCase(java.util.Locale.ROOT);
        // Enum order settles ties: the first type whose string appears in the model wins.
        for (AlgorithmStrategy.ModuleType type : AlgorithmStrategy.ModuleType.values()) {
            if (!soc.isEmpty() && soc.contains(type.getType())) {
                return type;
            }
        }
        return AlgorithmStrategy.ModuleType.TYPE_DEFAULT;
    }

    public static String getLibraryDirPath(Context context, long libraryId) {
        // getDir creates the private libraries folder, and mkdirs adds the id subfolder (such as
        // 104706 for the map library) on every call.
        File dir = new File(context.getDir("libraries", Context.MODE_PRIVATE), String.valueOf(libraryId));
        dir.mkdirs();
        return dir.getPath();
    }
}
