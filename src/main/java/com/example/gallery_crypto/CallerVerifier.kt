/*
 * Decides whether a package may be served. A null argument, an unknown package or a package
 * without signatures all give false.
 */
package com.example.gallery_crypto

import android.content.Context
import android.content.pm.PackageManager
import com.miui.weather2map.R
import java.security.MessageDigest

/**
 * A caller is trusted when one of its signing certificates has a SHA-256 digest among the
 * trusted digests (the string array trusted_caller_digests).
 */
object CallerVerifier {

    fun isTrusted(packageName: String?, context: Context?): Boolean {
        if (packageName == null || context == null) {
            return false
        }
        val trusted = context.resources.getStringArray(R.array.trusted_caller_digests)
        return try {
            @Suppress("DEPRECATION")
            val signatures = context.packageManager
                .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures ?: return false
            // One matching certificate is enough. The hex digest is compared as an exact string,
            // so the resource entries must be written in the same form.
            signatures.any { signature ->
                MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()).toHexString() in trusted
            }
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
