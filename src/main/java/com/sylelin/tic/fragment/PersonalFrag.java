/*
 * Profile screen showing six contact fields and a round avatar. Tapping the avatar area opens a
 * dialog that starts either the camera (request 1) or the image picker (request 2).
 * onActivityResult turns either result into a file path, showImage decodes that path, and
 * roundCorners masks the bitmap before it goes into the ImageView. The edit image switches the six
 * TextViews to EditTexts and back, copying the typed values into the TextViews when leaving edit
 * mode. The back image calls MenuFragment.changeToMain.
 */
package com.sylelin.tic.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tic.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ValidFragment")
public class PersonalFrag extends Fragment {
	private MenuFragment fragment;
	private ImageView btnBack, btnEdit, imageIcon;
	private Uri photoUri;
	private RelativeLayout relativeLayout;
	private EditText editName, editPhone, editWechart, editEm, editCom, editAdr;
	private TextView txtName, txtPhone, txtWeChart, txtEm, txtCom, txtAdr;
	/**
	 * False while the TextViews are shown, true while the EditTexts are shown. Each click on
	 * btnEdit flips it.
	 */
	private boolean editFlag;

	public PersonalFrag(MenuFragment menuFragment) {
		this.fragment = menuFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.person_fragment, null);
		initView(v);
		return v;
	}

	private void initView(View v) {
		btnBack = (ImageView) v.findViewById(R.id.btnBack);
		btnEdit = (ImageView) v.findViewById(R.id.btnEdit);
		txtAdr = (TextView) v.findViewById(R.id.txtAdr);
		txtCom = (TextView) v.findViewById(R.id.txtJigou);
		txtEm = (TextView) v.findViewById(R.id.txtEM);
		txtName = (TextView) v.findViewById(R.id.txtName);
		txtPhone = (TextView) v.findViewById(R.id.txtPhone);
		txtWeChart = (TextView) v.findViewById(R.id.txtWeChart);
		editAdr = (EditText) v.findViewById(R.id.editAdr);
		editCom = (EditText) v.findViewById(R.id.editJIgou);
		editEm = (EditText) v.findViewById(R.id.editEM);
		editName = (EditText) v.findViewById(R.id.editName);
		editPhone = (EditText) v.findViewById(R.id.editPhone);
		editWechart = (EditText) v.findViewById(R.id.editWeChart);
		relativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
		imageIcon = (ImageView) v.findViewById(R.id.imageView1);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment.changeToMain();
			}
		});
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.photo_dialog, null);
				// show() builds and displays the dialog in one step. The returned Dialog is kept
				// so that either button can dismiss it after starting its activity.
				Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle("选择照片").setView(view).setNegativeButton("取消", null)
						.show();
				Button btnCamera = (Button) view.findViewById(R.id.button1);
				final Button btnPictrue = (Button) view.findViewById(R.id.button2);
				btnCamera.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without an output extra on the intent, the camera app returns only a
						// small thumbnail in the result's "data" extra, which is what
						// onActivityResult reads for request 1.
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						startActivityForResult(intent, 1);
						dialog.dismiss();
					}
				});
				btnPictrue.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The picker returns a content Uri for the chosen image in the result
						// data. Request code 2 routes that Uri to the query branch of
						// onActivityResult.
						Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, 2);
						dialog.dismiss();
					}
				});

			}
		});
		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (!editFlag) {
					editFlag = true;
					btnEdit.setBackgroundResource(R.drawable.img_dui);
					txtAdr.setVisibility(View.GONE);
					txtCom.setVisibility(View.GONE);
					txtEm.setVisibility(View.GONE);
					txtName.setVisibility(View.GONE);
					txtPhone.setVisibility(View.GONE);
					txtWeChart.setVisibility(View.GONE);
					editAdr.setVisibility(View.VISIBLE);
					editCom.setVisibility(View.VISIBLE);
					editEm.setVisibility(View.VISIBLE);
					editName.setVisibility(View.VISIBLE);
					editPhone.setVisibility(View.VISIBLE);
					editWechart.setVisibility(View.VISIBLE);
				} else {
					editFlag = false;
					btnEdit.setBackgroundResource(R.drawable.img_edit);
					txtAdr.setVisibility(View.VISIBLE);
					txtCom.setVisibility(View.VISIBLE);
					txtEm.setVisibility(View.VISIBLE);
					txtName.setVisibility(View.VISIBLE);
					txtPhone.setVisibility(View.VISIBLE);
					txtWeChart.setVisibility(View.VISIBLE);
					// Leaving edit mode is where the typed values are kept: each TextView takes
					// its EditText's current text before the EditTexts are hidden.
					txtAdr.setText(editAdr.getText().toString());
					txtCom.setText(editCom.getText().toString());
					txtEm.setText(editEm.getText().toString());
					txtName.setText(editName.getText().toString());
					txtPhone.setText(editPhone.getText().toString());
					txtWeChart.setText(editWechart.getText().toString());
					editAdr.setVisibility(View.GONE);
					editCom.setVisibility(View.GONE);
					editEm.setVisibility(View.GONE);
					editName.setVisibility(View.GONE);
					editPhone.setVisibility(View.GONE);
					editWechart.setVisibility(View.GONE);
				}

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Only RESULT_OK has a case, so a cancelled capture leaves the avatar as it was.
			switch (resultCode) {
			case Activity.RESULT_OK:
				String sdStatus = Environment.getExternalStorageState();
				// When external storage is not mounted, the thumbnail is dropped and nothing is
				// written or shown.
				if (sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					FileOutputStream out = null;
					// The folder and the file name below are built from the same external-storage
					// root, so mkdirs creates the parent of the file that is opened next.
					File file = new File(Environment.getExternalStorageDirectory() + "/myImage/");
					file.mkdirs();// 创建文件夹
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					// The pattern gives a 14-digit timestamp to the second, followed by .jpg. Two
					// captures within the same second produce the same name, and FileOutputStream
					// overwrites the earlier file.
					String fileName = Environment.getExternalStorageDirectory() + "/myImage/" + sdf.format(new Date()) + ".jpg";
					try {
						out = new FileOutputStream(fileName);

						// Quality 100 is the top of the 0 to 100 JPEG scale, which keeps as much
						// detail from the thumbnail as the format allows.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							if (out != null) {
								out.flush();
								out.close();
								// Only a file that could be opened and written is shown.
								showImage(fileName);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		} else if (requestCode == 2) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				Uri uri = data.getData();
				// With a null projection every column is returned, and the path is read from
				// the DATA column of the first row, wherever the provider puts it.
				Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
				if (cursor == null) {
					break;
				}
				// The reads below assume the query returned at least one row.
				cursor.moveToFirst();
				cursor.getString(0);
				// getColumnIndexOrThrow throws IllegalArgumentException when the result has no
				// DATA column, rather than returning -1.
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));// 获取照片路径
				cursor.getString(2);
				cursor.getString(3);
				// The path is read into a String before close, because a Cursor cannot be read
				// once it is closed.
				cursor.close();
				showImage(path);
				break;
			}
		}
	}

	private void showImage(String fileName) {
		// decodeFile returns null when the file cannot be decoded, and roundCorners needs a
		// non-null bitmap to read its size.
		Bitmap bm = BitmapFactory.decodeFile(fileName);
		// A radius of 1500 exceeds half of either side of a typical thumbnail, so the rounded
		// rectangle is clamped to an ellipse filling the bitmap. A square image therefore comes
		// out as a circle.
		bm = roundCorners(bm, 1500f);
		imageIcon.setImageBitmap(bm);
	}

	/** 根据要求处理bitmap为圆角 */
	public static Bitmap roundCorners(Bitmap source, float roundPixels) {
		// Draws a white rounded rectangle on a new, fully transparent bitmap of the same size,
		// then draws the source with SRC_IN. SRC_IN keeps source pixels only where that shape is
		// opaque, so everything outside the corners stays transparent.
		int width = source.getWidth();
		int height = source.getHeight();
		// 设置画笔
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);

		// 新建一个新的输出图片和画布
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// 画出带圆角的矩形
		RectF rect = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rect, roundPixels, roundPixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// 只在圆角矩形内绘制源图片
		canvas.drawBitmap(source,0,0, paint);
		// The source is recycled here, so callers must not use the bitmap they passed in
		// afterwards. showImage replaces its only reference with the returned bitmap.
		source.recycle();
		return bitmap;
	}
}
