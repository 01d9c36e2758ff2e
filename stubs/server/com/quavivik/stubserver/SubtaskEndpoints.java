package com.quavivik.stubserver;

import static com.quavivik.stubserver.HstaskEndpoints.NOT_FOUND;
import static com.quavivik.stubserver.HstaskEndpoints.NOT_SIGNED_IN;
import static com.quavivik.stubserver.HstaskEndpoints.answer;
import static com.quavivik.stubserver.HstaskEndpoints.text;
import static com.quavivik.stubserver.HstaskEndpoints.withUser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the subtask backend (SubtaskApi, ListeningApi, ExerciseListeningAPI), over the task
 * store's tasks, sections and subtasks (seed-hstask.json) and the subtasks' contents
 * (seed-hssubtask.json key "hssubtask": {"contents": {subtaskId: {seconds, tone, color, lang,
 * introduction, content: [{timeTag, original, translation}], questions: [{title, options,
 * answer}]}}, "completions": [{userId, taskId, subtaskId, time}], "marks": [{userId, taskId,
 * subtaskId}]}):
 * GET /api/v1/tasks/{t}/sections/{s}/playlistv2 the section's listening subtasks (those with
 * audio and no questions); GET /api/v1/me/playlistv2 the caller's favourite ones (the menu
 * store's favourites); GET /api/v1/tasks/{t}/subtasks/{s} a subtask with its type, the caller's
 * status and its questions; GET /api/v1/tasks/{t}/subtasksv2/{s} a listening subtask's detail
 * (audio, cover, text lines, questions); POST .../completev2 records the caller's completion and
 * answers the task; GET .../full_records the caller's completions (content null without one);
 * POST .../favorite and .../unfavorite change the caller's favourites; POST .../mark records that
 * the caller started it; GET /listening/audio/{s}.wav the subtask's audio, a tone of its seconds
 * (8 kHz, 8 bit, mono). URLs in the answers point at this server; covers are the shelf's
 * one-colour pictures. Calls about the caller answer -1 without a signed-in token.
 */
final class SubtaskEndpoints {

    private static final int SAMPLE_RATE = 8000;

    private SubtaskEndpoints() {
    }

