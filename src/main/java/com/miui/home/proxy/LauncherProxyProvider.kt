/*
 * Exposes a content provider whose only working entry point is call(). For the method
 * "hashmap2Serializable", it reads a JSON object string from the extras and returns it as a
 * serialized HashMap inside a new Bundle. Every call first passes isCallerAllowed, which maps the
 * Binder calling UID to a package name and checks that name against allowedPackages. query,
 * insert, update, delete and getType are stubs that return null or 0.
 */
package com.miui.home.proxy

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LauncherProxyProvider : ContentProvider() {
    /**
     * Package names permitted to use call(), compared by exact string match.
     */
    private val allowedPackages: Array<String>

    init {
        allowedPackages = arrayOf<String>("com.miui.home")
    }

    /**
     * Returns null when bundle is null or has no "location_map" string. Otherwise JSON such as
     * {"a":3} becomes a Bundle whose "allIconLocation" entry is a HashMap holding a=3.
     */
    private fun parseLocationMap(bundle: Bundle?): Bundle? {
        val originMap = bundle?.getString("location_map")
        Log.d(TAG, "handleMap2Serializable origin: $originMap")

        if (originMap != null) {
            val gson = Gson()
            val type = object : TypeToken<HashMap<String?, Int?>?>() {}.type
            val result: HashMap<*, *>? = gson.fromJson<HashMap<*, *>>(originMap, type)

            val resultBundle = Bundle()
            resultBundle.putSerializable("allIconLocation", result)
            Log.d(TAG, "handleMap2Serializable result: $result")

            return resultBundle
        }

        return null
    }

    private fun isCallerAllowed(): Boolean {
        val callingUid = Binder.getCallingUid()
        val callingPid = Binder.getCallingPid()
        // Only the first package listed for the calling UID is checked. A null context or
        // PackageManager result yields null here, and the caller is then rejected below.
        val packageName = context?.packageManager?.getPackagesForUid(callingUid)?.get(0)
        Log.d(TAG, "calling uid: $callingUid, pid: $callingPid, packageName: $packageName")

        if (packageName == null || packageName.isEmpty()) {
            return false
        }
        if (!allowedPackages.contains(packageName)) {
            Log.d(TAG, "packageName: $packageName is not in the allowed list")
            return false
        }
        return true
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (!isCallerAllowed()) {
            return null
        }

        if (method == "hashmap2Serializable") {
            return parseLocationMap(extras)
        }

        return null
    }

    companion object {
        private const val TAG = "XMSCore-LauncherProxyProvider"
    }
}
