/*
 * Hashes text with MD5 over its UTF-8 bytes and spells the digest in hex, two digits per byte.
 */
package com.quavivik.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes of text.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static final class Digest {

        private Digest() {
        }

        /** The MD5 digest of the UTF-8 text, as 32 lower-case hex digits. */
        public static String hash(String text) {
            try {
                // String.valueOf makes a null text hash as the text "null" instead of throwing.
                byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    // b & 0xff first turns a negative byte into 0-255, so -1 becomes 255 and
                    // prints "ff"; %02x pads 10 to "0a".
                    hex.append(String.format("%02x", b & 0xff));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                // Every Java platform must provide MD5, so this branch is not expected to run.
                throw new IllegalStateException(e);
            }
        }
    }
}
