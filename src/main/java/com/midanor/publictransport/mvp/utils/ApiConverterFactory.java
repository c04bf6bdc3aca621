/*
 * Converts every Retrofit reply body into the declared type with one shared Gson. Before
 * conversion it throws ApiException when a JSON object has a result field that is present,
 * non-null and nonzero. The body is closed whether conversion returns or throws.
 */
package com.midanor.publictransport.mvp.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads replies with Gson. A reply whose "result" is not 0 becomes an ApiException carrying that
 * result and the reply's "message", so it reaches the observers' onError.
 */
public class ApiConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    public static ApiConverterFactory create() {
        return new ApiConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                try {
                    // The body is parsed once into a tree, so the result check and the typed
                    // conversion use the same data without reading the stream twice.
                    JsonElement json = JsonParser.parseReader(body.charStream());
                    if (json.isJsonObject()) {
                        JsonObject object = json.getAsJsonObject();
                        JsonElement result = object.get("result");
                        // A missing or null result, or a reply that is not an object, goes
                        // straight to Gson; for example, result 0 converts normally, while result
                        // -108 throws.
                        if (result != null && !result.isJsonNull() && result.getAsInt() != 0) {
                            JsonElement message = object.get("message");
                            throw new ApiException(result.getAsInt(),
                                    message == null || message.isJsonNull() ? "" : message.getAsString());
                        }
                    }
                    return gson.fromJson(json, type);
                } finally {
                    body.close();
                }
            }
        };
    }
}
