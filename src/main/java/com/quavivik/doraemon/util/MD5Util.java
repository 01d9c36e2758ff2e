/*
 * Hashes a file with MD5 by streaming it in 8 KB blocks, so the whole file is never held in
 * memory, and writes the digest as lower-case hex.
 */
package com.quavivik.doraemon.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Util {

    private MD5Util() {
    }

    /** The file's MD5 digest as 32 lower-case hex digits. */
    public static String getFileMD5String(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // For a Byte argument %02x prints the unsigned value, so -1 becomes "ff" and 10
                // becomes "0a"; the sixteen digest bytes give 32 digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wrapping this case as IOException leaves callers only one checked exception to
            // handle.
            throw new IOException(e);
        }
    }
}
