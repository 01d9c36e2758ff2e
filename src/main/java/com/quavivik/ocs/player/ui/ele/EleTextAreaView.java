/*
 * Shows an element's rich text in a scroll view with the text view wrapped in a LinearLayout. The
 * constructor reads the design position and size, rewrites the element markup into HTML, takes
 * line spacing and alignment from it and lays the view out. The HTML is parsed into a Spannable on
 * a background thread and posted to a Handler made on the constructing thread, where handleMessage
 * swaps each link span for an HJURLSpan so taps open a note dialog, an image dialog or the
 * browser. Effects fade the view through EffectAnimator as the page offset changes.
 */
package com.quavivik.ocs.player.ui.ele;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.htmlparse.HtmlParser;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.effect.EffectAnimator;
import com.quavivik.ocs.player.layout.PageView;
import com.quavivik.ocs.player.util.ScreenAdapter;
import com.quavivik.ocs.player.util.StringUtils;
import com.quavivik.ocs.player.util.TextFormatUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 可滚动的文本Element
 * </p>
 */
public class EleTextAreaView extends ScrollView implements Handler.Callback, ElementCallbacks.PlaybackListener {

    private TxtElementInfo eleInfo;
    private LayoutAttributes layoutAttributes;
    private List<EffectInfo> effects;
    private TextView tv = null;
    private int left, top, width, height;
    private EffectAnimator controller;
    /**
     * Built without a looper argument, so it delivers on the thread that constructed the view; it
     * carries the parsed Spannable back from the worker thread.
     */
    private Handler handler;

    /**
     * Static, so it holds the context of the most recently built view; HJURLSpan is a static class
     * and uses it to show dialogs and start activities.
     */
    private static Context appContext = null;

    /**
     * readLayoutAttributes must run before loadContent, because loadContent widens the width and
     * applies the layout from those fields.
     */
    public EleTextAreaView(Context context, TxtElementInfo eleInfo, LayoutAttributes layoutAttrs, List<EffectInfo> effects) {
        super(context);
        this.eleInfo = eleInfo;
        layoutAttributes = layoutAttrs;
        this.effects = effects;
        
        handler = new Handler(this);
        readLayoutAttributes();

        setBackgroundColor(0xeeeeee);
        // Disables the over-scroll effect at the ends of the scrolled text.
        setOverScrollMode(OVER_SCROLL_NEVER);

        appContext = context;

        tv = new TextView(context);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout ll = new LinearLayout(context);
        ll.addView(tv);
        ll.setLayoutParams(tvParams);
        this.addView(ll);

        loadContent();
    }

