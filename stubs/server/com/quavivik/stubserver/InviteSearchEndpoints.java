package com.quavivik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the invitation and league-search backends.
 * Invitations (the caller is the user whose token the Pragma-Token header carries):
 * GET api/v1/invitations/{code} looks a code up; api/v1/me/invitations/activate with a "code"
 * (decimal) redeems that code for the caller, without one activates the caller's own code;
 * GET api/v1/me/config/invite is the caller's invitation; GET api/v1/me/invitations?start&limit
 * the friends who used the caller's code. Redeem errors: -53250 unknown code, -53252 code not
 * activated by its owner, -53253 own code, -53254 caller already redeemed one; activating an
 * active code gives -53251. A redeem gives the caller and the code's owner one unlock code each.
 * League search: GET /Search?keyword&start&limit finds the posts whose title or text holds the
 * keyword and counts the keyword as a search label; GET /Search/HotLabel?count gives the labels
 * searched most.
 * Store (seed.json keys "invitations": {"rule", "users": [{id, name, token, code, active, unlocks,
 * invitedBy, invitedAt}]} and "league": {"posts": [{id, title, author, content}],
 * "labels": [{label, hits}]}).
 */
final class InviteSearchEndpoints {

    private static final int NOT_SIGNED_IN = -1;
    private static final int ERR_CODE_INVALID_INVITE_CODE = -53250;
    private static final int ERR_CODE_ACTIVE_INVITE_CODE = -53251;
    private static final int ERR_CODE_NOT_ACTIVE_INVITE_CODE = -53252;
    private static final int ERR_CODE_SELF_ACTIVE = -53253;
    private static final int ERR_CODE_ALREADY_USED_BEFORE = -53254;

    private InviteSearchEndpoints() {
    }

    static void register() {
        StubServer.route("*", "/api/v1/me/invitations/activate", InviteSearchEndpoints::activate);
        StubServer.route("*", "/api/v1/invitations/(\\d+)", InviteSearchEndpoints::lookup);
        StubServer.route("GET", "/api/v1/me/config/invite", InviteSearchEndpoints::info);
        StubServer.route("GET", "/api/v1/me/invitations", InviteSearchEndpoints::invited);
        StubServer.route("GET", "/Search", InviteSearchEndpoints::search);
        StubServer.route("GET", "/Search/HotLabel", InviteSearchEndpoints::hotLabels);
    }

    private static JsonArray users() {
        return StubServer.STORE.getAsJsonObject("invitations").getAsJsonArray("users");
    }

