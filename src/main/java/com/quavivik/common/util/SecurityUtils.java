/*
 * Gives the MD5 digest of UTF-8 text as hex, through a shared Encoder instance.
 */
package com.quavivik.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of texts, e.g. to name a cache file after an id.
 */
public final class SecurityUtils {

    /** MD5, as 32 lower-case hex digits. */
    public static final Encoder ENCODER = new Encoder();

    private SecurityUtils() {
    }

    public static final class Encoder {
        public String encode(String text) {
            try {
                // Unlike HashUtils there is no String.valueOf, so a null text throws
                // NullPointerException here.
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    // %x formats a negative Byte as its unsigned value, so -1 prints "ff" and the
                    // output matches HashUtils.Digest.hash for the same text.
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
