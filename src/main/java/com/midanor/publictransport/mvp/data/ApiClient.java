/*
 * Builds one shared Retrofit instance and hands out API proxies from it. The instance is created
 * on the first getInstance() call, through the holder class. Every request goes through one OkHttp
 * client: 10-second connect, read and write timeouts, then a host-rewriting interceptor, then
 * SignatureInterceptor, with TLS sockets from a default-initialized context. Each getter builds a
 * new proxy but shares this client, so every API gets the same rewriting and signing.
 */
package com.midanor.publictransport.mvp.data;

import android.os.Handler;

import com.midanor.publictransport.mvp.api.AlipayApi;
import com.midanor.publictransport.mvp.api.MainApi;
import com.midanor.publictransport.mvp.api.UserApi;
import com.midanor.publictransport.mvp.api.VersionApi;
import com.midanor.publictransport.mvp.update.ApkDownloadApi;
import com.midanor.publictransport.mvp.utils.ApiConverterFactory;
import com.midanor.publictransport.mvp.utils.MainHandler;
import com.midanor.publictransport.utils.Logger;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {
    /**
     * Set once by the constructor; every getter depends on it being non-null.
     */
    private Retrofit retrofit = null;

    /**
     * The JVM initializes the holder class only when getInstance() first touches it, which makes
     * creation lazy and thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final ApiClient instance = new ApiClient();
    }

    private ApiClient() {
        initRetrofit();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    private void initRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://m.transit.example/v2/")
                .client(buildHttpClient())
                .addConverterFactory(ApiConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private OkHttpClient buildHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                // system property transit.server (a base URL): send m.transit.example requests there
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String server = System.getProperty("transit.server");
                        // The property is read on every request, so setting or clearing it takes
                        // effect without rebuilding the client; requests to any other host, such
                        // as absolute download URLs, pass through unchanged.
                        if (server == null || !"m.transit.example".equals(request.url().host())) {
                            return chain.proceed(request);
                        }
                        HttpUrl base = HttpUrl.get(server);
                        return chain.proceed(request.newBuilder().url(request.url().newBuilder()
                                .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build());
                    }
                })
                .addInterceptor(new SignatureInterceptor())
                .sslSocketFactory(createSslSocketFactory())
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        // Delegates to the platform's default hostname check rather than accepting
                        // any host.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                })
                .build();
    }

    /**
     * Returns null if the TLS context cannot be created; the exception is only logged.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // null trust managers: the platform's default certificate checks apply
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            Logger.logDebug("Exception", "Exception");
        }
        return ssfFactory;
    }

    /**
     * Each API getter calls retrofit.create on every call, so callers that reuse an API should
     * keep the returned proxy.
     */
    public UserApi getUserApi() {
        return retrofit.create(UserApi.class);
    }

    public ApkDownloadApi getApkDownloadApi() {
        return retrofit.create(ApkDownloadApi.class);
    }

    public AlipayApi getAlipayApi() {
        return retrofit.create(AlipayApi.class);
    }

    public VersionApi getVersionApi() {
        return retrofit.create(VersionApi.class);
    }

    public MainApi getBusApi() {
        return retrofit.create(MainApi.class);
    }

    /**
     * FileDownloadObserver posts its progress reports through this handler to reach the main
     * thread.
     */
    public Handler getMainHandler() {
        return MainHandler.getInstance().getHandler();
    }

}
