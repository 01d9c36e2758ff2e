/*
 * Builds and sends WeChat share requests for two scenes, a friend session and the timeline. When
 * the WeChat client is available, a BackgroundTask carries the ShareModel through buildRequest and
 * then send. buildRequest picks a media object and fills in the title, description and a
 * thumbnail; send passes the request to the SDK's WX API. When the client is missing, the share is
 * handed to ShareManager.dispatchShare on the UI thread and the activity is finished. buildRequest
 * writes the resolved or fallback image path back into the caller's ShareModel.
 */
package com.quavivik.share.wechat;

import android.app.Activity;
import android.text.TextUtils;

import com.quavivik.common.task.AsyncExecutor;
import com.quavivik.common.task.BackgroundTask;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.model.VideoShareMedia;
import com.quavivik.social.sdk.SocialSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WeChatShareHelper
{
    /**
     * Thumbnail width and height for every type except img, which uses LARGE_THUMB_SIZE.
     */
    private static final int SMALL_THUMB_SIZE = 360;

    private static final int LARGE_THUMB_SIZE = 480;

    public static void shareToWeChatFriend(final Activity activity,
                                           final ShareModel shareModel)
    {
        sendToWeChat(activity, shareModel, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareToWeChatCircle(final Activity activity,
                                           final ShareModel shareModel)
    {
        sendToWeChat(activity, shareModel, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Returns whether the WeChat client was reported available. The share itself completes
     * asynchronously or on the UI thread, so true does not mean it succeeded.
     */
    private static boolean sendToWeChat(final Activity activity,
                                        final ShareModel shareModel, final int scene)
    {
        boolean isWeChatInstalled = SocialSDK.isWeChatAvailable(activity);
        if (isWeChatInstalled)
        {
            AsyncExecutor.execute(new BackgroundTask(shareModel)
            {
                // The Object-typed overrides only cast and forward to the typed overloads below.
                @Override
                protected void send(Object data)
                {
                    send((SendMessageToWX.Req) data);
                }

                @Override
                protected Object buildRequest(Object data)
                {
                    return buildRequest((ShareModel) data);
                }

                protected SendMessageToWX.Req buildRequest(ShareModel shareModel)
                {
                    // Writes the resolved URL back into the model, so the later checks and
                    // getThumbData see the resolved value.
                    shareModel.imageUrl = ShareUtils.resolveImageUrl(activity, shareModel.imageUrl);

                    String type;
                    WXMediaMessage msg = new WXMediaMessage();
                    WXMediaMessage.IMediaObject mediaObject = null;

                    // Branch order sets priority: audio, then video, then an explicit link, then
                    // text or default-link pages, and lastly a bare image.
                    if (shareModel.shareMedia instanceof AudioShareMedia)
                    {
                        type = "webpage";
                        mediaObject = new WXWebpageObject();
                        ((WXWebpageObject) mediaObject).webpageUrl = shareModel.shareMedia.url;
                    }
                    else if (shareModel.shareMedia instanceof VideoShareMedia)
                    {
                        type = "video";
                        // The same media URL fills both the normal and the low-bandwidth video
                        // fields.
                        mediaObject = new WXVideoObject();
                        ((WXVideoObject) mediaObject).videoUrl = ((VideoShareMedia) shareModel.shareMedia).url;
                        ((WXVideoObject) mediaObject).videoLowBandUrl = ((VideoShareMedia) shareModel.shareMedia).url;
                    }
                    else if (!TextUtils.isEmpty(shareModel.link))
                    {
                        type = "webpage";
                        mediaObject = new WXWebpageObject();
                        ((WXWebpageObject) mediaObject).webpageUrl = shareModel.link;
                    }
                    else if (!TextUtils.isEmpty(shareModel.shareTitle)
                            || !TextUtils.isEmpty(shareModel.description)
                            || TextUtils.isEmpty(shareModel.imageUrl))
                    {
                        // Text is sent unless title, description and image are all present. For
                        // example, title "Hi", description "There" and no image give the text "Hi
                        // There ". A missing title is replaced by ShareManager.appName.
                        if (TextUtils.isEmpty(shareModel.shareTitle)
                                || TextUtils.isEmpty(shareModel.description)
                                || TextUtils.isEmpty(shareModel.imageUrl))
                        {
                            type = "text";
                            mediaObject = new WXTextObject();
                            ((WXTextObject) mediaObject).text = "";
                            if (!TextUtils.isEmpty(shareModel.shareTitle))
                                ((WXTextObject) mediaObject).text += shareModel.shareTitle;
                            else
                                ((WXTextObject) mediaObject).text += ShareManager.appName;

                            if (!TextUtils.isEmpty(shareModel.description))
                                ((WXTextObject) mediaObject).text += " " + shareModel.description + " ";
                        }
                        else
                        {
                            // With title, description and image all set but no link, a page
                            // pointing at ShareManager.defaultLink is sent.
                            type = "webpage";
                            mediaObject = new WXWebpageObject();
                            ((WXWebpageObject) mediaObject).webpageUrl = ShareManager.defaultLink;
                        }
                    }
                    else
                    {
                        // Only a model with no title and no description but with an image gets
                        // here. Local files go as image data, and other URLs go as a page.
                        if (ShareUtils.isLocalFile(shareModel.imageUrl))
                        {
                            type = "img";
                            mediaObject = new WXImageObject();
                            ((WXImageObject) mediaObject).imagePath = shareModel.imageUrl;
                        }
                        else
                        {
                            type = "webpage";
                            mediaObject = new WXWebpageObject();
                            ((WXWebpageObject) mediaObject).webpageUrl = shareModel.imageUrl;
                        }
                    }

                    boolean sendImg = type.equals("img");
                    msg.mediaObject = mediaObject;
                    msg.title = TextUtils.isEmpty(shareModel.shareTitle) ? ShareManager.appName : shareModel.shareTitle;
                    msg.description = shareModel.description;
                    // Page, video and music messages with no image use ShareManager.shareImagePath
                    // as the thumbnail source, and it is also stored in the model. Text messages
                    // without an image get no thumbnail.
                    if (TextUtils.isEmpty(shareModel.imageUrl) && (mediaObject instanceof WXWebpageObject
                            || mediaObject instanceof WXVideoObject || mediaObject instanceof WXMusicObject))
                    {
                        shareModel.imageUrl = ShareManager.shareImagePath;
                    }
                    if (!TextUtils.isEmpty(shareModel.imageUrl))
                    {
                        // img messages request a 480 by 480 thumbnail, all others 360 by 360.
                        int thumbWidth = sendImg ? LARGE_THUMB_SIZE : SMALL_THUMB_SIZE;
                        int thumbHeight = sendImg ? LARGE_THUMB_SIZE : SMALL_THUMB_SIZE;

                        msg.thumbData = ShareUtils.getThumbData(activity, shareModel, thumbWidth, thumbHeight);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.scene = scene;
                    // The transaction is the type followed by System.currentTimeMillis(), e.g.
                    // "webpage" plus the millisecond digits.
                    req.transaction = makeUniqueKey(type);
                    req.message = msg;

                    return req;
                }

                protected void send(SendMessageToWX.Req req)
                {
                    SocialSDK.getWXApi(activity).sendReq(req);
                }
            });
        }
        else
        {
            // Without the client, the share is rerouted through dispatchShare on the UI thread,
            // and the activity is closed afterwards.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Maps the scene to its channel; any other scene value also ends up as
                    // CHANNEL_WX_FRIEND.
                    ShareChannel channel = ShareChannel.CHANNEL_WX_FRIEND;
                    if (scene == SendMessageToWX.Req.WXSceneSession)
                        channel = ShareChannel.CHANNEL_WX_FRIEND;
                    else if (scene == SendMessageToWX.Req.WXSceneTimeline)
                        channel = ShareChannel.CHANNEL_WX_CIRCLE;

                    ShareManager.getInstance(activity).dispatchShare(activity, shareModel, channel);
                    activity.finish();
                }
            });
        }

        return isWeChatInstalled;
    }

    /**
     * A null key yields only the millisecond timestamp; every call here passes a non-null type.
     */
    private static String makeUniqueKey(String key)
    {
        if (key == null)
            return String.valueOf(System.currentTimeMillis());
        return key + System.currentTimeMillis();
    }

}
