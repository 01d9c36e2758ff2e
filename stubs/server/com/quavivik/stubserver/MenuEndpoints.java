package com.quavivik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the backend of the left menu's screens, and for the sign-in service's login:
 * POST /passport/login (form name) answers the user of that name with its token;
 * GET /api/v1/me/favorites?offset&amp;pageSize, GET /api/v1/me/messages, POST /api/v1/me/messages/read
 * and GET /Topic/Mine answer for the user whose token the Pragma-Token header carries (401 for
 * none); GET /api/v1/configs/app answers the app config.
 * The users are the invitation store's ("invitations": {"users": [{id, name, token, ...}]}).
 * Store (seed.json key "menu"): {"favorites": [{userId,
 * taskId, subtaskId, title, taskTitle}], "messages": [{id, userId, title, content, read}],
 * "topics": [{id, authorId, title, circleName, replyCount}], "appConfig": {switch: boolean}}.
 */
final class MenuEndpoints {

    private MenuEndpoints() {
    }

    static void register() {
        StubServer.route("POST", "/passport/login", MenuEndpoints::login);
        StubServer.route("GET", "/api/v1/me/favorites", request -> withUser(request, user -> favorites(request, user)));
        StubServer.route("GET", "/api/v1/me/messages", request -> withUser(request, MenuEndpoints::messages));
        StubServer.route("POST", "/api/v1/me/messages/read", request -> withUser(request, MenuEndpoints::readMessages));
        StubServer.route("GET", "/Topic/Mine", request -> withUser(request, MenuEndpoints::myTopics));
        StubServer.route("GET", "/api/v1/configs/app", request -> {
            JsonObject answer = StubServer.error(0, "ok");
            answer.add("data", store().get("appConfig"));
            return StubServer.Response.ok(answer);
        });
    }

    private interface UserRoute {
        StubServer.Response handle(long userId);
    }

    private static JsonObject store() {
        return StubServer.STORE.getAsJsonObject("menu");
    }

    private static JsonArray users() {
        return StubServer.STORE.getAsJsonObject("invitations").getAsJsonArray("users");
    }

    private static StubServer.Response login(StubServer.Request request) {
        String name = request.json().has("name") ? request.json().get("name").getAsString().trim() : "";
        for (JsonElement user : users()) {
            if (user.getAsJsonObject().get("name").getAsString().equals(name)) {
                JsonObject answer = StubServer.error(0, "ok");
                answer.add("data", user);
                return StubServer.Response.ok(answer);
            }
        }
        return StubServer.Response.ok(StubServer.error(-1, "用户名不存在"));
    }

    private static StubServer.Response withUser(StubServer.Request request, UserRoute route) {
        String token = request.header("Pragma-Token");
        for (JsonElement user : users()) {
            if (token != null && !token.isEmpty() && user.getAsJsonObject().get("token").getAsString().equals(token)) {
                return route.handle(user.getAsJsonObject().get("id").getAsLong());
            }
        }
        return StubServer.Response.json(401, StubServer.error(401, "not signed in"));
    }

    /** The store's items of the array name whose field belongs to the user, in stored order. */
    private static JsonArray of(String name, String field, long userId) {
        JsonArray items = new JsonArray();
        for (JsonElement item : store().getAsJsonArray(name)) {
            if (item.getAsJsonObject().get(field).getAsLong() == userId) {
                items.add(item);
            }
        }
        return items;
    }

    private static StubServer.Response favorites(StubServer.Request request, long userId) {
        JsonArray all = of("favorites", "userId", userId);
        int offset = Math.max(0, Integer.parseInt(request.query.getOrDefault("offset", "0")));
        int pageSize = Math.max(0, Integer.parseInt(request.query.getOrDefault("pageSize", "20")));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + pageSize); i++) {
            page.add(all.get(i));
        }
        JsonObject answer = StubServer.error(0, "ok");
        answer.add("datas", page);
        answer.addProperty("totalCount", all.size());
        return StubServer.Response.ok(answer);
    }

    private static StubServer.Response messages(long userId) {
        JsonArray mine = of("messages", "userId", userId);
        JsonArray newestFirst = new JsonArray();
        int unread = 0;
        for (int i = mine.size() - 1; i >= 0; i--) {
            newestFirst.add(mine.get(i));
            unread += mine.get(i).getAsJsonObject().get("read").getAsBoolean() ? 0 : 1;
        }
        JsonObject answer = StubServer.error(0, "ok");
        answer.add("datas", newestFirst);
        answer.addProperty("unreadCount", unread);
        return StubServer.Response.ok(answer);
    }

    private static StubServer.Response readMessages(long userId) {
        for (JsonElement message : of("messages", "userId", userId)) {
            message.getAsJsonObject().addProperty("read", true);
        }
        return StubServer.Response.ok(StubServer.error(0, "ok"));
    }

    private static StubServer.Response myTopics(long userId) {
        JsonArray mine = of("topics", "authorId", userId);
        JsonArray newestFirst = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            newestFirst.add(mine.get(i));
        }
        JsonObject answer = StubServer.error(0, "ok");
        answer.add("datas", newestFirst);
        return StubServer.Response.ok(answer);
    }
}
