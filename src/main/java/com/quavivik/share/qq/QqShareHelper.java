/*
 * Builds the parameter Bundle for a QQ friend share or a Qzone share and hands it to the Tencent
 * SDK obtained from SocialSDK. Each entry first checks that QQ is installed. If it is not, the
 * share is reported through ShareManager.dispatchShare, the activity is finished and no task runs.
 * Otherwise the bundle is built in doInBackground and sent in onPostExecute with the caller's
 * listener. Both builders write the resolved image URL back into shareModel.imageUrl, so the
 * caller's model is changed.
 */
package com.quavivik.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.common.task.AsyncExecutor;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.model.VideoShareMedia;
import com.quavivik.social.sdk.SocialSDK;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

public class QqShareHelper {

	public static void shareToQzone(Activity activity, ShareModel shareModel, IUiListener listener) {
		if (ensureQqAvailable(activity, shareModel, ShareChannel.CHANNEL_QQ_ZONE)) {
			AsyncExecutor.executeTask(new AsyncExecutor.AsyncTask(shareModel) {

				@Override
				protected void onPostExecute(Object result) {
					sendQzone((Bundle) result);
				}

				@Override
				protected Object doInBackground(Object param) {
					return buildQzoneBundle((ShareModel) param);
				}

				protected Bundle buildQzoneBundle(ShareModel shareModel) {
					Bundle bundle = new Bundle();

					// The resolved URL replaces the model's own value before any field below reads
					// it.
					shareModel.imageUrl = ShareUtils.resolveImageUrl(activity, shareModel.imageUrl);

					bundle.putInt("req_type", 1);
					bundle.putString("title", TextUtils.isEmpty(shareModel.shareTitle) ? ShareManager.appName : shareModel.shareTitle);
					// An empty description is replaced with a single space, not left null.
					bundle.putString("summary", TextUtils.isEmpty(shareModel.description) ? " " : shareModel.description);
					String targetUrl = shareModel.link;
					// For audio or video media, the media URL replaces the model's link as the
					// target.
					if (shareModel.shareMedia instanceof AudioShareMedia) {
						targetUrl = ((AudioShareMedia) shareModel.shareMedia).url;
					} else if (shareModel.shareMedia instanceof VideoShareMedia) {
						targetUrl = ((VideoShareMedia) shareModel.shareMedia).url;
					}
					if (!ShareUtils.isWebUrl(targetUrl)) {
						if (TextUtils.isEmpty(shareModel.shareTitle) && TextUtils.isEmpty(shareModel.description) && ShareUtils.isWebUrl(shareModel.imageUrl)) {
							targetUrl = shareModel.imageUrl;
						} else {
							targetUrl = ShareManager.defaultLink;
						}
					}
					bundle.putString("targetUrl", targetUrl);
					ArrayList<String> images = new ArrayList<>();
					// Qzone takes a list. Here it holds one image, falling back to the saved app
					// icon path, which may still be null early on.
					images.add(TextUtils.isEmpty(shareModel.imageUrl) ? ShareManager.shareImagePath : shareModel.imageUrl);
					bundle.putStringArrayList("imageUrl", images);
					return bundle;
				}

				protected void sendQzone(Bundle bundle) {
					SocialSDK.getTencent(activity).shareToQzone(activity, bundle, listener);
				}
			});
		}
	}

	public static void shareToQq(Activity activity, ShareModel shareModel, IUiListener listener) {
		if (ensureQqAvailable(activity, shareModel, ShareChannel.CHANNEL_QQ_FRIEND)) {
			AsyncExecutor.executeTask(new AsyncExecutor.AsyncTask(shareModel) {

				@Override
				protected void onPostExecute(Object result) {
					sendQq((Bundle) result);
				}

				@Override
				protected Object doInBackground(Object param) {
					return buildQqBundle((ShareModel) param);
				}

				protected Bundle buildQqBundle(ShareModel shareModel) {
					Bundle bundle = new Bundle();

					shareModel.imageUrl = ShareUtils.resolveImageUrl(activity, shareModel.imageUrl);

					// 5: local image, 2: audio, 1: default
					int shareType = 1;

					// A link that is not a web URL is replaced with defaultLink. The title falls
					// back to the app label and the image to the icon path.
					String link = ShareUtils.isWebUrl(shareModel.link) ? shareModel.link : ShareManager.defaultLink;
					String title = TextUtils.isEmpty(shareModel.shareTitle) ? ShareManager.appName : shareModel.shareTitle;
					String imageUrl = TextUtils.isEmpty(shareModel.imageUrl) ? ShareManager.shareImagePath : shareModel.imageUrl;

					// An image share with a local file sends the file as imageLocalUrl and skips
					// the shared fields below.
					if (ShareUtils.isImageShare(shareModel) && ShareUtils.isLocalFile(shareModel.imageUrl)) {
						shareType = 5;
						bundle.putInt("req_type", shareType);
						bundle.putString("title", title);
						bundle.putString("targetUrl", link);
						bundle.putString("summary", shareModel.description);
						bundle.putString("imageLocalUrl", shareModel.imageUrl);
					} else if (shareModel.shareMedia instanceof AudioShareMedia) {
						shareType = 2;
						bundle.putInt("req_type", shareType);
						bundle.putString("audio_url", ((AudioShareMedia) shareModel.shareMedia).url);
					} else if (shareModel.shareMedia instanceof VideoShareMedia) {
						shareType = 1;
						bundle.putInt("req_type", shareType);
						// For video, the link is replaced by the media URL without the isWebUrl
						// check used for the plain link.
						link = ((VideoShareMedia) shareModel.shareMedia).url;
					}

					// When no branch matches, no req_type is put into the bundle.
					if (shareType != 5) {
						bundle.putString("title", title);
						bundle.putString("targetUrl", link);
						bundle.putString("summary", shareModel.description);
						bundle.putString("imageUrl", imageUrl);
					}
					return bundle;
				}

				protected void sendQq(Bundle bundle) {
					SocialSDK.getTencent(activity).shareToQQ(activity, bundle, listener);
				}
			});
		}
	}

	private static boolean ensureQqAvailable(Activity activity, ShareModel shareModel, ShareChannel channel) {
		boolean isQqInstalled = isQqInstalled(activity);
		if (!isQqInstalled) {
			ShareManager.getInstance(activity).dispatchShare(activity, shareModel, channel);
			// The activity is finished and false is returned, so the caller starts no background
			// task.
			activity.finish();
		}

		return isQqInstalled;
	}

	private static boolean isQqInstalled(Context ctx) {
		boolean result;
		if (ctx == null) {
			result = false;
		} else {
			PackageManager pm = ctx.getPackageManager();

			PackageInfo pi = null;
			try {
				// The lookup is by the QQ package name. A missing package throws; the broad catch
				// leaves pi null, so the result is false.
				pi = pm.getPackageInfo("com.tencent.mobileqq", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			result = pi != null;
		}

		return result;
	}
}
