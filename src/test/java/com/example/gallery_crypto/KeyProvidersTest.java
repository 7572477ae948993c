/*
 * Calls two content providers through the application's ContentResolver under Robolectric and
 * checks who gets an answer. The crypto provider sees a calling package set on its shadow. It
 * gives an RSA public key and an AES-encrypted app key to the gallery package and nothing to
 * another package. The launcher proxy provider identifies callers by Binder uid and returns a
 * serialized map only to the uid mapped to the launcher package. A last test pins the hex
 * formatting helpers.
 */
package com.example.gallery_crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/** The key provider and the launcher proxy provider, called through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class KeyProvidersTest {

    private static final Uri CRYPTO = Uri.parse("content://com.example.gallery_crypto.provider");
    private static final Uri LAUNCHER = Uri.parse("content://com.miui.home.proxy");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Registers a package with one hex-encoded signing certificate in the shadow PackageManager,
     * so the provider can look up the caller's package info.
     */
    private void install(String packageName, String certificateHex) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(certificateHex)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void trustedCallerGetsItsKeysAndOthersNothing() throws Exception {
        CryptoContentProvider provider = org.robolectric.Robolectric.setupContentProvider(CryptoContentProvider.class, CRYPTO.getAuthority());
        install("com.miui.gallery", "30820102030405");
        install("com.other", "0a0b0c");

        // The shadow makes getCallingPackage inside the provider return this name for the calls
        // that follow.
        shadowOf(provider).setCallingPackage("com.miui.gallery");
        byte[] publicKey = resolver.call(CRYPTO, "get_rsa_pub_key", "alias1", null).getByteArray("rsa_pub_key");
        // The returned bytes must parse as an X.509 SubjectPublicKeyInfo RSA key, which is then
        // used to encrypt both secrets.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));

        byte[] appKey = "the app key".getBytes();
        byte[] aesKey = new byte[16];
        byte[] iv = new byte[16];
        aesKey[3] = 7;
        iv[5] = 9;
        Bundle extras = new Bundle();
        // Both secrets go RSA-OAEP encrypted and Base64 encoded as strings, while the IV goes as
        // raw bytes.
        extras.putString("app_key_encrypted", rsa(key, appKey));
        extras.putString("aes_key_encrypted", rsa(key, aesKey));
        extras.putByteArray("iv", iv);
        // The provider decrypts both for alias1 and returns the app key under AES/CBC with the
        // given key and IV, so decrypting here must give back the original bytes.
        byte[] result = resolver.call(CRYPTO, "get_encrypted_app_key", "alias1", extras).getByteArray("app_key_encrypted_aes");
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        assertArrayEquals(appKey, aes.doFinal(result));

        shadowOf(provider).setCallingPackage("com.other");
        // A package the provider does not accept gets a null Bundle, not an exception.
        assertNull(resolver.call(CRYPTO, "get_rsa_pub_key", "alias1", null));
    }

    @Test
    public void launcherMapForTheLauncherOnly() {
        org.robolectric.Robolectric.setupContentProvider(com.miui.home.proxy.LauncherProxyProvider.class, LAUNCHER.getAuthority());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(4242, "com.miui.home");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(4343, "com.other");
        Bundle extras = new Bundle();
        extras.putString("location_map", "{\"a\":3}");

        // ShadowBinder fixes the uid the provider sees as its caller; the reset at the end keeps
        // that uid from leaking into other tests.
        ShadowBinder.setCallingUid(4242);
        HashMap<?, ?> map = (HashMap<?, ?>) resolver.call(LAUNCHER, "hashmap2Serializable", null, extras).getSerializable("allIconLocation");
        assertEquals(3, map.get("a"));

        ShadowBinder.setCallingUid(4343);
        assertNull(resolver.call(LAUNCHER, "hashmap2Serializable", null, extras));
        ShadowBinder.reset();
    }

    @Test
    public void hexStrings() throws Exception {
        // Negative bytes print as unsigned two-digit lowercase hex: 10 becomes 0a and -1 becomes
        // ff.
        byte[] bytes = {10, -1};
        assertEquals("0aff", ApkSignInfoCheckerKtKt.toHexString(bytes));
        assertEquals("0a,ff", ApkSignInfoCheckerKtKt.toHexStringWithComma(bytes));
    }

    private static String rsa(PublicKey key, byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
    }
}
