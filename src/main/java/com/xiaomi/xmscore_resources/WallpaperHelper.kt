/*
 * Carries wallpaper requests to WallpaperManager and packs the answers into Bundles. Each invoke
 * method reads its JSON argument through params, calls the manager for the chosen wallpaper, and
 * returns result(false) early when the manager or the input gives nothing. Pictures travel both
 * ways as raw ARGB_8888 pixels in SharedMemory, with width and height ints alongside.
 * BitmapSharedMemoryHelper builds the outgoing side.
 */
package com.xiaomi.xmscore_resources

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.SharedMemory
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.nio.ByteBuffer

/**
 * The platform wallpaper calls of the resources provider, over WallpaperManager. Arguments come
 * as JSON ("single_which", sizes, steps); answers carry a "result" boolean and, for pictures,
 * "shared_memory" with "width" and "height".
 */
class WallpaperHelper(private val context: Context?) {

    private val logTag = "XMSCore-WallpaperHelper"
    private val sharedMemoryKey = "shared_memory"
    private val resultKey = "result"

    private fun manager(): WallpaperManager = WallpaperManager.getInstance(context)

    private fun params(arg: String?): JsonObject? = try {
        // Null, empty or malformed JSON all give null, so callers use their defaults instead of
        // failing.
        if (arg.isNullOrEmpty()) null else Gson().fromJson(arg, JsonObject::class.java)
    } catch (e: Exception) {
        Log.d(logTag, "bad arguments: ${e.message}")
        null
    }

    private fun which(arg: String?): Int =
        params(arg)?.get("single_which")?.asInt ?: WallpaperManager.FLAG_SYSTEM

    private fun result(ok: Boolean): Bundle = Bundle().apply { putBoolean(resultKey, ok) }

    /** Sets the picture in extras' shared memory ("width" x "height" ARGB_8888) as the wallpaper. */
    fun invokeSettingLockWallpaper(arg: String?, extras: Bundle?): Bundle? {
        // Without the shared memory the answer is false before any bitmap is made. The width and
        // height must describe the sender's pixels, because the buffer is copied straight into a
        // bitmap of that size.
        val memory = extras?.getParcelable(sharedMemoryKey, SharedMemory::class.java) ?: return result(false)
        val bitmap = Bitmap.createBitmap(extras.getInt("width"), extras.getInt("height"), Bitmap.Config.ARGB_8888)
        val buffer: ByteBuffer = memory.mapReadOnly()
        bitmap.copyPixelsFromBuffer(buffer)
        SharedMemory.unmap(buffer)
        // Unlike the other calls, this one defaults to FLAG_LOCK. setBitmap returns 0 when it
        // fails, so only a positive id counts as success. The true argument allows the wallpaper
        // to be backed up.
        val id = manager().setBitmap(bitmap, null, true, params(arg)?.get("single_which")?.asInt ?: WallpaperManager.FLAG_LOCK)
        return result(id > 0)
    }

    fun invokeClearWallpaper(arg: String?, extras: Bundle?): Bundle? {
        manager().clear(which(arg))
        return result(true)
    }

    fun invokeForgetLoadedWallpaper(arg: String?, extras: Bundle?): Bundle? {
        manager().forgetLoadedWallpaper()
        return result(true)
    }

    /** The wallpaper's picture as shared memory. */
    fun invokeGetDrawable(arg: String?, extras: Bundle?): Bundle? {
        val drawable = manager().getDrawable(which(arg)) ?: return result(false)
        // A BitmapDrawable's own bitmap is sent as it is. Any other drawable is first drawn at its
        // intrinsic size into a new bitmap.
        val bitmap = (drawable as? BitmapDrawable)?.bitmap
            ?: BitmapSharedMemoryHelper.toBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, drawable)
        val memory = BitmapSharedMemoryHelper.toSharedMemory(bitmap) ?: return result(false)
        return result(true).apply {
            putParcelable(sharedMemoryKey, memory)
            putInt("width", bitmap.width)
            putInt("height", bitmap.height)
        }
    }

    fun invokeGetWallpaperColors(arg: String?, extras: Bundle?): Bundle? {
        val colors = manager().getWallpaperColors(which(arg)) ?: return result(false)
        val json = JsonObject()
        json.addProperty("primary_color", colors.primaryColor.toArgb())
        // Secondary and tertiary colours may be null, so their keys are left out rather than sent
        // as zero.
        colors.secondaryColor?.let { json.addProperty("secondary_color", it.toArgb()) }
        colors.tertiaryColor?.let { json.addProperty("tertiary_color", it.toArgb()) }
        json.addProperty("color_hints", colors.colorHints)
        return result(true).apply { putString("wallpaper_colors", json.toString()) }
    }

    /** The live wallpaper's component, when a live wallpaper is set. */
    fun invokeGetWallpaperInfo(arg: String?, extras: Bundle?): Bundle? {
        val info = manager().getWallpaperInfo(which(arg)) ?: return result(false)
        return result(true).apply { putString("wallpaper_component", info.component.flattenToString()) }
    }

    fun invokeSetWallpaperOffsetSteps(arg: String?, extras: Bundle?): Bundle? {
        // An argument that is not a JSON object answers false. A missing step means 0, and an
        // x_step of 0.25 spreads the offset over five pages.
        val json = params(arg) ?: return result(false)
        manager().setWallpaperOffsetSteps(json.get("x_step")?.asFloat ?: 0f, json.get("y_step")?.asFloat ?: 0f)
        return result(true)
    }
}
