/*
 * Hashes text with SHA-256 over its UTF-8 bytes and returns lowercase hex. Equal inputs always
 * give equal 64-character strings.
 */
package common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes text that must not be logged in the clear.
 */
public final class Codec {

    private Codec() {
    }

    /** @return the hex SHA-256 of the text; "" for null */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // "%02x" pads each byte to two digits and prints a negative byte as its unsigned
                // value, so -1 becomes "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
