/*
 * Declares the callbacks a view gets when a load succeeds, fails or finishes.
 */
package com.sylelin.tic.ui.callback;

/**
 * 视图回调
 *
 */
public interface ViewCallback {

    void onLoadSuccess(String response);

    void onLoadFinish();

    void onLoadError(String response);
}
