package com.sylelin.tic.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class BitmapUtilc {

	/** The picture as JPEG, Base64-encoded (the uploadImage form field). */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * A ticket's pictures one under another on white, as wide as the widest; null entries (files
	 * that did not decode) are left out, and with none left the result is null.
	 */
	public static Bitmap createBitmap(List<Bitmap> bitmaps) {
		int width = 0, height = 0;
		for (Bitmap b : bitmaps) {
			if (b != null) {
				width = Math.max(width, b.getWidth());
				height += b.getHeight();
			}
		}
		if (height == 0) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawRGB(255, 255, 255);
		int top = 0;
		for (Bitmap b : bitmaps) {
			if (b != null) {
				canvas.drawBitmap(b, 0, top, null);
				top += b.getHeight();
			}
		}
		return result;
	}

	/** Decodes the file halved as often as it stays at least reqWidth x reqHeight; null if it can't. */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
