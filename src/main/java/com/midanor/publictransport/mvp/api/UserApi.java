/*
 * Declares the Retrofit account calls for password and SMS-code login, logout, password reset and
 * change, profile and avatar edits, per-device settings, phone rebinding, saved locations,
 * operation logs, feedback and complaints. Each returns an RxJava Observable whose request goes
 * out when it is subscribed, and each absolute URL takes the place of the base URL. Credentials
 * and codes travel as form fields; the avatar and feedback uploads take a RequestBody the caller
 * builds. The calls that take a code, such as loginByVerifyCode, resetPassword and rebindMobile,
 * each carry that code as a separate field.
 */
package com.midanor.publictransport.mvp.api;

import com.midanor.publictransport.bean.AppSettingInfo;
import com.midanor.publictransport.bean.CommonPositionInfo;
import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.bean.PersonInfo;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserApi {
    /**
     * Both values are form fields; a null one is left out of the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/login")
    Observable<PersonInfo> login(@Field("userName") String userName,
                        @Field("password") String password);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/sendLoginVerifyCode")
    Observable<CommonResult> sendLoginVerifyCode(@Field("mobile") String mobile);

    /**
     * The code is sent next to the mobile number in the same form, with no other state.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/loginByVerifyCode")
    Observable<PersonInfo> loginByVerifyCode(@Field("mobile") String mobile, @Field("verifyCode") String verifyCode);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/logout")
    Observable<CommonResult> logout(@Field("userId") String userId);

    /**
     * The wire name comes from the annotation, so the Java parameter codeNewPassword is sent as
     * newPassword.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/resetPassword")
    Observable<CommonResult> resetPassword(@Field("userName") String userName,
                                  @Field("newPassword") String codeNewPassword,
                                  @Field("securityCode") String securityCode);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/sendResetPasswordSecurityCode")
    Observable<CommonResult> sendResetPasswordSecurityCode(@Field("mobile") String mobile);

    @GET("https://m.transit.example/v2/user/account/getUserInfo")
    Observable<PersonInfo> getUserInfo();

    /**
     * Request field names come from the annotations, not from argument order, so these four fields
     * reach the server by name even though getAppSetting takes the same values in a different
     * order.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/setting/update")
    Observable<AppSettingInfo> updateAppSetting(@Field("value") String value,
                                       @Field("platform") String platform,
                                       @Field("keyName") String keyName,
                                       @Field("deviceId") String deviceId);

    /**
     * Same keys as updateAppSetting, but sent in the query string of a GET.
     */
    @GET("https://m.transit.example/v2/user/setting/get")
    Observable<AppSettingInfo> getAppSetting(@Query("platform") String platform,
                                    @Query("deviceId") String deviceId,
                                    @Query("keyName") String keyName);

    /**
     * Only the entries placed in the map are sent, so the caller chooses which profile fields
     * change; null keys or values throw.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/modifyUserInfo")
    Observable<CommonResult> modifyUserInfo(@FieldMap Map<String, String> params);

    /**
     * The body goes out as built, so the caller sets its content type, for example multipart for
     * an image.
     */
    @POST("https://m.transit.example/v2/user/account/modifyUserAvatar")
    Observable<CommonResult> modifyUserAvatar(@Body RequestBody requestBody);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/verifyOldMobileSecurityCode")
    Observable<CommonResult> verifyOldMobileSecurityCode(@Field("mobile") String mobile, @Field("securityCode") String code);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/sendBindMobileSecurityCodeToNew")
    Observable<CommonResult> sendBindMobileSecurityCodeToNew(@Field("mobile") String mobile);

    /**
     * The Java parameter oldMobile is sent under the field name mobile.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/sendBindMobileSecurityCodeToOld")
    Observable<CommonResult> sendBindMobileSecurityCodeToOld(@Field("mobile") String oldMobile);

    /**
     * All four fields are sent together, so both numbers and both codes must be known before this
     * call.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/rebindMobile")
    Observable<CommonResult> rebindMobile(@Field("newMobile") String newMobile,
                                 @Field("oldMobile") String oldMobile,
                                 @Field("oldSecurityCode") String oldSecurityCode,
                                 @Field("newSecurityCode") String newSecurityCode);

    /**
     * Location fields come only from the caller's map, form-encoded.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/commloc/add")
    Observable<CommonResult> addCommLocation(@FieldMap Map<String, String> params);

    @GET("https://m.transit.example/v2/user/commloc/get")
    Observable<CommonPositionInfo> getCommLocation();

    /**
     * The id is sent as the commId query parameter of a DELETE.
     */
    @DELETE("https://m.transit.example/v2/user/commloc/delete")
    Observable<CommonResult> deleteCommLocation(@Query("commId") int id);

    /**
     * Log entries are sent as form fields built from the map; null keys or values throw before
     * sending.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/log/uploadUserOpLog")
    Observable<CommonResult> uploadUserOpLog(@FieldMap Map<String, String> params);

    /**
     * As with modifyUserAvatar, the caller builds the body and its content type.
     */
    @POST("https://m.transit.example/v2/user/feedback/addFeedback")
    Observable<CommonResult> addFeedback(@Body RequestBody params);

    /**
     * Sends an SMS code to the phone (the account's own or the new one it moves to).
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/changePhone")
    Observable<CommonResult> changePhone(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/changePassword")
    Observable<CommonResult> changePassword(@Field("oldPassword") String oldPassword,
                                   @Field("newPassword") String newPassword);

    /**
     * Any null argument is dropped from the form, so the server may receive fewer than four
     * fields.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/complaint/add")
    Observable<CommonResult> submitComplaint(@Field("type") String type,
                                    @Field("lineNumber") String lineNumber,
                                    @Field("content") String content,
                                    @Field("contact") String contact);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/complaint/addType")
    Observable<CommonResult> submitComplaintType(@Field("type") String type);
}
