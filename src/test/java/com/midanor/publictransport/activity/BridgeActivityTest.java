/*
 * Opens BridgeActivity through PageRouter and exchanges bridge messages with it. send() calls the
 * JavaScript interface object directly, idles the looper and returns the last script the WebView
 * evaluated, which is where a reply lands. The city position set up front is what the location
 * reply must echo. The packages installed on the shadow package manager decide which map apps the
 * navigation sheet lists. The locate test only gets its reply once TestEnv.fix reports a position.
 */
package com.midanor.publictransport.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.midanor.publictransport.R;
import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.dthybridengine.jsbridge.BridgeWebView;
import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.manager.PageRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 page host: a page's script reaches the Map module through the bridge's entry point
 * (Robolectric's WebView runs no script, so the test hands over what the script sends) and gets
 * the module's reply back as window.onBridgeResponse(callbackId, reply).
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeActivityTest {

    /**
     * The page's WebView, set by open() and used by send().
     */
    private BridgeWebView webView;

    @Before
    public void setUp() {
        TestEnv.start();
        CityManager.getInstance().setCityLatitude(30.274085).setCityLongitude(120.15507).setCityCode("330100");
        CityManager.getInstance().setCurrentCitySupported(false);
    }

    /**
     * Checks that the URL really reached the WebView before any message is sent.
     */
    private void open(String url) {
        PageRouter.navigateToBridge(url);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BridgeActivity page = Robolectric.buildActivity(BridgeActivity.class, started).setup().get();
        webView = page.findViewById(R.id.bridge_webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    /** What the page's script sends, through the interface the WebView exposes to it; the reply's script. */
    private String send(String message) {
        ((BridgeWebView) ((ShadowWebView) shadowOf(webView)).getJavascriptInterface(BridgeWebView.JS_NAME)).send(message);
        // Idled so the module's work and its evaluateJavascript call happen before the last script
        // is read.
        TestEnv.idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void localPageGetsTheCitysPosition() throws Exception {
        // A classpath resource, so the page loads from a local file URL.
        open(getClass().getResource("/bridge/location.html").toString());
        String html;
        try (InputStream in = getClass().getResourceAsStream("/bridge/location.html")) {
            html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // Takes the text between the 15-character prefix DTBridge.send(' and the first '); so the
        // message sent is exactly what the page's script holds.
        String message = html.substring(html.indexOf("DTBridge.send('") + 15, html.indexOf("');"));

        String reply = send(message);
        // Callback id "1" comes from the page's own message, and the reply carries it back.
        assertTrue(reply, reply.startsWith("window.onBridgeResponse && window.onBridgeResponse(\"1\","));
        // Quotes are escaped because the reply JSON travels as a string literal inside the
        // evaluated script.
        assertTrue(reply, reply.contains("\\\"lat\\\":30.274085,\\\"lng\\\":120.15507,\\\"cityCode\\\":\\\"330100\\\""));
    }

    @Test
    public void navigationOffersTheInstalledMapAppAndOpensIt() {
        // Exactly one map package is installed, so the sheet lists exactly one app.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        open("https://h5.transit.example/route.html");

        String reply = send("{\"callbackId\":\"7\",\"module\":\"map\",\"method\":\"navigation\",\"data\":{\"params\":{"
                + "\"startLocation\":{\"locationName\":\"武林广场\",\"lat\":30.27,\"lng\":120.16},"
                + "\"endLocation\":{\"locationName\":\"西湖\",\"lat\":30.25,\"lng\":120.14}}}}");
        // The bridge answers with success once the sheet is shown, before any choice is made.
        assertTrue(reply, reply.contains("\\\"code\\\":0"));
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, sheet.getListView().getCount());
        assertEquals("高德地图", sheet.getListView().getItemAtPosition(0));
        shadowOf(sheet).clickOnItem(0);

        Intent nav = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chosen app's package and the end location's name and latitude go into the started
        // intent.
        assertEquals("com.autonavi.minimap", nav.getPackage());
        Uri uri = nav.getData();
        assertEquals("西湖", uri.getQueryParameter("poiname"));
        assertEquals("30.25", uri.getQueryParameter("lat"));
    }

    /** map.locate is answered with the next position the device reports (the home tab asks for it). */
    @Test
    public void locateRepliesWithTheNextDeviceFix() {
        Robolectric.buildActivity(MainActivity.class).setup();
        open("https://h5.transit.example/locate.html");
        // No reply is read here; the answer waits for the next position.
        send("{\"callbackId\":\"3\",\"module\":\"map\",\"method\":\"locate\",\"data\":{}}");

        // After TestEnv.fix reports the position, the last evaluated script is the locate reply,
        // carrying the device position and the city code from setUp.
        TestEnv.fix(30.2741, 120.1551);
        String reply = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(reply, reply.contains("onBridgeResponse(\"3\","));
        assertTrue(reply, reply.contains("\\\"latitude\\\":30.2741,\\\"longitude\\\":120.1551"));
        assertTrue(reply, reply.contains("\\\"cityCode\\\":\\\"330100\\\""));
    }
}
