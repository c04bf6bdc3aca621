/*
 * Retrofit interface for downloading a file from an absolute URL. @Streaming makes the body arrive
 * as a stream instead of being buffered in memory, so large APKs can be written to disk as they
 * arrive.
 */
package com.midanor.publictransport.mvp.update;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApkDownloadApi {
    @Streaming
    @GET
    Observable<ResponseBody> downloadApk(@Url String url);
}
