/*
 * Streamed GET that fetches an app package by number; @Streaming keeps the body unbuffered for
 * disk saving.
 */
package com.sylelin.tic.http.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface DownloadApi {

    @GET("open/version/downloadApp/{appNo}")
    @Streaming
    Call<ResponseBody> downloadApp(@Path("appNo") String appNo);

}
