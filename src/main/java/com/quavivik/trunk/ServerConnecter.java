/*
 * Sends a UTF-8 body labelled as JSON by a blocking POST and reads the whole answer back as UTF-8
 * text. Any failure becomes null, so callers need only one check.
 */
package com.quavivik.trunk;

import com.quavivik.common.http.HttpClientProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a text body to a URL (through the host setting) and returns the answer's text, or null
 * when there is no URL or the post fails.
 */
public class ServerConnecter {

	public static String postContentBody(String url, String body) {
		if (url == null || url.isEmpty()) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(HttpClientProvider.resolveUrl(url)).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Connecting and each read time out after 10 s; a timeout is caught below and gives
			// null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// For a status of 400 or above, getInputStream throws, so the text of an error answer
			// is never returned, only null.
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) > 0; ) {
					text.write(buffer, 0, n);
				}
				return text.toString("UTF-8");
			}
		} catch (Exception e) {
			// A null body also ends here, because its getBytes throws inside the try, and finally
			// still disconnects.
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
