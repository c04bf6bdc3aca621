/*
 * Connects web-page requests to native location and map navigation. Each handler takes a JSON data
 * string and a CallBackFunction, and stores the callback in a shared field. Results go back
 * through ResultCallBack with code 0 and "成功" on success, or code 1 and "失败" on failure.
 * navigation parses the start and end points into fields and offers an action sheet of the
 * installed map apps. onItemClick then reads those fields to open Baidu or Gaode through a URI
 * intent. LocationRecevier answers through whichever callback the latest handler stored, so a
 * handler such as locate must run before a broadcast is reported.
 */
package com.midanor.publictransport.dthybridengine.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.midanor.publictransport.R;
import com.midanor.publictransport.dthybridengine.jsbridge.BridgeWebView;
import com.midanor.publictransport.dthybridengine.jsbridge.CallBackFunction;
import com.midanor.publictransport.dthybridengine.utils.GpsUtils;
import com.midanor.publictransport.dthybridengine.utils.ResultCallBack;
import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Map implements OnItemClickListener {


    /**
     * These labels are shown as the sheet rows and are also matched with equals in onItemClick, so
     * changing one label changes both uses.
     */
    public static final String BDMAP = "百度地图";
    public static final String GDMAP = "高德地图";

    private BridgeWebView mBridgeWebView;
    /**
     * Every handler call overwrites this field. getLocation, navigation and the receiver each
     * answer through the value it holds at that moment.
     */
    private CallBackFunction mCallBackFunction;

    /**
     * Start and end points of the latest navigation request. onItemClick reads them after the user
     * picks a map, so a newer navigation call replaces them even if the earlier sheet is still
     * open.
     */
    private String startLocationName;
    private double startLat;
    private double startLng;
    private String endLocationName;
    private double endLat;
    private double endLng;
    private Context mContext;

    /**
     * Labels of the installed map apps, Gaode before Baidu, in the same order as the sheet rows,
     * so a clicked position indexes this array directly.
     */
    private String[] mapNames;

    public Map(BridgeWebView bridgeWebView, Context context) {
        mBridgeWebView = bridgeWebView;
        mContext = context;
    }

    /**
     * 定位
     */
    public void locate(String data, CallBackFunction callBackFunction) {
        // Only records the callback, so a later LocationRecevier broadcast is answered through it.
        mCallBackFunction = callBackFunction;
    }

    public void search(String data, CallBackFunction callBackFunction) {
        mCallBackFunction = callBackFunction;
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject params = jsonObject.getJSONObject("params");
            params.getDouble("latitude");//纬度
            params.getDouble("longitude");//经度
            params.getInt("scope");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回当前经纬度和城市编码
     */
    public void getLocation(String data, CallBackFunction callBackFunction) {
        mCallBackFunction = callBackFunction;

        JSONObject jsonObject = new JSONObject();
        try {
            // Values are read from the CityManager singleton as they currently stand; this method
            // makes no location request.
            jsonObject.put("lat", CityManager.getInstance().getLatitude());
            jsonObject.put("lng", CityManager.getInstance().getLongitude());
            jsonObject.put("cityCode", CityManager.getInstance().getCityCode());
            String result = new ResultCallBack().onResultCallBack(0, "成功", jsonObject);
            mCallBackFunction.onCallBack(result);
        } catch (JSONException e) {
            e.printStackTrace();
            String result = new ResultCallBack().onResultCallBack(1, "失败", null);
            mCallBackFunction.onCallBack(result);
        }

    }

    public void navigation(String data, CallBackFunction callBackFunction) {
        mCallBackFunction = callBackFunction;
        try {
            // Fields are assigned key by key. If a key is missing or not numeric part-way through,
            // the earlier fields keep their new values and code 1 is sent from the catch below.
            JSONObject dataJSON = new JSONObject(data);
            JSONObject paramsJsonObj = dataJSON.getJSONObject("params");

            JSONObject startLocJsonObj = paramsJsonObj.getJSONObject("startLocation");
            startLocationName = startLocJsonObj.getString("locationName");
            startLat = startLocJsonObj.getDouble("lat");
            startLng = startLocJsonObj.getDouble("lng");
            JSONObject endLocJsonObj = paramsJsonObj.getJSONObject("endLocation");
            endLocationName = endLocJsonObj.getString("locationName");
            endLat = endLocJsonObj.getDouble("lat");
            endLng = endLocJsonObj.getDouble("lng");

            boolean baiduMap = AppUtils.isPackageInstalled("com.baidu.BaiduMap");
            boolean gaodeMap = AppUtils.isPackageInstalled("com.autonavi.minimap");
            // Gaode is added first. With both apps installed, mapNames is [GDMAP, BDMAP], so row 0
            // opens Gaode and row 1 opens Baidu.
            ArrayList<String> mapList = new ArrayList<>();
            if (gaodeMap) {
                mapList.add(GDMAP);
            }
            if (baiduMap) {
                mapList.add(BDMAP);
            }
            if (mapList.isEmpty()) {
                AppUtils.showToast("请安装地图应用");
            } else {
                mapNames = new String[mapList.size()];
                for (int i = 0; i < mapList.size(); i++) {
                    mapNames[i] = mapList.get(i);
                }
                AlertView mAlertView;
                mAlertView = new AlertView(null, null, "取消", null, mapNames, mContext, AlertView.Style.ActionSheet, this);
                mAlertView.show();
            }
            // Success is reported as soon as the sheet is shown or the toast is raised, before any
            // map is chosen. The map launch itself is never reported back.
            String result = new ResultCallBack().onResultCallBack(0, "成功", null);
            mCallBackFunction.onCallBack(result);
        } catch (Exception e) {
            e.printStackTrace();
            String result = new ResultCallBack().onResultCallBack(1, "失败", null);
            mCallBackFunction.onCallBack(result);
        }
    }


    @Override
    public void onItemClick(Object o, int position) {
        // Clicks are ignored when the position is -1, when it is past the end of the array, or
        // when no navigation call has filled mapNames yet.
        if (mapNames != null && position < mapNames.length && position != -1) {
            if (GDMAP.equals(mapNames[position])) {
                // Gaode receives only the destination, with the app title as the source name and
                // dev 1, style 2 and t 2.
                goToGaodeNaviActivity(mContext, AppUtils.getString(R.string.app_title), endLocationName, String.valueOf(endLat), String.valueOf(endLng), String.valueOf(1), String.valueOf(2), String.valueOf(2));
            } else if (BDMAP.equals(mapNames[position])) {
                // gcj-02 转为 bd-09
                double[] ds = GpsUtils.gcj02_To_Bd09(startLat, startLng);
                // Baidu receives both points and the walking mode. Only the start pair is
                // converted; the end pair is passed as stored.
                goToBaiduNaviActivity(mContext, startLocationName, String.valueOf(ds[0]), String.valueOf(ds[1]), endLocationName, String.valueOf(endLat), String.valueOf(endLng), "walking");
            }
        }
    }

    /**
     * 跳转百度导航核心代码
     *
     * @param startName 起点名称
     * @param slat      起点
     * @param slon      起点
     * @param endName   终点名称
     * @param elat      终点
     * @param elon      终点
     * @param type      规划路线方式
     */
    public void goToBaiduNaviActivity(Context context, String startName, String slat, String slon,
                                      String endName, String elat, String elon, String type) {
        // Names are encoded, so a name containing '&' or '|' keeps the query's split.
        StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction?");
        // With startName A, slat 30.1 and slon 120.2, the origin reads name:A|latlng:30.1,120.2.
        // The destination follows the same form, and mode ends the query.
        stringBuffer.append("origin=name:").append(Uri.encode(startName))
                .append("|latlng:").append(slat + "," + slon)
                .append("&destination=name:").append(Uri.encode(endName))
                .append("|latlng:").append(elat + "," + elon)
                .append("&mode=").append(type);
        // No action or package is set on this intent. If nothing resolves the URI, startActivity
        // throws ActivityNotFoundException, and this method does not catch it.
        Intent intent = new Intent();
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);
    }

    /**
     * 跳转高德导航核心代码
     *
     * @param appname           来源应用名称
     * @param PoiName           目的地名称，为空时不传
     * @param shopLatitude      目的地纬度
     * @param shopLongitude     目的地经度
     * @param dev               dev 参数
     * @param style             style 参数
     * @param selectedRouteMode t 参数
     */
    public void goToGaodeNaviActivity(Context context, String appname, String PoiName, String shopLatitude, String shopLongitude, String dev, String style, String selectedRouteMode) {
        // The source name is appended exactly as given. The POI name is URI-encoded, and it is
        // left out when it is null or empty.
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=").append(appname);
        if (!TextUtils.isEmpty(PoiName)) {
            stringBuffer.append("&poiname=").append(Uri.encode(PoiName));
        }
        stringBuffer.append("&lat=").append(shopLatitude)
                .append("&lon=").append(shopLongitude)
                .append("&dev=").append(dev)
                .append("&style=").append(style)
                .append("&t=").append(selectedRouteMode);
        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
        // Setting the Gaode package means only that app can handle the VIEW intent. If that app is
        // absent, startActivity throws ActivityNotFoundException.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    /**
     * 接收定位结果广播
     */
    public class LocationRecevier extends BroadcastReceiver {
        /**
         * An inner rather than static class, so it reads the enclosing instance's
         * mCallBackFunction.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Coordinates are read as double extras; a missing extra yields 0.
            double latitude = intent.getDoubleExtra("latitude", 0);
            double longitude = intent.getDoubleExtra("longitude", 0);
            String address = intent.getStringExtra("address");
            String province = intent.getStringExtra("province");
            String city = intent.getStringExtra("city");
            String adName = intent.getStringExtra("adName");
            String snippet = intent.getStringExtra("snippet");
            String cityCode = intent.getStringExtra("cityCode");
            String adCode = intent.getStringExtra("adCode");
            String title = intent.getStringExtra("title");

            JSONObject jsonObject = new JSONObject();
            try {
                // put with a double throws JSONException for NaN or infinite values, which leads
                // to code 1 in the catch. A null string extra removes its key, so absent extras
                // are left out of the object.
                jsonObject.put("latitude", latitude);
                jsonObject.put("longitude", longitude);
                jsonObject.put("address", address);
                jsonObject.put("province", province);
                jsonObject.put("city", city);
                jsonObject.put("adName", adName);
                jsonObject.put("snippet", snippet);
                jsonObject.put("cityCode", cityCode);
                jsonObject.put("adCode", adCode);
                jsonObject.put("title", title);

                System.out.println(jsonObject.toString());
                String result = new ResultCallBack().onResultCallBack(0, "成功", jsonObject);
                // Answers through whichever callback the most recent handler stored, not one tied
                // to this particular broadcast.
                mCallBackFunction.onCallBack(result);
            } catch (JSONException e) {
                e.printStackTrace();
                String result = new ResultCallBack().onResultCallBack(1, "失败", null);
                mCallBackFunction.onCallBack(result);
            }

        }
    }
}
