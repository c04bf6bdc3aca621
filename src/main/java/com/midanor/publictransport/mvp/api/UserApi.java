package com.midanor.publictransport.mvp.api;

import com.midanor.publictransport.bean.AppSettingInfo;
import com.midanor.publictransport.bean.CommonPositionInfo;
import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.bean.PersonInfo;

import io.reactivex.w;

import java.util.Map;

import okhttp3.ac;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * As in MainApi, every path is absolute and bypasses the base URL.
 */
public interface UserApi {
    /**
     * The credentials go as form fields in the POST body rather than the query string, which keeps
     * them out of the URL.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/login")
    w<PersonInfo> login(@Field("userName") String userName,
                        @Field("password") String password);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/sendLoginVerifyCode")
    w<CommonResult> sendLoginVerifyCode(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/loginByVerifyCode")
    w<PersonInfo> loginByVerifyCode(@Field("mobile") String mobile, @Field("verifyCode") String verifyCode);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/logout")
    w<CommonResult> logout(@Field("userId") String userId);

    /**
     * The annotation, not the Java parameter name, sets the wire name, so the server receives
     * newPassword.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/resetPassword")
    w<CommonResult> resetPassword(@Field("userName") String userName,
                                  @Field("newPassword") String codeNewPassword,
                                  @Field("securityCode") String securityCode);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/sendResetPasswordSecurityCode")
    w<CommonResult> sendResetPasswordSecurityCode(@Field("mobile") String mobile);

    @GET("https://m.transit.example/v2/user/account/getUserInfo")
    w<PersonInfo> getUserInfo();

    /**
     * The update and get calls use the same platform, keyName and deviceId triple, so a value
     * written here is read back only with identical values.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/setting/update")
    w<AppSettingInfo> updateAppSetting(@Field("value") String value,
                                       @Field("platform") String platform,
                                       @Field("keyName") String keyName,
                                       @Field("deviceId") String deviceId);

    @GET("https://m.transit.example/v2/user/setting/get")
    w<AppSettingInfo> getAppSetting(@Query("platform") String platform,
                                    @Query("deviceId") String deviceId,
                                    @Query("keyName") String keyName);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/modifyUserInfo")
    w<CommonResult> modifyUserInfo(@FieldMap Map<String, String> params);

    /**
     * The Body parameter cannot be combined with FormUrlEncoded, so the caller supplies the
     * complete request body.
     */
    @POST("https://m.transit.example/v2/user/account/modifyUserAvatar")
    w<CommonResult> modifyUserAvatar(@Body ac requestBody);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/verifyOldMobileSecurityCode")
    w<CommonResult> verifyOldMobileSecurityCode(@Field("mobile") String mobile, @Field("securityCode") String code);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/sendBindMobileSecurityCodeToNew")
    w<CommonResult> sendBindMobileSecurityCodeToNew(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/sendBindMobileSecurityCodeToOld")
    w<CommonResult> sendBindMobileSecurityCodeToOld(@Field("mobile") String oldMobile);

    /**
     * If any of these four fields is null, Retrofit drops it from the form body instead of sending
     * it empty.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/rebindMobile")
    w<CommonResult> rebindMobile(@Field("newMobile") String newMobile,
                                 @Field("oldMobile") String oldMobile,
                                 @Field("oldSecurityCode") String oldSecurityCode,
                                 @Field("newSecurityCode") String newSecurityCode);

    /**
     * FieldMap entries must not have a null key or value, or Retrofit throws.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/commloc/add")
    w<CommonResult> addCommLocation(@FieldMap Map<String, String> params);

    @GET("https://m.transit.example/v2/user/commloc/get")
    w<CommonPositionInfo> getCommLocation();

    @DELETE("https://m.transit.example/v2/user/commloc/delete")
    w<CommonResult> deleteCommLocation(@Query("commId") int id);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/log/uploadUserOpLog")
    w<CommonResult> uploadUserOpLog(@FieldMap Map<String, String> params);

    /**
     * Same body rule as modifyUserAvatar: no form encoding, and the caller builds the body.
     */
    @POST("https://m.transit.example/v2/user/feedback/addFeedback")
    w<CommonResult> addFeedback(@Body ac params);
}
