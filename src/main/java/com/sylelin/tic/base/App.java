package com.sylelin.tic.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.sylelin.tic.util.BitmapUtilc;

/** The earliest generation's shared helpers (not the Application: that is BaseApplication). */
public class App {
	/** Seconds left before another SMS code may be asked for; 60 while none is counting down. */
	public static int time = 60;

	/** Shows a picture file (one being edited) at up to 1280 x 960. */
	public static void downloadNativeImage(ImageView imageView, String path) {
		imageView.setImageBitmap(BitmapUtilc.decodeSampledBitmapFromResource(path, 1280, 960));
	}

	/** Shows a picture file as a small preview (a list row). */
	public static void downloadNativeThumbnail(ImageView imageView, String path) {
		imageView.setImageBitmap(BitmapUtilc.decodeSampledBitmapFromResource(path, 160, 160));
	}

	/** Loads the picture at url into imageView, cut to a circle (an avatar); nothing if url is empty. */
	public static void downloadCircleImage(ImageView imageView, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Picasso.with(imageView.getContext()).load(url).transform(new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				int size = Math.min(source.getWidth(), source.getHeight());
				Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
				new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
				source.recycle();
				return circle;
			}

			@Override
			public String key() {
				return "circle";
			}
		}).into(imageView);
	}
}
