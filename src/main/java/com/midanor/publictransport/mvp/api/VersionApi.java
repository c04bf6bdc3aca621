/*
 * Declares one Retrofit GET for version checks, matching MainApi's checkNewVersion in path and
 * query names.
 */
package com.midanor.publictransport.mvp.api;

import com.midanor.publictransport.bean.VersionInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VersionApi {
    @GET("https://m.transit.example/v2/app/checkNewVersion")
    Observable<VersionInfo> checkNewVersion(@Query("platform") String platform, @Query("userVersion") String userVersion);
}
