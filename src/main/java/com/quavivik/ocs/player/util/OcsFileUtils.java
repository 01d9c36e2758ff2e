package com.quavivik.ocs.player.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quavivik.common.util.Logger;
import com.quavivik.trunk.HJFile;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * OCS播放器资源文件工具类。
 * 
 */
public final class OcsFileUtils {

	/** The Constant TAG. */
	private static final String TAG = "OCSPlayerUtils";

	/**
	 * 回灌数据.
	 * 
	 * @param context
	 *            the context
	 * @param resId
	 *            the res id
	 * @param resType
	 *            the res type
	 * @param destPath
	 *            the dest path
	 * @param srcPath
	 *            the src path
	 * @param password
	 *            the password
	 * @param deleteFile
	 *            the delete file
	 */
	public static void fillBackData(final Context context, final String resId,
			final String resType, final String destPath,
			final String srcPath, final String password, final boolean deleteFile) {
		// Runs only when resType is non-empty and srcPath exists. Errors are logged and swallowed,
		// so the caller gets no failure signal.
		try {
			if (!TextUtils.isEmpty(resType)) {
				File file = new File(srcPath);
				if (file.exists()) {
					HJFile.getInstance().fillBack(context, resId, resType,
							destPath, srcPath, password, deleteFile);
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "fillbackData"+e.toString());
		}
		
	}

	/**
	 * 回取数据.
	 * 
	 * @param context
	 *            the context
	 * @param resId
	 *            the res id
	 * @param resType
	 *            the res type
	 * @param orginPath
	 *            the orgin path
	 * @param destPath
	 *            the dest path
	 * @param deleteFlag
	 *            the delete flag
	 */
	public static void digOutData(final Context context, final String resId,
			final String resType, final String orginPath,
			final String destPath, final boolean deleteFlag) {
		// Unlike fillBackData, this checks that destPath exists, not the source. Errors are
		// likewise only logged.
		try {
			if (!TextUtils.isEmpty(resType)) {
				File file = new File(destPath);
				if(file.exists()){
					HJFile.getInstance().digOut(context, resId,resType, orginPath, destPath, deleteFlag);
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "digoutData"+e.toString());
		}
	}

	
	/**
	 * 设置图片，只是封装了ImageLoader中的displayImage方法
	 * 
	 * @param imageUri
	 *            the image uri
	 * @param imageAware
	 *            the image aware
	 */
	public static void displayImage(String imageUri, ImageView imageAware) {
		ImageLoader.getInstance().displayImage(imageUri, imageAware);
	}
}
