package com.quavivik.ocs.player.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Bitmap的工具类，主要是加载大图工具函数.
 * 
 */
public final class BitmapUtils {

	/**
	 * 解码Bitmap.
	 * 
	 * @param path
	 *            图片的路径.
	 * @param maxWidth
	 *            Bitmap大小设置.
	 * @param minWidth
	 *            Bitmap大小设置.
	 * @return the decode sampled bitmap result
	 */
	public static Bitmap decodeSampledFile(String path, int maxWidth,
			int minWidth) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = createDecodeOptions(path, maxWidth, minWidth);
		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;

	}

	/**
	 * If either argument is not positive, plain default options are returned and the image decodes
	 * at full size.
	 */
	public static BitmapFactory.Options createDecodeOptions(String path, int maxNumOfPixels,
			int minSideLength) {

		BitmapFactory.Options options = new BitmapFactory.Options();

		if (maxNumOfPixels > 0 && minSideLength > 0) {
			options.inJustDecodeBounds = true;
			// Reads only the image's size, which the sample size is computed from.
			BitmapFactory.decodeFile(path, options);
			int inSampleSize = calculateSampleSize(options, Math.min(
					maxNumOfPixels, minSideLength), maxNumOfPixels
					* minSideLength);
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
			options.inScaled = false;
		}

		return options;
	}

	/**
	 * 计算图片的缩放值.
	 * 
	 * @param options
	 *            the options
	 * @param minSideLength
	 *            the min side length
	 * @param maxNumOfPixels
	 *            the max number of pixels
	 * @return the int
	 */
	public static int calculateSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeBaseSampleSize(options, minSideLength,
				maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * 计算图片的缩放值.
	 * 
	 * @param options
	 *            the options
	 * @param minSideLength
	 *            the min side length
	 * @param maxNumOfPixels
	 *            the max number of pixels
	 * @return the int
	 */
	private static int computeBaseSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int sampleSize = 0;
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound >= lowerBound) {
			if (minSideLength == -1 && maxNumOfPixels == -1) {
				sampleSize = 1;
			} else if (minSideLength != -1) {
				sampleSize = upperBound;
			} else {
				sampleSize = lowerBound;
			}
		} else {
			// When the side limit is smaller than the pixel limit, the pixel limit wins.
			sampleSize = lowerBound;
		}
		return sampleSize;
	}

	/**
	 * 不按比例是缩放图片.
	 * 
	 * @param origianl
	 *            the origianl
	 * @param newWidth
	 *            the new width
	 * @param newHeight
	 *            the new height
	 * @return the bitmap
	 */
	public static Bitmap scaleBitmap(Bitmap origianl, double newWidth,
			double newHeight) {
		float n_width = origianl.getWidth();
		float n_height = origianl.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(((float) newWidth) / n_width,
				((float) newHeight) / n_height); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(origianl, 0, 0, (int) n_width,
				(int) n_height, matrix, true);

		return resizeBmp;
	}
}
