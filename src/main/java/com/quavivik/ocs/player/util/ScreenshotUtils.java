/*
 * Produces and stores player screenshots: a broadcast request and a later delivery hand a bitmap
 * to one waiting callback, a video frame can be extracted as a thumbnail, a view can be captured,
 * video frames can be composited behind a container capture, and a bitmap can be saved as PNG. The
 * only shared state is the static pending callback, set by sendCaptureRequest and consumed by
 * deliverCapture.
 */
package com.quavivik.ocs.player.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.player.ui.ele.VideoElementView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 截图相关工具函数
 */
public class ScreenshotUtils {
	
	public static final String ACTION_CAPTURE = "hujiangclass.action.capture";
	
	/**
	 * Only one request can be pending: a second call before delivery replaces the earlier
	 * callback, which is then never invoked.
	 */
	public static void sendCaptureRequest(Context context, CaptureCallback cb) {
		callback = cb;
		context.sendBroadcast(new Intent(ACTION_CAPTURE));
	}
	
	static CaptureCallback callback = null;

	/**
	 * Delivers at most once because the callback is cleared after the call. With no pending
	 * callback the bitmap has no receiver, so it is recycled here.
	 */
	public static void deliverCapture(Bitmap bmp) {
		if (callback != null) {
			callback.onCaptured(bmp);
			callback = null;
		}
		else {
			if (bmp != null) {
				bmp.recycle();
			}
		}
	}
	
	/**
	 * currentPostion is in milliseconds; videoThumbW and videoThubH set the thumbnail size.
	 */
	public static  Bitmap extractVideoFrame(String videoPath, long videoOffset, long currentPostion,int videoThumbW,int videoThubH) {
		Bitmap bmp = null;
		MediaMetadataRetriever retr = new MediaMetadataRetriever();

		File videoFile = new File(videoPath);
		FileInputStream in = null;
		try {
			in = new FileInputStream(videoFile);
			// A positive videoOffset reads the video from that byte offset within the file; the
			// length passed is the whole file's length.
			if (videoOffset > 0) {
				retr.setDataSource(in.getFD(), videoOffset, videoFile.length());
			} else {
				retr.setDataSource(in.getFD());
			}

			// getFrameAtTime takes microseconds, so 2500 ms becomes 2,500,000. OPTION_CLOSEST_SYNC
			// returns the nearest sync frame, not necessarily the exact one.
			currentPostion *= 1000;
			Log.e("", "currentPostion:" + currentPostion);
			bmp = retr.getFrameAtTime(currentPostion,
					MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

			// 导出缩略图
			Bitmap thumbnailImage = ThumbnailUtils.extractThumbnail(
					bmp, videoThumbW, videoThubH,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			// OPTIONS_RECYCLE_INPUT recycled the full-size frame, so only the thumbnail may be
			// used from here on.
			bmp =  thumbnailImage;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure, closing the stream and releasing the retriever's native
			// resources.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				retr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Log.e("", "bmp:"+bmp);
		return bmp;
	}

	
	/**
	 * 对指定的View截图
	 */
	public static Bitmap captureView(View view, int w, int h) {
		// Returns null when w or h is not positive; otherwise this blank w×h bitmap is replaced by
		// the cache copy below.
		Bitmap bmp = null;
		if (w > 0 && h > 0) {
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			try {
				view.invalidate();
				// Disabling and then re-enabling the cache discards any stale cache, so
				// buildDrawingCache renders the view's current state.
				view.setDrawingCacheEnabled(false);
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				bmp = view.getDrawingCache();
				// The copy is needed because destroyDrawingCache recycles the cache bitmap the
				// caller would otherwise hold.
				bmp = Bitmap.createBitmap(bmp);
				view.destroyDrawingCache();
				view.setDrawingCacheEnabled(false);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}
	
	/**
	 * 将视频Element截取的帧画面与容器截图叠加合成
	 * 
	 * @param container	VideoElementView的容器
	 * @param bmp		当前view的截图
	 */
	public static Bitmap drawOverlays(ViewGroup container, Bitmap bmp) {
		if (null == bmp) {
			return null;
		}
		Paint paint = new Paint();
		Canvas canvas = new Canvas(bmp);
		// DST_OVER draws each frame beneath the existing pixels, so video shows only where the
		// capture is transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		
		//遍历容器上的VideoElementView，并合成
		int numChilds = container.getChildCount();
		for (int i=0; i<numChilds; i++) {
			View v = container.getChildAt(i);
			if (v instanceof VideoElementView) {
				Bitmap b = ((VideoElementView) v).captureFrame();
				if (null != b) {
					// getLeft and getTop are relative to the container, so bmp must share the
					// container's origin. bmp is drawn on in place and returned.
					canvas.drawBitmap(b, v.getLeft(), v.getTop(), paint);
				}
				}
			}
			return bmp;
		}
	
	/**
	 * 将Bitmap保存到指定目录
	 * @param bmp
	 * @param folder
	 * @return 图片的全路径名
	 */
	public static String saveBitmap(Bitmap bmp, String folder) {
		String rt = null;
		File dir = new File(folder);
		if (!dir.exists()) {
			// mkdir creates only the last directory level; if the parent is missing, the
			// isDirectory check fails and null is returned.
			dir.mkdir();
		}
		if (bmp != null && dir.isDirectory()) {
			long tm = System.currentTimeMillis();
			// The name has one-second resolution, so a second save within the same second finds
			// the file already existing and returns null.
			String path = folder + "/" + StringUtils.formatDate(new Date(tm), "MMddHHmmss") + ".png";
			File f = new File(path);
			if (!f.exists()) {
				try {
					f.createNewFile();
					FileOutputStream out = new FileOutputStream(f);
					if (out != null) {
						// For PNG the quality value 90 is ignored because the format is lossless.
						bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.flush();
						out.close();
					} else {
						path = null;
					}
					// rt is set only after the write finishes, so an IOException leaves the result
					// null.
					rt = path;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.e("", "rt:"+rt);
		return rt;
	}
	
	/**
	 * 截图回调接口
	 */
	public static interface CaptureCallback {
		/**
		 * The receiver gets the bitmap passed to deliverCapture and owns it from then on.
		 */
		void onCaptured(Bitmap bmp);
	}
	
}
