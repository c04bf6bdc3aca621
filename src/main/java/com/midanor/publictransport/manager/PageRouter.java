/*
 * Wraps the ARouter library in static helpers for opening screens: route path constants name the
 * destinations, key constants name the extras those screens read, and each navigate method builds
 * a request for one path, adds typed extras under the matching keys, then starts it. The methods
 * differ in which navigation overload they end with: no arguments, a context plus
 * NavigationCallback, an Activity plus request code for a result, or all three. No state is held
 * here; ARouter has to be initialized before any of these calls run.
 */
package com.midanor.publictransport.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.midanor.publictransport.bean.PreviewBean;
import com.midanor.publictransport.utils.AppUtils;

/**
 * Holds only constants and static methods, so callers use it without an instance. Each method is
 * self-contained: it builds a fresh request and launches it, and nothing carries over between
 * calls.
 */
public class PageRouter {

    /**
     * Route paths must match the paths the target screens are registered under in ARouter. ARouter
     * takes the first segment as the route group, so "/app/map" belongs to group "app" and
     * "/user/login" to group "user". A path needs a leading slash and at least two segments for
     * that split to work.
     */
    public static final String MAP_PATH = "/app/map";
    public static final String NEW_MESSAGE_PATH = "/app/newmessage";
    public static final String SEARCH_POSITION_PATH = "/app/searchposition";
    public static final String TRANSFER_PATH = "/app/transfer";
    public static final String STATION_DETAIL_PATH = "/app/stationdetail";
    public static final String BUS_LINE_PATH = "/app/busline";
    public static final String COMMIT_ERROR_PATH = "/app/commiterror";
    public static final String COMMIT_BUS_LINE_ERROR_PATH = "/app/commitbuslineerror";
    public static final String COMMIT_MISS_CAR_ERROR_PATH = "/app/commitmisscarerror";
    public static final String COMMIT_GHOST_CAR_ERROR_PATH = "/app/commitghostcarerror";
    public static final String COMMIT_INCORRECT_CAR_ERROR_PATH = "/app/commitincorrectcarerror";
    public static final String COMMIT_METRO_CAR_ERROR_PATH = "/app/commitmetrocarerror";
    public static final String BUS_LINE_DETAIL_PATH = "/app/buslinedetail";
    public static final String BRIDGE_PATH = "/app/bridge";
    public static final String GREEN_MARKET_PATH = "/app/greenmarket";
    public static final String CARBON_TASK_PATH = "/app/carbontask";
    public static final String CARBON_DETAIL_PATH = "/app/carbondetail";
    public static final String CARBON_EXCHANGE_PATH = "/app/carbonexchange";
    public static final String CARBON_CALENDAR_PATH = "/app/carboncalendar";
    public static final String GLOBAL_DIALOG_PATH = "/app/globaldialog";
    public static final String CHECK_MORE_PATH = "/app/checkmore_path";
    public static final String CARBON_RULE_PATH = "/app/carbone_rule_path";
    public static final String CARBON_CALENDAR_RULE_PATH = "/app/carbone_calendar_rule_path";
    public static final String ADVERT_PATH = "/app/advert_path";
    public static final String NOTIFICATION_DIALOG_PATH = "/app/notification_dialog_path";
    public static final String WEATHER_PATH = "/app/weather_path";


    /**
     * Starts the "user" group, which the login, password, phone and profile routes below share.
     */
    public static final String LOGIN_PATH = "/user/login";


