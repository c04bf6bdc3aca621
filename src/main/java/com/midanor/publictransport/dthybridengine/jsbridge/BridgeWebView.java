/*
 * JS-to-Java bridge over a WebView. The page calls send on a bridge thread, and send posts the
 * message to the view's thread. There dispatch parses it and calls a public module method by
 * reflection, and replyTo wraps the callbackId in a CallBackFunction that posts the reply script
 * back to the page. Registered modules live in a plain HashMap that dispatch reads on the view's
 * thread.
 */
package com.midanor.publictransport.dthybridengine.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midanor.publictransport.dthybridengine.utils.ResultCallBack;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The H5 page's WebView with its JS-Java bridge. The page's script sends
 * {@code DTBridge.send('{"callbackId":"1","module":"map","method":"getLocation","data":{...}}')};
 * the bridge calls {@code method(String data, CallBackFunction)} of the module registered under
 * that name, on the main thread, and hands the module's reply back to the page as
 * {@code window.onBridgeResponse(callbackId, replyJsonText)}.
 */
public class BridgeWebView extends WebView {

    public static final String JS_NAME = "DTBridge";
    /**
     * Keyed by module name; a second register call under the same name replaces the first module.
     */
    private final HashMap<String, Object> modules = new HashMap<>();

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(this, JS_NAME);
    }

    public void register(String moduleName, Object module) {
        modules.put(moduleName, module);
    }

    /**
     * The entry point the page's script calls (on the WebView's bridge thread).
     */
    @JavascriptInterface
    public void send(final String message) {
        // post moves dispatch off the bridge thread onto the view's thread, where module code can
        // touch views.
        post(new Runnable() {
            @Override
            public void run() {
                dispatch(message);
            }
        });
    }

    private void dispatch(String message) {
        // Starts empty, so a failure before the id is parsed still replies, with an empty
        // callbackId.
        String callbackId = "";
        try {
            JSONObject json = new JSONObject(message);
            callbackId = json.optString("callbackId");
            Object module = modules.get(json.getString("module"));
            if (module == null) {
                throw new NoSuchMethodException(json.getString("module"));
            }
            // getMethod finds only public methods whose parameters are exactly (String,
            // CallBackFunction); any other signature throws NoSuchMethodException and ends in the
            // failure reply.
            Method method = module.getClass().getMethod(json.getString("method"), String.class, CallBackFunction.class);
            // Missing data is passed as the text {}; an exception thrown inside the module method
            // arrives wrapped and is answered the same way.
            method.invoke(module, json.optString("data", "{}"), replyTo(callbackId));
        } catch (Exception e) {
            // Every error, from bad JSON to an unknown module, is answered with result code 1, a
            // failure message and a null payload, built through ResultCallBack.
            replyTo(callbackId).onCallBack(new ResultCallBack().onResultCallBack(1, "失败", null));
        }
    }

    private CallBackFunction replyTo(final String callbackId) {
        return new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // Both arguments are JSON-quoted, so quotes and newlines in the reply cannot break
                // the script; the && guard skips the call when the page defines no handler.
                final String script = "window.onBridgeResponse && window.onBridgeResponse("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(data) + ")";
                // Posted because modules may call onCallBack from any thread, while
                // evaluateJavascript must run on the view's thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJavascript(script, null);
                    }
                });
            }
        };
    }
}
