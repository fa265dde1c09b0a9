/*
 * Downloads an app package over HTTP into the APK directory, reporting progress and the final
 * outcome. initApi must run before download: it builds the OkHttp client, wraps each network
 * response body in a ProgressResponseBody tied to the listener, and creates the DownloadApi that
 * download uses. download enqueues the request and, on a successful response, saveFile copies the
 * streamed body to disk. The callback hears onSuccess only after that copy finishes, and onFailure
 * otherwise.
 */
package com.sylelin.tic.http.download;

import com.sylelin.tic.base.AppConstants;
import com.sylelin.tic.http.okhttp.ProgressResponseBody;
import com.sylelin.tic.http.okhttp.ProgressResponseBody.ProgressListener;
import com.sylelin.tic.utils.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class AppDownloader {

    /**
     * Null until initApi runs, and download relies on it being set.
     */
    private DownloadApi downloadApi;

    public void initApi(final ProgressListener listener) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Timeouts are 20 s to connect and 60 s to read; the response cache lives in the APK
        // directory with a 20971520-byte (20 MiB) limit.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .cache(new Cache(new File(AppConstants.APK_DIR), 20971520L))
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Response originResponse = chain.proceed(chain.request());

                        // wrap the body so download progress reaches the listener
                        return originResponse.newBuilder()
                                .body(new ProgressResponseBody(originResponse.body(), listener))
                                .build();
                    }
                });
        builder.addInterceptor(interceptor);
        // The base URL comes from PreferenceHelper under key_download_host, with a fixed fallback;
        // Retrofit requires it to end in a slash.
        downloadApi = new Retrofit.Builder()
                .baseUrl(PreferenceHelper.getInstance().getString("key_download_host", "https://www.ticketdesk.example/app/app/"))
                .client(builder.build())
                .build()
                .create(DownloadApi.class);
    }

    /**
     * A non-success response, a transport error and a body that could not be saved end in
     * onFailure. On success the body is written to disk before onSuccess runs.
     */
    public void download(final String appNo, final DownloadCallback callback) {
        Call<ResponseBody> call = downloadApi.downloadApp("saasApp");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // saveFile reads the whole streamed body before the callback runs, and a false
                // result turns a successful response into onFailure.
                if (response.isSuccessful() && saveFile(response.body(), appNo)) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Copies the body stream into APK_DIR/<appNo>.apk in 4096-byte chunks, overwriting any
     * existing file. Returns true only when the copy and flush complete; an IOException while
     * copying or while closing the streams yields false.
     */
    private boolean saveFile(ResponseBody body, String appNo) {
        boolean result;
        try {
            InputStream is = null;
            OutputStream os = null;
            File saveFile = new File(AppConstants.APK_DIR, appNo + ".apk");
            try {
                byte[] buf = new byte[4096];
                long total = 0;
                long len = body.contentLength();
                is = body.byteStream();
                os = new FileOutputStream(saveFile);
                int read;
                while ((read = is.read(buf)) != -1) {
                    os.write(buf, 0, read);
                    total += read;
                }
                os.flush();
                result = true;
            } catch (IOException e) {
                result = false;
            } finally {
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
     * Outcome callback for download; onSuccess means the file has been fully written to disk.
     */
    public interface DownloadCallback {

        void onSuccess();

        void onFailure();
    }

}
