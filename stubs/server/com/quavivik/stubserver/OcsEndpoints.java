package com.quavivik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the OCS courseware API: HEAD and GET /v5/courseware_contents/{id}. Both check the
 * X-User-Sign / X-Tenant-ID pair against the store (401 with status -2127560622, the expired-sign
 * code, when they do not match) and answer the courseware's Last-Modified. GET needs the caller's
 * RSA public key as the "key" parameter: it seals the lesson file and the relative playlists with a
 * fresh AES-GCM key (Base64 of IV and cipher text) and sends that key wrapped for the caller in the
 * cipherKey header; the decrypt SDK stand-in (HJDecrypt) undoes it.
 * Store (seed-ocs.json key "ocs"): {"signs": {sign: {userId, tenantId}}, "coursewares": {id: {file,
 * name, tenantId, mediaType, lastModified, ttl (ms), offlineUrl, m3u8s: [{resourceId, url, content}]}}}.
 * Also the lesson licence server (GET /v1/trunk?token=&deviceid=, asked by the licence SDK's
 * stand-in HJFile): it always refuses, 403 with the token-error code, and sends no trunk file.
 * And the feedback snapshot upload (/ocs_feedback/{tenant}/snapshot/{lesson}/{file}, CoursewareBridge):
 * the sign must belong to that tenant; the snapshot is kept under "snapshots" and its path answered.
 * And the user sign (GET /api/v1/me/usersign?coursewareid=, OCSApi): the caller's (Pragma-Token)
 * sign for the courseware's tenant, the store's or a new one kept there; 401 without a signed-in
 * token, 404 for an unknown courseware. A courseware subtask in the task answers gets the same sign
 * and tenant ({@link #signed}).
 */
final class OcsEndpoints {

    static final int SIGN_EXPIRED = -2127560622;
    static final int LICENCE_TOKEN_EMPTY = 88010000;
    static final int LICENCE_TOKEN_ERROR = 88010001;

    private static final SecureRandom RANDOM = new SecureRandom();

    private OcsEndpoints() {
    }

    static void register() {
        StubServer.route("*", "/v5/courseware_contents/(\\d+)", OcsEndpoints::courseware);
        StubServer.route("GET", "/v1/trunk", OcsEndpoints::licence);
        StubServer.route("*", "/ocs_feedback/([^/]+)/snapshot/([^/]+)/([^/]+)", OcsEndpoints::snapshot);
        StubServer.route("GET", "/api/v1/me/usersign", OcsEndpoints::userSign);
    }

    private static StubServer.Response userSign(StubServer.Request request) {
        Long user = StubServer.caller(request);
        JsonObject courseware = store().getAsJsonObject("coursewares").getAsJsonObject(String.valueOf(request.query.get("coursewareid")));
        if (user == null || courseware == null) {
            return StubServer.Response.json(user == null ? 401 : 404, StubServer.error(user == null ? -1 : 404, user == null ? "not signed in" : "no such courseware"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("userSign", sign(user, courseware.get("tenantId").getAsString()));
        JsonObject answer = StubServer.error(0, "ok");
        answer.add("data", data);
        return StubServer.Response.ok(answer);
    }

    /** The user's sign for the tenant: the one in the store, or a new one that the store keeps. */
    private static String sign(long user, String tenant) {
        JsonObject signs = store().getAsJsonObject("signs");
        for (String sign : signs.keySet()) {
            JsonObject owner = signs.getAsJsonObject(sign);
            if (owner.get("userId").getAsString().equals(String.valueOf(user)) && owner.get("tenantId").getAsString().equals(tenant)) {
                return sign;
            }
        }
        String sign = "sign-" + user + "-" + tenant + "-" + Integer.toHexString(RANDOM.nextInt());
        JsonObject owner = new JsonObject();
        owner.addProperty("userId", String.valueOf(user));
        owner.addProperty("tenantId", tenant);
        signs.add(sign, owner);
        return sign;
    }

    /** A subtask of a task answer with its courseware's tenant and, for a signed-in caller, the caller's sign. */
    static JsonObject signed(JsonObject subtask, Long user) {
        JsonObject courseware = subtask.has("courseware") ? subtask.getAsJsonObject("courseware") : null;
        JsonObject known = courseware == null ? null : store().getAsJsonObject("coursewares").getAsJsonObject(courseware.get("id").getAsString());
        if (known != null) {
            courseware.add("tenantId", known.get("tenantId"));
            if (user != null) {
                courseware.addProperty("userSign", sign(user, known.get("tenantId").getAsString()));
            }
        }
        return subtask;
    }

    private static JsonObject store() {
        return StubServer.STORE.getAsJsonObject("ocs");
    }

    private static StubServer.Response licence(StubServer.Request request) {
        String token = request.query.get("token");
        String device = request.query.get("deviceid");
        if (token == null || token.isEmpty() || device == null) {
            return StubServer.Response.json(400, StubServer.error(LICENCE_TOKEN_EMPTY, "token and deviceid required"));
        }
        return StubServer.Response.json(403, StubServer.error(LICENCE_TOKEN_ERROR, "no licence for device " + device));
    }

    private static StubServer.Response snapshot(StubServer.Request request) {
        JsonElement sign = store().getAsJsonObject("signs").get(String.valueOf(request.header("X-User-Sign")));
        String tenant = request.group(1);
        if (sign == null || !tenant.equals(request.header("X-Tenant-ID"))
                || !sign.getAsJsonObject().get("tenantId").getAsString().equals(tenant)) {
            return answer(request, 401, StubServer.error(SIGN_EXPIRED, "user sign expired"));
        }
        if (request.body.isEmpty()) {
            return answer(request, 400, StubServer.error(400, "no snapshot"));
        }
        if (!store().has("snapshots")) {
            store().add("snapshots", new JsonObject());
        }
        store().getAsJsonObject("snapshots").addProperty(request.path, request.body.length());
        JsonObject data = new JsonObject();
        data.addProperty("filePath", request.path);
        JsonObject answer = StubServer.error(0, "ok");
        answer.addProperty("status", 0);
        answer.add("data", data);
        return StubServer.Response.ok(answer);
    }

    private static StubServer.Response courseware(StubServer.Request request) {
        JsonElement sign = store().getAsJsonObject("signs").get(String.valueOf(request.header("X-User-Sign")));
        if (sign == null || !sign.getAsJsonObject().get("tenantId").getAsString().equals(request.header("X-Tenant-ID"))) {
            return answer(request, 401, StubServer.error(SIGN_EXPIRED, "user sign expired"));
        }
        JsonObject courseware = store().getAsJsonObject("coursewares").getAsJsonObject(request.group(1));
        if (courseware == null) {
            return answer(request, 404, StubServer.error(404, "no such courseware"));
        }
        String lastModified = courseware.get("lastModified").getAsString();
        if ("HEAD".equals(request.method)) {
            return StubServer.Response.bytes(200, "application/json", new byte[0]).header("Last-Modified", lastModified);
        }
        String key = request.query.get("key");
        if (key == null || key.isEmpty()) {
            return StubServer.Response.json(400, StubServer.error(400, "key required"));
        }
        try {
            byte[] contentKey = new byte[16];
            RANDOM.nextBytes(contentKey);
            Cipher wrap = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
            wrap.init(Cipher.ENCRYPT_MODE, publicKey);

            JsonObject data = new JsonObject();
            data.addProperty("coursewareId", Long.parseLong(request.group(1)));
            data.addProperty("coursewareName", courseware.get("name").getAsString());
            data.addProperty("mediaType", courseware.get("mediaType").getAsInt());
            data.addProperty("offlineUrl", courseware.get("offlineUrl").getAsString());
            data.addProperty("tenantId", request.header("X-Tenant-ID"));
            data.addProperty("ttl", courseware.get("ttl").getAsLong());
            data.addProperty("userid", sign.getAsJsonObject().get("userId").getAsString());
            String lesson = new String(Files.readAllBytes(Paths.get(courseware.get("file").getAsString())), StandardCharsets.UTF_8);
            data.addProperty("content", seal(contentKey, lesson));
            JsonArray m3u8s = new JsonArray();
            for (JsonElement item : courseware.getAsJsonArray("m3u8s")) {
                JsonObject m3u8 = item.getAsJsonObject().deepCopy();
                if (!m3u8.get("url").getAsString().contains("://")) {
                    m3u8.addProperty("content", seal(contentKey, m3u8.get("content").getAsString()));
                }
                m3u8s.add(m3u8);
            }
            data.add("m3u8s", m3u8s);
            JsonObject userSign = new JsonObject();
            userSign.addProperty("encrypt", true);
            data.add("userSign", userSign);
            JsonObject answer = StubServer.error(0, "ok");
            answer.addProperty("status", 0);
            answer.add("data", data);
            return StubServer.Response.ok(answer)
                    .header("cipherKey", Base64.getEncoder().encodeToString(wrap.doFinal(contentKey)))
                    .header("Last-Modified", lastModified);
        } catch (Exception e) {
            return StubServer.Response.json(400, StubServer.error(400, "bad key: " + e));
        }
    }

    /** The body of an error, with its status as the courseware API gives it; none for HEAD. */
    private static StubServer.Response answer(StubServer.Request request, int code, JsonObject error) {
        if ("HEAD".equals(request.method)) {
            return StubServer.Response.bytes(code, "application/json", new byte[0]);
        }
        error.addProperty("status", error.get("code").getAsInt());
        return StubServer.Response.json(code, error);
    }

    private static String seal(byte[] contentKey, String text) throws Exception {
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(contentKey, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
