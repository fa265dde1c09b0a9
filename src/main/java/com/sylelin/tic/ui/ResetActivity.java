/*
 * Screen for resetting a password using a phone number, a verification code and a new password.
 * Requesting a code posts the phone number. On a success status it starts a one-second Timer that
 * counts down the static App.time and posts messages to a Handler, which relabels the code button;
 * at zero it resets App.time to 60 and re-enables the button. Because App.time is static, onCreate
 * resumes the countdown whenever it is below 60. Submitting checks all three fields, sends the
 * password as an MD5 hash, and closes the screen on a success status.
 */
package com.sylelin.tic.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylelin.tic.R;
import com.sylelin.tic.base.App;
import com.sylelin.tic.base.BaseEntity;
import com.sylelin.tic.base.Contents;
import com.sylelin.tic.base.SwipeBackActivity;
import com.sylelin.tic.http.HttpRequestCallback;
import com.sylelin.tic.http.MyHttpRequest;
import com.sylelin.tic.util.MD5Utils;
import com.sylelin.tic.util.PreferenceUtil;
import com.sylelin.tic.util.TicNetAysn;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class ResetActivity extends SwipeBackActivity implements
		TicNetAysn.ReturnNetValues {
	private ImageView headerImage;
	private Button btnReset;
	private ImageView imageBack;
	private EditText editPhone;
	private EditText editPassword;
	private EditText editCode;
	private Button btnCode;

	Timer timer;
	/**
	 * Keeps the running countdown so it can be cancelled before a new one starts; otherwise two
	 * tasks would each decrement App.time once a second.
	 */
	MyTask timerTask;
	/**
	 * Timer ticks run on a background thread, so label changes go through this Handler. Message 0
	 * shows the seconds left, zero-padding values under 10 (7 shows as "07"); message 1 restores
	 * the button text and enables it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (App.time > 9) {
					btnCode.setText("剩余时间" + App.time);
				} else {
					btnCode.setText("剩余时间0" + App.time);
				}
			} else if (msg.what == 1) {
				btnCode.setText("发送验证码");
				btnCode.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_frag);
		editPhone = (EditText) findViewById(R.id.editText1);
		editPassword = (EditText) findViewById(R.id.editText2);
		editCode = (EditText) findViewById(R.id.editText3);
		btnReset = (Button) findViewById(R.id.button1);
		btnCode = (Button) findViewById(R.id.button2);
		headerImage = (ImageView) findViewById(R.id.imageView1);

		// Pre-fills the phone field with the stored login username when one is saved and
		// non-empty.
		if (PreferenceUtil.getString(ResetActivity.this, "LOGININFO",
				"username") != null
				&& !"".equals(PreferenceUtil.getString(ResetActivity.this,
						"LOGININFO", "username"))) {
			editPhone.setText("" + PreferenceUtil.getString(ResetActivity.this,
					"LOGININFO", "username"));
		}
		editPhone.requestFocus(editPhone.getText().toString().length());

		// The "" prefix turns a missing stored image value into the string "null" instead of
		// passing null.
		App.downloadCircleImage(
				headerImage,
				""
						+ PreferenceUtil.getString(ResetActivity.this,
								"LOGININFO", "userimg"));

		timer = new Timer();
		// At 60 no countdown is in progress. Below 60 a countdown from an earlier visit was cut
		// short, so it resumes from that value with the button disabled.
		if (App.time < 60) {
			if (timerTask != null) {
				timerTask.cancel();
			}
			timerTask = new MyTask();
			btnCode.setEnabled(false);
			timer.schedule(timerTask, 0, 1000);
		}

		btnReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				reset();
			}

		});

		btnCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getCode();
			}

		});
		CheckBox box = (CheckBox) findViewById(R.id.checkBox);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					editPassword.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					editPassword.setSelection(editPassword.getText().toString()
							.length()); // 切换后将EditText光标置于末尾
				} else {
					editPassword.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					editPassword.setSelection(editPassword.getText().toString()
							.length()); // 切换后将EditText光标置于末尾
				}

			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stopping the timer leaves App.time at its current value, which onCreate uses to resume
		// the countdown next time.
		timer.cancel();
	}

	private void getCode() {
		if (editPhone.getText().toString().trim().equals("")) {
			Toast.makeText(ResetActivity.this, "账号密码或验证码不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		} 

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", editPhone.getText().toString().trim());
		params.put("type", 0 + "");

		// requestQueue and mContext are not declared here and come from the base activity.
		MyHttpRequest.getInstance().stringPost(this,requestQueue, Contents.GETPHONECHECKNUMBER,
				params, new HttpRequestCallback<String>() {

					@Override
					public void onResult(String response) {
						Gson gson = new Gson();
						BaseEntity<String> be = gson.fromJson(response,
								new TypeToken<BaseEntity<String>>() {
								}.getType());

						// The countdown starts only after the server confirms. A non-success
						// status shows the server's result text; an empty body parses to null and
						// shows nothing.
						if (be != null && Contents.SUCESSCODE == be.getStatus()) {

							Toast.makeText(mContext,"获取成功！",Toast.LENGTH_SHORT).show();

							btnCode.setEnabled(false);
							// Any earlier task is cancelled before the new one is scheduled, so
							// only one task counts App.time down.
							if (timer == null) {
								timer = new Timer();
							}
							if (timerTask != null) {
								timerTask.cancel();
							}
							timerTask = new MyTask();
							timer.schedule(timerTask, 0, 1000);
						} else if (be != null) {
							Toast.makeText(mContext, be.getResult(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
					
				});

	}

	/**
	 * Checks phone, then code, then password, and reports only the first one that is empty.
	 */
	private void reset() {
		if (editPhone.getText().toString().trim().equals("")) {
			Toast.makeText(ResetActivity.this, "账号不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (editCode.getText().toString().trim().equals("")) {
			Toast.makeText(ResetActivity.this, "验证码不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (editPassword.getText().toString().trim().equals("")) {
			Toast.makeText(ResetActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", editPhone.getText().toString().trim());
		params.put("validateNum", editCode.getText().toString()
				.trim());
		// The trimmed password is hashed before it goes into the map, so the request carries only
		// the hash.
		params.put("newPassWord", MD5Utils.GetMD5Code(editPassword.getText().toString()
				.trim()));

		MyHttpRequest.getInstance().stringPost(this,requestQueue, Contents.RESETPASSWORD,
				params, new HttpRequestCallback<String>() {

					@Override
					public void onResult(String response) {
						Gson gson = new Gson();
						BaseEntity<String> be = gson.fromJson(response,
								new TypeToken<BaseEntity<String>>() {
								}.getType());

						if (be != null && Contents.SUCESSCODE == be.getStatus()) {
							Toast.makeText(mContext, "重置成功！", Toast.LENGTH_SHORT).show();
							finish();
						} else if (be != null) {
							Toast.makeText(mContext, be.getResult(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
					
				});

	}

	/**
	 * Runs once a second on the Timer thread. Starting from 60, the label shows 59 down to 00 over
	 * sixty ticks. The sixty-first tick cancels the task through the timerTask field, sets
	 * App.time back to 60 and has the handler re-enable the button.
	 */
	class MyTask extends TimerTask {

		@Override
		public void run() {
			if (App.time > 0) {
				App.time--;
				handler.sendEmptyMessage(0);
			} else {
				timerTask.cancel();
				App.time = 60;
				handler.sendEmptyMessage(1);
			}
		}

	}

	@Override
	public void returnValues(String flag) {
	}

}
