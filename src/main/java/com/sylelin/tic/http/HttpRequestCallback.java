/*
 * Contract through which a request hands back either its response string or its Volley error.
 */
package com.sylelin.tic.http;

import com.android.volley.VolleyError;

public interface HttpRequestCallback<T> {
	public void onResult(T response);
	public void onErrorResponse(final VolleyError error);
}