    /**
     * Casts the design floats to ints, truncating fractions, and builds the effect animator in the
     * same try block, so a NumberFormatException skips creating it.
     */
    private void readLayoutAttributes() {
        try {
            left = (int) layoutAttributes.getX();
            top = (int) layoutAttributes.getY();
            width = (int) layoutAttributes.getWidth();
            height = (int) layoutAttributes.getHeight();

            // Pads the height by 20 design units before scaling, e.g. 100 becomes 120.
            height += 20;

            if (null != effects && effects.size() > 0) {
            	controller = new EffectAnimator(this, effects);
				controller.resetAlpha();
			}

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the markup before parsing: {user} becomes the current user's name, uppercase <P
     * tags become <d and </P> becomes </d><br/> so each paragraph ends with a break, and SIZE
     * becomes font-size; e.g. <P ALIGN="CENTER">Hi {user}</P> for user u1 becomes <d
     * ALIGN="CENTER">Hi u1</d><br/>.
     */
    private void loadContent() {
	String content = this.eleInfo.getContent();
	if (!StringUtils.isBlank(content)) {
		content = StringUtils.trimIfNotEmpty(content);
		String userName = OCSPlayerModel.getInstance().getCurrentItem().mUserName;
		content = content.replace("{user}", userName);
		content = content.replace("<P", "<d");
		content = content.replace("</P>", "</d><br/>");
		content = content.replace("SIZE", "font-size");

		// 默认行距为2,内容行距由TEXTFORMAT指定
		float lineSpacing = 2.0f;
		// Only the first TEXTFORMAT LEADING is used, e.g. LEADING="6" gives 6; without one the
		// spacing stays 2.
		Pattern pt = Pattern.compile("<TEXTFORMAT LEADING=\"(\\d+)\">");
		Matcher m = pt.matcher(content);
		if (m.find()) {
		    lineSpacing = Float.parseFloat(m.group(1));
		}
		final String html = TextFormatUtils.formatHtml(content);

		String align = "left";
		// Alignment comes from the first rewritten paragraph tag in the formatted HTML; with no
		// match it stays left.
		pt = Pattern.compile("<d ALIGN=\"(LEFT|CENTER|RIGHT)\">");
		m = pt.matcher(html);
		if (m.find()) {
		    align = m.group(1);
		}

		// 左对齐时宽度额外加20
		int gravity = 0;
		// Left alignment, including the default, adds 20 to the design width, e.g. 300 becomes
		// 320.
		if (align.equalsIgnoreCase("LEFT")) {
		    this.width += 20;
		    gravity = Gravity.LEFT;
		} else if (align.equalsIgnoreCase("CENTER")) {
		    gravity = Gravity.CENTER;
		} else if (align.equalsIgnoreCase("RIGHT")) {
		    gravity = Gravity.RIGHT;
		}

		if (null == html)
		    applyLayout(this.left, this.top, this.width, this.height);
		else {
		    // The leading is added as extra spacing, and the multiplier is chosen from the screen
		    // height.
		    this.tv.setLineSpacing(lineSpacing, TextFormatUtils.getLineSpacingMultiplier(ScreenAdapter.getInstance(
			    getContext()).getScreenHeight()));

		    // Parsing runs off the constructing thread; the text view is only touched later in
		    // handleMessage on the handler's thread.
		    new Thread(new Runnable() {
			@Override
			public void run() {
			    HtmlParser p = new HtmlParser();
			    Spannable spn = p.parse(html);
			    Message msg = handler.obtainMessage();
			    msg.obj = spn;
			    handler.sendMessage(msg);
			}
		    }).start();

		    // Gravity and layout are set at once, so the view is sized before its text arrives.
		    this.tv.setGravity(gravity);
		    applyLayout(this.left, this.top, this.width, this.height);
		}
	}
    }

    /**
     * Converts the design position with toScreenX and toScreenY and the size with scaleWidth and
     * scaleHeight.
     */
    private void applyLayout(int left, int top, int width, int height) {
        this.setLayoutParams(PageView.createLayoutParams(ScreenAdapter.getInstance(getContext()).toScreenX(left),
                ScreenAdapter.getInstance(getContext()).toScreenY(top),
                ScreenAdapter.getInstance(getContext()).scaleWidth(width),
                ScreenAdapter.getInstance(getContext()).scaleHeight(height)));
    }

    /**
     * A link target holds fields joined by ||: event:note shows the third field's HTML in a
     * dialog, an http or https target opens in the browser, and event:show shows the image named
     * by the second field from the current item's media folder.
     */
    private static class HJURLSpan extends URLSpan {
        private String url = null;
        private View view = null;

        public HJURLSpan(View view, String url) {
            super(url);
            this.view = view;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // e.g. event:note||a||<b>hi</b> splits into three parts, with the note text at index
            // 2.
            String[] ways = this.url.split("\\|\\|");
            if (ways[0].equals("event:note")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setMessage(Html.fromHtml(ways[2]));
                builder.create().show();
            } else {
                // This test uses the whole url rather than the first field, so any http or https
                // target goes to the browser.
                if (url.startsWith("http://") || url.startsWith("https://"))// 点击超链接跳转到系统浏览器
                {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(this.url));
                        appContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ways[0].equals("event:show")) {
                    String mediaPath = "";
                    OCSItemEntity item = OCSPlayerModel.getInstance().getCurrentItem();
                    if (null != item)
                        mediaPath = item.mMediaPath;
                    // With no current item or an empty media path, no dialog is shown.
                    if (!mediaPath.equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                        ImageView imgView = new ImageView(appContext);
                        imgView.setImageBitmap(BitmapFactory.decodeFile(mediaPath + "/" + ways[1]));
                        builder.setView(imgView);
                        builder.create().show();
                    }
                }
            }
        }
    }

    /**
     * Copies the text, then replaces each URLSpan with an HJURLSpan over the same range read from
     * the original; the link movement method is set only when links exist so taps reach the spans,
     * and non-Spannable text leaves the view unchanged.
     */
    public static void applyLinkSpans(TextView tv, CharSequence text, TextView.BufferType type) {
        if (text instanceof Spannable) {
            Spannable val = (Spannable) text;
            int end = text.length();
            URLSpan[] spans = val.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder buffer = new SpannableStringBuilder(text);
            if (spans.length > 0) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());

                for (URLSpan originalSpan : spans) {
                    String url = originalSpan.getURL();
                    HJURLSpan span = new HJURLSpan(tv, url);
                    buffer.removeSpan(originalSpan);
                    buffer.setSpan(span, val.getSpanStart(originalSpan), val.getSpanEnd(originalSpan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

            tv.setText(buffer, type);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Spanned spanned = (Spanned) msg.obj;
        applyLinkSpans(tv, spanned, TextView.BufferType.SPANNABLE);
        return true;
    }

    @Override
    public void onOffsetChanged(int offset) {
		if (null != controller) {
			controller.updateAlpha(offset);
		}
    }

	@Override
	public void onReset() {
		if (null != controller) {
			clearAnimation();
			controller.resetAlpha();
		}
	}
}
