package com.midanor.publictransport.mvp.update;

import io.reactivex.w;

import okhttp3.ae;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApkDownloadApi {
    @Streaming
    @GET
    w<ae> downloadApk(@Url String url);
}
