/*
 * Answers wallpaper queries by forwarding them to MiuiWallpaperManager and packing each answer
 * into a Bundle. A boolean "result" in that Bundle reports success, and data such as colors JSON,
 * a type string or a shared-memory preview sits under further keys. Query methods read an optional
 * JSON arg for "single_which", default to the system wallpaper, and turn any exception into
 * result=false. The listener methods share mutable state: registerWallpaperChangeListener records
 * the caller package and registers one callback whose change events become broadcasts to that
 * package. clearWallpaperCallback, reached from unregister or release, unregisters that callback
 * and forgets the package.
 */
package com.xiaomi.xmscore_resources

import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.miui.miwallpaper.IMiuiWallpaperManagerCallback
import com.miui.miwallpaper.MiuiWallpaperManager

class MiWallpaperManagerHelper(private val context: Context?) {
    private val logTag = "XMSCore-MiWallpaperManagerHelper"

    // 广播相关
    private val wallpaperChangedAction = "com.xiaomi.xmscore.WALLPAPER_CHANGED"

    // Bundle 键名常量
    private val sharedMemoryKey = "shared_memory"
    /**
     * Success flag present in every returned Bundle. For canSetEffectToDesktop and
     * isMiuiWallpaperComponentUsing it is also the answer itself, so an error and a genuine false
     * look the same to the caller.
     */
    private val resultKey = "result"
    private val colorsKey = "wallpaper_colors"
    private val typeKey = "wallpaper_type"

    // 使用MiuiWallpaperManager; it binds to the wallpaper service at once, so the service is
    // connected before a caller's first call
    private var wallpaperManager: MiuiWallpaperManager? = context?.let { MiuiWallpaperManager.getInstance(it) }
    /**
     * Created lazily on the first registration and reused until clearWallpaperCallback sets it
     * back to null.
     */
    private var callback: IMiuiWallpaperManagerCallback? = null
    /**
     * Single broadcast target. Each registration overwrites it, so only the most recent caller
     * receives change broadcasts.
     */
    private var registeredPackage: String? = null

    /**
     * Runs from the callback's onWallpaperChanged. setPackage limits delivery to
     * registeredPackage, and nothing is sent when no package is recorded. Exceptions are caught
     * and logged here rather than thrown back into the callback.
     */
    private fun sendWallpaperChangedBroadcast(which: Int) {
        try {
            val intent = Intent(wallpaperChangedAction)
            intent.putExtra("which", which)

            registeredPackage?.let {
                intent.setPackage(it)
                context?.sendBroadcast(intent)
                Log.d(logTag, "Sent wallpaper change broadcast to: $it, which=$which")
            } ?: run {
                Log.w(logTag, "No registered package to send wallpaper change broadcast")
            }
        } catch (e: Exception) {
            Log.e(logTag, "Failed to send wallpaper change broadcast", e)
        }
    }

    // 判断是否可以设置效果到桌面
    fun canSetEffectToDesktop(arg: String?, extras: Bundle?): Bundle {
        // Any failure to reach the manager is reported as false rather than propagated.
        val resultBundle = Bundle()
        try {
            val manager = MiuiWallpaperManager.getInstance(context)
            val canSet = manager.couldSetEffectToDesktop()
            resultBundle.putBoolean(resultKey, canSet)
            Log.d(logTag, "Could set effect to desktop: $canSet")
        } catch (e: Exception) {
            Log.d(logTag, "couldSetEffectToDesktop error: ${e.message}", e)
            resultBundle.putBoolean(resultKey, false)
        }
        return resultBundle
    }

