/*
 * Assembles Weibo share content from a ShareModel and passes it to api.a. A BackgroundTask runs
 * buildMessage, which resolves the image URL and then optionally attaches a webpage part, a text
 * part and an image part. It then runs sendMessage, which calls api.a and reports failure through
 * ShareManager. Building writes the resolved URL, or the default share image path, back into the
 * caller's model.
 */
package com.quavivik.share.weibo;

import android.app.Activity;
import android.text.TextUtils;

import com.quavivik.common.task.AsyncExecutor;
import com.quavivik.common.task.BackgroundTask;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareLogger;
import com.quavivik.share.ShareManager;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.ShareModel;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.d.o;
import com.sina.weibo.sdk.share.b;

public class WeiboShareHelper
{
    /**
     * Width and height passed to getThumbData for the webpage thumbnail.
     */
    private static final int THUMB_SIZE = 240;

    public static void share(final Activity activity, b api, final ShareModel shareModel)
    {
        shareViaSinaClient(activity, api, shareModel);
    }

    /**
     * Returns null unless the model has a link or share media. It then sets the title, the
     * description, the two joined by a space, a thumbnail, and the media URL, or the link when
     * there is no media.
     */
    private static BaseMediaObject buildWebpageObject(Activity activity, ShareModel shareModel)
    {
        WebpageObject wpObj = null;

        if (!TextUtils.isEmpty(shareModel.link) || shareModel.shareMedia != null)
        {
            wpObj = new WebpageObject();
            wpObj.j = o.a();
            wpObj.k = shareModel.shareTitle;
            wpObj.l = shareModel.description;
            wpObj.o = shareModel.shareTitle + " " + shareModel.description;
            // Falling back to shareImagePath here also changes the model, and that later keeps
            // this default image out of the image part.
            if (TextUtils.isEmpty(shareModel.imageUrl))
                shareModel.imageUrl = ShareManager.shareImagePath;
            wpObj.m = ShareUtils.getThumbData(activity, shareModel, THUMB_SIZE, THUMB_SIZE);
            wpObj.h = (shareModel.shareMedia == null ? shareModel.link : shareModel.shareMedia.url);
        }

        return wpObj;
    }

    private static void shareViaSinaClient(final Activity activity, final b api,
                                           final ShareModel shareModel)
    {
        AsyncExecutor.execute(new BackgroundTask(shareModel)
        {
            @Override
            protected void send(Object data)
            {
                // Casts the object returned by buildMessage back to its declared type.
                sendMessage((com.sina.weibo.sdk.api.b) data);
            }

            @Override
            protected Object buildRequest(Object data)
            {

                return buildMessage((ShareModel) data);
            }

            protected com.sina.weibo.sdk.api.b buildMessage(ShareModel shareModel)
            {
                shareModel.imageUrl = ShareUtils.resolveImageUrl(activity, shareModel.imageUrl);

                com.sina.weibo.sdk.api.b msg = new com.sina.weibo.sdk.api.b();

                // 没有链接或分享媒体时不带上网页的信息
                msg.c = buildWebpageObject(activity, shareModel);
                // The text part needs both a title and a description; its text is e.g. "Title Desc
                // " with a trailing space.
                if (!TextUtils.isEmpty(shareModel.shareTitle)
                        && !TextUtils.isEmpty(shareModel.description))
                {
                    TextObject textObject = new TextObject();
                    textObject.j = o.a();
                    textObject.k = shareModel.shareTitle;
                    textObject.l = shareModel.description;
                    if (!TextUtils.isEmpty(shareModel.link))
                        textObject.h = shareModel.link;
                    StringBuilder sb = new StringBuilder();
                    sb.append(shareModel.shareTitle);
                    sb.append(" ");
                    sb.append(shareModel.description);
                    sb.append(" ");

                    textObject.n = sb.toString();
                    msg.a = textObject;
                }

                // Must run after buildWebpageObject: an image equal to shareImagePath, including
                // the fallback set there, is not attached as an image.
                if (!TextUtils.isEmpty(shareModel.imageUrl)
                        && !shareModel.imageUrl.equals(ShareManager.shareImagePath))
                {
                    // 设置 Image 对象。
                    ImageObject imageObject = new ImageObject();
                    imageObject.j = o.a();
                    imageObject.k = TextUtils.isEmpty(shareModel.shareTitle) ? "" : shareModel.shareTitle;
                    imageObject.l = TextUtils.isEmpty(shareModel.description) ? "" : shareModel.description;
                    imageObject.h = shareModel.link;
                    // The image is loaded with 1024 by 1024 passed to loadImage.
                    imageObject.b(ShareUtils.loadImage(activity, shareModel.imageUrl, 1024, 1024));
                    msg.b = imageObject;
                }

                return msg;
            }

            protected void sendMessage(com.sina.weibo.sdk.api.b message)
            {
                // Any Throwable from api.a is caught. Failure is then reported for
                // CHANNEL_SINA_WEIBO, the failure toast is shown, code 10003 is logged with the
                // exception text, and the activity is finished.
                try
                {
                    api.a(message, false);
                }
                catch (Throwable e)
                {
                    ShareManager.getInstance(activity).notifyFailure(shareModel,
                            ShareChannel.CHANNEL_SINA_WEIBO);
                    ToastUtils.showToast(activity,
                            ShareManager.getInstance(activity).getFailToast(activity));
                    ShareLogger.log("10003", e.toString());
                    activity.finish();
                }
            }
        });
    }

}
