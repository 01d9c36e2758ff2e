/*
 * Starts web-page shares and reports their outcome to analytics and to JavaScript.
 * shareOnMainThread copies a ShareInfo into a ShareModel on the main looper and passes it to a
 * share listener if one exists. Otherwise it opens the share panel, and registerShareCallback
 * installs an adapter that logs the chosen channel and calls a named JS method with a code 0 or -1
 * result. captureAndShare saves a screenshot on a background task and then gives it to the share
 * callback registered for the activity.
 */
package com.quavivik.browser.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.BrowserLauncher;
import com.quavivik.browser.BrowserOptions;
import com.quavivik.browser.R;
import com.quavivik.browser.ShareCallbackManager;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.util.ShareChannelUtils;
import com.quavivik.common.task.AsyncExecutor;
import com.quavivik.common.util.TimeFormatter;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.bi.BIAgent;
import com.quavivik.hsview.LoadingDialogManager;
import com.quavivik.js.JSContext;
import com.quavivik.js.JSMethodInvoker;
import com.quavivik.js.JSResultBuilder;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {
	public static final String platformKey = "platform";
	public static final String linkKey = "link";
	public static final String sourceKey = "source";
	public static final String titleKey = "title";
	public static final String urlKey = "url";
	public static void shareOnMainThread(final Activity activity, final ShareInfo info,final String source,final String callbackMethod,final BrowserOptions mBrowserOptions,final JSContext context){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ShareModel model=new ShareModel();
				model.shareTitle=info.getTitle();
				model.description=info.getDescription();
				model.link=info.getLink();
				model.imageUrl=info.getImageUrl();
				model.mTag=info.getExtraData();
				BrowserLauncher.ShareListener launcher=null;
				// A listener from the page's own options takes precedence over the one held by
				// BrowserLauncher.
				if(mBrowserOptions!=null&&mBrowserOptions.getShareListener()!=null){
					launcher=mBrowserOptions.getShareListener();
				}else{
					launcher=BrowserLauncher.getInstance().getShareListener();
				}
				if(launcher!=null){
					launcher.onShare(activity, model);
				}else{
					ShareManager.getInstance(activity).shareWithPanel(activity, model,info.getTitle());
					// The adapter is installed only on the panel path, so when a listener handles
					// the share, callbackMethod is never invoked from here.
					registerShareCallback(activity,source,callbackMethod,context);
				}
                // The event is tracked on both paths as soon as sharing starts, whether or not the
                // user completes it.
                trackShareEvent(activity,model,source);
			}
		});
	}

	public static final String biShareEvent="Bi_webView_share";
	/**
	 * The third argument is stored under the source key; shareOnMainThread passes its source value
	 * here.
	 */
	public static void trackShareEvent(Activity activity,ShareModel model,String url){
		HashMap<String,String> eventExtras=new HashMap<String, String>();
		eventExtras.put(urlKey,model.link);
		eventExtras.put(titleKey,model.shareTitle);
		eventExtras.put(sourceKey,url);
		BIAgent.getInstance().onEvent(activity, biShareEvent, eventExtras);
	}
	public static final String fileCacheDir="HJApp/web/cache/screenshot";
	/**
	 * listener must be non-null: onStart, the toast and the loading dialog all run on the calling
	 * thread before the background task starts.
	 */
	public static void captureAndShare(final ActionBarActivity activity, final String url, final ShareProgressListener listener){
		listener.onStart();
		ToastUtils.show(activity, activity
				.getString(R.string.screen_shot_share_ing));
		LoadingDialogManager.getInstance().show(activity);
		
		AsyncExecutor.execute(new AsyncExecutor.AsyncTask(null){

			@Override
			protected void onPostExecute(Object result) {
				// Receives the absolute path that doInBackground returned from takeScreenshot.
				shareScreenshot((String)result);
			}

			@Override
			protected Object doInBackground(Object object) {
				return takeScreenshot((Void)object);
			}
			
			protected String takeScreenshot(Void param) {
				// The file is named from TimeFormatter.now() under the external storage root, i.e.
				// <storage>/HJApp/web/cache/screenshot/<now>.jpg.
				String filePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + File.separator
						+ fileCacheDir + File.separator
						+ TimeFormatter.now() + ".jpg";
				File targetFile = new File(filePath);
				ScreenshotUtils.save(activity, targetFile);
				return targetFile.getAbsolutePath();
			}

			protected void shareScreenshot(String result) {
				// The loading dialog is dismissed before the share callback runs.
				LoadingDialogManager.getInstance().dismiss();
				ShareInfo shareModel = new ShareInfo();
				// The title comes from the action bar's title view, the url serves as both
				// description and link, and the image url is the local screenshot path.
				shareModel.setTitle(activity
						.getHJActionBar().getTitleView()
						.getText().toString());
				shareModel.setDescription( url);
				shareModel.setLink(url);
				shareModel.setImageUrl(result);
				// If no callback is registered for this activity, nothing is shared, but
				// listener.onFinish still runs.
				if(ShareCallbackManager.getInstance().getShareCallback(activity) != null){
					ShareCallbackManager.getInstance().getShareCallback(activity).onShare(activity, shareModel, "");
				}
				listener.onFinish();
			}
			
		});
		
	}
	/**
	 * Source and callbackMethod are captured by the adapter, so every later event it receives
	 * reports against this share's source and JS method.
	 */
	public static void registerShareCallback(final Context context,final String source,final String callbackMethod, final JSContext jsContext) {
		ShareManager.getInstance(context).setAdapter(
				new ShareManager.ShareCallbackAdapter() {
					@Override
					public void onStart(ShareModel arg, ShareChannel shareChannel) {
						HashMap<String, String> shareSuccessEventExtras = new HashMap<String, String>();
                        try {
                            // mTag is expected to hold a JSON object string. Each of its keys is
                            // copied into the extras, and malformed JSON is logged and skipped.
                            String mTag=(String)arg.mTag;
                            if(!TextUtils.isEmpty(mTag)){
                                JSONObject jsonTag=new JSONObject(mTag);
                                Iterator it=jsonTag.keys();
                                while (it.hasNext()){
                                    String key=(String)it.next();
                                    String value=jsonTag.getString(key);
                                    shareSuccessEventExtras.put(key,value);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These puts come after the tag keys, so the platform, link and source
                        // values replace any tag entries with the same names.
                        shareSuccessEventExtras.put(platformKey,ShareChannelUtils.getPlatformName(shareChannel.getValue()));
						shareSuccessEventExtras.put(linkKey, arg.link);
                        shareSuccessEventExtras.put(sourceKey, source);
						BIAgent.getInstance()
								.onShareEvent(context,
										ShareChannelUtils.getPlatformName(shareChannel.getValue()),
										arg.link,
                                        shareSuccessEventExtras);

					}

					@Override
					public void onSuccess(ShareModel arg3,
							ShareChannel channel) {
						// A success reports code 0 with the localized message and the platform
						// name, sent as the argument of callbackMethod in the JS context.
						String method = JSResultBuilder.create().setCode(0)
								.setMessage(context.getString(R.string.share_success))
								.put(platformKey,
										ShareChannelUtils.getPlatformName(channel.getValue()))
								.build();

						JSMethodInvoker.callJSMethod(jsContext, callbackMethod, method);
					}

					@Override
					public void onFailure(ShareModel arg3,
							ShareChannel channel) {
						// A failure reports code -1 with the platform name, through the same JS
						// method as a success.
						String method = JSResultBuilder.create().setCode(-1)
								.setMessage(context.getString(R.string.share_fail))
								.put(platformKey,
										ShareChannelUtils.getPlatformName(channel.getValue()))
								.build();

						JSMethodInvoker.callJSMethod(jsContext, callbackMethod, method);
					}

					@Override
					public void onShareDefault(Context context,
							ShareModel shareData,
							com.quavivik.share.ShareChannel channel) {
						super.onShareDefault(context, shareData, channel);
					}

					// A cancel sends nothing to JavaScript, so the page gets no callback in that
					// case.
					@Override
					public void onCancel(ShareModel arg0, ShareChannel arg1) {
						
					}
				});
	}

    /**
     * Brackets a screenshot share: onStart runs before the capture begins, and onFinish runs after
     * the share callback, or when there is none.
     */
    public interface ShareProgressListener{
        void onStart();
        void onFinish();
    }
}