    private static JsonObject user(String key, String value) {
        for (JsonElement user : users()) {
            JsonElement field = user.getAsJsonObject().get(key);
            if (value != null && !value.isEmpty() && field != null && !field.isJsonNull() && value.equals(field.getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject caller(StubServer.Request request) {
        return user("token", request.header("Pragma-Token"));
    }

    private static StubServer.Response answer(int code, String message, JsonElement data) {
        JsonObject json = StubServer.error(code, message);
        if (data != null) {
            json.add("data", data);
        }
        return StubServer.Response.ok(json);
    }

    private static StubServer.Response lookup(StubServer.Request request) {
        JsonObject owner = user("code", request.group(1));
        if (owner == null) {
            return answer(ERR_CODE_INVALID_INVITE_CODE, "no such invitation code", null);
        }
        JsonObject data = new JsonObject();
        data.add("name", owner.get("name"));
        data.add("active", owner.get("active"));
        return answer(0, "ok", data);
    }

    private static StubServer.Response activate(StubServer.Request request) {
        JsonObject caller = caller(request);
        if (caller == null) {
            return answer(NOT_SIGNED_IN, "not signed in", null);
        }
        String code = request.query.get("code");
        if (code == null && request.json().has("code")) {
            code = request.json().get("code").getAsString();
        }
        if (code == null) {
            if (caller.get("active").getAsBoolean()) {
                return answer(ERR_CODE_ACTIVE_INVITE_CODE, "your code is already active", null);
            }
            caller.addProperty("active", true);
            return answer(0, "ok", null);
        }
        JsonObject owner = user("code", code);
        if (owner == null) {
            return answer(ERR_CODE_INVALID_INVITE_CODE, "no such invitation code", null);
        }
        if (owner == caller) {
            return answer(ERR_CODE_SELF_ACTIVE, "this is your own code", null);
        }
        if (caller.has("invitedBy") && !caller.get("invitedBy").isJsonNull()) {
            return answer(ERR_CODE_ALREADY_USED_BEFORE, "you used a code before", null);
        }
        if (!owner.get("active").getAsBoolean()) {
            return answer(ERR_CODE_NOT_ACTIVE_INVITE_CODE, "this code is not active", null);
        }
        caller.add("invitedBy", owner.get("id"));
        caller.addProperty("invitedAt", LocalDate.now().toString());
        caller.addProperty("unlocks", caller.get("unlocks").getAsInt() + 1);
        owner.addProperty("unlocks", owner.get("unlocks").getAsInt() + 1);
        JsonObject data = new JsonObject();
        data.add("name", owner.get("name"));
        return answer(0, "ok", data);
    }

    private static List<JsonObject> invitedBy(JsonObject owner) {
        List<JsonObject> invited = new ArrayList<>();
        for (JsonElement user : users()) {
            JsonElement by = user.getAsJsonObject().get("invitedBy");
            if (by != null && !by.isJsonNull() && by.getAsLong() == owner.get("id").getAsLong()) {
                invited.add(user.getAsJsonObject());
            }
        }
        return invited;
    }

    private static StubServer.Response info(StubServer.Request request) {
        JsonObject caller = caller(request);
        if (caller == null) {
            return answer(NOT_SIGNED_IN, "not signed in", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", Long.toString(caller.get("code").getAsLong(), 36).toUpperCase(Locale.ROOT));
        data.add("active", caller.get("active"));
        data.addProperty("invitedCount", invitedBy(caller).size());
        data.add("unlockCount", caller.get("unlocks"));
        data.add("rule", StubServer.STORE.getAsJsonObject("invitations").get("rule"));
        return answer(0, "ok", data);
    }

    private static StubServer.Response invited(StubServer.Request request) {
        JsonObject caller = caller(request);
        if (caller == null) {
            return answer(NOT_SIGNED_IN, "not signed in", null);
        }
        List<JsonObject> invited = invitedBy(caller);
        JsonArray items = new JsonArray();
        for (JsonObject user : page(invited, request, "start", "limit")) {
            JsonObject item = new JsonObject();
            item.add("userName", user.get("name"));
            item.add("invitedAt", user.get("invitedAt"));
            items.add(item);
        }
        return answer(0, "ok", page(invited.size(), items));
    }

    private static <T> List<T> page(List<T> all, StubServer.Request request, String startKey, String limitKey) {
        int start = Math.min(all.size(), Integer.parseInt(request.query.getOrDefault(startKey, "0")));
        int limit = Integer.parseInt(request.query.getOrDefault(limitKey, String.valueOf(all.size())));
        return all.subList(start, Math.min(all.size(), start + limit));
    }

    private static JsonObject page(int total, JsonArray items) {
        JsonObject data = new JsonObject();
        data.addProperty("total", total);
        data.add("items", items);
        return data;
    }

    private static StubServer.Response search(StubServer.Request request) {
        JsonObject league = StubServer.STORE.getAsJsonObject("league");
        String keyword = request.query.getOrDefault("keyword", "").trim();
        List<JsonObject> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            String key = keyword.toLowerCase(Locale.ROOT);
            for (JsonElement post : league.getAsJsonArray("posts")) {
                JsonObject p = post.getAsJsonObject();
                if ((p.get("title").getAsString() + "\n" + p.get("content").getAsString()).toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(p);
                }
            }
            countLabel(league.getAsJsonArray("labels"), keyword);
        }
        JsonArray items = new JsonArray();
        for (JsonObject post : page(found, request, "start", "limit")) {
            items.add(post);
        }
        return answer(0, "ok", page(found.size(), items));
    }

    private static void countLabel(JsonArray labels, String keyword) {
        for (JsonElement label : labels) {
            JsonObject l = label.getAsJsonObject();
            if (l.get("label").getAsString().equalsIgnoreCase(keyword)) {
                l.addProperty("hits", l.get("hits").getAsInt() + 1);
                return;
            }
        }
        JsonObject label = new JsonObject();
        label.addProperty("label", keyword);
        label.addProperty("hits", 1);
        labels.add(label);
    }

    private static StubServer.Response hotLabels(StubServer.Request request) {
        List<JsonObject> labels = new ArrayList<>();
        for (JsonElement label : StubServer.STORE.getAsJsonObject("league").getAsJsonArray("labels")) {
            labels.add(label.getAsJsonObject());
        }
        labels.sort((a, b) -> b.get("hits").getAsInt() - a.get("hits").getAsInt());
        int count = Integer.parseInt(request.query.getOrDefault("count", "10"));
        JsonArray data = new JsonArray();
        for (JsonObject label : labels.subList(0, Math.min(count, labels.size()))) {
            data.add(label);
        }
        return answer(0, "ok", data);
    }
}
