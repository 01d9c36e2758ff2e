package com.quavivik.stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the OCS media and resource host (lesson fonts, whiteboard files, pictures): GET and
 * HEAD /ocs/media/... answer the file the store names for that path with its Last-Modified, 404
 * for any other path. Store (seed-ocsmedia.json key "ocsMedia"): {path: {file, lastModified}}.
 */
final class OcsMediaEndpoints {

    private OcsMediaEndpoints() {
    }

    static void register() {
        StubServer.route("*", "/ocs/media/.+", OcsMediaEndpoints::file);
    }

    private static StubServer.Response file(StubServer.Request request) {
        JsonObject entry = StubServer.STORE.getAsJsonObject("ocsMedia").getAsJsonObject(request.path);
        if (entry == null) {
            return StubServer.Response.json(404, StubServer.error(404, "no such file: " + request.path));
        }
        String lastModified = entry.get("lastModified").getAsString();
        if ("HEAD".equals(request.method)) {
            return StubServer.Response.bytes(200, "application/octet-stream", new byte[0]).header("Last-Modified", lastModified);
        }
        String file = entry.get("file").getAsString();
        String type = file.endsWith(".json") ? "application/json; charset=utf-8"
                : file.endsWith(".png") ? "image/png" : "application/octet-stream";
        try {
            return StubServer.Response.bytes(200, type, Files.readAllBytes(Paths.get(file))).header("Last-Modified", lastModified);
        } catch (IOException e) {
            return StubServer.Response.json(500, StubServer.error(500, "cannot read " + file));
        }
    }
}
