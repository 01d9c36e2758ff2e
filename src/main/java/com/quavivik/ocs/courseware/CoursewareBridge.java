/*
 * Exposes methods to JavaScript in an HJWebView. Each method takes a data string and a callback
 * name and replies through callJSMethod on mJSCallback. Feedback completion notifies the close
 * listener. The state query returns the current page index and player position. The snapshot
 * upload reads success and failure callback names from data, then sends a cached JPEG with user
 * sign and tenant headers. The result goes to those callbacks, while the calling callback gets an
 * empty object.
 */
package com.quavivik.ocs.courseware;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.view.HJWebView;
import com.quavivik.common.util.Logger;
import com.quavivik.js.BaseJSInterface;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.device.HttpHelper;
import com.quavivik.ocs.playv5.device.ResourceDownloader;
import com.quavivik.ocs.playv5.device.ServerPaths;
import com.quavivik.ocs.playv5.widget.FeedbackDialog.CloseListener;
import com.quavivik.restvolley.webapi.WebApiCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CoursewareBridge extends BaseJSInterface {

	private CloseListener listener;

	public CoursewareBridge(HJWebView webview, CloseListener listener) {
		setJSCallback(webview);
		registerContext(webview.getContext());
		this.listener = listener;
	}

	@JavascriptInterface
	public void ocs_feedBackComplete(String data, String callback) {
		Logger.info("ocs_feedBackComplete:" + data + "callback:" + callback);
		// With no listener the call only logs.
		if (null != listener) {
			listener.onClose();
		}
	}

	@JavascriptInterface
	public void ocs_getCoursewareStateInfo(String data, String callback) {
		JSONObject json = new JSONObject();
		try {
			json.put("pageIndex", OCSPlayerModel.getInstance().getCurrentPageIndex());
			json.put("playerTime", PlayerFacade.getInstance().getPosition());
		} catch (Exception e) {
			e.printStackTrace();
		}
		callJSMethod(mJSCallback, callback, json.toString());
	}

	@JavascriptInterface
	public void ocs_uploadCoursewareSnapshot(String data, String callback) {
		String success = "";
		String failure = "";
		try {
			JSONObject json = new JSONObject(data);
			// Both names default to "" when a key is missing or data is not valid JSON. The upload
			// still goes ahead, with replies addressed to empty callback names.
			success = json.has("success") ? json.getString("success") : "";
			failure = json.has("failure") ? json.getString("failure") : "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String scb = success;
		final String fcb = failure;
		// The snapshot is read from a fixed name under the cache root. This method does not write
		// it.
		String path = ResourceDownloader.getCacheRoot() + File.separatorChar + "courseware_screenshot.jpg";
		File file = new File(path);
		if (!file.exists()) {
			// -9999 marks a missing file. In this branch the original callback gets no reply.
			sendStatus(-9999, "cannot find file !", fcb);
		} else {
			final String xUserSign = OCSPlayerModel.getInstance().getCurrentItem().mXUserSign;
			final String tennatID = OCSPlayerModel.getInstance().getCurrentItem().mXTenantID;
			final String lessonID = "" + OCSPlayerModel.getInstance().getCurrentItem().mLessonID;

			final String fileName = OCSPlayerModel.getInstance().getCurrentItem().mUserID + System.currentTimeMillis()
					+ ".jpg";
			// Endpoint layout is the upload host, then /ocs_feedback/, tenant ID, /snapshot/,
			// lesson ID and the file name.
			String endPoint = ServerPaths.getHostUrl(HostType.UPLOAD) + "/ocs_feedback/" + tennatID + "/snapshot/"
					+ lessonID + "/" + fileName;
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("X-User-Sign", xUserSign);
			headers.put("X-Tenant-ID", tennatID);
			// No form parameters are sent. The sign and tenant ID travel only as headers.
			HttpHelper.uploadFile(endPoint, path, new HashMap(), headers, new WebApiCallback<String>() {
				@Override
				public void onSuccess(int status, String response, Map<String, String> header, boolean notModified,
						long networkTimeMs, String message) {
					try {
						String serverUrl = "";
						JSONObject json = new JSONObject(response);
						// Without a "data" field serverUrl stays "", and success is still reported
						// with that empty URL.
						if (json.has("data")) {
							serverUrl = ServerPaths.getHostUrl(HostType.ELEMENT)
									+ json.getJSONObject("data").getString("filePath");
							Logger.info("ocs_uploadImage:" + serverUrl);
						}
		
						JSONObject json1 = new JSONObject();
						json1.put("serverUrl", serverUrl);

						JSONObject json2 = new JSONObject();
						json2.put("status", "0");
						json2.put("message", "ok");
						// accumulate on an absent key stores json1 directly, giving
						// {"status":"0","message":"ok","data":{"serverUrl":...}}. Here status is
						// the string "0", while sendStatus writes an int.
						json2.accumulate("data", json1);

						callJSMethod(mJSCallback, scb, json2.toString());
					} catch (Exception e) {
						e.printStackTrace();
						// -9998 marks a response that could not be parsed, and the raw response is
						// included in the message.
						sendStatus(-9998, "parse error " + response, fcb);
					}
				}

				@Override
				public void onFail(int status, String response, Map<String, String> header, boolean notModified,
						long networkTimeMs, String message) {
					// On failure the failure callback receives the HTTP status and the raw
					// response body.
					sendStatus(status, response, fcb);
				}
			});
			// The original callback gets "{}" once uploadFile returns. The upload outcome goes
			// only to the success or failure callback.
			JSONObject json = new JSONObject();
			callJSMethod(mJSCallback, callback, json.toString());
		}
	}

	/**
	 * Sends {"status":int,"message":...} to the named callback. Errors while building it are
	 * printed, not thrown.
	 */
	private void sendStatus(int status, String message, String callback) {
		try {
			JSONObject json = new JSONObject();
			json.put("status", status);
			json.put("message", message);
			callJSMethod(mJSCallback, callback, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