    static void register() {
        String subtask = "/api/v1/tasks/([^/]+)/subtasks/([^/]+)";
        StubServer.route("GET", "/api/v1/tasks/([^/]+)/sections/([^/]+)/playlistv2", request -> {
            JsonObject task = HstaskEndpoints.task(request.group(1));
            JsonArray list = new JsonArray();
            for (JsonElement section : task == null || !task.has("sections") ? new JsonArray() : task.getAsJsonArray("sections")) {
                if (text(section.getAsJsonObject(), "id").equals(request.group(2))) {
                    for (JsonElement item : section.getAsJsonObject().getAsJsonArray("subtasks")) {
                        addListening(list, task, section.getAsJsonObject(), item.getAsJsonObject());
                    }
                }
            }
            return task == null ? answer(NOT_FOUND, null) : playList(list);
        });
        StubServer.route("GET", "/api/v1/me/playlistv2", request -> withUser(request, user -> {
            JsonArray list = new JsonArray();
            for (JsonElement favorite : favorites()) {
                JsonObject f = favorite.getAsJsonObject();
                JsonObject[] found = find(text(f, "taskId"), text(f, "subtaskId"));
                if (f.get("userId").getAsLong() == user && found != null) {
                    addListening(list, found[0], found[1], found[2]);
                }
            }
            return playList(list);
        }));
        StubServer.route("GET", subtask, request -> withSubtask(request, found -> {
            JsonObject data = found[2].deepCopy();
            data.addProperty("status", completions(StubServer.caller(request), found[2]).size() > 0 ? 1 : 0);
            JsonObject content = content(found[2]);
            if (content != null && content.has("questions")) {
                data.add("questions", content.get("questions"));
            }
            return answer(0, data);
        }));
        StubServer.route("GET", "/api/v1/tasks/([^/]+)/subtasksv2/([^/]+)", request -> withSubtask(request, found -> {
            JsonObject content = content(found[2]);
            if (content == null) {
                return answer(NOT_FOUND, null);
            }
            JsonObject data = listening(found[0], found[1], found[2]);
            data.addProperty("status", completions(StubServer.caller(request), found[2]).size() > 0 ? 1 : 0);
            JsonObject cms = data.getAsJsonObject("cmsData");
            for (String key : new String[]{"introduction", "lang", "content"}) {
                cms.add(key, content.get(key));
            }
            cms.addProperty("imageUrl", image(content));
            if (content.has("questions")) {
                data.add("questions", content.get("questions"));
            }
            return answer(0, data);
        }));
        StubServer.route("POST", subtask + "/completev2", request -> withUser(request, user -> withSubtask(request, found -> {
            JsonObject completion = record(user, found);
            completion.addProperty("time", System.currentTimeMillis());
            store().getAsJsonArray("completions").add(completion);
            JsonObject task = new JsonObject();
            task.add("id", found[0].get("id"));
            task.add("title", found[0].get("title"));
            return answer(0, task);
        })));
        StubServer.route("GET", subtask + "/full_records", request -> withUser(request, user -> withSubtask(request, found -> {
            JsonArray mine = completions(user, found[2]);
            JsonObject data = new JsonObject();
            data.addProperty("count", mine.size());
            data.add("content", mine.size() == 0 ? null : mine);
            return answer(0, data);
        })));
        StubServer.route("POST", subtask + "/(favorite|unfavorite)", request -> withUser(request, user -> withSubtask(request, found -> {
            JsonArray favorites = favorites();
            for (int i = favorites.size() - 1; i >= 0; i--) {
                JsonObject f = favorites.get(i).getAsJsonObject();
                if (f.get("userId").getAsLong() == user && text(f, "subtaskId").equals(text(found[2], "id"))) {
                    favorites.remove(i);
                }
            }
            if (request.group(3).equals("favorite")) {
                JsonObject favorite = record(user, found);
                favorite.add("title", found[2].get("title"));
                favorite.add("taskTitle", found[0].get("title"));
                favorite.addProperty("type", found[2].has("type") ? text(found[2].getAsJsonObject("type"), "code") : "");
                favorites.add(favorite);
            }
            return answer(0, new com.google.gson.JsonPrimitive(true));
        })));
        StubServer.route("POST", subtask + "/mark", request -> withUser(request, user -> withSubtask(request, found -> {
            store().getAsJsonArray("marks").add(record(user, found));
            return answer(0, null);
        })));
        StubServer.route("GET", "/listening/audio/([^/]+)\\.wav", request -> {
            JsonObject content = contents().getAsJsonObject(request.group(1));
            return content == null ? StubServer.Response.json(404, StubServer.error(404, "no audio " + request.path))
                    : StubServer.Response.bytes(200, "audio/wav", wav(content.get("seconds").getAsInt(), content.get("tone").getAsInt()));
        });
    }

    private interface SubtaskRoute {
        StubServer.Response handle(JsonObject[] taskSectionSubtask);
    }

    private static JsonObject store() {
        return StubServer.STORE.getAsJsonObject("hssubtask");
    }

    private static JsonObject contents() {
        return store().getAsJsonObject("contents");
    }

    private static JsonArray favorites() {
        return StubServer.STORE.getAsJsonObject("menu").getAsJsonArray("favorites");
    }

    private static String host() {
        return System.getProperty(StubServer.HOST_PROPERTY);
    }

    private static StubServer.Response playList(JsonArray list) {
        JsonObject json = StubServer.error(0, "ok");
        json.add("datas", list);
        return StubServer.Response.ok(json);
    }

    private static StubServer.Response withSubtask(StubServer.Request request, SubtaskRoute route) {
        JsonObject[] found = find(request.group(1), request.group(2));
        return found == null ? answer(NOT_FOUND, null) : route.handle(found);
    }

