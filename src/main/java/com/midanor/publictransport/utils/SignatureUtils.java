/*
 * buildSignBaseString sorts and encodes the parameters into the base string, and hmacSha256Base64
 * signs that string with the fixed secret; SignUtils calls them in that order.
 */
package com.midanor.publictransport.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing: the base string is METHOD&enc("/")&enc(k1=v1&k2=v2...) over the parameters
 * sorted by name, each name and value percent-encoded; the signature is its HMAC-SHA256 in Base64.
 */
public class SignatureUtils {
    private static final String ACCESS_SECRET = "YOUR_ACCESS_SECRET";

    /**
     * RFC 3986 percent-encoding: a space is %20 (not +), '*' is %2A and '~' stays.
     */
    public static String urlEncode(String value) {
        try {
            // URLEncoder does form encoding, so the replaces turn its output into RFC 3986 form:
            // "a b*~" comes out as "a+b*%7E" and ends as "a%20b%2A~". A null value is encoded as
            // an empty string.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8")
                    .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always present on Java, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    public static String buildSignBaseString(String method, Map<String, String> params) {
        List<String> names = new ArrayList<>(params.keySet());
        // Names sort in String order, so uppercase comes before lowercase: "Z" sorts before "a".
        Collections.sort(names);
        StringBuilder query = new StringBuilder();
        for (String name : names) {
            if (query.length() > 0) {
                query.append("&");
            }
            // Each name and value is encoded here and the whole query again below: for {a: "x y",
            // b: "1"} the query is "a=x%20y&b=1" and the base string is
            // "POST&%2F&a%3Dx%2520y%26b%3D1".
            query.append(urlEncode(name)).append("=").append(urlEncode(params.get(name)));
        }
        return method + "&" + urlEncode("/") + "&" + urlEncode(query.toString());
    }

    public static String hmacSha256Base64(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // A new Mac is made for each call, so no Mac state is shared between threads.
            mac.init(new SecretKeySpec(ACCESS_SECRET.getBytes("UTF-8"), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure of the crypto API comes back as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
