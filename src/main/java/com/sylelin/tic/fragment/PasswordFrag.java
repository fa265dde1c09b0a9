/*
 * Password-change screen with three fields: current, new and confirmation. Each field has an eye
 * image that flips its own boolean and switches that field between masked and plain text. The
 * confirm button only compares the new and confirmation texts, and shows a toast through the
 * MainActivity passed in when they differ. The back image hands control to
 * MenuFragment.changeToMain.
 */
package com.sylelin.tic.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylelin.tic.MainActivity;
import com.sylelin.tic.R;

@SuppressLint("ValidFragment")
public class PasswordFrag extends Fragment {
	private MainActivity mainActivity;
	private MenuFragment fragment;
	private ImageView btnBack,imageNewPW,imageSurePW, imagePW;
	private EditText editNewPW, editSurePW, editPW;
	private Button btnSure;
	/**
	 * Each flag is true while its field shows plain text. All start false, so the first tap on an
	 * eye unmasks its field and the second masks it again.
	 */
	private boolean isPW, isNewPW, isSurePW;

	public PasswordFrag(MenuFragment menuFragment, MainActivity mainActivity) {
		this.fragment = menuFragment;
		this.mainActivity = mainActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null root, the layout parameters of the XML root element are ignored, and the
		// container supplies its own when the view is attached.
		View v = inflater.inflate(R.layout.password_frag, null);
		btnBack = (ImageView) v.findViewById(R.id.btnBack);
		editPW = (EditText) v.findViewById(R.id.editPw);
		editNewPW = (EditText) v.findViewById(R.id.editPwNew);
		editSurePW = (EditText) v.findViewById(R.id.editPWsure);
		imagePW = (ImageView) v.findViewById(R.id.imagePass);
		imageNewPW = (ImageView) v.findViewById(R.id.imageNewpass);
		imageSurePW = (ImageView) v.findViewById(R.id.imageSure);
		btnSure = (Button) v.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both texts are trimmed before comparing, so "abc " and "abc" count as matching.
				// Two empty fields also match and show no toast.
				if (!editNewPW.getText().toString().trim().equals(editSurePW.getText().toString().trim())) {
					// mainActivity serves here only as the Context the toast needs.
					Toast.makeText(mainActivity, "新密码与确认密码不一致", 2000).show();
				}
			}
		});
		imagePW.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The background is cleared first, then the eye drawable matching the new flag
				// value is set, so the image always reflects the field's current masking.
				imagePW.setBackgroundResource(0);
				if (!isPW) {
					isPW = true;
					imagePW.setBackgroundResource(R.drawable.img_eye_s);
					editPW.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					isPW = false;
					imagePW.setBackgroundResource(R.drawable.img_eye_n);
					editPW.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		imageSurePW.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageSurePW.setBackgroundResource(0);
				if (!isSurePW) {
					isSurePW = true;
					imageSurePW.setBackgroundResource(R.drawable.img_eye_s);
					editSurePW.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					isSurePW = false;
					imageSurePW.setBackgroundResource(R.drawable.img_eye_n);
					editSurePW.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		imageNewPW.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageNewPW.setBackgroundResource(0);
				if (!isNewPW) {
					isNewPW = true;
					imageNewPW.setBackgroundResource(R.drawable.img_eye_s);
					editNewPW.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					isNewPW = false;
					imageNewPW.setBackgroundResource(R.drawable.img_eye_n);
					editNewPW.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// fragment is the MenuFragment given to the constructor. Its changeToMain swaps in
				// the main list and toggles the sliding menu.
				fragment.changeToMain();
			}
		});
		return v;
	}


}
