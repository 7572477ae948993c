/*
 * Turns drawables into bitmaps and bitmaps into read-only SharedMemory regions that can be passed
 * to another process. Only the raw pixels are copied, with no header, so the receiver must get the
 * width and height separately and read the bytes as ARGB_8888.
 */
package com.xiaomi.xmscore_resources

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.SharedMemory
import android.system.OsConstants
import android.util.Log

/**
 * Bitmaps handed to other apps as read-only shared memory of their ARGB_8888 pixels.
 */
object BitmapSharedMemoryHelper {

    private const val TAG = "XMSCore-BitmapSharedMemoryHelper"

    /** The drawable drawn into a width x height bitmap. */
    fun toBitmap(width: Int, height: Int, drawable: Drawable): Bitmap {
        // Clamping to 1 covers drawables whose intrinsic size is -1 or 0, since createBitmap
        // rejects sizes below 1.
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    /** @return the bitmap's pixels in shared memory, or null when it cannot be made */
    fun createSharedMemory(bitmap: Bitmap): SharedMemory? {
        return try {
            val argb = if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, false)
            val memory = SharedMemory.create("bitmap", argb.byteCount)
            val buffer = memory.mapReadWrite()
            argb.copyPixelsToBuffer(buffer)
            SharedMemory.unmap(buffer)
            // Protection is lowered only after the writable mapping is removed, so later mappings
            // here or in the receiver can only read. Any exception along the way is logged and
            // gives null.
            memory.setProtect(OsConstants.PROT_READ)
            memory
        } catch (e: Exception) {
            Log.e(TAG, "createSharedMemory failed", e)
            null
        }
    }

    fun toSharedMemory(bitmap: Bitmap): SharedMemory? = createSharedMemory(bitmap)
}
