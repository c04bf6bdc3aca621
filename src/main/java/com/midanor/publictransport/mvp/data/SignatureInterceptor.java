/*
 * OkHttp interceptor that adds common parameters to every request and signs it. The common
 * parameters are device id, access id, timestamp in milliseconds, city code, stored user token and
 * app source. GET and DELETE requests get these in the query string, and POST form bodies get them
 * as fields. Each request then receives an HMAC-SHA256 Base64 signature from SignatureUtils. Other
 * methods and non-form POST bodies are forwarded unsigned.
 */
package com.midanor.publictransport.mvp.data;

import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.utils.DeviceUtils;
import com.midanor.publictransport.utils.SignatureUtils;
import com.midanor.publictransport.utils.SpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignatureInterceptor implements Interceptor {


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request tempRequest = chain.request();
        if (tempRequest.method().equals("GET") || tempRequest.method().equals("DELETE")) {
            tempRequest = signQuery(tempRequest);
        } else if (tempRequest.method().equals("POST")) {
            tempRequest = signFormBody(tempRequest);
        }
        return chain.proceed(tempRequest);
    }

    // Adds the common parameters and signs the sorted query string
    private Request signQuery(Request tempRequest) {
        HttpUrl tempUrl = tempRequest.url().newBuilder()
                .addQueryParameter("uuid", DeviceUtils.getDeviceId())
                .addQueryParameter("access_id", "YOUR_ACCESS_ID")
                .addQueryParameter("timestamp", String.valueOf(System.currentTimeMillis()))
                .addQueryParameter("city", CityManager.getInstance().getCityCode())
                .addQueryParameter("token", SpUtils.getString("user_token", ""))
                .addQueryParameter("appSource","com.example.transitapp")
                .build();
        Set<String> names = tempUrl.queryParameterNames();
        List<String> namesDeal = new ArrayList<>();
        namesDeal.addAll(names);
        Collections.sort(namesDeal);

        StringBuilder signBaseStringBuilder = new StringBuilder();
        signBaseStringBuilder.append(tempRequest.method()).append("&");
        signBaseStringBuilder.append(SignatureUtils.urlEncode("/")).append("&");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < namesDeal.size(); i++) {
            sb.append("&").append(SignatureUtils.urlEncode(namesDeal.get(i))).append("=")
                    .append((tempUrl.queryParameterValues(namesDeal.get(i)) != null && tempUrl.queryParameterValues(namesDeal.get(i)).size() > 0) ? SignatureUtils.urlEncode(tempUrl.queryParameterValues(namesDeal.get(i)).get(0)) : "");
        }
        // substring(1) needs at least one parameter, which always holds because six common
        // parameters were just added.
        signBaseStringBuilder.append(SignatureUtils.urlEncode(sb.toString().substring(1)));
        String signature = SignatureUtils.hmacSha256Base64(signBaseStringBuilder.toString());

        // setQueryParameter replaces any signature already in the URL rather than adding a second
        // one.
        tempUrl = tempUrl.newBuilder()
                .setQueryParameter("signature", signature)
                .build();
        return tempRequest.newBuilder().url(tempUrl).build();
    }

    private Request signFormBody(Request tempRequest) {
        // Multipart or raw POST bodies are not signed and pass through as they are.
        if (!(tempRequest.body() instanceof FormBody)) {
            return tempRequest;
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        FormBody oldBody = (FormBody) tempRequest.body();
        for (int i = 0; i < oldBody.size(); i++) {
            formBuilder.add(oldBody.name(i), oldBody.value(i));
        }
        FormBody formBody = formBuilder
                .add("uuid", DeviceUtils.getDeviceId())
                .add("access_id", "YOUR_ACCESS_ID")
                .add("timestamp", String.valueOf(System.currentTimeMillis()))
                .add("city", CityManager.getInstance().getCityCode())
                .add("token", SpUtils.getString("user_token", ""))
                .add("appSource","com.example.transitapp")
                .build();

        // A HashMap keeps only the last value for a repeated field name, so duplicates are signed
        // with their final value; ordering of the base string is left to buildSignBaseString.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < formBody.size(); i++) {
            map.put(formBody.name(i), formBody.value(i));
        }
        String signature = SignatureUtils.hmacSha256Base64(SignatureUtils.buildSignBaseString("POST", map));
        // The same builder is reused, so the final body holds the original fields, the common
        // fields and then the signature field.
        formBody = formBuilder.add("signature", signature).build();
        return tempRequest.newBuilder().post(formBody).build();
    }
}
