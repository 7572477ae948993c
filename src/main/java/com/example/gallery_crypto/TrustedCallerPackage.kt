/*
 * Holds the fixed package name, returned by trustedPackage, that callers compare against.
 */
package com.example.gallery_crypto

/**
 * The one package that the key operations are served to.
 */
object TrustedCallerPackage {

    fun trustedPackage(): String = "com.miui.gallery"
}