    /**
     * Extra keys: a receiving screen must read each value under the same string. A mismatch leaves
     * that field at its default and raises no error here.
     */
    public static final String GREEN_MARKET_INFO_KEY = "greenmarket_info";
    public static final String IS_LOCK_PHONE_KEY = "isLockPhone";
    public static final String AD_H5_URL_KEY = "ad_h5url";
    public static final String AD_ID_KEY = "ad_id";
    public static final String AD_TYPE_KEY = "ad_type";
    public static final String AD_SHOW_TIME_KEY = "ad_showtime";
    public static final String APP_UPDATE_INFO_KEY = "appupdate_info";
    public static final String APP_IS_SHOW_AD_TIP_KEY = "app_is_show_adtip";
    /**
     * A route path declared among the extra keys; navigateToAppUpdate builds on it.
     */
    public static final String APP_UPDATE_PATH = "/app/app_update_path";

    /**
     * Sent by navigateToLogin, its callback and for-result variants, navigateToLoginByPwd and
     * navigateToChangePwd, so every login-related screen reads the same flag under one name.
     */
    public static final String IS_TURN_MAIN_KEY = "isTurnMain";
    public static final String MOBILE_KEY = "mobile";
    public static final String OLD_MOBILE_KEY = "oldMobile";
    public static final String OLD_SECURITY_CODE_KEY = "oldSecurityCode";
    public static final String UPDATE_JSON_KEY = "update_json";
    public static final String INFORMATION_TYPE_KEY = "information_type";
    public static final String FEEDBACK_INFO_KEY = "feedbackinfo";
    /**
     * PreviewBean carries the image set and PREVIEW_POSITION_KEY carries the start index;
     * navigateToPreview always sends both together.
     */
    public static final String PREVIEW_IMAGES_KEY = "preview_images";
    public static final String PREVIEW_POSITION_KEY = "preview_position";
    /**
     * Shared by navigateToSearch and navigateToCheckMore. The key is the same string, but each
     * screen reads it separately.
     */
    public static final String IS_FROM_MAP_KEY = "isfrommap";
    public static final String IS_FROM_H5_KEY = "isfromh5";
    public static final String INFORMATION_INFO_KEY = "information_info";
    public static final String MAP_INFO_KEY = "map_info";
    public static final String IS_FROM_SEARCH_KEY = "isfromsearch";
    public static final String TRANSFER_TITLE_KEY = "transfer_title";
    public static final String TRANSFER_INFO_KEY = "transfer_info";
    public static final String IS_SAME_STATION_KEY = "issamestation";
    public static final String STATION_DETAIL_INFO_KEY = "stationdetail_info";
    public static final String BUS_LINE_INFO_KEY = "busline_info";
    /**
     * Carries the error-report Parcelable for seven methods: navigateToSelectStation and all six
     * commit-error routes. Those screens therefore all expect the same key name.
     */
    public static final String COMMIT_ERROR_INFO_KEY = "commiterror_info";
    public static final String BUS_LINE_DETAIL_INFO_KEY = "buslinedetail_info";
    public static final String BRIDGE_URL_KEY = "bridge_url";
    /**
     * Also used by navigateToNotificationDialog for its title. Renaming it changes what both
     * dialog routes send.
     */
    public static final String GLOBAL_DIALOG_TITLE_KEY = "globaldialog_title";
    public static final String GLOBAL_DIALOG_TEXT_KEY = "globaldialog_text";
    public static final String CHECK_MORE_INFO_KEY = "checkmore_info";

    /**
     * Remaining "user" group routes; FAVOURITE_PATH is spelled "favourit" and must stay that way
     * to match its registered route.
     */
    public static final String LOGIN_BY_PWD_PATH = "/user/loginbypwd";
    public static final String CHANGE_PWD_PATH = "/user/changepwd";
    public static final String BIND_NEW_PHONE_PATH = "/user/bindnewphone";
    public static final String CHANGE_PHONE_PATH = "/user/changephone";
    public static final String USER_AGREEMENT_PATH = "/user/useragreement";
    public static final String PERSONAL_INFORMATION_PATH = "/user/personalinformation";
    public static final String FAVOURITE_PATH = "/user/favourit";
    public static final String CHANGE_NICKNAME_PATH = "/user/changenickname";


