/*
 * Fills the given map in place with the device uuid, access id, current timestamp, city code,
 * saved user token and app source, then signs it, so the map must already hold the form's own text
 * fields. A key the caller set under one of these names is overwritten.
 */
package com.midanor.publictransport.mvp.utils;

import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.utils.DeviceUtils;
import com.midanor.publictransport.utils.SignatureUtils;
import com.midanor.publictransport.utils.SpUtils;

import java.util.HashMap;

/**
 * Signs a multipart form by hand (SignatureInterceptor signs only url-encoded forms): adds the
 * common parameters and the signature to the map, as the interceptor does for a POST.
 */
public class SignUtils {
    public static void signParams(HashMap<String, String> params) {
        params.put("uuid", DeviceUtils.getDeviceId());
        params.put("access_id", "YOUR_ACCESS_ID");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("city", CityManager.getInstance().getCityCode());
        params.put("token", SpUtils.getString("user_token", ""));
        params.put("appSource", "com.example.transitapp");
        // The signature is computed before its own key is put, so it covers every other entry; a
        // map that already holds a signature from an earlier call gets that value signed too.
        params.put("signature", SignatureUtils.hmacSha256Base64(SignatureUtils.buildSignBaseString("POST", params)));
    }
}
