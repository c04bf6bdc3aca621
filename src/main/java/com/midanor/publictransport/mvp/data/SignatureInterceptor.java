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

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.s;
import okhttp3.v;
import okhttp3.w;

public class SignatureInterceptor implements w {


    @Override
    public ad a(w.a chain) throws IOException {
        ab tempRequest = chain.a();
        if (tempRequest.b().equals("GET") || tempRequest.b().equals("DELETE")) {
            tempRequest = signQuery(tempRequest);
        } else if (tempRequest.b().equals("POST")) {
            tempRequest = signFormBody(tempRequest);
        }
        return chain.a(tempRequest);
    }

    // Adds the common parameters and signs the sorted query string
    private ab signQuery(ab tempRequest) {
        v tempUrl = tempRequest.a().v()
                .b("uuid", DeviceUtils.getDeviceId2())
                .b("access_id", "YOUR_ACCESS_ID")
                .b("timestamp", String.valueOf(System.currentTimeMillis()))
                .b("city", CityManager.getInstance().getCity())
                .b("token", SpUtils.getString("user_token", ""))
                .b("appSource","com.example.transitapp")
                .c();
        Set<String> names = tempUrl.r();
        List<String> namesDeal = new ArrayList<>();
        namesDeal.addAll(names);
        Collections.sort(namesDeal);

        StringBuilder signBaseStringBuilder = new StringBuilder();
        signBaseStringBuilder.append(tempRequest.b()).append("&");
        signBaseStringBuilder.append(SignatureUtils.urlEncode("/")).append("&");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < namesDeal.size(); i++) {
            sb.append("&").append(SignatureUtils.urlEncode(namesDeal.get(i))).append("=")
                    .append((tempUrl.d(namesDeal.get(i)) != null && tempUrl.d(namesDeal.get(i)).size() > 0) ? SignatureUtils.urlEncode((String) tempUrl.d(namesDeal.get(i)).get(0)) : "");
        }
        signBaseStringBuilder.append(SignatureUtils.urlEncode(sb.toString().substring(1)));
        String signature = SignatureUtils.hmacSha256Base64(signBaseStringBuilder.toString());

        tempUrl = tempUrl.v()
                .a("signature", signature)
                .c();
        return tempRequest.f().a(tempUrl).d();
    }

    private ab signFormBody(ab tempRequest) {
        if (!(tempRequest.d() instanceof s)) {
            return tempRequest;
        }
        s.a formBuilder = new s.a();
        s oldBody = (s) tempRequest.d();
        for (int i = 0; i < oldBody.a(); i++) {
            formBuilder.a(oldBody.b(i), oldBody.d(i));
        }
        s formBody = formBuilder
                .a("uuid", DeviceUtils.getDeviceId2())
                .a("access_id", "YOUR_ACCESS_ID")
                .a("timestamp", String.valueOf(System.currentTimeMillis()))
                .a("city", CityManager.getInstance().getCity())
                .a("token", SpUtils.getString("user_token", ""))
                .a("appSource","com.example.transitapp")
                .a();

        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < formBody.a(); i++) {
            map.put(formBody.b(i), formBody.d(i));
        }
        String signature = SignatureUtils.hmacSha256Base64(SignatureUtils.buildSignBaseString("POST", map));
        formBody = formBuilder.a("signature", signature).a();
        tempRequest = tempRequest.f().a(formBody).d();
        return tempRequest;
    }
}
