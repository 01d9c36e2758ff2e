package com.quavivik.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the in-app browser's web pages and for the sign-in service's web cookie:
 * GET /web/{name}.html serves stubs/server/pages/{name}.html (bridge.html calls every JS handler);
 * POST /passport/cookie answers the account cookie (name, value, domains) of the user whose token
 * the Pragma-Token header carries, 1001 for an expired token; POST /passport/refresh answers the
 * user's current token for one of its expired tokens, -1 otherwise.
 * Store (seed-browser.json key "browser"): {"cookieName", "domains": [domain],
 * "expiredTokens": {token: userId}}; the users are the invitation store's.
 */
final class BrowserEndpoints {

    private BrowserEndpoints() {
    }

    static void register() {
        StubServer.route("GET", "/web/([a-z_]+)\\.html", request -> {
            try {
                return StubServer.Response.bytes(200, "text/html; charset=utf-8",
                        Files.readAllBytes(Paths.get("stubs/server/pages", request.group(1) + ".html")));
            } catch (IOException e) {
                return StubServer.Response.json(404, StubServer.error(404, "no page " + request.path));
            }
        });
        StubServer.route("POST", "/passport/cookie", BrowserEndpoints::cookie);
        StubServer.route("POST", "/passport/refresh", BrowserEndpoints::refresh);
    }

    private static JsonObject store() {
        return StubServer.STORE.getAsJsonObject("browser");
    }

    private static JsonObject user(String token) {
        for (JsonElement user : StubServer.STORE.getAsJsonObject("invitations").getAsJsonArray("users")) {
            if (token != null && user.getAsJsonObject().get("token").getAsString().equals(token)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static StubServer.Response cookie(StubServer.Request request) {
        String token = request.header("Pragma-Token");
        if (token != null && store().getAsJsonObject("expiredTokens").has(token)) {
            return StubServer.Response.ok(StubServer.error(1001, "token expired"));
        }
        JsonObject user = user(token);
        if (user == null) {
            return StubServer.Response.ok(StubServer.error(401, "not signed in"));
        }
        JsonObject cookie = new JsonObject();
        cookie.add("name", store().get("cookieName"));
        cookie.addProperty("value", "sid-" + user.get("id").getAsLong() + "-" + Integer.toHexString(token.hashCode()));
        cookie.add("domains", store().get("domains"));
        JsonObject answer = StubServer.error(0, "ok");
        answer.add("data", cookie);
        return StubServer.Response.ok(answer);
    }

    private static StubServer.Response refresh(StubServer.Request request) {
        JsonElement userId = store().getAsJsonObject("expiredTokens").get(String.valueOf(request.header("Pragma-Token")));
        if (userId != null) {
            for (JsonElement user : StubServer.STORE.getAsJsonObject("invitations").getAsJsonArray("users")) {
                if (user.getAsJsonObject().get("id").getAsLong() == userId.getAsLong()) {
                    JsonObject answer = StubServer.error(0, "ok");
                    answer.add("data", user.getAsJsonObject().get("token"));
                    return StubServer.Response.ok(answer);
                }
            }
        }
        return StubServer.Response.ok(StubServer.error(-1, "cannot refresh this token"));
    }
}