    /**
     * More "app" group routes. Like the paths above, they are matched by exact string.
     */
    public static final String ABOUT_PATH = "/app/about";
    public static final String UPDATE_PATH = "/app/update";
    public static final String FEEDBACK_PATH = "/app/feedback";
    public static final String SYSTEM_SETTING_PATH = "/app/systemsetting";
    public static final String INFORMATION_PATH = "/app/information";
    public static final String ADD_FEEDBACK_PATH = "/app/addfeedback";
    public static final String FEEDBACK_DETAIL_PATH = "/app/feedbackdetail";
    public static final String PREVIEW_PATH = "/app/preview";
    public static final String MAIN_PATH = "/app/main";
    public static final String SELECT_POSITION_PATH = "/app/selectposition";
    public static final String TRANSFER_LINE_PATH = "/app/transferline";
    public static final String TRANSFER_LINE_DETAIL_PATH = "/app/transferlinedetail";
    public static final String SELECT_STATION_PATH = "/app/selectstation";
    public static final String SEARCH_PATH = "/app/search";
    public static final String ORDER_BUS_PATH = "/app/orderbus";
    public static final String ORDER_BUS_DETAIL_PATH = "/app/orderbusdetail";
    public static final String INFORMATION_DETAIL_LOCAL_PATH = "/app/informationdetaillocal";

    /**
     * Asks ARouter to fill the annotated fields of obj from the extras it was started with. The
     * receiving screen has to call this before reading those fields; until then they keep their
     * default values.
     */
    public static void inject(Object obj) {
        ARouter.getInstance().inject(obj);
    }

    /**
     * Calling navigation() without a context lets ARouter use the context it was initialized with.
     * The call returns without saying whether the route was found.
     */
    public static void navigateToLogin(boolean isTurnMain) {
        ARouter.getInstance().build(LOGIN_PATH)
                .withBoolean(IS_TURN_MAIN_KEY, isTurnMain)
                .navigation();
    }

    /**
     * Same extras as navigateToLogin, but it passes the context from AppUtils and a
     * NavigationCallback. The callback lets the caller learn whether the route was found, lost,
     * interrupted or reached.
     */
    public static void navigateToLoginWithCallback(boolean isTurnMain,NavigationCallback callback) {
        ARouter.getInstance().build(LOGIN_PATH)
                .withBoolean(IS_TURN_MAIN_KEY, isTurnMain)
                .navigation(AppUtils.getContext(),callback);
    }

    /**
     * The result goes to the given Activity's onActivityResult with this requestCode. As with
     * startActivityForResult, a negative code such as -1 starts the screen without expecting a
     * result.
     */
    public static void navigateToLoginForResult(Activity context, boolean isTurnMain, int requestCode) {
        ARouter.getInstance().build(LOGIN_PATH)
                .withBoolean(IS_TURN_MAIN_KEY, isTurnMain)
                .navigation(context, requestCode);
    }

    /**
     * Pre-fills the mobile number for password login; the string is passed as given, with no
     * format check here.
     */
    public static void navigateToLoginByPwd(boolean isTurnMain, String mobile) {
        ARouter.getInstance().build(LOGIN_BY_PWD_PATH)
                .withBoolean(IS_TURN_MAIN_KEY, isTurnMain)
                .withString(MOBILE_KEY, mobile)
                .navigation();
    }

    /**
     * Each with call stores its value under its own key, so the order of the three calls has no
     * effect. Reusing a key in one chain would overwrite the earlier value.
     */
    public static void navigateToChangePwd(boolean isTurnMain, String mobile, boolean isLockPhone) {
        ARouter.getInstance().build(CHANGE_PWD_PATH)
                .withBoolean(IS_TURN_MAIN_KEY, isTurnMain)
                .withBoolean(IS_LOCK_PHONE_KEY, isLockPhone)
                .withString(MOBILE_KEY, mobile)
                .navigation();
    }

