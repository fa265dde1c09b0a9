/*
 * Shows the photo at TicApp.curImagePath turned by 90 degrees and sized to the screen width, and
 * lays a MyView crop overlay with four corners on top of it. The corners come from
 * NativeUtil.edgeDetect when it finds any, or else from a default frame set in from the image
 * edges. The "next" action maps the chosen corners from screen pixels back to bitmap pixels and
 * passes them to NativeUtil.perspective. The warped result is saved as a JPEG over the source file
 * before EditPhotoFrag opens. onCreate must fill the display metrics before onCreateView reads
 * them, and `bitmap`, `list` and `y` are shared with the click listeners.
 */
package com.sylelin.tic.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.db.DBService;
import com.sylelin.tic.ui.PhotoActivity;
import com.sylelin.tic.util.BitmapUtilc;
import com.sylelin.tic.util.NativeUtil;
import com.sylelin.tic.util.TicApp;
import com.sylelin.tic.view.MyView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ShowPicFragment extends Fragment {

	private DBService dbService;
	MyView cropView;
	private ImageView imageShow;
	private RelativeLayout relativeLayout;
	private TextView txtUp, txtNext;
	int displayWidth, displayHeight;
	float displayDpi;
	private Bitmap bitmap;
	private ImageView imageRef;
	private RelativeLayout re;
	/**
	 * Corner points as maps with "x" and "y" keys in screen pixels. The same list is handed to
	 * MyView and later refilled by the reset listener.
	 */
	ArrayList<HashMap<String, Float>> list = new ArrayList<HashMap<String, Float>>();
	/**
	 * `y` ends up as the on-screen height of the shown image, and the default frame places its
	 * bottom corners from it.
	 */
	float x, y;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.showpic_frag, null);
		imageShow = (ImageView) view.findViewById(R.id.imageView1);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.show_frame);
		txtUp = (TextView) view.findViewById(R.id.textView1);
		txtNext = (TextView) view.findViewById(R.id.textView2);
		imageRef = (ImageView) view.findViewById(R.id.imageView2);
		re = (RelativeLayout) view.findViewById(R.id.re);

		dbService = new DBService(getActivity());

		// A null bitmap makes this method return a null view, so no overlay or listeners are set
		// up.
		bitmap = BitmapUtilc.decodeSampledBitmapFromResource(TicApp.curImagePath, 1280, 960);

		if (bitmap == null)
			return null;

		int w1 = bitmap.getWidth();
		int h1 = bitmap.getHeight();
		// The space left for the image is the screen height minus 90 dp, since `displayDpi` is
		// pixels per dp.
		float reHeight = displayHeight - 90 * displayDpi;
		Matrix mtx = new Matrix();
		// `f` is width over height before rotation, which is height over width of the rotated
		// image that gets shown.
		float f = (float) bitmap.getWidth() / (float) bitmap.getHeight();
		mtx.postRotate(90);
		// The rotation swaps the sides, so from here on `w1` and `h1` are the unrotated sizes.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, w1, h1, mtx, true);

		imageShow.setImageBitmap(bitmap);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageShow.getLayoutParams();
		// This holds when the image, drawn at screen width, would be taller than `reHeight`. The
		// height is then capped at `reHeight` minus 40 dp. Example: 1080x1920 screen at density 3
		// gives reHeight 1650, and a 1280x960 photo has f ≈ 1.333. Since 1650/1080 ≈ 1.53 is not
		// below f, the else branch runs and y = 1080/960*1280 = 1440.
		if (h1 < w1 && reHeight / displayWidth < f) {
			y = (int) (reHeight - 40 * displayDpi);
			params.height = (int) (reHeight - 40 * displayDpi);
			params.width = displayWidth;
		}
		else {
			y = (float) displayWidth / (float) bitmap.getWidth() * (float) bitmap.getHeight();
			params.height = (int) y;
			params.width = displayWidth;
		}
		imageShow.setLayoutParams(params);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

		// `posi` holds four x,y pairs in rotated-bitmap pixels, or null when no edges are found.
		int posi[] = NativeUtil.edgeDetect(pixels, w, h);
		if (posi != null) {
			list.clear();
			// Map the detected corners from bitmap pixels to screen coordinates
			if (h1 < w1 && reHeight / displayWidth < f) {
				for (int t = 0; t < 8; t++) {
					int centerOffset = 0;
					if (t % 2 == 0) {
						// Even indices are x values. They get the horizontal centering offset
						// centerOffset after scaling, as the way back subtracts it before unscaling.
						if ((reHeight - 40 * displayDpi) > bitmap.getHeight()) {
							float fff = (reHeight - 40 * displayDpi) / (float) bitmap.getHeight();
							centerOffset = (int) ((displayWidth - bitmap.getWidth() * fff) / 2);
						}
						else {
							centerOffset = (int) ((displayWidth - (reHeight - 40 * displayDpi) / (float) bitmap.getHeight()
									* bitmap.getWidth()) / 2);
						}
					}
					// Both branches scale by the same factor, (reHeight - 40 dp) / bitmap height,
					// and differ only in the order of float operations.
					if ((reHeight - 40 * displayDpi) > bitmap.getHeight()) {
						float ft = posi[t] * ((reHeight - 40 * displayDpi) / bitmap.getHeight());
						posi[t] = (int) ft;
					}
					else {
						float ft = posi[t] * (reHeight - 40 * displayDpi) / (float) bitmap.getHeight();
						posi[t] = (int) ft;
					}
					posi[t] = posi[t] + centerOffset;
				}
				float xOffset = 0;
				HashMap<String, Float> map = new HashMap<String, Float>();
				map.put("x", posi[0] + xOffset);
				map.put("y", (float) posi[1]);

				HashMap<String, Float> map1 = new HashMap<String, Float>();
				map1.put("x", posi[2] + xOffset);
				map1.put("y", (float) posi[3]);

				HashMap<String, Float> map2 = new HashMap<String, Float>();
				map2.put("x", posi[4] + xOffset);
				map2.put("y", (float) posi[5]);

				HashMap<String, Float> map3 = new HashMap<String, Float>();
				map3.put("x", posi[6] + xOffset);
				map3.put("y", (float) posi[7]);
				// The list order is posi pairs 0, 3, 2, 1. txtNext reads list indices 0, 3, 2, 1
				// back, which puts `xy` in the same order as `posi`.
				list.add(map);
				list.add(map3);
				list.add(map2);
				list.add(map1);

			}
			else {
				for (int t = 0; t < 8; t++) {
					// Example: a 960-pixel-wide rotated bitmap on a 1080-pixel screen scales by
					// 1.125, so 100 becomes 112.
					posi[t] = (int) (posi[t] * ((float) displayWidth / (float) bitmap.getWidth()));
				}

				HashMap<String, Float> map = new HashMap<String, Float>();
				map.put("x", (float) posi[0]);
				map.put("y", (float) posi[1]);

				HashMap<String, Float> map1 = new HashMap<String, Float>();
				map1.put("x", (float) posi[2]);
				map1.put("y", (float) posi[3]);

				HashMap<String, Float> map2 = new HashMap<String, Float>();
				// These fixed pixel nudges on two corners apply only in this branch.
				map2.put("x", (float) posi[4] - 22);
				map2.put("y", (float) posi[5]);

				HashMap<String, Float> map3 = new HashMap<String, Float>();
				map3.put("x", (float) posi[6] + 5);
				map3.put("y", (float) posi[7] + 5);
				list.add(map);
				list.add(map3);
				list.add(map2);
				list.add(map1);
			}
			cropView = new MyView(getActivity(), list);
		}
		else {
			// Default frame in order top-left, top-right, bottom-right, bottom-left. It sits 20 to
			// 50 pixels inside the shown image, and `y` gives its bottom edge.
			list.clear();

			HashMap<String, Float> map = new HashMap<String, Float>();
			map.put("x", 20f);
			map.put("y", 20f);

			HashMap<String, Float> map1 = new HashMap<String, Float>();
			map1.put("x", (float) (displayWidth - 20));
			map1.put("y", 20f);

			HashMap<String, Float> map2 = new HashMap<String, Float>();
			map2.put("x", (float) (displayWidth - 50));
			map2.put("y", y - 50);

			HashMap<String, Float> map3 = new HashMap<String, Float>();
			map3.put("x", 30f);
			map3.put("y", y - 30);
			list.add(map);
			list.add(map1);
			list.add(map2);
			list.add(map3);

			cropView = new MyView(getActivity(), list);
		}
		re.addView(cropView);

		// The reset handler replaces any detected corners with the default frame. It then pushes
		// the list to the overlay and redraws it.
		imageRef.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				list.clear();

				HashMap<String, Float> map = new HashMap<String, Float>();
				map.put("x", 20f);
				map.put("y", 20f);

				HashMap<String, Float> map1 = new HashMap<String, Float>();
				map1.put("x", (float) (displayWidth - 20));
				map1.put("y", 20f);

				HashMap<String, Float> map2 = new HashMap<String, Float>();
				map2.put("x", (float) (displayWidth - 50));
				map2.put("y", y - 50);

				HashMap<String, Float> map3 = new HashMap<String, Float>();
				map3.put("x", 30f);
				map3.put("y", y - 30);
				list.add(map);
				list.add(map1);
				list.add(map2);
				list.add(map3);
				cropView.setPoint(list);
				cropView.invalidate();

			}
		});

		txtUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				getFragmentManager().popBackStack();
			}
		});

		txtNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The warp reads the full rotated bitmap, not the scaled-down on-screen view.
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				int[] pixels = new int[w * h];
				bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

				int[] xy = new int[8];
				// Reading indices 0, 3, 2, 1 gives the `posi` order for detected corners. For the
				// default frame it gives top-left, bottom-left, bottom-right, top-right.
				xy[0] = cropView.getPoint().get(0).get("x").intValue();
				xy[1] = cropView.getPoint().get(0).get("y").intValue();
				xy[2] = cropView.getPoint().get(3).get("x").intValue();
				xy[3] = cropView.getPoint().get(3).get("y").intValue();
				xy[4] = cropView.getPoint().get(2).get("x").intValue();
				xy[5] = cropView.getPoint().get(2).get("y").intValue();
				xy[6] = cropView.getPoint().get(1).get("x").intValue();
				xy[7] = cropView.getPoint().get(1).get("y").intValue();

				int w1 = bitmap.getWidth();
				int h1 = bitmap.getHeight();

				float reHeight = displayHeight - 90 * displayDpi;

				// `f1` equals `f` from onCreateView, and `h1 > w1` here matches `h1 < w1` there.
				// The same branch is therefore taken, and it undoes the forward mapping: first the
				// x offset is subtracted, then the value is divided by the scale.
				float f1 = (float) bitmap.getHeight() / (float) bitmap.getWidth();

				// Map the selected corners from screen coordinates back to bitmap pixels
				if (h1 > w1 && reHeight / displayWidth < f1) {

					for (int t = 0; t < 8; t++) {
						if (t % 2 == 0) {
							int centerOffset = 0;
							if ((reHeight - 40 * displayDpi) > bitmap.getHeight()) {
								float fff = (reHeight - 40 * displayDpi) / (float) bitmap.getHeight();
								centerOffset = (int) ((displayWidth - bitmap.getWidth() * fff) / 2);
							}
							else {
								centerOffset = (int) ((displayWidth - (reHeight - 40 * displayDpi)
										/ (float) bitmap.getHeight() * bitmap.getWidth()) / 2);
							}
							xy[t] = xy[t] - centerOffset;
						}
						if ((reHeight - 40 * displayDpi) > bitmap.getHeight()) {
							float ft = xy[t] * (bitmap.getHeight() / (reHeight - 40 * displayDpi));
							xy[t] = (int) ft;
						}
						else {
							float ft = xy[t] * (float) bitmap.getHeight()
									/ (reHeight - 40 * displayDpi);
							xy[t] = (int) ft;
						}
					}
				}
				else {

					for (int t = 0; t < 8; t++) {
						// Both branches multiply by bitmap width over screen width. Example: 112 *
						// 960/1080 ≈ 99.6 truncates to 99, so a round trip can lose a pixel.
						if (bitmap.getWidth() > displayWidth) {
							float p = xy[t] * ((float) bitmap.getWidth() / (float) displayWidth);
							xy[t] = (int) p;
						}
						else {
							float p = xy[t]
									/ ((float) displayWidth / (float) bitmap.getWidth());
							xy[t] = (int) p;
						}

					}
				}

				// The output size takes the longer of the top and bottom spans for width and the
				// longer of the two sides for height. Example: default-frame corners at x 20 and
				// 1060 give a width of 1040 before mapping.
				int cropWidth = Math.abs(xy[0] - xy[6]) >= Math.abs(xy[2] - xy[4]) ? Math.abs(xy[0] - xy[6])
						: Math.abs(xy[2] - xy[4]);
				int cropHeight = Math.abs(xy[1] - xy[3]) >= Math.abs(xy[5] - xy[7]) ? Math.abs(xy[1] - xy[3])
						: Math.abs(xy[7] - xy[5]);
				// setPixels with stride `cropWidth` needs `resultInt` to hold at least
				// cropWidth*cropHeight values.
				int[] resultInt = NativeUtil.perspective(pixels, w, h, xy);
				Bitmap resultImg = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
				resultImg.setPixels(resultInt, 0, cropWidth, 0, 0, cropWidth, cropHeight);

				resultImg.setPixels(resultInt, 0, cropWidth, 0, 0, cropWidth, cropHeight);
				// A portrait rotated bitmap means a landscape source, so turning by -90 undoes the
				// rotation applied at load.
				if (bitmap.getHeight() >= bitmap.getWidth()) {
					resultImg = BitmapUtilc.rotateBitmap(resultImg, -90);
				}
				// The result overwrites the source file. A failure is only logged, and the next
				// fragment still opens.
				try {
					write(Bitmap2Bytes(resultImg), TicApp.curImagePath);
				} catch (Exception e) {
					Log.d("+++++", "写失败");
				}

				resultImg.recycle();
				System.gc();

				((PhotoActivity) getActivity()).addFragment(new EditPhotoFrag(), "EDITPHOTOFRAG");


			}
		});
		return view;
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG quality 30 trades detail for a small file.
		bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
		return baos.toByteArray();
	}

	public void write(byte[] bs, String file) throws IOException {
		// FileOutputStream creates the file or truncates an existing one before the bytes are
		// written.
		FileOutputStream out = new FileOutputStream(new File(file));

		out.write(bs);
		out.flush();
		out.close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		// The height comes from the Display and the width from DisplayMetrics. Both are physical
		// pixels, and `density` is the dp-to-pixel factor.
		displayHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		displayDpi = dm.density;
	}

	/**
	 * Setting `bitmap` to null after recycling keeps later calls from touching a recycled bitmap,
	 * and a second call does nothing.
	 */
	public void recycleBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
	}

	/**
	 * Declares a single no-argument release callback.
	 */
	public interface CallbackRe {
		void release();
	}
}
