/*
 * Declares the Retrofit calls behind the app's transit lookups, weather and notices, user history,
 * favourites and alerts, messages, carbon-coin tasks, feedback, custom bus orders and payment
 * links. Each method returns an RxJava Observable, so nothing goes over the network until it is
 * subscribed, and then the parsed body or the error reaches the subscriber. Every path is an
 * absolute URL, which Retrofit uses in place of the service's base URL, so moving to another host
 * means editing each annotation. Lookups send values as query strings, form POSTs send fields in
 * the body, and removals use DELETE with query parameters; addCorrection alone takes a body the
 * caller builds.
 */
package com.midanor.publictransport.mvp.api;

import com.midanor.publictransport.bean.AddFavouritInfo;
import com.midanor.publictransport.bean.AddHistoryInfo;
import com.midanor.publictransport.bean.AlertInfo;
import com.midanor.publictransport.bean.AppGlobalConfigInfo;
import com.midanor.publictransport.bean.AppIdentInfo;
import com.midanor.publictransport.bean.BusStationInfo;
import com.midanor.publictransport.bean.BuslineDetailInfo;
import com.midanor.publictransport.bean.BuslineInformationInfo;
import com.midanor.publictransport.bean.BuslineNoticeInfo;
import com.midanor.publictransport.bean.CarbonCalendarInfo;
import com.midanor.publictransport.bean.CarbonDetailInfo;
import com.midanor.publictransport.bean.CarbonInformation;
import com.midanor.publictransport.bean.CarbonTaskCompleteInfo;
import com.midanor.publictransport.bean.CarbonTaskInfo;
import com.midanor.publictransport.bean.CheckTokenValidInfo;
import com.midanor.publictransport.bean.CitiesInfo;
import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.bean.FeedbackInfo;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.bean.HomeNoticeInfo;
import com.midanor.publictransport.bean.InformationInfo;
import com.midanor.publictransport.bean.NearbyStopInfo;
import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.bean.OrderBusInfo;
import com.midanor.publictransport.bean.PayInfo;
import com.midanor.publictransport.bean.RouteActivityInfo;
import com.midanor.publictransport.bean.SearchBuslineInfo;
import com.midanor.publictransport.bean.SearchStopInfo;
import com.midanor.publictransport.bean.SignInfo;
import com.midanor.publictransport.bean.StartPageInfo;
import com.midanor.publictransport.bean.TimetableInfo;
import com.midanor.publictransport.bean.UnReadFeedbackInfo;
import com.midanor.publictransport.bean.UnReadMessageInfo;
import com.midanor.publictransport.bean.VersionInfo;
import com.midanor.publictransport.bean.WeatherInfo;

import io.reactivex.Observable;

import java.util.HashMap;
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
import retrofit2.http.QueryMap;

public interface MainApi {

    @GET("https://m.transit.example/v2/weather/getWeather")
    Observable<WeatherInfo> getWeather();

    @GET("https://m.transit.example/v2/notice/getNoticeByCity")
    Observable<HomeNoticeInfo> getHomeNotices();

    /**
     * Retrofit turns each double into text with its plain string form, so a coordinate such as
     * 0.0001 goes out as 1.0E-4, not 0.0001; radius and stopCount go out as decimal integers.
     */
    @GET("https://m.transit.example/v2/bus/findNearbyStop")
    Observable<NearbyStopInfo> findNearbyStops(@Query("lat") double latitude,
                                      @Query("lng") double longitude,
                                      @Query("radius") int radius,
                                      @Query("stopCount") int count);

    /**
     * Each map entry becomes one URL-encoded query parameter, and the map's iteration order sets
     * their order; a null key or value makes Retrofit throw when the request is built instead of
     * sending it.
     */
    @GET("https://m.transit.example/v2/bus/getNextBusByStopId")
    Observable<BusStationInfo> getNextBusByStopId(@QueryMap Map<String, String> params);

    /**
     * Same map rules as getNextBusByStopId: every entry must have a non-null key and value.
     */
    @GET("https://m.transit.example/v2/bus/getNextBusByRouteStopId")
    Observable<NextBusByRouteStopIdInfo> getNextBusByRouteStopId(@QueryMap Map<String, String> params);

