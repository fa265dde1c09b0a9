/*
 * Checks the running version name against the server and, when told the app is out of date, shows
 * an UpdateDialog. If the APK for the new version already exists under APK_DIR, the dialog's
 * install action installs it. Otherwise the app downloads it, feeds percentage progress into the
 * dialog's handler, and installs the APK and closes the dialog once the download is done.
 */
package com.sylelin.tic.ui.presenter;

import android.content.Context;
import android.os.Message;

import com.sylelin.tic.base.AppConstants;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.VersionBean;
import com.sylelin.tic.http.download.AppDownloader;
import com.sylelin.tic.http.okhttp.ProgressResponseBody;
import com.sylelin.tic.utils.FileUtils;
import com.sylelin.tic.utils.KeyboardUtils;
import com.sylelin.tic.widget.UpdateDialog;

public class VersionUpdatePresenter {

    private Context context;
    /**
     * Last percentage sent to the dialog, shared by the progress callbacks of every download this
     * presenter starts.
     */
    int downloadProgress = 0;

    public VersionUpdatePresenter(Context context) {
        this.context = context;
    }

    public void checkUpdate() {
        HttpManager.getInstance().getVersion(KeyboardUtils.getVersionName(BaseApplication.getContext()), new ResultCallback<VersionBean>() {
            @Override
            public void onSuccess(VersionBean version) {
                // Only an isLasted value of "no" prompts; null data or any other value does
                // nothing.
                if (version.getData() != null && "no".equals(version.getData().getIsLasted())) {
                    // The file name is the server's version string plus .apk, so an already
                    // downloaded copy is found by fileExists and offered for install.
                    final String apkPath = AppConstants.APK_DIR + version.getData().getVersion() + ".apk";
                    final UpdateDialog dialog = new UpdateDialog(context, FileUtils.fileExists(apkPath), version.getData().getContent());
                    dialog.setClickListener(new UpdateDialog.UpdateClickListener() {
                        @Override
                        public void onAction(boolean install) {
                            if (install) {
                                KeyboardUtils.installApk(context, apkPath);
                            } else {
                                AppDownloader downloader = new AppDownloader();
                                downloader.initApi(new ProgressResponseBody.ProgressListener() {
                                    @Override
                                    public void onProgress(long current, long total, boolean isFinished) {
                                        // A zero total is skipped to avoid dividing by it, and
                                        // progress stops being sent once the dialog is closed.
                                        if (total != 0 && dialog.isShowing()) {
                                            // The percentage is computed in long arithmetic before
                                            // the cast, e.g. 512 of 2048 bytes gives 51200 / 2048
                                            // = 25.
                                            if (downloadProgress != (int) (current * 100 / total)) {
                                                downloadProgress = (int) (current * 100 / total);
                                            }
                                            // Message.obtain reuses a pooled message; the dialog's
                                            // handler receives what 1 with the percentage in arg1.
                                            Message msg = Message.obtain();
                                            msg.what = 1;
                                            msg.arg1 = downloadProgress;
                                            dialog.getProgressHandler().sendMessage(msg);
                                        }
                                    }
                                });
                                downloader.download(version.getData().getVersion(), new AppDownloader.DownloadCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // The APK is installed from the same path that was checked
                                        // earlier, and the dialog is then closed if it is still
                                        // showing; a failed download only closes it.
                                        KeyboardUtils.installApk(context, apkPath);
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }
}
