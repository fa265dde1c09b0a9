/*
 * Fetches one image through NetworkHelper.fetchFile, passing this object as both the success and
 * the error listener. On success the response string is taken as the path of a temporary file,
 * which is moved to the fixed target path, replacing any file already there, and the optional
 * delegate is told. On error the server body is logged and the delegate is told as well, so a
 * caller waiting on response() hears back in both cases except when the temporary file is missing.
 */
package com.sylelin.tic.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylelin.tic.util.LogUtil;

import java.io.File;

public class DownloadIcon implements Response.Listener<String>, Response.ErrorListener {
    private static String tag = LogUtil.makeLogTag(DownloadIcon.class);

    public interface DownloadFinished {
        public void response();
    }
    private DownloadFinished delegate;
    public void setDelegate(DownloadFinished delegate) {
        this.delegate = delegate;
    }

    private final String filePath;
    private final String imgUri;

    public DownloadIcon(final String imgUri, final String filePath) {
        this.imgUri = imgUri;
        this.filePath = filePath;
    }

    @Override
    public void onResponse(String response) {
        final File tmpfile = new File(response);
        final File imgFile = new File(filePath);
        LogUtil.d(tag, "tmpfile file: " + response);
        if (tmpfile.exists()) {
            if (imgFile.exists()) {
                // Removing the old file first lets the temporary file take its name.
                imgFile.delete();
                LogUtil.d(tag, "delete file: " + imgFile.getAbsolutePath());
            }
            else {
                // Missing parent folders are created only when no file was already there.
                if (!imgFile.getParentFile().exists()) {
                    imgFile.getParentFile().mkdirs();
                }
            }
            tmpfile.renameTo(imgFile);
            if (delegate != null) {
                delegate.response();
            }
        }
        else {
            LogUtil.w(tag, "do not found tmp image file.");
        }
        if (imgFile.exists()) {
            LogUtil.d(tag, "tmp image file is renamed: " + imgFile.getAbsolutePath());
        }
    }

    public void downloadIcon() {
        NetworkHelper.fetchFile(imgUri, this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                Log.e(tag, new String(error.networkResponse.data));
            }
        }
        else {
            LogUtil.e(tag, "error is null.");
        }
        if (delegate != null) {
            delegate.response();
        }
    }
}