    // 获取miui壁纸颜色
    fun getMiuiWallpaperColors(arg: String?, extras: Bundle?): Bundle {
        val resultBundle = Bundle()
        // arg is a JSON object, e.g. {"single_which":2} selects FLAG_LOCK; null, empty, malformed
        // or non-numeric input and a missing key all fall back to FLAG_SYSTEM.
        val singleWhich = if (arg != null && arg.isNotEmpty()) {
            try {
                val gson = Gson()
                val jsonObject = gson.fromJson(arg, JsonObject::class.java)
                jsonObject.get("single_which")?.asInt ?: WallpaperManager.FLAG_SYSTEM
            } catch (e: Exception) {
                Log.d(logTag, "Parse single_which parameter error: ${e.message}")
                WallpaperManager.FLAG_SYSTEM
            }
        } else {
            WallpaperManager.FLAG_SYSTEM
        }

        try {
            val manager = MiuiWallpaperManager.getInstance(context)
            val colors = manager.getWallpaperColors(singleWhich)

            if (colors != null) {
                val jsonObject = JsonObject()

                // 直接调用Android原生方法获取颜色值
                jsonObject.addProperty("primary_color", colors.primaryColor.toArgb())
                colors.secondaryColor?.let {
                    jsonObject.addProperty("secondary_color", it.toArgb())
                }
                colors.tertiaryColor?.let {
                    jsonObject.addProperty("tertiary_color", it.toArgb())
                }

                // 如果Android版本支持，添加颜色提示
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    jsonObject.addProperty("color_hints", colors.colorHints)
                } else {
                    jsonObject.addProperty("color_hints", 0)
                }

                // The JSON is stored as a string, e.g.
                // {"primary_color":-16777216,"color_hints":0}, and result=true is set only
                // together with it.
                resultBundle.putString(colorsKey, jsonObject.toString())
                resultBundle.putBoolean(resultKey, true)
                Log.d(logTag, "Got miui wallpaper colors for single_which: $singleWhich")
            } else {
                resultBundle.putBoolean(resultKey, false)
                Log.d(logTag, "No miui wallpaper colors available for single_which: $singleWhich")
            }
        } catch (e: Exception) {
            Log.d(logTag, "getMiuiWallpaperColors error: ${e.message}", e)
            resultBundle.putBoolean(resultKey, false)
        }
        return resultBundle
    }

    // 获取miui壁纸预览
    fun getMiuiWallpaperPreview(arg: String?, extras: Bundle?): Bundle {
        val resultBundle = Bundle()
        // Same single_which parsing and FLAG_SYSTEM fallback as in getMiuiWallpaperColors.
        val singleWhich = if (arg != null && arg.isNotEmpty()) {
            try {
                val gson = Gson()
                val jsonObject = gson.fromJson(arg, JsonObject::class.java)
                jsonObject.get("single_which")?.asInt ?: WallpaperManager.FLAG_SYSTEM
            } catch (e: Exception) {
                Log.d(logTag, "Parse single_which parameter error: ${e.message}")
                WallpaperManager.FLAG_SYSTEM
            }
        } else {
            WallpaperManager.FLAG_SYSTEM
        }

        try {
            val manager = MiuiWallpaperManager.getInstance(context)
            val bitmap = manager.getWallpaperPreview(singleWhich)

            if (bitmap != null) {
                val width = bitmap.width
                val height = bitmap.height

                // Zero or negative dimensions are rejected before any conversion, which returns
                // result=false with no other keys.
                if (width <= 0 || height <= 0) {
                    Log.e(logTag, "Invalid miui wallpaper preview dimensions: ${width}x$height")
                    resultBundle.putBoolean(resultKey, false)
                    return resultBundle
                }

                // 使用BitmapSharedMemoryHelper将Bitmap转换为SharedMemory
                val sharedMemory = BitmapSharedMemoryHelper.toSharedMemory(bitmap)

                if (sharedMemory != null) {
                    resultBundle.putParcelable(sharedMemoryKey, sharedMemory)
                    resultBundle.putInt("width", width)
                    resultBundle.putInt("height", height)
                    resultBundle.putBoolean(resultKey, true)
                    Log.d(logTag, "Got miui wallpaper preview, dimensions: ${width}x$height, sharedMemory size: ${sharedMemory.size}")
                } else {
                    // A null SharedMemory from the conversion leaves only result=false in the
                    // Bundle.
                    resultBundle.putBoolean(resultKey, false)
                }
            } else {
                resultBundle.putBoolean(resultKey, false)
                Log.d(logTag, "No miui wallpaper preview available for single_which: $singleWhich")
            }
        } catch (e: Exception) {
            Log.d(logTag, "getMiuiWallpaperPreview error: ${e.message}", e)
            resultBundle.putBoolean(resultKey, false)
        }
        return resultBundle
    }

    // 获取miui壁纸类型
    fun getMiuiWallpaperType(arg: String?, extras: Bundle?): Bundle {
        val resultBundle = Bundle()
        // Parsed as in getMiuiWallpaperColors, so a missing or unparsable single_which queries the
        // system wallpaper.
        val singleWhich = if (arg != null && arg.isNotEmpty()) {
            try {
                val gson = Gson()
                val jsonObject = gson.fromJson(arg, JsonObject::class.java)
                jsonObject.get("single_which")?.asInt ?: WallpaperManager.FLAG_SYSTEM
            } catch (e: Exception) {
                Log.d(logTag, "Parse single_which parameter error: ${e.message}")
                WallpaperManager.FLAG_SYSTEM
            }
        } else {
            WallpaperManager.FLAG_SYSTEM
        }

        try {
            val manager = MiuiWallpaperManager.getInstance(context)
            val type = manager.getWallpaperType(singleWhich)

            // A null type from the manager is reported as result=false with no wallpaper_type key.
            if (type != null) {
                resultBundle.putString(typeKey, type)
                resultBundle.putBoolean(resultKey, true)
                Log.d(logTag, "Got miui wallpaper type for single_which: $singleWhich, type: $type")
            } else {
                resultBundle.putBoolean(resultKey, false)
                Log.d(logTag, "No miui wallpaper type available for single_which: $singleWhich")
            }
        } catch (e: Exception) {
            Log.d(logTag, "getMiuiWallpaperType error: ${e.message}", e)
            resultBundle.putBoolean(resultKey, false)
        }
        return resultBundle
    }

    // 判断miui壁纸组件是否正在使用
    fun isMiuiWallpaperComponentUsing(arg: String?, extras: Bundle?): Bundle {
        val resultBundle = Bundle()
        val singleWhich = if (arg != null && arg.isNotEmpty()) {
            try {
                val gson = Gson()
                val jsonObject = gson.fromJson(arg, JsonObject::class.java)
                jsonObject.get("single_which")?.asInt ?: WallpaperManager.FLAG_SYSTEM
            } catch (e: Exception) {
                Log.d(logTag, "Parse single_which parameter error: ${e.message}")
                WallpaperManager.FLAG_SYSTEM
            }
        } else {
            WallpaperManager.FLAG_SYSTEM
        }

        try {
            val manager = MiuiWallpaperManager.getInstance(context)
            val isUsing = manager.isMiuiWallpaperComponentUsing(singleWhich)
            resultBundle.putBoolean(resultKey, isUsing)
            Log.d(logTag, "Miui wallpaper component using for single_which: $singleWhich, isUsing: $isUsing")
        } catch (e: Exception) {
            Log.d(logTag, "isMiuiWallpaperComponentUsing error: ${e.message}", e)
            resultBundle.putBoolean(resultKey, false)
        }
        return resultBundle
    }

    // 注册壁纸变更监听
    fun registerWallpaperChangeListener(arg: String?, extras: Bundle?, callerPackage: String): Bundle {
        val resultBundle = Bundle()
        Log.i(logTag, "Registering wallpaper change listener for caller: $callerPackage")

        // Unlike single_which, multi_which defaults to FLAG_SYSTEM or FLAG_LOCK, which is 3. With
        // no usable arg, both the home and lock screen wallpapers are watched.
        val multiWhich = if (arg != null && arg.isNotEmpty()) {
            try {
                val gson = Gson()
                val jsonObject = gson.fromJson(arg, JsonObject::class.java)
                jsonObject.get("multi_which")?.asInt ?: (WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK)
            } catch (e: Exception) {
                Log.d(logTag, "Parse multi_which parameter error: ${e.message}")
                WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
            }
        } else {
            WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
        }

        // The package is recorded before registration, so it stays set even if a later step throws
        // and result comes back false.
        try {
            // 记录注册的包名
            registeredPackage = callerPackage

            // 获取MiuiWallpaperManager实例
            if (wallpaperManager == null) {
                // The field starts null only when the constructor got a null context. A fresh
                // instance is requested here with that same context.
                wallpaperManager = MiuiWallpaperManager.getInstance(context)
            }

            // 创建回调
            if (callback == null) {
                // Built once; later registrations reuse this same object, so each helper holds at
                // most one callback until it is cleared.
                callback = object : IMiuiWallpaperManagerCallback.Stub() {
                    // Only this event produces a broadcast. The manager's which value is forwarded
                    // unchanged as the "which" extra.
                    override fun onWallpaperChanged(wallpaperColors: WallpaperColors?, type: String?, which: Int) {
                        Log.d(logTag, "onWallpaperChanged: type=$type, which=$which")
                        // 发送广播通知应用
                        sendWallpaperChangedBroadcast(which)
                    }

                    // The remaining callbacks only log or do nothing, and notify no one.
                    override fun onWallpaperFirstFrameRendered(singleWhich: Int) {
                        Log.d(logTag, "onWallpaperFirstFrameRendered: singleWhich=$singleWhich")
                    }

                    override fun onPartColorComputeComplete(colorMap1: Map<*, *>?, colorMap2: Map<*, *>?, singleWhich: Int) {
                        Log.d(logTag, "onPartColorComputeComplete: singleWhich=$singleWhich")
                    }

                    override fun onWallpaperEvent() {
                        // 空实现
                    }
                }
            }

            // 注册回调
            wallpaperManager?.registerWallpaperManagerCallback(callback, multiWhich)

            // result=true means the register call returned without throwing.
            resultBundle.putBoolean(resultKey, true)
            Log.d(logTag, "Registered wallpaper change listener for multi_which: $multiWhich, caller: $callerPackage")
        } catch (e: Exception) {
            Log.d(logTag, "registerWallpaperChangeListener error: ${e.message}", e)
            resultBundle.putBoolean(resultKey, false)
        }
        return resultBundle
    }

    // 注销壁纸变更监听
    fun unregisterWallpaperChangeListener(arg: String?, extras: Bundle?): Bundle {
        val resultBundle = Bundle()
        try {
            // Clearing also drops registeredPackage, so no further broadcast is sent even if an
            // event still arrives.
            clearWallpaperCallback()
            resultBundle.putBoolean(resultKey, true)
            Log.d(logTag, "Unregistered wallpaper change listener")
        } catch (e: Exception) {
            Log.d(logTag, "unregisterWallpaperChangeListener error: ${e.message}", e)
            resultBundle.putBoolean(resultKey, false)
        }
        return resultBundle
    }

    /**
     * Performs the same teardown as unregisterWallpaperChangeListener without building a result
     * Bundle.
     */
    fun release() {
        clearWallpaperCallback()
    }

    /**
     * 清理壁纸回调
     */
    fun clearWallpaperCallback() {
        // Unregisters only when a callback exists and then nulls it, so a second clear makes no
        // manager call and the next registration builds a new callback. The package is cleared in
        // every case.
        callback?.let {
            wallpaperManager?.unregisterWallpaperManagerCallback(it)
            callback = null
        }
        registeredPackage = null
    }
}
