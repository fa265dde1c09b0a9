/*
 * Image screen contract: upload progress as an int percent, the resulting Bitmap, a loading
 * message and an upload-failure notice.
 */
package com.sylelin.tic.ui.view;

import android.graphics.Bitmap;

import com.sylelin.tic.ui.callback.ViewCallback;

public interface BitmapView extends ViewCallback {

    void showProgress(int percent);

    void showBitmap(Bitmap bitmap);

    void showLoading(String msg);

    void showUploadFailed();
}
