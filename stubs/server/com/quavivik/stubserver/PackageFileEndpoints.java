package com.quavivik.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the file hosts of the study tools' app packages and of the hybrid (offline web)
 * packages: GET /android/appsbar/{name}.apk answers an APK-shaped zip of that name (its manifest
 * names it, and its payload makes it larger than 1 MiB, as real packages are); GET
 * /hybrid/{name}/{version}.zip answers the package of that version: mmpconfig.json naming
 * index.html, and index.html. Both are made from the request alone, the same bytes each time.
 */
final class PackageFileEndpoints {

    private PackageFileEndpoints() {
    }

    static void register() {
        StubServer.route("GET", "/android/appsbar/([A-Za-z0-9_.]+)\\.apk", request -> {
            String name = request.group(1);
            byte[] payload = new byte[1200 * 1024];
            new java.util.Random(name.hashCode()).nextBytes(payload);
            return StubServer.Response.bytes(200, "application/vnd.android.package-archive",
                    zip("AndroidManifest.xml", "<manifest package=\"" + name + "\"/>", "classes.dex", payload));
        });
        StubServer.route("GET", "/hybrid/([a-z_]+)/([0-9.]+)\\.zip", request -> StubServer.Response.bytes(200, "application/zip",
                zip("mmpconfig.json", "{\"main\":\"index.html\"}", "index.html",
                        ("<html><body>" + request.group(1) + " " + request.group(2) + "</body></html>").getBytes(StandardCharsets.UTF_8))));
    }

    private static byte[] zip(String firstName, String first, String secondName, byte[] second) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, firstName, first.getBytes(StandardCharsets.UTF_8));
            put(zip, secondName, second);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTimeLocal(java.time.LocalDateTime.of(2018, 1, 1, 0, 0));
        zip.putNextEntry(entry);
        zip.write(content);
        zip.closeEntry();
    }
}
