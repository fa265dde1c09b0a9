/*
 * Two separate helpers: one builds the name-entry dialog, whose click listeners close over the
 * dialog and its EditText, and one asks ConnectivityManager whether a network is up.
 */
package com.sylelin.tic.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylelin.tic.R;

public class CommonUtils {

	/**
	 * A dialog to type a name, filled with name; its confirm button hands the text to callBack
	 * and both buttons close it.
	 */
	public static Dialog createDialog(Activity activity, String name, final CallBack callBack) {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.alert_dialog);
		// button2 confirms and button1 cancels. The text is read when confirm is clicked, so edits
		// typed after the dialog opens are what reach callBack.
		final EditText editText = (EditText) dialog.findViewById(R.id.editText1);
		editText.setText(name);
		Button btnSure = (Button) dialog.findViewById(R.id.button2);
		Button btnCanle = (Button) dialog.findViewById(R.id.button1);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.setName(editText.getText().toString());
				dialog.dismiss();
			}
		});
		btnCanle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null result means there is no active network, which counts as disconnected. A network
		// that exists but is still connecting also gives false.
		return info != null && info.isConnected();
	}
}
