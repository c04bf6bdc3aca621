/*
 * Sends requests through SignatureInterceptor, then through a second interceptor that records the
 * signed request and answers 200 with an empty JSON body, so nothing reaches the network. Each
 * test rebuilds the parameter map from what was sent and takes out signature. It then recomputes
 * the expected value with SignatureUtils for the same HTTP method and compares the two.
 */
package com.midanor.publictransport.mvp.data;

import com.midanor.publictransport.utils.SignatureUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;

/**
 * One signing rule for query and form requests, so the server checks both the same way:
 * signature = HMAC of SignatureUtils.buildSignBaseString over the decoded parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureInterceptorTest {

    /**
     * The last request the capturing interceptor saw; execute is synchronous, so it is set before
     * send returns it.
     */
    private Request sent;

    private Request send(Request request) throws IOException {
        // The signer is added first so that the capture sees the request after signing.
        new OkHttpClient.Builder()
                .addInterceptor(new SignatureInterceptor())
                .addInterceptor(chain -> {
                    sent = chain.request();
                    return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
                })
                .build().newCall(request).execute().close();
        return sent;
    }

    @Test
    public void querySignatureFollowsTheBaseStringRule() throws IOException {
        HttpUrl url = send(new Request.Builder()
                .url("https://m.transit.example/v2/bus/findStopByName?stopName=武林广场 (北)*~").build()).url();

        Map<String, String> params = new HashMap<>();
        for (String name : url.queryParameterNames()) {
            // queryParameter gives the decoded value, which is the form the base string is built
            // from.
            params.put(name, url.queryParameter(name));
        }
        // With signature removed, the map holds exactly the parameters that were signed.
        String signature = params.remove("signature");
        assertEquals(SignatureUtils.hmacSha256Base64(SignatureUtils.buildSignBaseString("GET", params)), signature);
    }

    @Test
    public void formIsSignedOverDecodedValues() throws IOException {
        FormBody body = (FormBody) send(new Request.Builder().url("https://m.transit.example/v2/user/account/login")
                .post(new FormBody.Builder().add("userName", "张 三+1").build()).build()).body();

        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < body.size(); i++) {
            params.put(body.name(i), body.value(i));
        }
        String signature = params.remove("signature");
        // The form keeps the space and "+" as given; signing over the encoded bytes would give a
        // different base string.
        assertEquals("张 三+1", params.get("userName"));
        assertEquals(SignatureUtils.hmacSha256Base64(SignatureUtils.buildSignBaseString("POST", params)), signature);
    }
}
