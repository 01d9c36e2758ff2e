package com.quavivik.common.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Runs a shell command.
 */
public final class ShellUtils {

    private ShellUtils() {
    }

    /**
     * The command's output (stdout and stderr), cut off after timeoutMs, or the error's message when
     * it cannot be run.
     */
    public static String execute(String cmd, long timeoutMs) {
        Process process = null;
        try {
            process = new ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true).start();
            process.getOutputStream().close();
            if (!process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
                process.destroy();
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[1024];
            for (int n; in.available() > 0 && (n = in.read(buffer)) > 0; ) {
                output.write(buffer, 0, n);
            }
            return output.toString("UTF-8");
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
