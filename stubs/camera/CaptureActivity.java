package camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileOutputStream;

/**
 * Stand-in for the device's camera app (README): it answers MediaStore.ACTION_IMAGE_CAPTURE at
 * once, with no lens, by "taking" a plain generated picture: 1280 x 960 (landscape, as a camera
 * sensor gives it), a light sheet on a dark table. With EXTRA_OUTPUT (a file Uri) the picture is
 * written there as JPEG; without, a 160 x 120 thumbnail comes back in the "data" extra.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap picture = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF37474F);
		Paint sheet = new Paint();
		sheet.setColor(0xFFFFF8E1);
		new Canvas(picture).drawRect(160, 120, 1120, 840, sheet);
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Intent result = new Intent();
		try {
			if (output != null) {
				try (FileOutputStream out = new FileOutputStream(output.getPath())) {
					picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
			} else {
				result.putExtra("data", Bitmap.createScaledBitmap(picture, 160, 120, true));
			}
			setResult(RESULT_OK, result);
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
