package com.velrimex.signature;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ScalingUtilities {

	public enum ScalingLogic {
		FIT
	}

	public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight);
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		int srcWidth = unscaledBitmap.getWidth();
		int srcHeight = unscaledBitmap.getHeight();
		// FIT keeps the aspect ratio: the whole image fits inside dstWidth x dstHeight.
		if ((float) srcWidth / srcHeight > (float) dstWidth / dstHeight)
			dstHeight = Math.max(1, Math.round(dstWidth * (float) srcHeight / srcWidth));
		else
			dstWidth = Math.max(1, Math.round(dstHeight * (float) srcWidth / srcHeight));
		return Bitmap.createScaledBitmap(unscaledBitmap, dstWidth, dstHeight, true);
	}

	// The largest power of two that keeps the decoded image at least as big as the fitted size.
	private static int sampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		if (srcWidth <= 0 || srcHeight <= 0)
			return 1;
		float ratio = (float) srcWidth / srcHeight > (float) dstWidth / dstHeight
				? (float) srcWidth / dstWidth : (float) srcHeight / dstHeight;
		int sample = 1;
		while (sample * 2 <= ratio)
			sample *= 2;
		return sample;
	}
}
