/*
 * Sends POST and GET requests through a caller-supplied Volley queue and can show a shared spinner
 * dialog while a request is pending. Each request method first checks connectivity. With no
 * network it shows a toast, closes the dialog, and never calls the callback. Otherwise it logs the
 * parameters, builds a StringRequest, and adds it to the queue; that request's listeners close the
 * dialog, log the body and pass the result or error to the callback. The dialog is a field of the
 * singleton, so overlapping requests share one dialog and the first to finish closes it.
 */
package com.sylelin.tic.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sylelin.tic.util.CommonUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class MyHttpRequest {
	/**
	 * Created lazily by getInstance; every caller shares this one instance and, with it, the
	 * progress dialog.
	 */
	private static MyHttpRequest instance = null;

	public static final String TAG = MyHttpRequest.class.getSimpleName();
	private HttpRequestCallback<String> callback;
	private ProgressDialog mpDialog;
	/**
	 * Enables debug logging of request parameters and response bodies; nothing shown changes it.
	 */
	private boolean ifLog = true;

	public static MyHttpRequest getInstance() {
		if (instance == null)
			instance = new MyHttpRequest();
		return instance;
	}

	/**
	 * Overload that always shows the progress dialog.
	 */
	public void stringPost(Context context,RequestQueue requestQueue, String url, final Map params,
			HttpRequestCallback<String> callback) {
		stringPost(context,requestQueue, url, params,callback,true);
	}

	public void stringPost(final Context context,final RequestQueue requestQueue, String url, final Map params,
			final HttpRequestCallback<String> callback,final boolean isShow) {
		final MyHttpRequest self = this;

		if(isShow){
			// The dialog is shown before the connectivity check, which is why the offline branch
			// has to dismiss it again.
			self.showProgress(context,TAG,requestQueue);
		}

		if (!CommonUtils.isNetworkConnected(context)) {
			Toast.makeText(context, "暂无网络连接！",
					Toast.LENGTH_SHORT).show();
			if(isShow){
				self.dismissProgress();	
			}			
		} else {
			// params is dereferenced directly here, so a null map is not accepted by stringPost.
			if (self.ifLog)
				Log.d("Request_Tag---------->", params.toString());
			
			StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if(isShow){
						self.dismissProgress();
					}					
					if (self.ifLog)
						Log.d("Response_Tag---------->", response);
					callback.onResult(response);
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(isShow){
						self.dismissProgress();	
					}					
					if (self.ifLog) {
					}
					callback.onErrorResponse(error);
				}
			}) {
				// Volley form-encodes the map returned here as the POST body; because params is a
				// raw Map, its keys and values are expected to be strings.
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return params;
				}

			};
			requestQueue.add(stringRequest);
		}
	}
	
	public void stringGet(Context context,RequestQueue requestQueue, String url, final Map params,
			final HttpRequestCallback<String> callback,final boolean isShow) {
		final MyHttpRequest self = this;
		
		if(isShow){
			self.showProgress(context,TAG,requestQueue);
		}
		
		if (!CommonUtils.isNetworkConnected(context)) {
			Toast.makeText(context, "暂无网络连接！", Toast.LENGTH_SHORT).show();
			if(isShow){
				self.dismissProgress();	
			}			
		} else {
			if (self.ifLog)
				Log.d("Request_Tag---------->", String.valueOf(params));
			
			// map2url always starts with '?', so the url passed in is expected to carry no query
			// string of its own; an empty or null map leaves the url unchanged.
			if (params != null && params.size() > 0) {
				url += self.map2url(params);
			}
			
			StringRequest stringRequest = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if(isShow){
						self.dismissProgress();
					}					
					if (self.ifLog)
						Log.d("Response_Tag---------->", response);
					callback.onResult(response);
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(isShow){
						self.dismissProgress();	
					}					
					if (self.ifLog) {
					}
					callback.onErrorResponse(error);
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return params;
				}
			};
			requestQueue.add(stringRequest);
		}
	}

	/**
	 * Joins each pair as key=value followed by '&', with no URL encoding and in the map's
	 * iteration order. For {a=1} the result is "?a=1&", and an empty map gives just "?".
	 */
	public static String map2url(Map<String, String> params) {
		String api = "?";
		Collection<String> key = params.keySet();
		for (Iterator<?> it = key.iterator(); it.hasNext();) {
			String s = it.next().toString();
			api += s + "=" + params.get(s) + "&";
		}
		return api;
	}

	/**
	 * Builds and shows a dialog only when none exists, so a call while one is open does nothing.
	 * Cancelling it (back key only, since outside touches are disabled) cancels queued requests
	 * tagged with tag, or with TAG when tag is empty, and then clears the field.
	 */
	private void showProgress(Context context,final String tag,final RequestQueue requestQueue) {
		if (mpDialog == null) {
			mpDialog = new ProgressDialog(context);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setMessage("正在加载...");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(true);
			mpDialog.setCanceledOnTouchOutside(false);
			mpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (TextUtils.isEmpty(tag)) {
						cancelPendingRequests(TAG,requestQueue);
					} else {
						cancelPendingRequests(tag,requestQueue);
					}
					mpDialog.dismiss();
					mpDialog = null;
				}
			});

			if (!mpDialog.isShowing()) {
				mpDialog.show();
			}
		}
	}

	/**
	 * Clearing the field lets the next showProgress build a fresh dialog for whatever context it
	 * is given.
	 */
	private void dismissProgress() {
		if ((mpDialog != null) && mpDialog.isShowing()) {
			mpDialog.dismiss();
			mpDialog = null;
		}
	}
	
	/**
	 * A null queue is ignored; otherwise every queued request whose tag matches is cancelled.
	 */
	public void cancelPendingRequests(Object tag,RequestQueue requestQueue) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
			Log.d(TAG,"request canceled..."+tag);
		}
	}
}
