/*
 * Declares one Retrofit call that form-posts a single params string and emits the parsed order as
 * an RxJava Observable.
 */
package com.midanor.publictransport.mvp.api;

import com.midanor.publictransport.bean.AlipayOrder;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AlipayApi {
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/alipay/getAlipayOrderInfo")
    Observable<AlipayOrder> getAlipayOrderInfo(@Field("params") String params);
}