    public static void navigateToChangePhone() {
        ARouter.getInstance().build(CHANGE_PHONE_PATH)
                .navigation();
    }

    /**
     * Sends the old number and its code on to the bind step; this method does no verification.
     */
    public static void navigateToBindNewPhone(String oldMobile, String oldSecurityCode) {
        ARouter.getInstance().build(BIND_NEW_PHONE_PATH)
                .withString(OLD_MOBILE_KEY, oldMobile)
                .withString(OLD_SECURITY_CODE_KEY, oldSecurityCode)
                .navigation();
    }

    public static void navigateToUserAgreement() {
        ARouter.getInstance().build(USER_AGREEMENT_PATH)
                .navigation();
    }

    public static void navigateToChangeNickname() {
        ARouter.getInstance().build(CHANGE_NICKNAME_PATH)
                .navigation();
    }

    public static void navigateToAbout() {
        ARouter.getInstance().build(ABOUT_PATH)
                .navigation();
    }

    /**
     * The update data travels as a raw JSON string, and parsing it is left to the receiving
     * screen.
     */
    public static void navigateToUpdate(String updateJson) {
        ARouter.getInstance().build(UPDATE_PATH)
                .withString(UPDATE_JSON_KEY, updateJson)
                .navigation();
    }

    public static void navigateToFeedback() {
        ARouter.getInstance().build(FEEDBACK_PATH)
                .navigation();
    }

    public static void navigateToSystemSetting() {
        ARouter.getInstance().build(SYSTEM_SETTING_PATH)
                .navigation();
    }

    public static void navigateToPersonalInformation() {
        ARouter.getInstance().build(PERSONAL_INFORMATION_PATH)
                .navigation();
    }

    /**
     * informationType is also sent by navigateToInformationDetailLocal under the same key, so list
     * and detail share one type value.
     */
    public static void navigateToInformation(String informationType) {
        ARouter.getInstance().build(INFORMATION_PATH)
                .withString(INFORMATION_TYPE_KEY, informationType)
                .navigation();
    }

    public static void navigateToFavourite() {
        ARouter.getInstance().build(FAVOURITE_PATH)
                .navigation();
    }

    /**
     * No extras are sent. The caller's Activity receives the outcome under requestCode, so it must
     * handle that code in onActivityResult.
     */
    public static void navigateToAddFeedback(Activity context, int requestCode) {
        ARouter.getInstance().build(ADD_FEEDBACK_PATH)
                .navigation(context,requestCode);
    }

    /**
     * The Parcelable is placed into the extras Bundle by ARouter, and the result returns to
     * context under requestCode.
     */
    public static void navigateToFeedbackDetail(Activity context,Parcelable feedbackInfo, int requestCode) {
        ARouter.getInstance().build(FEEDBACK_DETAIL_PATH)
                .withParcelable(FEEDBACK_INFO_KEY, feedbackInfo)
                .navigation(context, requestCode);
    }

    /**
     * position is sent as given, without a check against the number of images in previewBean. A
     * value of 2 asks the preview to open on the third image if the receiver indexes from zero.
     */
    public static void navigateToPreview(PreviewBean previewBean, int position) {
        ARouter.getInstance().build(PREVIEW_PATH)
                .withParcelable(PREVIEW_IMAGES_KEY, previewBean)
                .withInt(PREVIEW_POSITION_KEY, position)
                .navigation();
    }

    public static void navigateToMain() {
        ARouter.getInstance().build(MAIN_PATH)
                .navigation();
    }

    /**
     * Unlike the callback login and bridge methods, this one uses the caller's own context rather
     * than the one from AppUtils.
     */
    public static void navigateToMainWithCallback(Context context, NavigationCallback callback) {
        ARouter.getInstance().build(MAIN_PATH)
                .navigation(context, callback);
    }

    public static void navigateToSelectPosition() {
        ARouter.getInstance().build(SELECT_POSITION_PATH)
                .navigation();
    }


