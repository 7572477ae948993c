/*
 * Streams a file through a MessageDigest and renders the result as lowercase hex, turning read
 * errors and unknown algorithms into null.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checksums of downloaded files.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /** @return the file's MD5 in lowercase hex, or null when it cannot be read */
    public static String getFileHash(File file) {
        return digest(file, "MD5");
    }

    /** @return the file's digest under the given algorithm in lowercase hex, or null when it cannot be read */
    public static String digest(File file, String algorithm) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // Reading in 8 KB chunks keeps memory use flat for large files.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two digits and prints negative bytes unsigned: 10 gives
                // 0a and -1 gives ff. MD5's 16 bytes therefore give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
