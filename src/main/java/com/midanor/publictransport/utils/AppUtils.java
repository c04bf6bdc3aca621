/*
 * Static helpers that reach Android resources, system services and preferences through the
 * application context, with no mutable state of their own. Version and package lookups, network
 * checks and screen metrics read from the system. Date, price, time and distance helpers turn
 * numbers into display strings, mostly with Chinese labels, and the SpannableString builders wrap
 * such strings in TextAppearanceSpans so the number and its unit get separate styles. Tracking
 * keys come from a properties file in assets, and events go out through a reporter or Umeng
 * analytics. Hashing, URL encoding and token appending prepare request data, with the token read
 * from SpUtils preferences.
 */
package com.midanor.publictransport.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.WindowManager;
import android.widget.EditText;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.midanor.publictransport.AppConfig;
import com.midanor.publictransport.R;
import com.midanor.publictransport.app.MyApplication;
import com.midanor.publictransport.location.BuryingPointReporter;
import com.midanor.publictransport.view.DialogManager;
import com.midanor.publictransport.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * description: App工具类
 */
public class AppUtils {

    /**
     * Every helper here that touches resources, services or preferences gets its Context from this
     * call, so the application instance must exist before any of them run.
     */
    public static Context getContext() {
        return MyApplication.getInstance();
    }

    public static void showToast(String message) {
        ToastUtils.showToast(getContext(), message);
    }

    /**
     * Reads versionName for this app's own package. Any failure is logged, and the localized
     * resource string is returned instead of null.
     */
    public static String getVersionName() {
        String version;
        try {
            PackageManager packageManager = getContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            Logger.e(e, "Find the version number failed");
            version = getString(R.string.can_not_find_version_name);
        }
        return version;
    }

    /**
     * Starts at 1, so callers get 1 rather than 0 when the package lookup throws.
     */
    public static int getVersionCode() {
        int versionCode = 1;
        try {
            PackageManager packageManager = getContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            Logger.e(e, "Not found the version number");
        }
        return versionCode;
    }

    /**
     * Uses the runtime class's simple name as the key, so a subclass looks up its own key and not
     * its parent's. The result is "<value>.<bp>"; a missing key gives "null.<bp>" through string
     * concatenation.
     */
    public static String getBuryingPointForObject(Object object, String bp) {
        return readBuryingPoint(object.getClass().getSimpleName()) + "." + bp;
    }

    public static String getBuryingPointForClass(String className, String bp) {
        return readBuryingPoint(className) + "." + bp;
    }

    /**
     * Opens and parses the assets properties file on every call, with no caching. Returns null
     * when the key is absent and "" when the file can't be read or parsed; try-with-resources
     * closes the stream in both cases.
     */
    public static String readBuryingPoint(String key) {
        String value = "";
        Properties props = new Properties();
        try (InputStream in = getContext().getAssets()
                .open("burying_point.properties")) {
            props.load(in);
            value = props.getProperty(key);
        } catch (Exception e) {
            Logger.e(e, "Failed to get buried point information");
        }
        return value;
    }

    public static String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    public static void showToastResId(int resId) {
        ToastUtils.showToast(getContext(), getContext().getResources().getString(resId));
    }

