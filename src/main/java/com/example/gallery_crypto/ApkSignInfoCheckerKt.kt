/*
 * Extension functions render each byte as two lowercase hex digits, e.g. bytes 0x0A and -1 give
 * "0aff", or "0a,ff" with commas.
 */
package com.example.gallery_crypto

import java.io.IOException

@Throws(IOException::class)
fun ByteArray.toHexString(): String {
    return this.joinToString(separator = "") {
        "%02x".format(it)
    }
}

@Throws(IOException::class)
fun ByteArray.toHexStringWithComma(): String {
    return this.joinToString(separator = ",") {
        "%02x".format(it)
    }
}
