/*
 * Exposes drawable rendering, activity icons and wallpaper operations to a few other apps through
 * the provider's call() entry point rather than its table methods. Each call first passes
 * isCallerAllowed, then the method string is looked up in invokeFuncs and its handler runs with
 * the raw arg and extras. Handlers here take a JSON arg, draw the drawable into a bitmap of the
 * requested size and hand it back as SharedMemory. Wallpaper handlers live in two helpers that
 * onCreate must build before invokeFuncs is first read, and shutdown releases the
 * MiWallpaperManagerHelper.
 */
package com.xiaomi.xmscore_resources

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * SharedMemory, which the drawable handlers put into their results, is itself available only from
 * API 27 (O_MR1).
 */
@RequiresApi(Build.VERSION_CODES.O_MR1)
class HyperResourcesProvider : ContentProvider() {
    private val TAG = "XMSCore-HyperResourcesProvider"

    /**
     * Each key is a method string a caller passes to call(), and each one is mapped to its handler
     * in invokeFuncs.
     */
    private val invokeGeneralDrawableKey = "invoke_general_drawable"
    private val loadActivityIconKey = "invoke_load_activity_icon"
    private val settingWallpaperKey = "invoke_setting_wallpaper"
    private val clearWallpaperKey = "invoke_clear_wallpaper"
    private val forgetLoadedWallpaperKey = "invoke_forget_loaded_wallpaper"
    private val getDrawableKey = "invoke_get_drawable"
    private val getWallpaperColorsKey = "invoke_get_wallpaper_colors"
    private val getWallpaperInfoKey = "invoke_get_wallpaper_info"
    private val setWallpaperOffsetStepsKey = "invoke_set_wallpaper_offset_steps"

    private val getMiuiWallpaperColorsKey = "invoke_get_miui_wallpaper_colors"
    private val getMiuiWallpaperPreviewKey = "invoke_get_miui_wallpaper_preview"
    private val getMiuiWallpaperTypeKey = "invoke_get_miui_wallpaper_type"
    private val isMiuiWallpaperComponentUsingKey = "invoke_is_miui_wallpaper_component_using"
    private val couldSetEffectToDesktopKey = "invoke_could_set_effect_to_desktop"

    private val registerWallpaperChangeListenerKey = "invoke_register_wallpaper_change_listener"
    private val unregisterWallpaperChangeListenerKey = "invoke_unregister_wallpaper_change_listener"

    /**
     * The bundle key under which both drawable handlers return the bitmap's SharedMemory.
     */
    private val sharedMemoryKey = "shared_memory"
    private val resultKey = "result"

    /**
     * Both helpers are assigned in onCreate, and reading either one before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var miWallpaperManagerHelper: MiWallpaperManagerHelper
    private lateinit var wallpaperManagerHelper: WallpaperHelper

    /**
     * The map is lazy because the bound references capture the helper instances when it is built;
     * that first happens inside call(), after onCreate has assigned them.
     */
    private val invokeFuncs: HashMap<String, (arg: String?, extras: Bundle?) -> Bundle?> by lazy {
            hashMapOf<String, (arg: String?, extras: Bundle?) -> Bundle?>(
                invokeGeneralDrawableKey to this::invokeGeneralDrawable,
                loadActivityIconKey to this::invokeLoadActivityIcon,

                settingWallpaperKey to wallpaperManagerHelper::invokeSettingLockWallpaper,
                clearWallpaperKey to wallpaperManagerHelper::invokeClearWallpaper,
                forgetLoadedWallpaperKey to wallpaperManagerHelper::invokeForgetLoadedWallpaper,
                getDrawableKey to wallpaperManagerHelper::invokeGetDrawable,
                getWallpaperColorsKey to wallpaperManagerHelper::invokeGetWallpaperColors,
                getWallpaperInfoKey to wallpaperManagerHelper::invokeGetWallpaperInfo,
                setWallpaperOffsetStepsKey to wallpaperManagerHelper::invokeSetWallpaperOffsetSteps,

                getMiuiWallpaperColorsKey to miWallpaperManagerHelper::getMiuiWallpaperColors,
                getMiuiWallpaperPreviewKey to miWallpaperManagerHelper::getMiuiWallpaperPreview,
                getMiuiWallpaperTypeKey to miWallpaperManagerHelper::getMiuiWallpaperType,
                isMiuiWallpaperComponentUsingKey to miWallpaperManagerHelper::isMiuiWallpaperComponentUsing,
                couldSetEffectToDesktopKey to miWallpaperManagerHelper::canSetEffectToDesktop,

                registerWallpaperChangeListenerKey to this::invokeRegisterWallpaperChangeListenerWrapper,
                unregisterWallpaperChangeListenerKey to miWallpaperManagerHelper::unregisterWallpaperChangeListener,
            )
    }

