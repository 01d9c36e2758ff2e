/*
 * Collects the URL, query params and timeout; method() then fixes the HTTP method in an inner
 * PreparedRequest whose download() runs synchronously over HttpURLConnection. The inner class
 * reads the builder's fields when download() runs, not when method() is called, so changes made to
 * the builder in between still apply. Only a 2xx answer is saved. Any other status only sets the
 * returned status, and connection errors are thrown as IOException.
 */
package com.quavivik.restvolley.http;

import android.content.Context;

import com.quavivik.common.http.HttpClientProvider;
import com.quavivik.restvolley.download.result.DownloadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a plain HTTP request (URL through the app's host setting, params in the query) that is
 * run as a download to a file.
 */
public class HttpRequestBuilder {

    /**
     * Insertion order is kept in the query; adding a key again replaces its value but keeps its
     * first place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;
    /**
     * Milliseconds, used for both the connect and the read timeout; 0, the default, means
     * HttpURLConnection waits without limit.
     */
    private long timeout;

    public HttpRequestBuilder(Context context) {
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder timeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /** A plain request is not queued, so there is nothing to find it by its tag. */
    public HttpRequestBuilder tag(Object tag) {
        return this;
    }

    public PreparedRequest method(String method) {
        return new PreparedRequest(method);
    }

    public class PreparedRequest {
        private final String method;

        PreparedRequest(String method) {
            this.method = method;
        }

        /**
         * Runs the request and writes a 2xx answer's body to the path (through a temporary file,
         * so a broken transfer leaves no partial file).
         */
        public DownloadResult download(String path) throws IOException {
            StringBuilder target = new StringBuilder(HttpClientProvider.resolveUrl(url));
            for (Map.Entry<String, String> param : params.entrySet()) {
                target.append(target.indexOf("?") < 0 ? '?' : '&').append(encode(param.getKey())).append('=')
                        .append(encode(param.getValue()));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(target.toString()).openConnection();
            DownloadResult result = new DownloadResult();
            try {
                connection.setRequestMethod(method);
                connection.setConnectTimeout((int) timeout);
                connection.setReadTimeout((int) timeout);
                result.statusCode = connection.getResponseCode();
                // Any other status leaves the path untouched, and the caller can tell the two
                // cases apart only by statusCode.
                if (result.statusCode >= 200 && result.statusCode < 300) {
                    File file = new File(path);
                    File temp = new File(path + ".tmp");
                    // The file is made absolute first, so that a bare file name still has a parent
                    // directory to create.
                    file.getAbsoluteFile().getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        for (int count; (count = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, count);
                        }
                    }
                    if (!temp.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                }
            } finally {
                // Runs even when reading or renaming throws.
                connection.disconnect();
            }
            return result;
        }

        private String encode(String value) throws UnsupportedEncodingException {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        }
    }
}
