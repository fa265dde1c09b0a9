/*
 * Builds the login form and checks that both fields are filled. It posts the phone and the hashed
 * password through MyHttpRequest on a Volley queue made with the view. On the success status the
 * answer is parsed a second time for the user record, the result is saved and the menu's main view
 * comes back. Otherwise the server's result text is shown. The MenuFragment passed to the
 * constructor is how the back button, the register link and a successful login get back to the
 * menu.
 */
package com.sylelin.tic.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylelin.tic.MainActivity;
import com.sylelin.tic.R;
import com.sylelin.tic.base.BaseEntity;
import com.sylelin.tic.base.Contents;
import com.sylelin.tic.http.HttpRequestCallback;
import com.sylelin.tic.http.MyHttpRequest;
import com.sylelin.tic.info.UserInfo;
import com.sylelin.tic.util.MD5Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Menu item "a": signs in with phone and password (its MD5) at com-pyb/user/login and keeps the
 * phone and the avatar's address in the preferences file LOGININFO (username, userimg), which
 * the other screens read. RegisterFragment is reached from here.
 */
@SuppressLint("ValidFragment")
public class LoginFragment extends Fragment {
	/**
	 * The host menu: changeToMain returns to it, and RegisterFragment gets the same instance so it
	 * can return as well.
	 */
	private MenuFragment fragment;
	private EditText editPhone, editPW;
	private RequestQueue requestQueue;

	public LoginFragment(MenuFragment menuFragment) {
		this.fragment = menuFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.login_frag, null);
		// A new queue each time the view is built; login posts on it.
		requestQueue = Volley.newRequestQueue(getActivity());
		editPhone = (EditText) v.findViewById(R.id.editText1);
		editPW = (EditText) v.findViewById(R.id.editText2);
		v.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.changeToMain();
			}
		});
		// The register screen is handed the same MenuFragment, so both screens go back to one
		// menu.
		v.findViewById(R.id.txtRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).changeFragment(new RegisterFragment(fragment));
			}
		});
		v.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		return v;
	}

	private void login() {
		final String phone = editPhone.getText().toString().trim();
		// Both values are trimmed first, so a field holding only spaces counts as empty and
		// nothing is sent.
		if (phone.equals("") || editPW.getText().toString().trim().equals("")) {
			Toast.makeText(getActivity(), "账号或密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// The password is trimmed and then hashed by MD5Utils.GetMD5Code, and only the hash is
		// sent, under the key passWord.
		params.put("passWord", MD5Utils.GetMD5Code(editPW.getText().toString().trim()));

		MyHttpRequest.getInstance().stringPost(getActivity(), requestQueue, Contents.LOGIN,
				params, new HttpRequestCallback<String>() {

					@Override
					public void onResult(String response) {
						Gson gson = new Gson();
						BaseEntity<Object> be = gson.fromJson(response,
								new TypeToken<BaseEntity<Object>>() {
								}.getType());
						if (be != null && Contents.SUCESSCODE == be.getStatus()) {
							BaseEntity<UserInfo> user = gson.fromJson(response,
									new TypeToken<BaseEntity<UserInfo>>() {
									}.getType());
							// commit writes synchronously, so the values are stored before
							// changeToMain brings up screens that read them. userimg is the head
							// picture path appended to Contents.DEFAULEURL.
							getActivity().getSharedPreferences("LOGININFO", Context.MODE_PRIVATE).edit()
									.putString("username", phone)
									.putString("userimg", Contents.DEFAULEURL + user.getResult().getHeadPicUrl())
									.commit();
							Toast.makeText(getActivity(), "登录成功！", Toast.LENGTH_SHORT).show();
							fragment.changeToMain();
						} else if (be != null) {
							Toast.makeText(getActivity(), String.valueOf(be.getResult()), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}
}