    /**
     * isCallerAllowed compares against these by exact string match.
     */
    private val allowedPackages = arrayOf(
        "com.hyper.theme",
        "com.rust.hyper_launcher",
        "com.miui.gallery",
        "com.miui.home",
        "com.android.thememanager"
    )

    /**
     * The helper needs the caller's package, which the map's two-argument signature cannot carry.
     * When callingPackage is null, the helper is skipped and a bundle with result = false is
     * returned.
     */
    private fun invokeRegisterWallpaperChangeListenerWrapper(arg: String?, extras: Bundle?): Bundle? {
        val packageName = callingPackage
        if (packageName == null) {
            val result = Bundle()
            result.putBoolean(resultKey, false)
            return result
        }
        return miWallpaperManagerHelper.registerWallpaperChangeListener(arg, extras, packageName)
    }

    // Only the first package of the calling uid is checked against the allowed list and its signer
    private fun isCallerAllowed(): Boolean {
        val callingUid = Binder.getCallingUid()
        val callingPid = Binder.getCallingPid()

        val packageManager = context?.packageManager
        val packageNames = packageManager?.getPackagesForUid(callingUid)
        // An empty array would throw here. call() catches that and returns null, just as it does
        // for a refused caller.
        val packageName = packageNames?.get(0)
        Log.d(TAG, "calling uid: $callingUid, pid: $callingPid, packageName: $packageName")
        if (packageName == null || packageName.isEmpty()) {
            return false
        }

        if (!allowedPackages.contains(packageName)) {
            Log.d(TAG, "packageName: $packageName is not in the allowed list")
            return false
        }

        // The name alone can be taken by any app: the caller must be preinstalled or signed like
        // this provider.
        val appInfo = packageManager.getApplicationInfo(packageName, 0)
        // A system app skips the signature check. If the package is not installed,
        // getApplicationInfo throws NameNotFoundException, which call() also turns into null.
        if (appInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0
            && packageManager.checkSignatures(packageName, context!!.packageName) != PackageManager.SIGNATURE_MATCH
        ) {
            Log.d(TAG, "packageName: $packageName is neither a system app nor signed like this provider")
            return false
        }

        return true
    }

