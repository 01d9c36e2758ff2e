package com.quavivik.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the host of OCS lesson packages (the offline downloads): GET /offline/{id}.zip
 * answers the lesson's package, a zip made on each request of the files the store names for it,
 * each under its name in the package (stored without compression, as media usually is); a package
 * named by one file instead is sent as that file (a broken archive); 404 for an unknown lesson.
 * Store (seed-ocsdownload.json key "ocsDownload"): {"packages": {id: {name: file} or file}}.
 */
final class OcsDownloadEndpoints {

    private OcsDownloadEndpoints() {
    }

    static void register() {
        StubServer.route("GET", "/offline/(\\d+)\\.zip", OcsDownloadEndpoints::lessonPackage);
    }

    private static StubServer.Response lessonPackage(StubServer.Request request) {
        JsonElement lesson = StubServer.STORE.getAsJsonObject("ocsDownload").getAsJsonObject("packages").get(request.group(1));
        if (lesson == null) {
            return StubServer.Response.json(404, StubServer.error(404, "no package of lesson " + request.group(1)));
        }
        try {
            if (lesson.isJsonPrimitive()) {
                return StubServer.Response.bytes(200, "application/zip", Files.readAllBytes(Paths.get(lesson.getAsString())));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.setLevel(Deflater.NO_COMPRESSION);
                for (Map.Entry<String, JsonElement> file : ((JsonObject) lesson).entrySet()) {
                    zip.putNextEntry(new ZipEntry(file.getKey()));
                    zip.write(Files.readAllBytes(Paths.get(file.getValue().getAsString())));
                    zip.closeEntry();
                }
            }
            return StubServer.Response.bytes(200, "application/zip", bytes.toByteArray());
        } catch (IOException e) {
            return StubServer.Response.json(500, StubServer.error(500, "cannot make package: " + e));
        }
    }
}
