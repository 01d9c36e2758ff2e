package com.quavivik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the resource-config backend (doraemon's update checks):
 * GET /check_updates/{hybrid|config|plugin}. Requests must ask for the doraemon media type.
 * config answers {"code":0,"data":<the config stored for the request's Hj-Env>}; hybrid and
 * plugin answer with the stored packages of that type whose version is newer than the version
 * the query names for them (?name=version).
 * Store (seed.json key "doraemon"): {"config": {env: config}, "hybrid": [update], "plugin": [update]},
 * an update being {name, version, force, base_online_url, download_url, hash}.
 */
final class DoraemonEndpoints {

    private static final String ACCEPT = "application/vnd.quavivik.mmp.doraemon-v1+json";

    private DoraemonEndpoints() {
    }

    static void register() {
        StubServer.route("GET", "/check_updates/(hybrid|config|plugin)", DoraemonEndpoints::checkUpdates);
    }

    private static StubServer.Response checkUpdates(StubServer.Request request) {
        if (!ACCEPT.equals(request.header("Accept"))) {
            return StubServer.Response.json(406, StubServer.error(406, "accept " + ACCEPT));
        }
        JsonObject store = StubServer.STORE.getAsJsonObject("doraemon");
        String type = request.group(1);
        JsonObject answer = StubServer.error(0, "ok");
        if ("config".equals(type)) {
            String env = request.header("Hj-Env");
            JsonElement config = env == null ? null : store.getAsJsonObject("config").get(env);
            if (config == null) {
                return StubServer.Response.json(404, StubServer.error(404, "no config for environment " + env));
            }
            answer.add("data", config);
            return StubServer.Response.ok(answer);
        }
        JsonArray updates = new JsonArray();
        for (JsonElement element : store.getAsJsonArray(type)) {
            JsonObject update = element.getAsJsonObject();
            String asked = request.query.get(update.get("name").getAsString());
            if (asked != null && newer(update.get("version").getAsString(), asked)) {
                updates.add(update);
            }
        }
        answer.add("data", updates);
        return StubServer.Response.ok(answer);
    }

    /** Dotted versions compared part by part as numbers: "1.10" is newer than "1.9". */
    private static boolean newer(String version, String than) {
        String[] a = version.split("\\.");
        String[] b = than.isEmpty() ? new String[0] : than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parse(a[i]) : 0;
            long y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
