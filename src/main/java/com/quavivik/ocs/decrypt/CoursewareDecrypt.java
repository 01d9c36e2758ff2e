/*
 * Fetches a courseware content record from the interface host, caches it, and turns its encrypted
 * parts into plaintext. The public entry points go through fetchDecryptModel (cache or network,
 * giving a JNIDecryptModel that holds the raw JSON body), then parseDecryptData (JSON to
 * OCSDecryptData, or an error status), then decryptModel on the main content, the m3u8 entries or
 * both. Errors that are caught come back in the status field of the returned OCSDecryptData, with
 * 0 meaning success. Cache entries sit in DecryptCache under two keys built from userId and csfid,
 * and evictCache removes both.
 */
package com.quavivik.ocs.decrypt;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.common.util.HashUtils;
import com.quavivik.framework.app.AppRuntime;
import com.quavivik.hjdecrypt.sdk.HJDecrypt;
import com.quavivik.hjdecrypt.sdk.model.JNIDecryptModel;
import com.quavivik.ocs.decrypt.host.HostUrls;
import com.quavivik.ocs.decrypt.model.HostType;
import com.quavivik.ocs.decrypt.model.M3u8Model;
import com.quavivik.ocs.decrypt.model.OCSDecryptData;
import com.quavivik.ocs.decrypt.net.DecryptCache;
import com.quavivik.ocs.decrypt.net.HttpStatus;
import com.quavivik.ocs.decrypt.net.NetworkUtils;
import com.quavivik.ocs.decrypt.net.WebApiRequest;
import com.quavivik.restvolley.webapi.ApiResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Courseware Decrypt API.
 */
public class CoursewareDecrypt {