    public static void navigateToTransferLine() {
        ARouter.getInstance().build(TRANSFER_LINE_PATH)
                .navigation();
    }

    public static void navigateToTransferLineDetail() {
        ARouter.getInstance().build(TRANSFER_LINE_DETAIL_PATH)
                .navigation();
    }

    /**
     * Sends the error-report info under COMMIT_ERROR_INFO_KEY and waits for a result. The chosen
     * station comes back to context in onActivityResult under requestCode.
     */
    public static void navigateToSelectStation(Activity context, Parcelable commitErrorInfo, int requestCode) {
        ARouter.getInstance().build(SELECT_STATION_PATH)
                .withParcelable(COMMIT_ERROR_INFO_KEY, commitErrorInfo)
                .navigation(context, requestCode);
    }

    /**
     * Only the origin flag is sent; the search screen gets no other data from this call.
     */
    public static void navigateToSearch(boolean isFromMap) {
        ARouter.getInstance().build(SEARCH_PATH)
                .withBoolean(IS_FROM_MAP_KEY, isFromMap)
                .navigation();
    }

    public static void navigateToOrderBus() {
        ARouter.getInstance().build(ORDER_BUS_PATH)
                .navigation();
    }

    /**
     * The flag tells the order detail screen whether it was opened from an H5 page. No order data
     * is passed here.
     */
    public static void navigateToOrderBusDetail(boolean isFromH5) {
        ARouter.getInstance().build(ORDER_BUS_DETAIL_PATH)
                .withBoolean(IS_FROM_H5_KEY, isFromH5)
                .navigation();
    }

    /**
     * Passes the type string together with the item, using the same type key as
     * navigateToInformation.
     */
    public static void navigateToInformationDetailLocal(String informationType, Parcelable informationInfo) {
        ARouter.getInstance().build(INFORMATION_DETAIL_LOCAL_PATH)
                .withString(INFORMATION_TYPE_KEY, informationType)
                .withParcelable(INFORMATION_INFO_KEY, informationInfo)
                .navigation();
    }

    /**
     * Opens the map with both the origin flag and a map-info Parcelable.
     */
    public static void navigateToMap(boolean isFromSearch, Parcelable mapInfo) {
        ARouter.getInstance().build(MAP_PATH)
                .withBoolean(IS_FROM_SEARCH_KEY, isFromSearch)
                .withParcelable(MAP_INFO_KEY, mapInfo)
                .navigation();
    }

    /**
     * Same path as navigateToMap but adds no MAP_INFO_KEY extra. The map screen must cope with
     * that extra being absent.
     */
    public static void navigateToMapFromSearch(boolean isFromSearch) {
        ARouter.getInstance().build(MAP_PATH)
                .withBoolean(IS_FROM_SEARCH_KEY, isFromSearch)
                .navigation();
    }

    public static void navigateToNewMessage() {
        ARouter.getInstance().build(NEW_MESSAGE_PATH)
                .navigation();
    }

    public static void navigateToSearchPosition() {
        ARouter.getInstance().build(SEARCH_POSITION_PATH)
                .navigation();
    }

    /**
     * Title and transfer data go as two separate extras; a null Parcelable is stored as null, not
     * skipped.
     */
    public static void navigateToTransfer(String transferTitle, Parcelable transferInfo) {
        ARouter.getInstance().build(TRANSFER_PATH)
                .withString(TRANSFER_TITLE_KEY, transferTitle)
                .withParcelable(TRANSFER_INFO_KEY, transferInfo)
                .navigation();
    }

    /**
     * isSameStation is sent as a plain boolean next to the station Parcelable; the receiver
     * decides how it is used.
     */
    public static void navigateToStationDetail(boolean isSameStation, Parcelable stationDetailInfo) {
        ARouter.getInstance().build(STATION_DETAIL_PATH)
                .withBoolean(IS_SAME_STATION_KEY, isSameStation)
                .withParcelable(STATION_DETAIL_INFO_KEY, stationDetailInfo)
                .navigation();
    }

