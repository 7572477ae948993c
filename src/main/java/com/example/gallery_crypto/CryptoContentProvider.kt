/*
 * Serves key operations through the provider's call() method only; the query, getType, insert,
 * delete and update overrides just log and return null or 0. Each call first passes
 * CallerVerifier.isTrusted on the calling package. Then callingPackage must equal
 * TrustedCallerPackage.trustedPackage(). A matching caller can fetch an RSA public key, or get an
 * app key re-encrypted by AppKeyCrypto. Any other method name falls through to the base
 * ContentProvider.call.
 */
package com.example.gallery_crypto

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log

class CryptoContentProvider : ContentProvider() {

    companion object {
        private const val TAG = "CryptoContentProvider"
    }


    override fun onCreate(): Boolean {
        Log.d(TAG, "onCreate called!")
        return true
    }

    /**
     * Null is returned when the verifier rejects the caller. A recognised method from the matching
     * package returns a new Bundle. Any other case reaches super.call.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // The arg and extras carry key material, so only the method is logged.
        Log.i(TAG, "call called! $method")

        val trustedCaller = CallerVerifier.isTrusted(callingPackage, context)
        if (!trustedCaller) {
            Log.d(TAG, "$callingPackage is not trusted!")
            return null
        }

        // Key operations are only served to the one expected caller package
        if (TrustedCallerPackage.trustedPackage() == callingPackage) {
            if (method == "get_rsa_pub_key") {
                // The arg!! throws NullPointerException when the caller sends no arg. The
                // resulting bytes go back under "rsa_pub_key".
                val rsaPublicKey = AppKeyCrypto.getRsaPublicKey(arg!!)
                val b = Bundle()
                b.putByteArray("rsa_pub_key", rsaPublicKey)
                Log.i(TAG, "get_rsa_pub_key success")
                return b
            } else if (method == "get_encrypted_app_key") {
                // These non-null assertions throw NullPointerException if arg, extras, either
                // string key or the "iv" byte array is missing.
                arg!!
                extras!!
                val encryptedAppKey = extras.getString("app_key_encrypted")!!
                val aesEncrypted = extras.getString("aes_key_encrypted")!!
                val iv = extras.getByteArray("iv")!!
                // Both strings are decoded with arg as the key, and iv is passed on unchanged to
                // encryptAppKey.
                val encryptedAppKeyResult = AppKeyCrypto.encryptAppKey(AppKeyCrypto.decodeWithKey(encryptedAppKey, arg), AppKeyCrypto.decodeWithKey(aesEncrypted, arg), iv)
                val b = Bundle()
                b.putByteArray("app_key_encrypted_aes", encryptedAppKeyResult)
                Log.i(TAG, "get_encrypted_app_key success")
                return b
            }
        }

        // Reached for unknown method names, and for callers that pass the verifier but are not the
        // expected package.
        return super.call(method, arg, extras)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        Log.e(TAG, "query not supported yet!")
        return null
    }

    override fun getType(uri: Uri): String? {
        Log.e(TAG, "getType not supported yet!")
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        Log.e(TAG, "insert not supported yet!")
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        Log.e(TAG, "delete not supported yet!")
        // Returning 0 reports that no rows were affected.
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        Log.e(TAG, "update not supported yet!")
        return 0
    }
}
