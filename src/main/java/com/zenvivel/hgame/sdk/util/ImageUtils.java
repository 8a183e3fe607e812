/*
 * Bitmap helpers: sampled decoding of image files to limit memory use, the sample size calculation
 * that decoding depends on, and PNG encoding to bytes.
 */
package com.zenvivel.hgame.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片操作工具包
 */
public class ImageUtils {

	public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options, which calculateInSampleSize needs
		// before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		Bitmap result = null;
		try {
			result = BitmapFactory.decodeFile(pathName, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// Retries once with unchanged options after an OutOfMemoryError; a second failure
			// returns null.
			try {
				result = BitmapFactory.decodeFile(pathName, options);
			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
				return null;
			}
		}
		return result;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;
		if ((height > reqHeight && reqHeight > 0) || (width > reqWidth && reqWidth > 0)) {
			if (reqHeight > 0 && reqWidth > 0) {
				final int heightRatio = Math.round((float)height / (float)reqHeight);
				final int widthRatio = Math.round((float)width / (float)reqWidth);
				inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			} else if (reqHeight > 0) {
				inSampleSize = Math.round((float)height / (float)reqHeight);
			} else if (reqWidth > 0) {
				inSampleSize = Math.round((float)width / (float)reqWidth);
			}
			// The pixel cap is twice the requested area. Example: a 1000 by 100 image with a 100
			// by 100 request gives min(1, 10) = 1, then 100000 pixels against the cap of 20000
			// raises the size to 3, giving 11111 pixels.
			final float totalPixels = width * height;
			final float totalReqPixelsCap = (reqWidth * reqHeight) * 2;
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap && totalReqPixelsCap > 0) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	public static byte[] bitmapToByteArray(final Bitmap bitmap, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so quality 100 does not change the output; a null bitmap yields an
		// empty array.
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
			if (needRecycle) {
				bitmap.recycle();
			}
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