    public static void navigateToBusLine(Parcelable busLineInfo) {
        ARouter.getInstance().build(BUS_LINE_PATH)
                .withParcelable(BUS_LINE_INFO_KEY, busLineInfo)
                .navigation();
    }

    /**
     * The six commit-error methods differ only in path. Each sends the report under the same
     * COMMIT_ERROR_INFO_KEY, so one report Parcelable can be routed to any of them.
     */
    public static void navigateToCommitError(Parcelable commitErrorInfo) {
        ARouter.getInstance().build(COMMIT_ERROR_PATH)
                .withParcelable(COMMIT_ERROR_INFO_KEY, commitErrorInfo)
                .navigation();
    }

    public static void navigateToCommitBusLineError(Parcelable commitErrorInfo) {
        ARouter.getInstance().build(COMMIT_BUS_LINE_ERROR_PATH)
                .withParcelable(COMMIT_ERROR_INFO_KEY, commitErrorInfo)
                .navigation();
    }

    public static void navigateToCommitGhostCarError(Parcelable commitErrorInfo) {
        ARouter.getInstance().build(COMMIT_GHOST_CAR_ERROR_PATH)
                .withParcelable(COMMIT_ERROR_INFO_KEY, commitErrorInfo)
                .navigation();
    }

    public static void navigateToCommitIncorrectCarError(Parcelable commitErrorInfo) {
        ARouter.getInstance().build(COMMIT_INCORRECT_CAR_ERROR_PATH)
                .withParcelable(COMMIT_ERROR_INFO_KEY, commitErrorInfo)
                .navigation();
    }

    public static void navigateToCommitMetroCarError(Parcelable commitErrorInfo) {
        ARouter.getInstance().build(COMMIT_METRO_CAR_ERROR_PATH)
                .withParcelable(COMMIT_ERROR_INFO_KEY, commitErrorInfo)
                .navigation();
    }

    public static void navigateToCommitMissCarError(Parcelable commitErrorInfo) {
        ARouter.getInstance().build(COMMIT_MISS_CAR_ERROR_PATH)
                .withParcelable(COMMIT_ERROR_INFO_KEY, commitErrorInfo)
                .navigation();
    }

    public static void navigateToBusLineDetail(Parcelable busLineDetailInfo) {
        ARouter.getInstance().build(BUS_LINE_DETAIL_PATH)
                .withParcelable(BUS_LINE_DETAIL_INFO_KEY, busLineDetailInfo)
                .navigation();
    }

    /**
     * Only the URL string is sent; it is not checked or encoded here.
     */
    public static void navigateToBridge(String bridgeUrl) {
        ARouter.getInstance().build(BRIDGE_PATH)
                .withString(BRIDGE_URL_KEY, bridgeUrl)
                .navigation();
    }

    /**
     * Uses the AppUtils context with a callback, so the caller can react if the bridge route
     * cannot be found.
     */
    public static void navigateToBridgeWithCallback(String bridgeUrl,NavigationCallback callback) {
        ARouter.getInstance().build(BRIDGE_PATH)
                .withString(BRIDGE_URL_KEY, bridgeUrl)
                .navigation(AppUtils.getContext(),callback);
    }

    /**
     * The parameter order here differs from the navigation call, which takes context, requestCode,
     * then callback. requestCode rules match navigateToLoginForResult.
     */
    public static void navigateToBridgeForResult(Activity context,int requestCode,String bridgeUrl,NavigationCallback callback) {
        ARouter.getInstance().build(BRIDGE_PATH)
                .withString(BRIDGE_URL_KEY, bridgeUrl)
                .navigation(context, requestCode,callback);
    }

