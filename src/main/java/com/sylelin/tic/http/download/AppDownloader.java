package com.sylelin.tic.http.download;

import com.sylelin.tic.base.AppConstants;
import com.sylelin.tic.http.okhttp.HttpLoggingInterceptor;
import com.sylelin.tic.http.okhttp.ProgressResponseBody;
import com.sylelin.tic.http.okhttp.ProgressResponseBody.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.ac;
import okhttp3.ad;
import okhttp3.c;
import okhttp3.v;
import okhttp3.y;

import retrofit2.b_2;
import retrofit2.d;
import retrofit2.l;
import retrofit2.m;

/**
 * Downloads an app package into APK_DIR as <appNo>.apk. initApi must run before download, because
 * downloadApi is null until then.
 */
public class AppDownloader {

    private DownloadApi downloadApi;

    /**
     * Builds the download client with 20000 ms and 60000 ms timeouts, a 20 MB cache in APK_DIR
     * (20971520 = 20 × 1024 × 1024 bytes) and progress reporting to listener.
     */
    public void initApi(final ProgressListener listener) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.a(HttpLoggingInterceptor.Level.BODY);
        y.a builder = new y.a()
                .a(20000L, TimeUnit.MILLISECONDS)
                .b(60000L, TimeUnit.MILLISECONDS)
                .a(new c(new File(AppConstants.APK_DIR), 20971520L))
                .b(new v() {
                    @Override
                    public ac a(v.a chain) throws IOException {
                        ac originResponse = chain.a(chain.a());

                        // wrap the body so download progress reaches the listener
                        return originResponse.i()
                                .a(new ProgressResponseBody(originResponse.h(), listener))
                                .a();
                    }
                });
        builder.a(interceptor);
        downloadApi = new m.a()
                .a("https://www.ticketdesk.example/app/app/")
                .a(builder.c())
                .a()
                .a(DownloadApi.class);
    }

    /**
     * A non-success response and a transport error both end in onFailure. On success the body is
     * written to disk before onSuccess runs.
     */
    public void download(final String appNo, final DownloadCallback callback) {
        b_2<ad> call = downloadApi.downloadApp("saasApp");
        call.a(new d<ad>() {
            @Override
            public void a(b_2<ad> call, l<ad> response) {
                if (response.e()) {
                    saveFile(response.f(), appNo);
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void a(b_2<ad> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Copies the body to APK_DIR/<appNo>.apk in 4096-byte chunks, replacing any existing file.
     * Returns false if a read or write throws. A failed close in finally reaches the outer catch
     * and also gives false.
     */
    private boolean saveFile(ad body, String appNo) {
        boolean result;
        try {
            InputStream is = null;
            OutputStream os = null;
            File saveFile = new File(AppConstants.APK_DIR, appNo + ".apk");
            try {
                byte[] buf = new byte[4096];
                long total = 0;
                long len = body.b();
                is = body.d();
                os = new FileOutputStream(saveFile);
                int read;
                // read gives -1 only at end of stream. Each pass, only the first read bytes of buf
                // are valid.
                while ((read = is.read(buf)) != -1) {
                    os.write(buf, 0, read);
                    total += read;
                }
                os.flush();
                result = true;
            } catch (IOException e) {
                result = false;
            } finally {
                // Either stream can still be null if setup threw before it was assigned.
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * Result of download. One of the two methods is called per response or transport error.
     */
    public interface DownloadCallback {

        void onSuccess();

        void onFailure();
    }

}