    /**
     * Fetch courseware decrypt data synchronously.
     *
     * @param userId   user id
     * @param csfid    csf id
     * @param userSign user sign
     * @param tenantId tenant id
     * @return courseware decrypt data
     */
    public static OCSDecryptData fetchDecryptedData(String userId, long csfid, String userSign, String tenantId) {
        // Does the work of decryptContentOnly and decryptM3u8Data in one pass on one shared model,
        // and also makes offlineUrl absolute; passing true lets a cached model be used.
        JNIDecryptModel model = fetchDecryptModel(userId, csfid, userSign, tenantId, true);
        OCSDecryptData decryptData = parseDecryptData(model);
        if (decryptData.status == 0) {
            if (decryptData != null && decryptData.data != null) {
                String offlineUrl = decryptData.data.offlineUrl;
                // offlineUrl arrives relative and is prefixed with the FILE host, so host H and
                // "/x" give "H/x".
                decryptData.data.offlineUrl = HostUrls.getHostUrl(HostType.FILE) + offlineUrl;
                try {
                    // The userSign.encrypt flag from the response decides whether the main content
                    // and the relative m3u8 entries go through the native decrypter; without a
                    // userSign everything is copied through as it is.
                    boolean encryptFlag = false;
                    if (decryptData.data != null && decryptData.data.userSign != null) {
                        encryptFlag = decryptData.data.userSign.encrypt;
                    }

                    if (decryptData.data != null) {
                        model.encrypt = decryptData.data.content;
                    }

                    // On failure the cache is evicted, so the next cache-allowed call fetches from
                    // the network instead of reusing the same model.
                    decryptModel(model, encryptFlag);
                    if (model.errorCode == 0) {
                        decryptData.data.content = model.ming;
                    } else {
                        decryptData.status = model.errorCode;
                        evictCache(userId, csfid);
                        return decryptData;
                    }

                    if (decryptData.data != null && decryptData.data.m3u8s != null) {
                        List<M3u8Model> m3u8Models = decryptData.data.m3u8s;
                        if (m3u8Models != null && m3u8Models.size() != 0) {
                            int size = m3u8Models.size();
                            for (int i = 0; i < size; i++) {
                                // content not inlined: download it from its url
                                String content = m3u8Models.get(i).content;
                                if (TextUtils.isEmpty(content)) {
                                    content = fetchRemoteContent(m3u8Models.get(i).url, userSign, tenantId);
                                    // A failed download stops at this entry, and entries already
                                    // processed keep their plaintext in the list.
                                    if (content == null) {
                                        decryptData.status = -999;
                                        return decryptData;
                                    }
                                }
                                // The same model is reused for every entry, and its encrypt and
                                // data fields are overwritten each time while the key fields from
                                // the fetch stay as they were.
                                model.encrypt = content;
                                model.data = content;
                                // Entries whose url NetworkUtils.isUrl accepts are only copied
                                // through, and the others use encryptFlag; with encryptFlag true,
                                // an entry whose url is a relative path is decrypted, while one
                                // with a full url is not.
                                if (NetworkUtils.isUrl(m3u8Models.get(i).url)) {
                                    decryptModel(model, false);
                                } else {
                                    decryptModel(model, encryptFlag);
                                }
                                if (model.errorCode == 0) {
                                    m3u8Models.get(i).content = model.ming;
                                } else {
                                    // Unlike a failure on the main content, a failure on an m3u8
                                    // entry does not evict the cache.
                                    decryptData.status = model.errorCode;
                                    return decryptData;
                                }
                            }
                        } else {
                            // -995 marks an m3u8 list that is present but empty, while a missing
                            // list gives -999.
                            decryptData.status = -995;
                        }
                    } else {
                        decryptData.status = -999;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    decryptData.status = -999;
                }
            } else {
                decryptData.status = -999;
            }
        }
        return decryptData;
    }

    /**
     * Fetch decrypt model synchronously.
     *
     * @param userId   user id
     * @param csfid    csf id
     * @param userSign user sign
     * @param tenantId tenant id
     * @param decrypt  whether a cached model may be used
     * @return decrypt model synchronously
     */
    private static JNIDecryptModel fetchDecryptModel(String userId, long csfid,
                                                     String userSign, String tenantId, boolean decrypt) {
        // With decrypt true, a cached model is returned when the device is offline, when a HEAD
        // request returns a status other than OK, ACCEPTED or NOT_MODIFIED, or when the server's
        // Last-Modified equals the stored one. Every other path, including a null HEAD response,
        // goes on to a full GET with a fresh public key.
        JNIDecryptModel model = null;
        // The Last-Modified key is userId+csfid plus a fixed suffix and is not hashed, while the
        // model key is hashed; evictCache builds both the same way, so changing either place alone
        // would make eviction miss.
        String cacheLastModifiedKey = userId + csfid + "AAAAAAAAAA";
        String cacheKey = HashUtils.Digest.hash(userId + csfid);
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("X-User-Sign", userSign);
        headers.put("X-Tenant-ID", tenantId);
        String url = HostUrls.getHostUrl(HostType.INTERFACE) + "/v5/courseware_contents/" + csfid;
        ApiResponse response = null;
        JSONObject result;
        if (decrypt) {
            JNIDecryptModel model_cache = loadCachedModel(cacheKey);
            if (model_cache != null) {
                if (!NetworkUtils.isNetworkAvailable(AppRuntime.getInstance().getContext())) {
                    return model_cache;
                }

                // The HEAD request carries the same user-sign and tenant headers as the GET.
                response = WebApiRequest.head(url, params, headers);
                params.put("key", model_cache.pubKey);

                if (response != null && response.statusCode != HttpStatus.OK
                        && response.statusCode != HttpStatus.ACCEPTED
                        && response.statusCode != HttpStatus.NOT_MODIFIED) {
                    return model_cache;
                }
                if (response != null && response.headers != null) {
                    String lastModified = (String) response.headers.get("Last-Modified");
                    String lastModifiedCache = getCachedValue(cacheLastModifiedKey);
                    // An empty stored value never matches, so in that case the GET runs.
                    if (!TextUtils.isEmpty(lastModifiedCache) && lastModifiedCache.equals(lastModified)) {
                        return model_cache;
                    }
                }
            }
        }

        response = null;
        // Each network fetch gets a newly generated public key from HJDecrypt, which is sent as
        // the key query parameter.
        model = HJDecrypt.getInstance().generatePubKey(new JNIDecryptModel());
        try {
            params.put("key", model.pubKey);
            response = WebApiRequest.get(url, params, headers);
            result = new JSONObject((String) response.body);
            int status = result.getInt("status");
            if (status == 0) {
                String publicKey = null;
                if (response.headers != null) {
                    // The cipherKey response header becomes model.key, and the whole body, not
                    // only its data object, is kept in model.data for parseDecryptData.
                    publicKey = (String) response.headers.get("cipherKey");
                } else {
                    model.errorCode = -999;
                }
                model.key = publicKey;
                model.data = (String) response.body;

                String last_modified = (String) response.headers.get("Last-Modified");
                // ttl is read from data.ttl and defaults to 0 when either is missing.
                long ttl = result.has("data") && result.getJSONObject("data")
                    .has("ttl") ? result.getJSONObject("data").getLong("ttl") : 0;

                // Example: a ttl of 86400000 becomes 86400, while a missing ttl or one below 1000
                // becomes 0, which the save helpers replace with 604800.
                ttl = ttl / 1000;
                model.period = ttl;
                // Stored under the caller's userId, the key that lookups and evictCache use.
                saveCacheModel(cacheKey, model, ttl);
                saveCacheValue(cacheLastModifiedKey, last_modified, ttl);
            } else {
                // parseDecryptData checks errorCode before data, so the caller sees this server
                // status even though the body is kept.
                model.errorCode = status;
                model.data = (String) response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here, such as a body that is not JSON or a null response, becomes -999
            // on the returned model.
            model.errorCode = -999;
            model.data = response != null ? (String) response.body : null;
        }
        return model;
    }

    public static void evictCache(String userId, long csfid) {
        // Removes both entries written by fetchDecryptModel, so the next cache-allowed call goes
        // to the network.
        String cacheBodyKey = HashUtils.Digest.hash(userId + csfid);
        removeCache(cacheBodyKey);
        String cacheLastModifiedKey = userId + csfid + "AAAAAAAAAA";
        removeCache(cacheLastModifiedKey);
    }

    private static void removeCache(String key) {
        DecryptCache.get(AppRuntime.getInstance().getContext()).remove(key);
    }

    private static String getCachedValue(String key) {
        return DecryptCache.get(AppRuntime.getInstance().getContext()).getAsString(key);
    }

    /**
     * Returns null when nothing is stored or the stored JSON fails to parse, and fetchDecryptModel
     * treats both as a cache miss.
     */
    private static JNIDecryptModel loadCachedModel(String key) {
        JNIDecryptModel model_cache = null;
        try {
            DecryptCache cache = DecryptCache.get(AppRuntime.getInstance().getContext());
            String value = cache.getAsString(key);
            Gson gson = new Gson();
            Type type = new TypeToken<JNIDecryptModel>() {
            }.getType();
            model_cache = gson.fromJson(value, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model_cache;
    }

    private static void saveCacheValue(String key, String value, long period) {
        // A period of zero or less is replaced with 604800 before the long is narrowed to int for
        // DecryptCache.
        if (period <= 0) {
            period = 604800L;
        }
        DecryptCache.get(AppRuntime.getInstance().getContext()).put(key, value, (int) period);
    }

    private static void saveCacheModel(String key, JNIDecryptModel model, long period) {
        if (period <= 0) {
            period = 604800L;
        }
        DecryptCache.get(AppRuntime.getInstance().getContext()).put(key, new Gson().toJson(model), (int) period);
    }

    /**
     * With encryptFlag set, the native HJDecrypt does the work; otherwise encrypt is copied into
     * ming as plaintext and errorCode is set to 0, so "abc" comes back as "abc". Callers ignore
     * the return value and read the fields of the model they passed in.
     */
    private static JNIDecryptModel decryptModel(JNIDecryptModel model, boolean encryptFlag) {
        if (encryptFlag) {
            model = HJDecrypt.getInstance().doDecrypt(model);
        } else {
            model.ming = model.encrypt;
            model.errorCode = 0;
        }
        return model;
    }

    /**
     * Decrypt content only.
     *
     * @param userId   user id
     * @param csfid    csf id
     * @param userSign user sign
     * @param tenantId tenant id
     * @return courseware decrypt data
     */
    public static OCSDecryptData decryptContentOnly(String userId, long csfid, String userSign, String tenantId) {
        // Decrypts only the main content and returns the m3u8 entries as parsed; a decryption
        // failure evicts the cache, as in fetchDecryptedData.
        JNIDecryptModel model = fetchDecryptModel(userId, csfid, userSign, tenantId, true);
        OCSDecryptData decryptData = parseDecryptData(model);
        if (decryptData.status == 0) {
            boolean encryptFlag = false;
            if (decryptData.data != null) {
                model.encrypt = decryptData.data.content;
                if (decryptData.data.userSign != null) {
                    encryptFlag = decryptData.data.userSign.encrypt;
                }
            } else {
                // A successful status with no data object is still reported as -999.
                decryptData.status = -999;
                return decryptData;
            }

            decryptModel(model, encryptFlag);
            if (model.errorCode == 0) {
                decryptData.data.content = model.ming;
            } else {
                decryptData.status = model.errorCode;
                evictCache(userId, csfid);
            }
        }

        return decryptData;
    }

    /**
     * Decrypt all content include m3u8s.
     *
     * @param userId   user id
     * @param csfid    csf id
     * @param userSign user sign
     * @param tenantId tenant id
     * @return courseware decrypt data
     */
    public static OCSDecryptData decryptM3u8Data(String userId, long csfid, String userSign, String tenantId) {
        // Processes only the m3u8 entries and leaves the main content as parsed, so it is still
        // ciphertext when encrypt is set; failures here do not evict the cache.
        JNIDecryptModel model = fetchDecryptModel(userId, csfid, userSign, tenantId, true);
        OCSDecryptData decryptData = parseDecryptData(model);

        if (decryptData.status == 0) {
            try {
                if (decryptData.data != null && decryptData.data.m3u8s != null) {
                    List<M3u8Model> m3u8Models = decryptData.data.m3u8s;
                    if (m3u8Models != null && m3u8Models.size() != 0) {
                        int size = m3u8Models.size();
                        // The flag is computed once and applied to every entry that is not a full
                        // url.
                        boolean encryptFlag = decryptData.data != null &&
                            decryptData.data.userSign != null && decryptData.data.userSign.encrypt;
                        for (int i = 0; i < size; i++) {
                            // content not inlined: download it from its url
                            String content = m3u8Models.get(i).content;
                            if (TextUtils.isEmpty(content)) {
                                content = fetchRemoteContent(m3u8Models.get(i).url, userSign, tenantId);
                                if (content == null) {
                                    decryptData.status = -999;
                                    return decryptData;
                                }
                            }
                            model.encrypt = content;
                            model.data = content;

                            if (NetworkUtils.isUrl(m3u8Models.get(i).url)) {
                                decryptModel(model, false);
                            } else {
                                decryptModel(model, encryptFlag);
                            }
                            if (model.errorCode == 0) {
                                m3u8Models.get(i).content = model.ming;
                            } else {
                                decryptData.status = model.errorCode;
                                return decryptData;
                            }
                        }
                    } else {
                        decryptData.status = -995;
                    }
                } else {
                    decryptData.status = -999;
                }
            } catch (Exception e) {
                e.printStackTrace();
                decryptData.status = -999;
            }
        }
        return decryptData;

    }

    /**
     * A relative path is resolved against the FILE host and sent with the user-sign and tenant
     * headers, while a full url is requested without them; any exception yields null, which
     * callers turn into -999.
     */
    private static String fetchRemoteContent(String url, String userSign, String tenantId) {
        String ming = null;
        try {
            Map<String, String> headers = new HashMap<>();
            if (!NetworkUtils.isUrl(url)) {
                url = HostUrls.getHostUrl(HostType.FILE) + url;
                headers.put("X-User-Sign", userSign);
                headers.put("X-Tenant-ID", tenantId);
            }
            ApiResponse response = WebApiRequest.get(url, null, headers);
            ming = (String) response.body;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ming;
    }

    /**
     * Status precedence is the model's errorCode first, then -996 for a missing body, then a Gson
     * parse of the whole body into OCSDecryptData, whose status then comes from the JSON.
     */
    private static OCSDecryptData parseDecryptData(JNIDecryptModel model) {
        OCSDecryptData decryptData = new OCSDecryptData();
        if (model.errorCode != 0) {
            decryptData.status = model.errorCode;
        } else if (model.data == null) {
            decryptData.status = -996;
        } else {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<OCSDecryptData>() {
                }.getType();
                decryptData = gson.fromJson(model.data, type);
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse exception the freshly created object is kept and marked -999.
                decryptData.status = -999;
            }
        }
        return decryptData;
    }

    @Deprecated
    public static int getDecryptStatus(String userId, long csfid, String userSign, String tenantId) {
        // Reduces decryptM3u8Data to one code: -9999 if no object came back, otherwise its status,
        // which is 0 on success.
        OCSDecryptData data = decryptM3u8Data(userId, csfid, userSign, tenantId);
        if (data == null) {
            return -9999;
        }
        return data.status == 0 ? 0 : data.status;
    }

    public static int getDecryptResultCode(String userId, long csfid, String userSign, String tenantId) {
        // Same reduction as getDecryptStatus, but over decryptContentOnly, so only the main
        // content is decrypted.
        OCSDecryptData data = decryptContentOnly(userId, csfid, userSign, tenantId);
        if (data == null) {
            return -9999;
        }
        return data.status == 0 ? 0 : data.status;
    }

    public static OCSDecryptData fetchDecryptDataWithoutContent(String userId, long csfid, String userSign, String tenantId) {
        // Passing false skips the cache read, so a fresh GET always runs, and its result is still
        // written to the cache; the content is then dropped and the other parsed fields are kept.
        JNIDecryptModel model = fetchDecryptModel(userId, csfid, userSign, tenantId, false);
        OCSDecryptData decryptData = parseDecryptData(model);
        if (decryptData.status == 0) {
            if (decryptData != null && decryptData.data != null) {
                decryptData.data.content = null;
            } else {
                decryptData.status = -999;
            }
        }
        return decryptData;
    }
}
