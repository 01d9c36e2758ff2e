/*
 * Renders an element's rich text directly in a TextView. The constructors chain into one that
 * stores the inputs, creates a Handler on the constructing thread and reads the design layout,
 * which also builds the effect animator and loads the content. Loading rewrites the markup, takes
 * line spacing and alignment from it, sizes the view and parses the HTML on a background thread,
 * posting the Spannable back to handleMessage. There each link span becomes an HJURLSpan, whose
 * dialogs close on an outside tap.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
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
 * 文本Element
 * </p>
 */
public class EleTextView extends TextView implements Handler.Callback, ElementCallbacks.PlaybackListener {

	private TxtElementInfo eleInfo;
	private LayoutAttributes layoutAttributes;
	private List<EffectInfo> effects;
	private int left, top, width, height;
	private EffectAnimator controller;
	private String basePath;
	private Handler handler;

	private static Context appContext = null;

	/**
	 * Both shorter constructors end in the full one with a null attribute set and style 0.
	 */
	public EleTextView(Context context, TxtElementInfo eleInfo, LayoutAttributes layoutAttrs, List<EffectInfo> effects) {
		this(context, null, eleInfo, layoutAttrs, effects);
	}

	public EleTextView(Context context, AttributeSet attrs, TxtElementInfo eleInfo, LayoutAttributes layoutAttrs,
			List<EffectInfo> effects) {
		this(context, attrs, 0, eleInfo, layoutAttrs, effects);
	}

	public EleTextView(Context context, AttributeSet attrs, int defStyle, TxtElementInfo eleInfo,
			LayoutAttributes layoutAttrs, List<EffectInfo> effects) {
		super(context, attrs, defStyle);
		this.eleInfo = eleInfo;
		layoutAttributes = layoutAttrs;
		this.effects = effects;

		handler = new Handler(this);
		// Static, so every instance shares the context of the last one built; HJURLSpan depends on
		// it for dialogs and intents.
		EleTextView.appContext = context;
		readLayoutAttributes();
	}

	/**
	 * Only the reads and the 20-unit height padding are inside the try, so the animator and
	 * content are still set up after a NumberFormatException.
	 */
	private void readLayoutAttributes() {
		try {
			left = (int) layoutAttributes.getX();
			top = (int) layoutAttributes.getY();
			width = (int) layoutAttributes.getWidth();
			height = (int) layoutAttributes.getHeight();

			height += 20;

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		basePath = OCSPlayerModel.getInstance().getXmlVersion();

		if (null != effects && effects.size() > 0) {
			controller = new EffectAnimator(this, effects);
			controller.resetAlpha();
		}

		loadContent();
	}

	/**
	 * Same rewrite as the scrollable text element except that SIZE is left unchanged: {user} gets
	 * the user name and uppercase <P>…</P> paragraphs become <d>…</d><br/>.
	 */
	private void loadContent() {
		String content = this.eleInfo.getContent();
		if (!StringUtils.isBlank(content)) {
			content = StringUtils.trimIfNotEmpty(content);
			String userName = OCSPlayerModel.getInstance().getCurrentItem().mUserName;
			content = content.replace("{user}", userName);
			content = content.replace("<P", "<d");
			content = content.replace("</P>", "</d><br/>");

			// 默认行距为2,内容行距由TEXTFORMAT指定
			float lineSpacing = 2f;
			// The first LEADING value wins, e.g. LEADING="6" gives 6; otherwise the spacing stays
			// 2.
			Pattern pt = Pattern.compile("<TEXTFORMAT LEADING=\"(\\d+)\">");
			Matcher m = pt.matcher(content);
			if (m.find()) {
				lineSpacing = Float.parseFloat(m.group(1));
			}
			final String html = TextFormatUtils.formatHtml(content);

			String align = "left";
			pt = Pattern.compile("<d ALIGN=\"(LEFT|CENTER|RIGHT)\">");
			m = pt.matcher(html);
			if (m.find()) {
				align = m.group(1);
			}

			// 左对齐时宽度额外加20
			int gravity = 0;
			// Left alignment, including the default, widens the design width by 20, e.g. 300
			// becomes 320.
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
				// With multiplier 1 the leading is purely added spacing, e.g. 6 adds 6 pixels to
				// each line.
				this.setLineSpacing(lineSpacing, 1.0f);

				// The view's text is set only later in handleMessage, on the thread that built the
				// handler.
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

				this.setGravity(gravity);
				applyLayout(this.left, this.top, this.width, this.height);
			}
		}
	}

	private void applyLayout(int left, int top, int width, int height) {
		this.setLayoutParams(PageView.createLayoutParams(ScreenAdapter.getInstance(getContext()).toScreenX(left),
				ScreenAdapter.getInstance(getContext()).toScreenY(top),
				ScreenAdapter.getInstance(getContext()).scaleWidth(width),
				ScreenAdapter.getInstance(getContext()).scaleHeight(height)));
	}

	/**
	 * URLSpan is Parcelable, and this subclass adds no CREATOR, so that lint check is suppressed.
	 */
	@SuppressLint("ParcelCreator")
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
			String[] ways = this.url.split("\\|\\|");
			if (ways[0].equals("event:note")) {
				// Converting the note's HTML to a plain string keeps the text and drops its
				// formatting.
				ways[2] = Html.fromHtml(ways[2]).toString();
				Dialog dialog = new AlertDialog.Builder(appContext).setMessage(ways[2]).create();
				// The note and image dialogs close when tapped outside.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			} else {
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
					// No current item or an empty media path means no image dialog.
					if (!mediaPath.equals("")) {
						ImageView imgView = new ImageView(appContext);
						imgView.setImageBitmap(BitmapFactory.decodeFile(mediaPath + "/" + ways[1]));
						Dialog dialog = new AlertDialog.Builder(appContext).setView(imgView).create();
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();

					}
				}
			}
		}
	}

	/**
	 * Replaces each URLSpan with an HJURLSpan over the same range and enables link movement only
	 * when links exist; text that is not Spannable leaves the view unchanged.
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
					buffer.setSpan(span, val.getSpanStart(originalSpan), val.getSpanEnd(originalSpan),
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}

			tv.setText(buffer, type);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Applies the parsed text to this view; every message on this handler is assumed to carry
		// it.
		Spanned spanned = (Spanned) msg.obj;
		applyLinkSpans(this, spanned, BufferType.SPANNABLE);
		return true;
	}

	@Override
	public void onOffsetChanged(int offset) {
		// Updates the effect alpha from the page offset when effects exist.
		if (null != controller) {
			controller.updateAlpha(offset);
		}
	}

	@Override
	public void onReset() {
		// Clears any running view animation and restores the reset alpha.
		if (null != controller) {
			clearAnimation();
			controller.resetAlpha();
		}
	}

}