    @GET("https://m.transit.example/v2/bus/getRouteActivity")
    Observable<RouteActivityInfo> getRouteActivity(@Query("routeId") String routeId);

    /**
     * Route and bus parameters come only from the caller's map, so a missing key is simply absent
     * from the URL and any check is left to the server.
     */
    @GET("https://m.transit.example/v2/bus/getBusPositionByRouteId")
    Observable<BuslineDetailInfo> getBusPositions(@QueryMap Map<String, String> params);

    @GET("https://m.transit.example/v2/bus/findRouteByName")
    Observable<SearchBuslineInfo> findBuslineByName(@Query("routeName") String busline);

    @GET("https://m.transit.example/v2/bus/findStopByName")
    Observable<SearchStopInfo> findStopByName(@Query("stopName") String stopName);

    /**
     * The stop name travels inside the map, so Retrofit URL-encodes it along with the other
     * entries.
     */
    @GET("https://m.transit.example/v2/bus/getNextBusByStopName")
    Observable<BusStationInfo> getNextBusByStopName(@QueryMap Map<String, String> params);

    @GET("https://m.transit.example/v2/bus/getTimetableByRouteId")
    Observable<TimetableInfo> getTimetable(@Query("routeId") String routeId);

    @GET("https://m.transit.example/v2/announcement/getAnnouncementByRoute")
    Observable<BuslineNoticeInfo> getAnnouncementByRoute(@Query("routeId") String routeId);

    @GET("https://m.transit.example/v2/announcement/getAnnouncementById")
    Observable<BuslineInformationInfo> getAnnouncementById(@Query("id") int id);

    @GET("https://m.transit.example/v2/user/history/get")
    Observable<HistoryInfo> getHistory();

    /**
     * FieldMap needs the FormUrlEncoded marker above it; every entry becomes one form field, and a
     * null key or value throws before sending.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/history/add")
    Observable<AddHistoryInfo> addHistory(@FieldMap Map<String, String> params);

    /**
     * DELETE carries no body here; the id goes in the query string as a decimal integer.
     */
    @DELETE("https://m.transit.example/v2/user/history/delete")
    Observable<CommonResult> deleteHistory(@Query("id") int id);

    /**
     * The type number picks which history is cleared; the call sends nothing else.
     */
    @DELETE("https://m.transit.example/v2/user/history/clear")
    Observable<CommonResult> clearHistory(@Query("type") int type);

    @GET("https://m.transit.example/v2/user/favorite/get")
    Observable<FavouritInfo> getFavourites(@Query("type") int type);

    /**
     * Unlike the history delete, the id is sent as text; a null id leaves the parameter out
     * instead of failing.
     */
    @DELETE("https://m.transit.example/v2/user/favorite/delete")
    Observable<CommonResult> deleteFavourite(@Query("id") String id);

    /**
     * A null content is dropped from the form, so only the type field would reach the server.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/favorite/add")
    Observable<AddFavouritInfo> addFavourite(@Field("type") int type, @Field("content") String content);

    /**
     * The parameter is typed as HashMap, so callers must pass that class, not just any Map;
     * entries follow the same non-null rule as other field maps.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/alert/add")
    Observable<AlertInfo> addAlert(@FieldMap HashMap<String, String> params);

    @DELETE("https://m.transit.example/v2/user/alert/delete")
    Observable<CommonResult> deleteAlert(@Query("alertId") int id);

    /**
     * The RequestBody is sent exactly as built, with its own content type, because there is no
     * form or multipart marker; the caller decides the encoding.
     */
    @POST("https://m.transit.example/v2/user/feedback/addCorrection")
    Observable<CommonResult> addCorrection(@Body RequestBody params);

    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/appident/add")
    Observable<AppIdentInfo> addAppIdent(@FieldMap Map<String, String> params);

    /**
     * Field names and values come only from the caller's map, which is form-encoded like
     * addAppIdent's.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/account/checkTokenVaild")
    Observable<CheckTokenValidInfo> checkTokenValid(@FieldMap Map<String, String> params);

    @GET("https://m.transit.example/v2/user/message/getUserUnreadMessage")
    Observable<UnReadMessageInfo> getUnreadMessages();

    /**
     * typeCode, page and count all go in the query string; a null typeCode is left out rather than
     * sent empty.
     */
    @GET("https://m.transit.example/v2/user/message/getUserMessage")
    Observable<InformationInfo> getUserMessages(@Query("typeCode") String typeCode,
                                       @Query("page") int page,
                                       @Query("count") int count);