    /** The task, section and subtask of these ids, or null. */
    private static JsonObject[] find(String taskId, String subtaskId) {
        JsonObject task = HstaskEndpoints.task(taskId);
        for (JsonElement section : task == null || !task.has("sections") ? new JsonArray() : task.getAsJsonArray("sections")) {
            for (JsonElement item : section.getAsJsonObject().getAsJsonArray("subtasks")) {
                if (text(item.getAsJsonObject(), "id").equals(subtaskId)) {
                    return new JsonObject[]{task, section.getAsJsonObject(), item.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private static JsonObject content(JsonObject subtask) {
        return contents().getAsJsonObject(text(subtask, "id"));
    }

    private static String image(JsonObject content) {
        return host() + "/cshelf/images/" + text(content, "color") + ".png";
    }

    /** Adds the subtask to the play list when it is one to listen to (audio, no questions). */
    private static void addListening(JsonArray list, JsonObject task, JsonObject section, JsonObject subtask) {
        JsonObject content = content(subtask);
        if (content != null && !content.has("questions")) {
            list.add(listening(task, section, subtask));
        }
    }

    /** The subtask as ListeningSubtaskV2: its task, section, type, audio and media files. */
    private static JsonObject listening(JsonObject task, JsonObject section, JsonObject subtask) {
        JsonObject content = content(subtask);
        JsonObject item = new JsonObject();
        item.add("id", subtask.get("id"));
        item.add("title", subtask.get("title"));
        JsonObject taskInfo = new JsonObject();
        taskInfo.add("id", task.get("id"));
        taskInfo.add("title", task.get("title"));
        taskInfo.addProperty("imageUrl", image(content));
        item.add("task", taskInfo);
        JsonObject sectionInfo = new JsonObject();
        sectionInfo.add("id", section.get("id"));
        item.add("section", sectionInfo);
        JsonObject type = new JsonObject();
        type.addProperty("template", subtask.has("type") ? text(subtask.getAsJsonObject("type"), "template") : "");
        item.add("type", type);
        JsonObject cms = new JsonObject();
        cms.addProperty("audioUrl", host() + "/listening/audio/" + text(subtask, "id") + ".wav");
        cms.add("duration", content.get("seconds"));
        item.add("cmsData", cms);
        JsonArray media = new JsonArray();
        JsonObject audio = new JsonObject();
        audio.addProperty("size", 44 + SAMPLE_RATE * content.get("seconds").getAsInt());
        media.add(audio);
        item.add("cmsMedia", media);
        return item;
    }

    private static JsonObject record(long user, JsonObject[] found) {
        JsonObject record = new JsonObject();
        record.addProperty("userId", user);
        record.add("taskId", found[0].get("id"));
        record.add("subtaskId", found[2].get("id"));
        return record;
    }

    /** The user's completions of the subtask (none without a user). */
    static JsonArray completions(Long user, JsonObject subtask) {
        JsonArray mine = new JsonArray();
        for (JsonElement completion : store().getAsJsonArray("completions")) {
            JsonObject c = completion.getAsJsonObject();
            if (user != null && c.get("userId").getAsLong() == user && text(c, "subtaskId").equals(text(subtask, "id"))) {
                mine.add(c);
            }
        }
        return mine;
    }

    /** A WAV file: a sine tone of the frequency, the seconds long. */
    static byte[] wav(int seconds, int tone) {
        int samples = SAMPLE_RATE * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, SAMPLE_RATE);
        writeInt(out, SAMPLE_RATE);
        writeShort(out, 1);
        writeShort(out, 8);
        writeAscii(out, "data");
        writeInt(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 100 * Math.sin(2 * Math.PI * tone * i / SAMPLE_RATE)));
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        for (char c : text.toCharArray()) {
            out.write(c);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        writeShort(out, value & 0xffff);
        writeShort(out, value >>> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >>> 8) & 0xff);
    }
}
