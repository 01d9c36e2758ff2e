/*
 * Runs a command through sh -c with stderr merged into stdout, drains the output on a separate
 * thread, and bounds the whole run by one deadline.
 */
package com.quavivik.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
            // Closing stdin gives commands that read input an immediate end of file instead of
            // leaving them waiting.
            process.getOutputStream().close();
            long deadline = System.currentTimeMillis() + timeoutMs;
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            final InputStream in = process.getInputStream();
            // Reading on another thread keeps the pipe drained, so a command with a lot of output
            // does not block while waitFor runs. It is a daemon thread so it never keeps the
            // process alive.
            Thread reader = new Thread(() -> {
                byte[] buffer = new byte[1024];
                try {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        output.write(buffer, 0, n);
                    }
                } catch (IOException ignored) {
                    // stream closed when the process is destroyed
                }
            });
            reader.setDaemon(true);
            reader.start();
            if (!process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
                process.destroy();
            }
            // The join gets only what is left of the same deadline. With timeoutMs 1000 and the
            // command done at 300 ms, it waits at most about 700 ms more for the last output.
            long left = deadline - System.currentTimeMillis();
            if (left > 0) {
                reader.join(left);
            }
            // Returns the output read so far, even if the reader is still running.
            return output.toString("UTF-8");
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        } finally {
            if (process != null) {
                // Destroys the process on every path, including errors.
                process.destroy();
            }
        }
    }
}
