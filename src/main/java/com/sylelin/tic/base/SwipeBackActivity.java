package com.sylelin.tic.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.sylelin.tic.network.NetworkHelper;

/**
 * Base of the earliest generation's secondary screens: the content sits in a SwipeBackLayout, so
 * a drag to the right closes the screen; requestQueue serves its MyHttpRequest calls.
 */
public class SwipeBackActivity extends FragmentActivity {
	public Context mContext;
	public RequestQueue requestQueue;
	public SwipeBackLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestQueue = NetworkHelper.getRequestQueue();
		layout = new SwipeBackLayout(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		layout.addView(getLayoutInflater().inflate(layoutResID, layout, false));
		super.setContentView(layout);
	}
}