    /**
     * Sends one Parcelable under GREEN_MARKET_INFO_KEY as the market screen's only input.
     */
    public static void navigateToGreenMarket(Parcelable greenMarketInfo) {
        ARouter.getInstance().build(GREEN_MARKET_PATH)
                .withParcelable(GREEN_MARKET_INFO_KEY, greenMarketInfo)
                .navigation();
    }

    public static void navigateToCarbonTask() {
        ARouter.getInstance().build(CARBON_TASK_PATH)
                .navigation();
    }

    public static void navigateToCarbonDetail() {
        ARouter.getInstance().build(CARBON_DETAIL_PATH)
                .navigation();
    }

    public static void navigateToCarbonExchange() {
        ARouter.getInstance().build(CARBON_EXCHANGE_PATH)
                .navigation();
    }

    public static void navigateToCarbonCalendar() {
        ARouter.getInstance().build(CARBON_CALENDAR_PATH)
                .navigation();
    }

    /**
     * Title and text are sent as two separate extras; either may be null, and each would then be
     * stored as null.
     */
    public static void navigateToGlobalDialog(String title, String text) {
        ARouter.getInstance().build(GLOBAL_DIALOG_PATH)
                .withString(GLOBAL_DIALOG_TITLE_KEY, title)
                .withString(GLOBAL_DIALOG_TEXT_KEY, text)
                .navigation();
    }

    /**
     * Reuses IS_FROM_MAP_KEY, the same flag navigateToSearch sends, alongside the check-more
     * Parcelable.
     */
    public static void navigateToCheckMore(Parcelable checkMoreInfo, boolean isFromMap) {
        ARouter.getInstance().build(CHECK_MORE_PATH)
                .withParcelable(CHECK_MORE_INFO_KEY, checkMoreInfo)
                .withBoolean(IS_FROM_MAP_KEY, isFromMap)
                .navigation();
    }

    public static void navigateToCarbonRule() {
        ARouter.getInstance().build(CARBON_RULE_PATH)
                .navigation();
    }

    public static void navigateToCarbonCalendarRule() {
        ARouter.getInstance().build(CARBON_CALENDAR_RULE_PATH)
                .navigation();
    }


    /**
     * Sends five extras: two strings (URL and id), two ints (type and show time) and one boolean
     * for the ad tip. It launches through the AppUtils context with a callback. adShowTime is
     * passed through unchanged; what unit it counts in is up to the receiver.
     */
    public static void navigateToAdvert(String H5Url, String adId, int adType, int adShowTime,boolean isShowAdTip, NavigationCallback callback) {
        ARouter.getInstance().build(ADVERT_PATH)
                .withString(AD_H5_URL_KEY, H5Url)
                .withString(AD_ID_KEY, adId)
                .withInt(AD_TYPE_KEY, adType)
                .withInt(AD_SHOW_TIME_KEY, adShowTime)
                .withBoolean(APP_IS_SHOW_AD_TIP_KEY, isShowAdTip)
                .navigation(AppUtils.getContext(), callback);
    }

    /**
     * Sends only a title, and it uses the global dialog's title key rather than a key of its own.
     */
    public static void navigateToNotificationDialog(String title) {
        ARouter.getInstance().build(NOTIFICATION_DIALOG_PATH)
                .withString(GLOBAL_DIALOG_TITLE_KEY, title)
                .navigation();
    }

    public static void navigateToWeather() {
        ARouter.getInstance().build(WEATHER_PATH)
                .navigation();
    }

    /**
     * Uses APP_UPDATE_PATH, a separate route from UPDATE_PATH, and sends a Parcelable instead of
     * the JSON string that navigateToUpdate sends.
     */
    public static void navigateToAppUpdate(Parcelable appUpdateInfo) {
        ARouter.getInstance().build(APP_UPDATE_PATH)
                .withParcelable(APP_UPDATE_INFO_KEY, appUpdateInfo)
                .navigation();
    }
}
