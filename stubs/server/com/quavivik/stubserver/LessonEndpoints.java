package com.quavivik.stubserver;

import static com.quavivik.stubserver.HstaskEndpoints.INVALID_PURCHASE_CODE;
import static com.quavivik.stubserver.HstaskEndpoints.INVALID_TASK_FOR_PURCHASE_CODE;
import static com.quavivik.stubserver.HstaskEndpoints.NOT_FOUND;
import static com.quavivik.stubserver.HstaskEndpoints.NOT_PAID;
import static com.quavivik.stubserver.HstaskEndpoints.NOT_SIGNED_IN;
import static com.quavivik.stubserver.HstaskEndpoints.TASK_DELETE;
import static com.quavivik.stubserver.HstaskEndpoints.answer;
import static com.quavivik.stubserver.HstaskEndpoints.text;
import static com.quavivik.stubserver.HstaskEndpoints.withTask;
import static com.quavivik.stubserver.HstaskEndpoints.withUser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the lesson backend (LessonAPI, PayAPI) over the task store of HstaskEndpoints:
 * GET /api/v1/tasks/{id}/sections/{sid} a section's cards: each study subtask starts a card (its
 * group, id and title), the exercise subtasks after it join that card; a locked section the caller
 * has not paid for answers -40989. GET /api/v1/tasks/{id}/subtasks/latest the subtasks, newest
 * update first, with the section of the newest; GET .../subtasks/{sid}/comments/summary the count
 * of a subtask's comments. Ratings: GET /api/v1/tasks/{id}/ratingsv2?offset&amp;pageSize a page of
 * them, newest first; POST the same path (JSON comment, star, tags) makes or changes the caller's
 * rating and the task's star, starCount and ratingTimes; POST .../ratingsv2/reply (form reply, to:
 * a rating id) replies to one; GET /api/v1/ratingsv2/{taskId},{userId} a user's rating of a task;
 * GET /api/v1/me/tasks/{id}/ratings the caller's; GET /api/v1/tasks/{id}/ratingTags the tags.
 * Purchases (a billing stand-in, which answers unpaid): POST /api/v1/orders2 makes an unpaid order;
 * POST /api/v1/transactions (a purchase code) answers -40986, no code being valid here;
 * POST /api/v1/me/invitations/consume answers -40989 (0 once the task is paid for the caller); both
 * answer -40988 for an unknown task.
 * Only a test's own call to {@link #markPaid(String)} marks an order paid, which unlocks its task
 * for the order's user; tests add subtasks with {@link #addSubtask(String, String, String)}. The task answers of HstaskEndpoints get, for the caller, the level and
 * type (from the task's tags), the counts, the progress (complete of total, current section and
 * subtask, each subtask's status; a subtask is complete once the caller has a completion of it,
 * the one record that SubtaskEndpoints' completev2 writes) and the sections' locks. Store
 * (seed-lesson.json key "lesson"): {"progress": [{userId, taskId, subtaskId (where the user reads)}], "ratings": [{id,
 * taskId, userId, star, comment, tags, replies}], "comments": [{taskId, subtaskId, userId,
 * content}], "orders": [{id, userId, taskId, status}], "paid": [{userId, taskId}]}; the subtasks
 * of seed-hstask.json carry type {code, template, title}, imageUrl and updatedAt, its sections
 * "locked".
 */
public final class LessonEndpoints {


    private LessonEndpoints() {
    }

    static void register() {
        StubServer.route("GET", "/api/v1/tasks/([^/]+)/sections/([^/]+)", LessonEndpoints::cards);
        StubServer.route("GET", "/api/v1/tasks/([^/]+)/subtasks/latest", request -> withTask(request, LessonEndpoints::latest));
        StubServer.route("GET", "/api/v1/tasks/([^/]+)/subtasks/([^/]+)/comments/summary", request -> withTask(request, task -> {
            int count = 0;
            for (JsonElement comment : store().getAsJsonArray("comments")) {
                count += text(comment, "taskId").equals(text(task, "id")) && text(comment, "subtaskId").equals(request.group(2)) ? 1 : 0;
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return answer(0, data);
        }));
        StubServer.route("GET", "/api/v1/tasks/([^/]+)/ratingsv2", request -> withTask(request, task -> {
            List<JsonObject> ratings = ratings(text(task, "id"), null);
            int offset = Math.min(ratings.size(), Integer.parseInt(request.query.getOrDefault("offset", "0")));
            int size = Integer.parseInt(request.query.getOrDefault("pageSize", "20"));
            JsonArray datas = new JsonArray();
            ratings.subList(offset, Math.min(ratings.size(), offset + size)).forEach(datas::add);
            JsonObject json = StubServer.error(0, "ok");
            json.add("datas", datas);
            json.addProperty("totalCount", ratings.size());
            return StubServer.Response.ok(json);
        }));
        StubServer.route("POST", "/api/v1/tasks/([^/]+)/ratingsv2", request -> withUser(request, user -> withTask(request, task -> rate(request, user, task))));
        StubServer.route("POST", "/api/v1/tasks/([^/]+)/ratingsv2/reply", request -> withUser(request, user -> withTask(request, task -> {
            JsonObject form = request.json();
            for (JsonObject rating : ratings(text(task, "id"), null)) {
                if (text(rating, "id").equals(text(form, "to"))) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("userId", user);
                    reply.add("reply", form.get("reply"));
                    rating.getAsJsonArray("replies").add(reply);
                    return answer(0, rating);
                }
            }
            return answer(NOT_FOUND, null);
        })));
        StubServer.route("GET", "/api/v1/ratingsv2/([^/,]+),([^/]+)", request -> {
            List<JsonObject> found = ratings(request.group(1), Long.parseLong(request.group(2)));
            return found.isEmpty() ? answer(NOT_FOUND, null) : answer(0, found.get(0));
        });
        StubServer.route("GET", "/api/v1/me/tasks/([^/]+)/ratings", request -> withUser(request, user -> withTask(request, task -> {
            List<JsonObject> mine = ratings(text(task, "id"), user);
            return answer(0, mine.isEmpty() ? JsonNull.INSTANCE : mine.get(0));
        })));
        StubServer.route("GET", "/api/v1/tasks/([^/]+)/ratingTags", request -> withTask(request,
                task -> answer(0, StubServer.STORE.getAsJsonObject("hstask").get("ratingTags"))));
        StubServer.route("POST", "/api/v1/orders2", request -> withUser(request, user -> {
            JsonObject task = HstaskEndpoints.task(text(request.json(), "taskId"));
            if (task == null) {
                return answer(INVALID_TASK_FOR_PURCHASE_CODE, null);
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", "order-" + (store().getAsJsonArray("orders").size() + 1));
            order.addProperty("userId", user);
            order.add("taskId", task.get("id"));
            order.addProperty("status", "unpaid");
            store().getAsJsonArray("orders").add(order);
            return answer(0, order);
        }));
        StubServer.route("POST", "/api/v1/transactions", request -> withUser(request, user ->
                answer(HstaskEndpoints.task(text(request.json(), "taskId")) == null ? INVALID_TASK_FOR_PURCHASE_CODE : INVALID_PURCHASE_CODE, null)));
        StubServer.route("POST", "/api/v1/me/invitations/consume", request -> withUser(request, user -> {
            JsonObject task = HstaskEndpoints.task(text(request.json(), "taskId"));
            return answer(task == null ? INVALID_TASK_FOR_PURCHASE_CODE : paid(user, task) ? 0 : NOT_PAID, null);
        }));
    }

    /** A test's own call: the order is paid, its task unlocked for the order's user. */
    public static void markPaid(String orderId) {
        synchronized (StubServer.STORE) {
            for (JsonElement order : store().getAsJsonArray("orders")) {
                if (text(order, "id").equals(orderId)) {
                    order.getAsJsonObject().addProperty("status", "paid");
                    JsonObject paid = new JsonObject();
                    paid.add("userId", order.getAsJsonObject().get("userId"));
                    paid.add("taskId", order.getAsJsonObject().get("taskId"));
                    store().getAsJsonArray("paid").add(paid);
                }
            }
        }
    }

    /** A test's own call: the backend's editor adds a subtask (JSON) to a task's section. */
    public static void addSubtask(String taskId, String sectionId, String subtask) {
        synchronized (StubServer.STORE) {
            for (JsonElement section : HstaskEndpoints.task(taskId).getAsJsonArray("sections")) {
                if (text(section, "id").equals(sectionId)) {
                    section.getAsJsonObject().getAsJsonArray("subtasks").add(com.google.gson.JsonParser.parseString(subtask));
                }
            }
        }
    }

    /** The task answer of HstaskEndpoints as the caller (or a guest, user null) sees it. */
    static void extend(JsonObject view, JsonObject task, Long user) {
        for (JsonElement tag : task.getAsJsonArray("tags")) {
            String type = text(tag, "type");
            if (type.equals("level") || type.equals("kind")) {
                JsonObject label = new JsonObject();
                label.add("title", tag.getAsJsonObject().get("title"));
                label.addProperty("icon", "");
                view.add(type.equals("level") ? "level" : "type", label);
            }
        }
        JsonObject progress = progress(user, text(task, "id"));
        JsonArray sections = task.has("sections") ? task.getAsJsonArray("sections") : new JsonArray();
        int subtasks = 0;
        int complete = 0;
        for (JsonElement section : sections) {
            for (JsonElement subtask : section.getAsJsonObject().getAsJsonArray("subtasks")) {
                subtasks++;
                complete += completed(user, subtask.getAsJsonObject()) ? 1 : 0;
                if (progress != null && text(subtask, "id").equals(text(progress, "subtaskId"))) {
                    view.add("currentSubtask", status(subtask.getAsJsonObject(), user));
                    view.add("currentSection", section);
                }
            }
        }
        view.addProperty("sectionCount", sections.size());
        view.addProperty("subtaskCount", subtasks);
        view.addProperty("total", subtasks);
        view.addProperty("complete", complete);
        if (view.has("sections")) {
            for (JsonElement section : view.getAsJsonArray("sections")) {
                JsonObject s = section.getAsJsonObject();
                s.addProperty("locked", locked(s, user, task));
                if (s.has("subtasks")) {
                    JsonArray shown = new JsonArray();
                    s.getAsJsonArray("subtasks").forEach(subtask -> shown.add(OcsEndpoints.signed(status(subtask.getAsJsonObject(), user), user)));
                    s.add("subtasks", shown);
                }
            }
        }
    }

    private static JsonObject store() {
        return StubServer.STORE.getAsJsonObject("lesson");
    }

    private static JsonObject progress(Long user, String taskId) {
        for (JsonElement progress : store().getAsJsonArray("progress")) {
            if (user != null && progress.getAsJsonObject().get("userId").getAsLong() == user && text(progress, "taskId").equals(taskId)) {
                return progress.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean completed(Long user, JsonObject subtask) {
        return SubtaskEndpoints.completions(user, subtask).size() > 0;
    }

    /** The subtask with the caller's status (1 completed, else 0). */
    private static JsonObject status(JsonObject subtask, Long user) {
        JsonObject shown = subtask.deepCopy();
        shown.addProperty("status", completed(user, subtask) ? 1 : 0);
        return shown;
    }

    private static boolean locked(JsonObject section, Long user, JsonObject task) {
        return section.has("locked") && section.get("locked").getAsBoolean() && !paid(user, task);
    }

    private static boolean paid(Long user, JsonObject task) {
        for (JsonElement paid : store().getAsJsonArray("paid")) {
            if (user != null && paid.getAsJsonObject().get("userId").getAsLong() == user && text(paid, "taskId").equals(text(task, "id"))) {
                return true;
            }
        }
        return false;
    }

    private static StubServer.Response cards(StubServer.Request request) {
        return withTask(request, task -> {
            Long user = StubServer.caller(request);
            for (JsonElement element : task.has("sections") ? task.getAsJsonArray("sections") : new JsonArray()) {
                JsonObject section = element.getAsJsonObject();
                if (!text(section, "id").equals(request.group(2))) {
                    continue;
                }
                if (locked(section, user, task)) {
                    return answer(NOT_PAID, null);
                }
                JsonArray groups = new JsonArray();
                JsonObject group = null;
                for (JsonElement subtask : section.getAsJsonArray("subtasks")) {
                    JsonObject shown = status(subtask.getAsJsonObject(), user);
                    if (group != null && "exercise".equals(text(shown.getAsJsonObject("type"), "code"))) {
                        group.getAsJsonArray("exercises").add(shown);
                        continue;
                    }
                    group = new JsonObject();
                    group.add("subtask_id", shown.get("id"));
                    group.add("title", shown.get("title"));
                    group.add("imageUrl", shown.get("imageUrl"));
                    group.add("updated_at", shown.get("updatedAt"));
                    group.add("study", shown);
                    group.add("exercises", new JsonArray());
                    groups.add(group);
                }
                JsonObject data = new JsonObject();
                data.add("id", section.get("id"));
                data.add("title", section.get("title"));
                data.add("groups", groups);
                return answer(0, data);
            }
            return answer(NOT_FOUND, null);
        });
    }

    private static StubServer.Response latest(JsonObject task) {
        List<JsonObject[]> updates = new ArrayList<>();
        for (JsonElement section : task.has("sections") ? task.getAsJsonArray("sections") : new JsonArray()) {
            for (JsonElement subtask : section.getAsJsonObject().getAsJsonArray("subtasks")) {
                updates.add(new JsonObject[]{section.getAsJsonObject(), subtask.getAsJsonObject()});
            }
        }
        updates.sort(Comparator.comparing((JsonObject[] update) -> text(update[1], "updatedAt")).reversed());
        JsonObject data = new JsonObject();
        JsonArray subtasks = new JsonArray();
        for (JsonObject[] update : updates) {
            JsonObject item = new JsonObject();
            item.add("updated_at", update[1].get("updatedAt"));
            item.add("subTask", update[1]);
            subtasks.add(item);
        }
        data.add("id", updates.isEmpty() ? JsonNull.INSTANCE : updates.get(0)[0].get("id"));
        data.add("subtasks", subtasks);
        return answer(0, data);
    }

    /** The ratings of a task (of one user when user is set), newest first. */
    private static List<JsonObject> ratings(String taskId, Long user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement rating : store().getAsJsonArray("ratings")) {
            if (text(rating, "taskId").equals(taskId) && (user == null || rating.getAsJsonObject().get("userId").getAsLong() == user)) {
                found.add(0, rating.getAsJsonObject());
            }
        }
        return found;
    }

    private static StubServer.Response rate(StubServer.Request request, long user, JsonObject task) {
        JsonObject body = request.json();
        float star = body.get("star").getAsFloat();
        List<JsonObject> mine = ratings(text(task, "id"), user);
        JsonObject rating;
        if (mine.isEmpty()) {
            rating = new JsonObject();
            rating.addProperty("id", "r" + (store().getAsJsonArray("ratings").size() + 1));
            rating.add("taskId", task.get("id"));
            rating.addProperty("userId", user);
            rating.add("replies", new JsonArray());
            store().getAsJsonArray("ratings").add(rating);
            task.addProperty("ratingTimes", task.get("ratingTimes").getAsLong() + 1);
            task.addProperty("starCount", task.get("starCount").getAsFloat() + star);
        } else {
            rating = mine.get(0);
            task.addProperty("starCount", task.get("starCount").getAsFloat() - rating.get("star").getAsFloat() + star);
        }
        rating.addProperty("star", star);
        rating.add("comment", body.get("comment"));
        rating.add("tags", body.get("tags"));
        task.addProperty("star", task.get("starCount").getAsFloat() / Math.max(1, task.get("ratingTimes").getAsLong()));
        return answer(0, rating);
    }
}
