package com.quavivik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the task backend (the task module's TaskApi):
 * GET /api/v1/tasks?offset&amp;pageSize&amp;lang&amp;keyword&amp;sort&amp;tagKind&amp;tagLevel&amp;tagType the
 * tasks of the language (all languages without lang) whose title, digest or teacher holds the
 * keyword and that carry the tag of each non-empty tagX (tag type "x"), sorted by "hot"
 * (subscribers), "new" (createdAt) or "star", else in store order, one page of them with
 * totalCount; GET /api/v1/tasks/classic the classic ones; GET /api/v1/tags the filter groups (each
 * item with its group's key); GET /api/v1/tasks/{id}?expand=sections|sections.subtasks|ratingTags
 * one task (-40976 for an unknown one; forceSubscribe=1 subscribes a signed-in caller);
 * GET /api/v1/tasks/{id}/subtasks its sections with their subtasks; POST .../subscribe,
 * .../unsubscribev2, .../complete, .../top and /api/v1/tasks/batchsubscribev2 ({"taskIds": [..]})
 * change the caller's subscriptions (subscribers counted); GET /api/v1/me/tasks the caller's tasks,
 * the ones put on top first; GET /api/v1/teachers?keyword, /api/v1/teachers/{id} and
 * /api/v1/teachers/{id}/tasks/ the teachers; GET /api/v1/configs/search the search hint;
 * GET /teachers/{id}/gratuity the teacher's gratuity page. The caller is the user whose token the
 * Pragma-Token header carries (the invitation store's users); calls about the caller answer -1
 * without one. Store (seed-hstask.json key "hstask"): {"searchHint", "tags": [{key, title, list:
 * [{id, title}]}], "ratingTags", "teachers": [{id, name, imageUrl, introduction}], "tasks": [{id,
 * title, digest, imageUrl, templateType, lang, creatorId, tags: [{type, id, title}],
 * subscribeCount, star, starCount, ratingTimes, classic, createdAt, sections: [{id, title,
 * subtasks: [{id, title}]}]}], "subscriptions": [{userId, taskId, top, completed}]}.
 */
final class HstaskEndpoints {

    static final int NOT_SIGNED_IN = -1;
    static final int TASK_DELETE = -40976;
    static final int NOT_FOUND = -404;
    static final int INVALID_PURCHASE_CODE = -40986;
    static final int INVALID_TASK_FOR_PURCHASE_CODE = -40988;
    static final int NOT_PAID = -40989;

    private HstaskEndpoints() {
    }

    static void register() {
        StubServer.route("GET", "/api/v1/tasks", request -> list(request, tasks(request, false)));
        StubServer.route("GET", "/api/v1/tasks/classic", request -> list(request, tasks(request, true)));
        StubServer.route("GET", "/api/v1/tags", request -> {
            JsonArray groups = store().getAsJsonArray("tags").deepCopy();
            for (JsonElement group : groups) {
                for (JsonElement item : group.getAsJsonObject().getAsJsonArray("list")) {
                    item.getAsJsonObject().add("key", group.getAsJsonObject().get("key"));
                }
            }
            return answer(0, groups);
        });
        StubServer.route("POST", "/api/v1/tasks/batchsubscribev2", request -> withUser(request, user -> {
            for (JsonElement id : JsonParser.parseString(request.body).getAsJsonObject().getAsJsonArray("taskIds")) {
                if (task(id.getAsString()) != null) {
                    subscribe(user, task(id.getAsString()), true);
                }
            }
            return answer(0, new com.google.gson.JsonPrimitive(true));
        }));
        StubServer.route("GET", "/api/v1/tasks/([^/]+)", HstaskEndpoints::task);
        StubServer.route("GET", "/api/v1/tasks/([^/]+)/subtasks", request -> withTask(request, task -> answer(0, sections(task, true))));
        StubServer.route("POST", "/api/v1/tasks/([^/]+)/(subscribe|unsubscribev2|complete|top)", request -> withUser(request, user -> withTask(request, task -> {
            String action = request.group(2);
            if (action.equals("subscribe") || action.equals("unsubscribev2")) {
                subscribe(user, task, action.equals("subscribe"));
            } else {
                JsonObject subscription = subscription(user, task);
                if (subscription == null) {
                    subscription = subscribe(user, task, true);
                }
                subscription.addProperty(action.equals("top") ? "top" : "completed", true);
            }
            return answer(0, view(task, user, false, false));
        })));
        StubServer.route("GET", "/api/v1/me/tasks", request -> withUser(request, user -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement subscription : subscriptions()) {
                if (subscription.getAsJsonObject().get("userId").getAsLong() == user) {
                    mine.add(task(subscription.getAsJsonObject().get("taskId").getAsString()));
                }
            }
            mine.sort(Comparator.comparing(task -> !subscription(user, task).get("top").getAsBoolean()));
            return list(request, mine);
        }));
        StubServer.route("GET", "/api/v1/teachers", request -> {
            String keyword = request.query.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement teacher : store().getAsJsonArray("teachers")) {
                if (!keyword.isEmpty() && text(teacher.getAsJsonObject(), "name").toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(teacher.getAsJsonObject());
                }
            }
            return page(request, found);
        });
        StubServer.route("GET", "/api/v1/teachers/([^/]+)", request -> {
            JsonObject teacher = teacher(request.group(1));
            return teacher == null ? answer(NOT_FOUND, null) : answer(0, teacher);
        });
        StubServer.route("GET", "/api/v1/teachers/([^/]+)/tasks/?", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement task : store().getAsJsonArray("tasks")) {
                if (request.group(1).equals(text(task.getAsJsonObject(), "creatorId"))) {
                    found.add(task.getAsJsonObject());
                }
            }
            return list(request, found);
        });
        StubServer.route("GET", "/api/v1/configs/search", request -> {
            JsonObject data = new JsonObject();
            data.add("searchHint", store().get("searchHint"));
            return answer(0, data);
        });
        StubServer.route("GET", "/teachers/([^/]+)/gratuity", request -> {
            JsonObject teacher = teacher(request.group(1));
            String page = "<html><body><h1>" + (teacher == null ? "" : text(teacher, "name")) + "</h1></body></html>";
            return StubServer.Response.bytes(teacher == null ? 404 : 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    interface UserRoute {
        StubServer.Response handle(long userId);
    }

    interface TaskRoute {
        StubServer.Response handle(JsonObject task);
    }

    private static JsonObject store() {
        return StubServer.STORE.getAsJsonObject("hstask");
    }

    private static JsonArray subscriptions() {
        return store().getAsJsonArray("subscriptions");
    }

    /** The stand-in servers' shared helpers: a field as text, an answer with its code's message, a route for a caller or a stored task. */
    static String text(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static StubServer.Response answer(int code, JsonElement data) {
        JsonObject json = StubServer.error(code, code == 0 ? "ok" : code == NOT_SIGNED_IN ? "not signed in"
                : code == TASK_DELETE ? "task deleted" : code == NOT_PAID ? "not paid"
                : code == INVALID_PURCHASE_CODE ? "invalid purchase code"
                : code == INVALID_TASK_FOR_PURCHASE_CODE ? "invalid task for purchase code" : "not found");
        if (data != null) {
            json.add("data", data);
        }
        return StubServer.Response.ok(json);
    }

    static StubServer.Response withUser(StubServer.Request request, UserRoute route) {
        Long user = StubServer.caller(request);
        return user == null ? answer(NOT_SIGNED_IN, null) : route.handle(user);
    }

    static StubServer.Response withTask(StubServer.Request request, TaskRoute route) {
        JsonObject task = task(request.group(1));
        return task == null ? answer(TASK_DELETE, null) : route.handle(task);
    }

    /** The stored task of this id, or null (the lesson and subtask endpoints share the store). */
    static JsonObject task(String id) {
        for (JsonElement task : store().getAsJsonArray("tasks")) {
            if (id.equals(text(task.getAsJsonObject(), "id"))) {
                return task.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject teacher(String id) {
        for (JsonElement teacher : store().getAsJsonArray("teachers")) {
            if (id.equals(text(teacher.getAsJsonObject(), "id"))) {
                return teacher.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject subscription(long user, JsonObject task) {
        for (JsonElement subscription : subscriptions()) {
            JsonObject s = subscription.getAsJsonObject();
            if (s.get("userId").getAsLong() == user && text(s, "taskId").equals(text(task, "id"))) {
                return s;
            }
        }
        return null;
    }

    /** Subscribes (or unsubscribes) the user, counting the task's subscribers once. */
    private static JsonObject subscribe(long user, JsonObject task, boolean subscribe) {
        JsonObject subscription = subscription(user, task);
        if (subscribe && subscription == null) {
            subscription = new JsonObject();
            subscription.addProperty("userId", user);
            subscription.add("taskId", task.get("id"));
            subscription.addProperty("top", false);
            subscription.addProperty("completed", false);
            subscriptions().add(subscription);
            task.addProperty("subscribeCount", task.get("subscribeCount").getAsInt() + 1);
        } else if (!subscribe && subscription != null) {
            subscriptions().remove(subscription);
            task.addProperty("subscribeCount", task.get("subscribeCount").getAsInt() - 1);
        }
        return subscription;
    }

    /** The task as the app reads it: with its teacher and the caller's subscription. */
    private static JsonObject view(JsonObject task, Long user, boolean sections, boolean subtasks) {
        JsonObject view = task.deepCopy();
        view.remove("sections");
        view.add("taskCreator", teacher(text(task, "creatorId")));
        JsonObject subscription = user == null ? null : subscription(user, task);
        view.addProperty("subscribed", subscription != null);
        view.addProperty("completed", subscription != null && subscription.get("completed").getAsBoolean());
        if (sections) {
            view.add("sections", sections(task, subtasks));
        }
        LessonEndpoints.extend(view, task, user);
        return view;
    }

    private static JsonArray sections(JsonObject task, boolean subtasks) {
        JsonArray sections = task.has("sections") ? task.getAsJsonArray("sections").deepCopy() : new JsonArray();
        for (JsonElement section : sections) {
            if (!subtasks) {
                section.getAsJsonObject().remove("subtasks");
            }
        }
        return sections;
    }

    private static StubServer.Response task(StubServer.Request request) {
        return withTask(request, task -> {
            Long user = StubServer.caller(request);
            if (user != null && "1".equals(request.query.get("forceSubscribe"))) {
                subscribe(user, task, true);
            }
            String expand = request.query.getOrDefault("expand", "");
            JsonObject view = view(task, user, expand.startsWith("sections"), expand.equals("sections.subtasks"));
            if (expand.equals("ratingTags")) {
                view.add("ratingTags", store().get("ratingTags"));
            }
            return answer(0, view);
        });
    }

    private static List<JsonObject> tasks(StubServer.Request request, boolean classic) {
        String lang = request.query.getOrDefault("lang", "");
        String keyword = request.query.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store().getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            boolean match = (lang.isEmpty() || lang.equals(text(task, "lang")))
                    && (!classic || task.has("classic") && task.get("classic").getAsBoolean());
            if (request.query.containsKey("keyword")) {
                String words = text(task, "title") + "\n" + text(task, "digest") + "\n" + text(teacher(text(task, "creatorId")), "name");
                match &= !keyword.isEmpty() && words.toLowerCase(Locale.ROOT).contains(keyword);
            }
            for (String key : request.query.keySet()) {
                String value = request.query.get(key);
                if (key.startsWith("tag") && !value.isEmpty() && !hasTag(task, key.substring(3).toLowerCase(Locale.ROOT), value)) {
                    match = false;
                }
            }
            if (match) {
                found.add(task);
            }
        }
        String sort = request.query.getOrDefault("sort", "");
        if (sort.equals("hot")) {
            found.sort(Comparator.comparingInt(task -> -task.get("subscribeCount").getAsInt()));
        } else if (sort.equals("new")) {
            found.sort(Comparator.comparing(task -> text((JsonObject) task, "createdAt")).reversed());
        } else if (sort.equals("star")) {
            found.sort(Comparator.comparingDouble(task -> -task.get("star").getAsDouble()));
        }
        return found;
    }

    private static boolean hasTag(JsonObject task, String type, String id) {
        for (JsonElement tag : task.getAsJsonArray("tags")) {
            if (type.equals(text(tag.getAsJsonObject(), "type")) && id.equals(text(tag.getAsJsonObject(), "id"))) {
                return true;
            }
        }
        return false;
    }

    private static StubServer.Response list(StubServer.Request request, List<JsonObject> tasks) {
        Long user = StubServer.caller(request);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject task : tasks) {
            views.add(view(task, user, false, false));
        }
        return page(request, views);
    }

    /** One page (offset, pageSize) as {"datas": [..], "totalCount": n}. */
    private static StubServer.Response page(StubServer.Request request, List<JsonObject> all) {
        int offset = Math.max(0, Math.min(all.size(), Integer.parseInt(request.query.getOrDefault("offset", "0"))));
        int size = Integer.parseInt(request.query.getOrDefault("pageSize", "20"));
        JsonArray datas = new JsonArray();
        for (JsonObject item : all.subList(offset, Math.min(all.size(), offset + size))) {
            datas.add(item);
        }
        JsonObject json = StubServer.error(0, "ok");
        json.add("datas", datas);
        json.addProperty("totalCount", all.size());
        return StubServer.Response.ok(json);
    }
}