    /**
     * Scans all networks and stops at the first one in the CONNECTED state. Returns false when the
     * connectivity service is unavailable or reports no networks.
     */
    public static boolean isNetworkConnected() {
        boolean isConnected = false;
        ConnectivityManager connectivi = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivi != null) {
            @SuppressLint("MissingPermission") NetworkInfo[] info = connectivi.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        isConnected = true;
                        break;
                    }
                }
            }
        }
        return isConnected;
    }

    /**
     * 把字符串变成竖版
     *
     * @param s 要处理的字符串
     */
    public static String formatVerticalText(String s) {
        //把所有中英文的()换成竖排的括号
        s = s.replaceAll("\\(", "︵").replaceAll("\\)", "︶").replaceAll("（", "︵").replaceAll("）", "︶");
        //遍历字符串，中间插入\n
        char[] sArray = s.toCharArray();
        // Example: "k1(a)" becomes "k1︵a︶" after the replacements, then "k\n1\n︵\na\n︶" here, and
        // "K\n1\n︵\nA\n︶" after upper-casing. An empty string yields "".
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < sArray.length; i++) {
            sBuilder.append(sArray[i]);
            // Skipping the last index keeps the result from ending with a newline.
            if (i != sArray.length - 1) {
                sBuilder.append("\n");
            }
        }
        return sBuilder.toString().toUpperCase();
    }

    /**
     * 把dp变成px
     *
     * @param dpValue dp值
     */
    public static int dpToPx(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 格式化时间，如13：56
     *
     * @param date 要格式化的时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatHourMinute(Date date) {
        if (date == null) {
            return "";
        }
        // SimpleDateFormat uses the device's default time zone, so the same instant can print
        // differently in other zones; the same holds for every formatter below.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
        return sDateFormat.format(date);
    }

    public static String formatShortDate(long millions) {
        Date date = new Date(millions);
        SimpleDateFormat sdf;
        // Compares only the timestamp's year with the current year: the same year prints
        // month/day, and any other year adds the four-digit year in front.
        if (date.getYear() == new Date().getYear()) {//同年
            sdf = new SimpleDateFormat("MM/dd");
        } else {
            sdf = new SimpleDateFormat("yyyy/MM/dd");
        }
        return sdf.format(date);
    }

    public static String formatFullDate(long millions) {
        Date date = new Date(millions);
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy / MM / dd");
        return sdf.format(date);
    }

    public static String formatTime(long millions) {
        Date date = new Date(millions);
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    public static String formatRelativeDay(long millions) {
        Date date = new Date(millions);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar curCal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int curYear = curCal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int curMonth = curCal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int curDay = curCal.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat sdf;
        // Checks year, then month, then day. "Yesterday" is only detected as day-of-month minus
        // one within the same month, so on the first of a month the last day of the previous month
        // falls through to the "MM / dd" form.
        if (year == curYear) {//同年
            if (month == curMonth) {//同月
                //同月，同日，显示今天
                if (day == curDay) {
                    return "今天";
                } else if (day == curDay - 1) {//显示昨天
                    return "昨天";
                } else {
                    sdf = new SimpleDateFormat("MM / dd");
                }
            } else {//不同月
                sdf = new SimpleDateFormat("MM / dd");
            }
        } else {//不同年
            sdf = new SimpleDateFormat("yyyy / MM / dd");
        }
        return sdf.format(date);
    }

    /**
     * 格式化给定的时间戳
     */
    public static String formatDateTime(long millions) {
        Date date = new Date(millions);
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * 格式化时间字符串 如 13:03
     *
     * @param timeString 要格式的时间字符串
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeString(String timeString) {
        // Parses "HH:mm:ss" and drops the seconds, e.g. "13:03:45" → "13:03". An unparseable
        // string is logged and "" is returned.
        try {
            SimpleDateFormat sdfInPut = new SimpleDateFormat("HH:mm:ss");
            Date date = sdfInPut.parse(timeString);
            SimpleDateFormat sdfOutPut = new SimpleDateFormat("HH:mm");
            return sdfOutPut.format(date);
        } catch (Exception e) {
            Logger.e(e, "String String failure");
        }
        return "";
    }

    /**
     * 返回四舍五入到一位小数的价格，小于1元时返回未知
     *
     * @param price 要处理的价格
     */
    public static String formatPrice(float price) {
        // Multiplies by 10, rounds half-up and divides back to keep one decimal: 2.46 → 24.6 → 25
        // → 2.5, printed "2.5元". Likewise 0.94 → 0.9, which falls below 1.0.
        price = (float) Math.round(price * 10) / 10;
        if (price < 1.0f) {
            return "未知";
        } else {
            // Float concatenation always shows a decimal part, so 3 prints as "3.0元".
            return price + "元";
        }
    }

    /**
     * 价格四舍五入
     *
     * @param price 要处理的价格
     */
    public static int roundToInt(float price) {
        // Rounds to tenths, then half-up to a whole number. So 2.94 → 2.9 → 3, 2.44 → 2.4 → 2 and
        // 2.5 → 3.
        return Math.round(Math.round(price * 10) / 10f);
    }

    /**
     * 构建票价文本
     */
    public static String formatTicketPrice(double ticketPrice) {
        // The double is concatenated as is, so 2 reads "票价:2.0元".
        return "票价:" + ticketPrice + "元";
    }

    public static long secondsToMinutes(long second) {
        // Anything under 60 seconds reports 1 minute; otherwise the float division is truncated,
        // so 119 seconds gives 1 and 120 gives 2.
        return (second < 60) ? 1 : (long) (second * 1.0f / 60f);
    }

    /**
     * 获取方案描述（**路 → **路 → **路）
     *
     * @param mBusPath 需要去描述的方案
     */
    public static String getBusPathDescription(BusPath mBusPath) {
        // 若公交信息为空则显示空
        if (mBusPath == null) {
            return String.valueOf("");
        }
        // 若公交信息不为空则取
        List<BusStep> busSteps = mBusPath.getSteps();
        // 若BusSteps为空
        if (busSteps == null) {
            return String.valueOf("");
        }
        // Each step adds only its first bus line, and a step with an empty line list adds nothing.
        StringBuffer tempSB = new StringBuffer();
        for (BusStep busStep : busSteps) {
            if (busStep.getBusLines().size() > 0) {
                RouteBusLineItem routeBusLineItem = busStep.getBusLines().get(0);
                if (routeBusLineItem != null) {
                    tempSB.append(stripBusLineSuffix(routeBusLineItem.getBusLineName()));
                    tempSB.append(" → ");
                }
            }
        }
        // " → " is three characters, so dropping the last three removes the trailing separator:
        // "1路 → 2路 → " becomes "1路 → 2路". With no bus lines the buffer is empty and "" is
        // returned.
        return tempSB.length() >= 3 ? tempSB.substring(0, tempSB.length() - 3) : String.valueOf("");
    }

    /**
     * 去掉线路名括号中的后缀
     */
    public static String stripBusLineSuffix(String name) {
        if (name == null) {
            return String.valueOf("");
        } else if (name.contains("/")) {
            // Only the first two '/'-separated parts are kept, each stripped recursively:
            // "1路(A--B)/2路(C--D)" becomes "1路/2路".
            String[] split = name.split("/");
            String startName = split[0];
            String endName = split[1];
            return stripBusLineSuffix(startName) + "/" + stripBusLineSuffix(endName);
        } else if (name.contains("(")) {
            // Cuts at the last '(', so "嘉绍线(兴气庙~三井--石桥)" becomes "嘉绍线".
            String result = name.substring(0, name.lastIndexOf("("));
            // When the text before the last bracket still contains "--", it is trimmed once more
            // at its own last '('.
            if (result.contains("--")) {
                result = result.substring(0, result.lastIndexOf("("));
            }
            return result;
        }
        return name;
    }

    /**
     * 构建线路方向，输入:嘉绍线(兴气庙~三井--石桥) 输出:嘉绍线(开往 石桥 方向)
     */
    public static String formatDirectionName(String name) {
        // 若公交信息为空则显示空
        if (name == null) {
            return String.valueOf("");
        }
        // The end stop is the text after the last '-', up to but not including the final
        // character; the line name comes from stripBusLineSuffix.
        String endName = name.substring(name.lastIndexOf("-") + 1, name.length() - 1);
        return stripBusLineSuffix(name) + "(" + "开往 " + endName + " 方向" + ")";
    }

    /**
     * 计算并返回距离的描述信息
     *
     * @param distanceAfter 距离（米）
     */
    public static String formatDistance(int distanceAfter) {
        String distanceConvertResult;
        // Below 1000, metres are printed as is. Otherwise the kilometres are rounded half-up to
        // one decimal: 1250 → 1.25 → "1.3公里", and 1000 → "1.0公里" because a double always prints
        // its decimal point.
        if (distanceAfter < 1000) {
            distanceConvertResult = distanceAfter + "米";
        } else {
            distanceConvertResult = BigDecimal.valueOf((double) distanceAfter / 1000).setScale(
                    1, BigDecimal.ROUND_HALF_UP).doubleValue()
                    + "公里";
        }
        return distanceConvertResult;
    }

    /**
     * 构建距离文本，数字大号字体，单位小号字体
     */
    public static SpannableString buildDistanceSpan(int distanceAfter) {
        String distanceConvertResult;
        SpannableString spannableString;
        // The unit is one character ("米") here and two ("公里") in the other branch, which is why
        // the number span ends at length - 1 or length - 2; changing a unit text means changing
        // these offsets. For example, 850 → "850米": style4 covers "850" and style1 covers "米".
        if (distanceAfter < 1000) {
            distanceConvertResult = distanceAfter + "米";
            spannableString = new SpannableString(distanceConvertResult);
            spannableString.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.style4), 0, distanceConvertResult.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.style1), distanceConvertResult.length() - 1,
                    distanceConvertResult.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // For 1500 the text is "1.5公里"; style4 covers "1.5" and style1 covers "公里".
            distanceConvertResult = BigDecimal.valueOf((double) distanceAfter / 1000).setScale(
                    1, BigDecimal.ROUND_HALF_UP).doubleValue()
                    + "公里";
            spannableString = new SpannableString(distanceConvertResult);
            spannableString.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.style4), 0, distanceConvertResult.length() - 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.style1), distanceConvertResult.length() - 2,
                    distanceConvertResult.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Same text, rounding and offsets as buildDistanceSpan; only the number's style differs
     * (style0).
     */
    public static SpannableString buildDistanceSpanLight(int distanceAfter) {
        String distanceConvertResult;
        SpannableString spannableString;
        if (distanceAfter < 1000) {
            distanceConvertResult = distanceAfter + "米";
            spannableString = new SpannableString(distanceConvertResult);
            spannableString.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.style0), 0, distanceConvertResult.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.style1), distanceConvertResult.length() - 1,
                    distanceConvertResult.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            distanceConvertResult = BigDecimal.valueOf((double) distanceAfter / 1000).setScale(
                    1, BigDecimal.ROUND_HALF_UP).doubleValue()
                    + "公里";
            spannableString = new SpannableString(distanceConvertResult);
            spannableString.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.style0), 0, distanceConvertResult.length() - 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.style1), distanceConvertResult.length() - 2,
                    distanceConvertResult.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 构建站数Span
     *
     * @param passStationNum 站数
     */
    public static SpannableString buildStationCountSpan(int passStationNum) {
        // The number and the following space take style6, and only the final "站" takes style7; for
        // example, 12 → "12 站", with the first span covering "12 ".
        String stationCount = passStationNum + " 站";
        SpannableString spannableString = new SpannableString(stationCount);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.style6), 0, stationCount.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.style7), stationCount.length() - 1,
                stationCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 构建站数Span
     */
    public static SpannableString buildStationCountSpanAlt(int stationCount) {
        // Same split as buildStationCountSpan, with style9 for the number part.
        String stationCountText = stationCount + " 站";
        SpannableString spannableString = new SpannableString(stationCountText);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.style9), 0, stationCountText.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.style7), stationCountText.length() - 1,
                stationCountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Same "N 站" layout, using the map styles for the number and the unit.
     */
    public static SpannableString buildMapStationCountSpan(int stationCount) {
        String text = stationCount + " 站";
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.styleMapStationCount), 0, text.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.styleMapStation), text.length() - 1,
                text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString buildMapStopSpan(String stationName) {
        // The "-- " prefix and every character of the name except the last take
        // styleMapStationCount; only the name's final character gets styleMapStation. An empty
        // name leaves "-- ", and its trailing space takes the second style.
        String text = "-- " + stationName;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.styleMapStationCount), 0, text.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.styleMapStation), text.length() - 1,
                text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Styles the whole string with one span; the builders below that take a single style work the
     * same way.
     */
    public static SpannableString buildNoBusSpan(String noBus) {
        SpannableString spannableString = new SpannableString(noBus);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.styleNoBus), 0, noBus.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 构建地图页距离Span
     */
    public static SpannableString buildMapDistanceSpan(int distanceAfter) {
        SpannableString spannableString;
        if (distanceAfter < 1000) {
            // The unit texts carry a leading space (" 米", " 公里"), so the number span also covers
            // that space, while the unit offsets stay 1 and 2 as in buildDistanceSpan.
            String distanceConvertResult = distanceAfter + " 米";
            spannableString = new SpannableString(distanceConvertResult);
            spannableString.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.styleMapStationCount), 0, distanceConvertResult.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.styleMapStation), distanceConvertResult.length() - 1,
                    distanceConvertResult.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String distanceConvertResult = BigDecimal.valueOf((double) distanceAfter / 1000).setScale(
                    1, BigDecimal.ROUND_HALF_UP).doubleValue()
                    + " 公里";
            spannableString = new SpannableString(distanceConvertResult);
            spannableString.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.styleMapStationCount), 0, distanceConvertResult.length() - 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    //通过自定义 TextAppearanceSpan 来修改字体颜色
                    new TextAppearanceSpan(getContext(), R.style.styleMapStation), distanceConvertResult.length() - 2,
                    distanceConvertResult.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static SpannableString buildHighlightSpan(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.style5), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString buildStyle8Span(String roadInstruction) {
        SpannableString spannableString = new SpannableString(roadInstruction);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.style8), 0, roadInstruction.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 站点全程页 即将到站 字符串样式
     */
    public static SpannableString buildWillArriveSpan(String content) {
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.styleMapWillArrive), 0, content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * [正常] 站点全程页 正在进站 字符串样式
     */
    public static SpannableString buildArrivedSpan(String content) {
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.styleMapArrived), 0, content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString buildStationAndDistanceSpan(String content) {
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.styleHasTimeStationAndDistance), 0, content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The count and the space take styleHasTimeCount, and the trailing "分" takes
     * styleHasTimeMinute; for example, "5" → "5 分".
     */
    public static SpannableString buildMinuteCountSpan(String countText) {
        String content = countText + " 分";
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.styleHasTimeCount), 0, content.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.styleHasTimeMinute), content.length() - 1,
                content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString buildPercentSpan(int percentage) {
        // For example, 75 → "75%": style3 covers "75" and style2 covers "%".
        String percentText = percentage + "%";
        SpannableString spannableString = new SpannableString(percentText);
        spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.style3), 0,
                percentText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.style2),
                percentText.length() - 1, percentText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Constant appended to every input of sha512Hex before hashing, so the same digest can only be
     * produced with the same constant.
     */
    private static final String SECRET_KEY
            = "YOUR_SIGNATURE_SALT";
    private static final String ALGORITHM = "SHA-512";

    /**
     * Because the constant is concatenated first, digest never sees empty input from here, and a
     * null argument is hashed as the text "null" followed by the constant.
     */
    public static String sha512Hex(String data) {
        data += SECRET_KEY;
        return digest(data, ALGORITHM);
    }

    /**
     * Returns null for null or empty input, or when the algorithm is unavailable. Otherwise it
     * returns lowercase hex with two characters per byte, so SHA-512's 64 bytes give 128
     * characters.
     */
    private static String digest(String data, String algorithm) {
        String digestData = null;
        if ((data != null) && (data.length() > 0)) {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                // getBytes() uses the platform default charset, so non-ASCII input is hashed in
                // that encoding.
                digest.update(data.getBytes());
                byte[] b = digest.digest();

                StringBuffer buf = new StringBuffer();
                for (int offset = 0; offset < b.length; offset++) {
                    // Masking with 0xFF turns the signed byte into 0..255. Values below 0x10 would
                    // print as a single hex digit, so a leading '0' keeps every byte at two
                    // characters.
                    int i = (b[offset]) & 0xFF;
                    if (i < 0x10) {
                        buf.append('0');
                    }
                    buf.append(Integer.toHexString(i));
                }

                digestData = buf.toString();

            } catch (NoSuchAlgorithmException e) {
                Logger.e(e, "Can't find the encryption algorithm");
            }
        }
        return digestData;
    }

    public static String urlEncode(String value) {
        String encodedValue = "";

        try {
            // URLEncoder applies form encoding, so spaces become '+'. The logged failure path
            // returns "".
            encodedValue = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e(e, "Don't support coding");
        }
        return encodedValue;
    }

    public static boolean containsChinese(String data) {
        // Matches any single character from U+4E00 to U+9FA5, and find() returns true at the first
        // such character anywhere in the string.
        String regex = "[\\u4e00-\\u9fa5]";
        return Pattern.compile(regex).matcher(data).find();
    }

    /**
     * Returns true when the first date's year is fewer than 120 after the second's, and false when
     * it is more. At exactly 120 years apart, it returns true only when the second date's month
     * and day are on or after the first's; for example, same month, first day 15 and second day 10
     * gives false.
     */
    public static boolean isDateInRange(Date birthday, Date lable) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(birthday);

        int year = aCalendar.get(Calendar.YEAR);//年
        int month = aCalendar.get(Calendar.MONTH);//月
        int day = aCalendar.get(Calendar.DATE);//日

        aCalendar.setTime(lable);

        int year2 = aCalendar.get(Calendar.YEAR);//年
        int month2 = aCalendar.get(Calendar.MONTH);//月
        int day2 = aCalendar.get(Calendar.DATE);//日

        if (year - year2 == 120) {
            if (month2 > month) {
                return true;
            } else if (month2 < month) {
                return false;
            } else {
                if (day > day2) {
                    return false;
                } else {
                    return true;
                }
            }
        } else if (year - year2 > 120) {
            return false;
        } else {
            return true;
        }
    }

    public static long getRefreshIntervalMillis() {
        long second = 30;
        // Only the stored values 10 and 20 are honoured. A stored 30, a missing key (default 30)
        // or any other value yields 30 seconds, returned as 30000 ms.
        switch (SpUtils.getInt("refresh_time", 30)) {
            case 10:
                second = 10;
                break;
            case 20:
                second = 20;
                break;
        }
        return second * 1000;
    }

    public static int getStatusBarHeight() {
        int result = 0;
        // Looks up the framework's "status_bar_height" dimen by name; an identifier of 0 means it
        // was not found, and 0 pixels is returned.
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public static String formatGroupedDigits(String data) {
        // TextUtils.isEmpty treats null and "" alike, so both give "".
        if (TextUtils.isEmpty(data)) {
            return "";
        } else {
            // Spaces are removed first, so formatting already grouped text again gives the same
            // result.
            data = data.replaceAll(" ", "");
            int len = data.length();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < len; i++) {
                builder.append(data.charAt(i));
                // Adds a space after the 3rd and 7th characters, giving 3-4-rest groups:
                // "13812345678" → "138 1234 5678". The check against len - 1 keeps a 3- or
                // 7-character input from ending with a space.
                if (i == 2 || i == 6) {
                    if (i != len - 1) {
                        builder.append(" ");
                    }
                }
            }
            return builder.toString();
        }
    }

    public static String getTrimmedText(EditText editText) {
        // trim() drops leading and trailing characters up to U+0020, then replaceAll removes inner
        // ASCII spaces; tabs or full-width spaces in the middle stay.
        return editText.getText().toString().trim()
                .replaceAll(" ", "");
    }

    public static String removeSpaces(String data) {
        return data.trim().replaceAll(" ", "");
    }

    public static void postLog(String className, String bp) {
        // A new reporter is created for every event.
        new BuryingPointReporter().trackEvent(className, bp);
    }

    public static boolean isPackageInstalled(String packagename) {
        PackageInfo packageInfo;
        try {
            // Only NameNotFoundException is caught; it means the package is not installed, so the
            // result is false.
            packageInfo = getContext().getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }

    public static boolean isDialogHidden() {
        return !DialogManager.getInstance().isShowing();
    }

    public static String getFileProviderAuthority() {
        return "com.ibuscloud.dtchuxing.new.ApkFileProvider";
    }

    /**
     * Masks the four digits at positions 3..6 only. For example "13812345678" becomes
     * "138****5678". Invalid or empty input is returned unchanged.
     */
    public static String maskPhoneNumber(String phone) {
        if (!TextUtils.isEmpty(phone) && PhoneValidator.isValidPhone(phone)) {
            String stars = "****";
            return phone.substring(0, 3) + stars + phone.substring(7);
        } else {
            return phone;
        }
    }

    public static boolean startsWithAnyPrefix(ArrayList<String> prefixes, String url) {
        boolean result = false;
        // The loop has no break, and once a match sets result to true it stays true. Null or empty
        // entries and a null or empty url never match, and a null list gives false.
        if (prefixes != null) {
            for (String prefix : prefixes) {
                result = !TextUtils.isEmpty(url) && !TextUtils.isEmpty(prefix)
                        && url.startsWith(prefix) ? true : result;
            }
        }
        return result;
    }

    /**
     * 当 url 以列表中某个前缀开头时，在 url 后面加上 token 参数，已有 token 参数时替换为当前 token
     */
    public static String appendTokenToUrl(ArrayList<String> urls, String url) {
        // The token is read from preferences under "user_token" and is "" when none is stored.
        if (!TextUtils.isEmpty(url) && startsWithAnyPrefix(urls, url)) {
            if (url.contains("?")) {
                // This is a plain substring test on the whole url, so the word anywhere in the
                // path or query selects the rewrite branch.
                if (url.contains("token")) {
                    // Rebuilds the query, replacing each '&'-separated parameter that contains
                    // "token" with "token=" plus the stored token; for example, "p?a=1&token=old"
                    // with stored "T" becomes "p?a=1&token=T".
                    String[] urlSplits = url.split("\\?");
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < urlSplits.length; i++) {
                        String subPart = urlSplits[i];
                        // Index 0 is everything before the first '?'; it is kept as is, and the
                        // '?' is added back.
                        if (i == 0) {
                            buffer.append(subPart).append("?");
                        } else if (!TextUtils.isEmpty(subPart)) {
                            String[] tempSub = subPart.split("&");
                            for (int j = 0; j < tempSub.length; j++) {
                                if (j != 0) {
                                    buffer.append("&");
                                }
                                String data = tempSub[j];
                                if (data.contains("token")) {
                                    buffer.append("token=" + SpUtils.getString("user_token", ""));
                                } else {
                                    buffer.append(data);
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(buffer.toString())) {
                        url = buffer.toString();
                    }
                } else {
                    // A url that already has a query but no token gets the token as an extra '&'
                    // parameter; one without a query starts a query with it.
                    url = url + "&token=" + SpUtils.getString("user_token", "");
                }
            } else {
                url = url + "?token=" + SpUtils.getString("user_token", "");
            }

        }
        return url;
    }

    public static String formatEstimatedArrival(long second) {
        long left = second;
        int hour, minute;
        // Anything under a minute is shown as 1 minute, as in secondsToMinutes.
        if (left < 60) {
            hour = 0;
            minute = 1;
        } else {
            // For example, 3725 s: hour = 3725 / 60 / 60 = 1 and minute = (3725 % 3600) / 60 = 125
            // / 60 = 2 after truncation, giving "预计：1时 02 分".
            hour = (int) (left / 60 / 60);
            minute = (int) ((left % 3600) * 1.0f / 60f);
        }

        StringBuffer eta = new StringBuffer();
        if (hour == 0) {
            // Minutes under 10 are zero-padded to two digits; hours are not padded.
            eta.append("预计：" + (minute > 9 ? minute : "0" + minute) + " 分");
        } else {
            eta.append("预计：" + hour + "时 " + (minute > 9 ? minute : "0" + minute)
                    + " 分");
        }
        return eta.toString();
    }

    public static String formatDistanceShort(int distance) {
        String distanceConvertResult;
        // Same rounding as formatDistance, with Latin unit suffixes: 1250 → "1.3km" and 999 →
        // "999m".
        if (distance < 1000) {
            distanceConvertResult = distance + "m";
        } else {
            distanceConvertResult = BigDecimal.valueOf((double) distance / 1000).setScale(
                    1, BigDecimal.ROUND_HALF_UP).doubleValue()
                    + "km";
        }
        return distanceConvertResult;
    }

    /**
     * 根据反馈类型的数字表示得到它的含义
     */
    public static String getFeedbackTypeName(int suggestionType) {
        // Starts at the text for code 1, so 0, negatives and codes above 5 all read "建议" as well.
        String typeText = "建议";
        if (suggestionType == 1) {
            typeText = "建议";
        } else if (suggestionType == 2) {
            typeText = "表扬";
        } else if (suggestionType == 3) {
            typeText = "批评";
        } else if (suggestionType == 4) {
            typeText = "咨询";
        } else if (suggestionType == 5) {
            typeText = "其他";
        }
        return typeText;
    }

    public static String getNewsTypeName(String typeString) {
        // Unknown, null or empty codes keep this generic default.
        String unTypeText = "资讯详情";
        if (!TextUtils.isEmpty(typeString)) {
            switch (typeString) {
                case "4":
                    unTypeText = "个人消息";
                    break;
                case "3":
                    unTypeText = "活动推荐";
                    break;
                case "2":
                    unTypeText = "线路资讯";
                    break;
                case "1":
                    unTypeText = "系统公告";
                    break;
            }
        }
        return unTypeText;
    }

    public static String removeCitySuffix(String city) {
        // replace removes every "市" in the string, not only a trailing one; null and empty input
        // are returned unchanged.
        if (!TextUtils.isEmpty(city) && city.contains("市")) {
            city = city.replace("市", "");
        }
        return city;
    }

    public static void trackEvent(String name, String eventId) {
        // Sends one Umeng analytics event whose single attribute is the class name.
        HashMap<String,String> map = new HashMap<>();
        map.put("ClassName", name);
        MobclickAgent.onEvent(AppUtils.getContext(),eventId,map);
    }

    public static boolean isPrimaryBuild() {
        // AppConfig.API_LEVEL is 3, so this returns false; isSecondaryBuild, with the same
        // value, returns true.
        switch (AppConfig.API_LEVEL) {
            case 2:
            case 3:
                return false;
            default:
                return true;
        }
    }

    /**
     * With API_LEVEL 2 both this and isPrimaryBuild return false, with 1 only isPrimaryBuild
     * returns true, and with a value outside 1–3 both return true.
     */
    public static boolean isSecondaryBuild() {
        switch (AppConfig.API_LEVEL) {
            case 1:
            case 2:
                return false;
            default:
                return true;
        }
    }

}
