package com.quavivik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the lessons' barrage (bullet comment) server. GET /v1/barrages/{id}?sort=appearanceAt|createAt
 * (createAt when absent) lists the lesson's barrages as XML records
 * {@code <record basic="appearanceAt,0,0,userId,barrageType,relationId,0,model,fontSize,color" reserve="…">content</record>}
 * in that order; POST /v1/barrages/{id} with the form fields stores one, answering
 * {status, message, data} and refusing a content that holds a word of the sensitive list with
 * status -2127560592. Both need an X-User-Sign that the store gives to the X-Tenant-Id sent (401).
 * Store (seed-barrage.json key "barrage"): {"signs": [{sign, tenant, userId}], "sensitiveWords":
 * [word], "lessons": {id: [{appearanceAt, userId, barrageType, relationId, model, color, fontSize,
 * reserve, content, createAt}]}}.
 */
final class BarrageEndpoints {

    static final int SENSITIVE_WORD = -2127560592;
    private static final String[] NUMBERS = {"appearanceAt", "userId", "barrageType", "relationId", "model", "color", "fontSize"};

    private BarrageEndpoints() {
    }

    static void register() {
        StubServer.route("GET", "/v1/barrages/(\\d+)", request -> signed(request) ? list(request) : refuse(401, "bad sign or tenant"));
        StubServer.route("POST", "/v1/barrages/(\\d+)", request -> signed(request) ? send(request) : refuse(401, "bad sign or tenant"));
    }

    private static JsonObject store() {
        return StubServer.STORE.getAsJsonObject("barrage");
    }

    private static boolean signed(StubServer.Request request) {
        for (JsonElement sign : store().getAsJsonArray("signs")) {
            JsonObject entry = sign.getAsJsonObject();
            if (entry.get("sign").getAsString().equals(request.header("X-User-Sign"))
                    && entry.get("tenant").getAsString().equals(request.header("X-Tenant-Id"))) {
                return true;
            }
        }
        return false;
    }

    /** The lesson's barrages, added to the store when made. */
    private static JsonArray lesson(String id, boolean make) {
        JsonObject lessons = store().getAsJsonObject("lessons");
        if (!lessons.has(id) && make) {
            lessons.add(id, new JsonArray());
        }
        return lessons.has(id) ? lessons.getAsJsonArray(id) : new JsonArray();
    }

    private static StubServer.Response refuse(int status, String message) {
        return StubServer.Response.json(status < 0 ? 400 : status, answer(status, message));
    }

    private static JsonObject answer(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static StubServer.Response list(StubServer.Request request) {
        String sort = request.query.getOrDefault("sort", "createAt");
        if (!sort.equals("appearanceAt") && !sort.equals("createAt")) {
            return refuse(400, "unknown sort " + sort);
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement record : lesson(request.group(1), false)) {
            records.add(record.getAsJsonObject());
        }
        records.sort(Comparator.comparingLong(record -> record.get(sort).getAsLong()));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<barrages>\n");
        for (JsonObject record : records) {
            xml.append("<record basic=\"").append(record.get("appearanceAt").getAsLong()).append(",0,0,")
                    .append(record.get("userId").getAsLong()).append(',').append(record.get("barrageType").getAsLong()).append(',')
                    .append(record.get("relationId").getAsLong()).append(",0,").append(record.get("model").getAsLong()).append(',')
                    .append(record.get("fontSize").getAsLong()).append(',').append(record.get("color").getAsLong())
                    .append("\" reserve=\"").append(escape(record.get("reserve").getAsString())).append("\">")
                    .append(escape(record.get("content").getAsString())).append("</record>\n");
        }
        xml.append("</barrages>\n");
        return StubServer.Response.bytes(200, "application/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer.Response send(StubServer.Request request) {
        JsonObject form = request.json();
        String content = form.has("content") ? form.get("content").getAsString() : "";
        if (content.trim().isEmpty()) {
            return refuse(400, "content is empty");
        }
        for (JsonElement word : store().getAsJsonArray("sensitiveWords")) {
            if (content.contains(word.getAsString())) {
                return refuse(SENSITIVE_WORD, "内容含有敏感词");
            }
        }
        JsonObject record = new JsonObject();
        try {
            for (String field : NUMBERS) {
                record.addProperty(field, Long.parseLong(form.has(field) ? form.get(field).getAsString() : ""));
            }
        } catch (NumberFormatException e) {
            return refuse(400, "bad number: " + e.getMessage());
        }
        record.addProperty("reserve", form.has("reserve") ? form.get("reserve").getAsString() : "");
        record.addProperty("content", content);
        JsonArray lesson = lesson(request.group(1), true);
        long createAt = 0;
        for (JsonElement stored : lesson) {
            createAt = Math.max(createAt, stored.getAsJsonObject().get("createAt").getAsLong());
        }
        record.addProperty("createAt", createAt + 1);
        lesson.add(record);
        JsonObject answer = answer(0, "ok");
        answer.add("data", record);
        return StubServer.Response.ok(answer);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