    /**
     * Both values are form fields; the long id is written as decimal digits, so ids above the int
     * range pass without truncation.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/message/updateUserMessageStatus")
    Observable<CommonResult> updateUserMessageStatus(@Field("msgId") long msgId,
                                            @Field("status") int status);

    @GET("https://m.transit.example/v2/app/getGlobalConfig")
    Observable<AppGlobalConfigInfo> getGlobalConfig();

    /**
     * Same path and query names as VersionApi's check, so both interfaces reach one endpoint; a
     * null version string is omitted from the URL.
     */
    @GET("https://m.transit.example/v2/app/checkNewVersion")
    Observable<VersionInfo> checkNewVersion(@Query("platform") String platform,
                                   @Query("userVersion") String userVersion);

    /**
     * Coordinates follow the same double-to-text rule as findNearbyStops.
     */
    @GET("https://m.transit.example/v2/city/getCities")
    Observable<CitiesInfo> getCities(@Query("lat") double latitude, @Query("lng") double longitude);

    @GET("https://m.transit.example/v2/app/getStartPage")
    Observable<StartPageInfo> getStartPage();

    @GET("https://m.transit.example/v2/carboncoin/getHomeInformation")
    Observable<CarbonInformation> getCarbonInformation();

    /**
     * Sign-in fields come from the caller's map, sent as a form body.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/carboncoin/sign")
    Observable<SignInfo> signCarbon(@FieldMap Map<String, String> params);

    @GET("https://m.transit.example/v2/carboncoin/getTasks")
    Observable<CarbonTaskInfo> getCarbonTasks();

    /**
     * A GET with no parameters, so each subscription sends a fresh request.
     */
    @GET("https://m.transit.example/v2/carboncoin/userShare")
    Observable<CommonResult> shareCarbonCoin();

    /**
     * Year and month go out as plain integers; the numbering of months is whatever the caller
     * passes.
     */
    @GET("https://m.transit.example/v2/carboncoin/getSignCalendar")
    Observable<CarbonCalendarInfo> getSignCalendar(@Query("year") int year,
                                          @Query("month") int month);

    @GET("https://m.transit.example/v2/carboncoin/getTaskCompleteInfo")
    Observable<CarbonTaskCompleteInfo> getTaskCompleteInfo();

    /**
     * The task id is sent as a form field in a POST, unlike the GET calls around it.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/carboncoin/readCompleteTaskInfo")
    Observable<CommonResult> markTaskCompleteRead(@Field("id") int id);

    /**
     * Paging is set by the caller through page and count, both written as decimal integers.
     */
    @GET("https://m.transit.example/v2/carboncoin/getCarbonCoinBill")
    Observable<CarbonDetailInfo> getCarbonCoinBills(@Query("page") int page,
                                           @Query("count") int count);

    @GET("https://m.transit.example/v2/user/feedback/getUnreadMsg")
    Observable<UnReadFeedbackInfo> getUnreadFeedbacks();

    /**
     * Paging works as in getCarbonCoinBills.
     */
    @GET("https://m.transit.example/v2/user/feedback/getFeedback")
    Observable<FeedbackInfo> getFeedbacks(@Query("page") int page,
                                 @Query("count") int count);

    /**
     * feedbackId is a long form field, like msgId in updateUserMessageStatus.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/user/feedback/updateFeedback")
    Observable<CommonResult> updateFeedbackStatus(@Field("feedbackId") long feedbackId,
                                         @Field("status") int status);

    /**
     * All order fields come from the caller's map, form-encoded; null keys or values throw before
     * sending.
     */
    @FormUrlEncoded
    @POST("https://m.transit.example/v2/custombus/add")
    Observable<OrderBusInfo> addCustomBus(@FieldMap Map<String, String> params);

    @GET("https://m.transit.example/v2/user/message/getHomeActivities")
    Observable<InformationInfo> getHomeActivities();

    /**
     * Payment parameters come only from the map and end up in the query string, URL-encoded.
     */
    @GET("https://m.transit.example/v2/Pay/getPayUrl")
    Observable<PayInfo> getPayUrl(@QueryMap Map<String, String> params);
}
