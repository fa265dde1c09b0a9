package com.sylelin.tic.http.download;

import okhttp3.ad;

import retrofit2.b.f;
import retrofit2.b.s;
import retrofit2.b.w;
import retrofit2.b_2;

public interface DownloadApi {

    /**
     * The appNo placeholder in the path is filled from the downloadApp argument.
     */
    @f(a = "open/version/downloadApp/{appNo}")
    @w
    b_2<ad> downloadApp(@s(a = "appNo") String appNo);

}