    /**
     * A refused caller, an unknown method and any exception thrown by a handler all give null, so
     * callers cannot tell these cases apart. Malformed JSON or a missing JSON key surfaces this
     * way too, and is logged.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        try {
            Log.d(TAG, "calling method: $method, arg: $arg")
            if (!isCallerAllowed()) {
                return null
            }

            if (invokeFuncs.containsKey(method)) {
                return invokeFuncs[method]?.invoke(arg, extras)
            }
        } catch (e: Exception) {
            Log.e(TAG, "call method error: $method", e)
        }

        return null
    }

    /**
     * The provider serves no table. The delete, insert, query, update and getType methods return
     * zero or null and touch no state.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    /**
     * Both helpers are created before any call() can reach invokeFuncs, which relies on this
     * order.
     */
    override fun onCreate(): Boolean {
        Log.d(TAG, "HyperResourcesProvider onCreate")
        wallpaperManagerHelper = WallpaperHelper(context)
        miWallpaperManagerHelper = MiWallpaperManagerHelper(context)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    /**
     * Only the MiWallpaperManagerHelper is released here, and WallpaperHelper gets no teardown.
     */
    override fun shutdown() {
        miWallpaperManagerHelper.release()
        super.shutdown()
    }

    /**
     * arg must be a JSON object with pkg_name, res_id, width and height. A missing key makes get()
     * return null, and the following accessor then throws, so the call yields null. Sizes are
     * truncated rather than rounded: width 120.7 draws at 120.
     */
    fun invokeGeneralDrawable(arg: String?, extras: Bundle?): Bundle? {
        if(arg == null || arg.isEmpty())
            return null

        val gson = Gson()
        val params = gson.fromJson(arg, JsonObject::class.java)
        val pkgName = params.get("pkg_name").asString
        val resId = params.get("res_id").asInt
        val width = params.get("width").asDouble
        val height = params.get("height").asDouble

        // With CONTEXT_RESTRICTED, the resources are loaded without running the target package's
        // code. An unknown package throws here, outside the local try, and the exception reaches
        // call().
        val pkgContext = context?.createPackageContext(pkgName, Context.CONTEXT_RESTRICTED)
        val drawable = try {
            pkgContext?.resources?.getDrawable(resId)
        } catch (e: Exception) {
            Log.d(TAG, "getDrawable error,pkgName:$pkgName, resId:$resId", e)
            null
        } ?: return null
        val bitmap = BitmapSharedMemoryHelper.toBitmap(width.toInt(), height.toInt(), drawable)

        val result = Bundle()
        try {
            // A null SharedMemory makes the whole result null. If copying throws instead, the
            // returned bundle has no shared_memory entry, so callers must check for the key and
            // not just for null.
            val sharedMemory = BitmapSharedMemoryHelper.createSharedMemory(bitmap) ?: return null
            result.putParcelable(sharedMemoryKey, sharedMemory)
            Log.d(TAG, "sharedMemory size: ${sharedMemory.size}")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(TAG, "buildShardMemory error: ${e.message}", e)
        }
        return result
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0;
    }

    /**
     * This takes the same JSON as invokeGeneralDrawable, but with activity_name in place of
     * res_id. The icon is found through the activity's ComponentName in the target package.
     */
    fun invokeLoadActivityIcon(arg: String?, extras: Bundle?): Bundle? {
        if(arg == null || arg.isEmpty())
            return null

        val gson = Gson()
        val params = gson.fromJson(arg, JsonObject::class.java)
        val pkgName = params.get("pkg_name").asString
        val activityName = params.get("activity_name").asString
        val width = params.get("width").asDouble
        val height = params.get("height").asDouble

        val pkgContext = context?.createPackageContext(pkgName, Context.CONTEXT_RESTRICTED)

        // Any lookup failure, such as an unknown activity, is logged and ends the call with null.
        val pkgActivityInfo = try {
            pkgContext?.packageManager?.getActivityInfo(
                ComponentName(pkgName, activityName),
                0
            )
        } catch (e: Exception) {
            Log.d(TAG, "getActivityInfo error, pkgName: $pkgName, activityName: $activityName", e)
            null
        } ?: return null

        val drawable = pkgActivityInfo.loadIcon(pkgContext?.packageManager)
        val bitmap = BitmapSharedMemoryHelper.toBitmap(width.toInt(), height.toInt(), drawable)

        val result = Bundle()
        try {
            // This has the same contract as the general drawable path: null when no SharedMemory
            // is produced, and a bundle without the key when the copy throws.
            val sharedMemory = BitmapSharedMemoryHelper.createSharedMemory(bitmap) ?: return null
            result.putParcelable(sharedMemoryKey, sharedMemory)
            Log.d(TAG, "sharedMemory size: ${sharedMemory.size}")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(TAG, "buildShardMemory error: ${e.message}", e)
        }

        return result
    }
}
