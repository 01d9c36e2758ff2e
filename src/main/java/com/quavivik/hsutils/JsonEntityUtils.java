/*
 * Builds one JSON object through chained put calls and wraps its text as an HttpEntity with the
 * JSON content type.
 */
package com.quavivik.hsutils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A JSON request body built key by key.
 */
public class JsonEntityUtils {

    public static class Builder {

        /**
         * Each builder owns one object; every build call makes a new entity from its content at
         * that moment.
         */
        private final JSONObject json = new JSONObject();

        public Builder put(String key, Object value) throws JSONException {
            // A key put twice keeps only the later value.
            json.put(key, value);
            return this;
        }

        public Builder putList(String key, List<?> values) throws JSONException {
            // The list becomes a JSONArray of its elements in the same order.
            json.put(key, new JSONArray(values));
            return this;
        }

        public HttpEntity build() {
            return new StringEntity(json.toString(), ContentType.APPLICATION_JSON);
        }
    }
}
