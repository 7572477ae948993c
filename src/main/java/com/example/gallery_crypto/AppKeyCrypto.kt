/*
 * Keeps one RSA key pair per alias as two files in the app's files directory, creating the pair on
 * first use. Three operations use it: handing out the public key, decrypting Base64 input with the
 * private key under OAEP with SHA-256, and AES-CBC encryption of an app key with a key and IV the
 * caller supplies. keyPair is the only place the files are read or written. Its lock keeps two
 * first uses of one alias from generating two pairs.
 */
package com.example.gallery_crypto

import android.util.Base64
import com.miui.weather2map.Weather2MapApplication
import java.io.File
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * RSA key pairs by alias, kept in the app's private storage (the platform key store is not
 * available on this host), and the AES step of the app-key exchange.
 */
object AppKeyCrypto {

    private const val RSA = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding"
    private const val AES = "AES/CBC/PKCS5Padding"

    /** @return the X.509 encoding of the alias's public key; the pair is made on first use */
    fun getRsaPublicKey(alias: String): ByteArray = keyPair(alias).public.encoded

    /** @return the Base64 input decrypted with the alias's private key */
    fun decodeWithKey(encrypted: String, alias: String): ByteArray {
        // A new Cipher on each call, since a Cipher keeps state between init and doFinal and is
        // not meant to be shared across threads.
        val cipher = Cipher.getInstance(RSA)
        cipher.init(Cipher.DECRYPT_MODE, keyPair(alias).private)
        // Input that is not valid Base64, or ciphertext not made with the matching public key,
        // throws instead of returning bytes.
        return cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT))
    }

    /** @return the app key encrypted with the AES key and iv */
    fun encryptAppKey(appKey: ByteArray, aesKey: ByteArray, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(AES)
        // aesKey must be 16, 24 or 32 bytes and iv 16 bytes, or init throws. With PKCS5 padding, a
        // 20-byte app key comes out as 32 bytes.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(aesKey, "AES"), IvParameterSpec(iv))
        return cipher.doFinal(appKey)
    }

    @Synchronized
    private fun keyPair(alias: String): KeyPair {
        // mkdirs on every call does nothing when the folder already exists.
        val dir = File(Weather2MapApplication.getInstance().filesDir, "rsa_keys").apply { mkdirs() }
        val publicFile = File(dir, "$alias.pub")
        val privateFile = File(dir, "$alias.key")
        val factory = KeyFactory.getInstance("RSA")
        // Both files must exist. If only one does, a new pair is generated and both files are
        // overwritten.
        if (publicFile.exists() && privateFile.exists()) {
            return KeyPair(
                factory.generatePublic(X509EncodedKeySpec(publicFile.readBytes())),
                factory.generatePrivate(PKCS8EncodedKeySpec(privateFile.readBytes()))
            )
        }
        // 2048-bit keys. The public key is written in X.509 form and the private key in PKCS#8,
        // the encodings read back above.
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        publicFile.writeBytes(pair.public.encoded)
        privateFile.writeBytes(pair.private.encoded)
        return pair
    }
}
