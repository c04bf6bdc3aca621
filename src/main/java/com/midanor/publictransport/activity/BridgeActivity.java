/*
 * Hosts a web page in a BridgeWebView and registers a Map object under "map" so the page's script
 * can call into it. The header shows the page's own title. A LocationRecevier built from that same
 * Map instance listens for ACTION_LOCATION broadcasts for as long as the page is open. The
 * registration in initView is paired with unregistration in onDestroy, which also destroys the web
 * view.
 */
package com.midanor.publictransport.activity;

import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.dthybridengine.biz.Map;
import com.midanor.publictransport.dthybridengine.jsbridge.BridgeWebView;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;

import butterknife.BindView;

/**
 * The H5 page host: loads the page's URL in a BridgeWebView whose script reaches the "map" module.
 * While the page runs, the Map module's LocationRecevier answers its "locate" calls.
 */
@Route(path = "/app/bridge")
public class BridgeActivity extends BaseMvpActivity {

    /** The broadcast that carries a location to the page's "locate" call. */
    public static final String ACTION_LOCATION = "com.midanor.publictransport.BRIDGE_LOCATION";

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.bridge_webview)
    BridgeWebView mBridgeWebView;
    private Map.LocationRecevier locationRecevier;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_bridge;
    }

    @Override
    public void initView() {
        Map map = new Map(mBridgeWebView, this);
        mBridgeWebView.register("map", map);
        // An inner-class instance, so the receiver is tied to this map object and the web view it
        // was built with.
        locationRecevier = map.new LocationRecevier();
        // Registered before the URL loads, so the receiver is already listening when the page's
        // script starts.
        registerReceiver(locationRecevier, new IntentFilter(ACTION_LOCATION));
        mBridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The header follows whatever title the web view reports, so it changes as the
                // page navigates.
                mTvHeaderTitle.setText(title);
            }
        });
        mBridgeWebView.loadUrl(getIntent().getStringExtra(PageRouter.BRIDGE_URL_KEY));
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIvBack) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed here to pair with initView's registration, and the web view is
        // destroyed before super.onDestroy runs.
        unregisterReceiver(locationRecevier);
        mBridgeWebView.destroy();
        super.onDestroy();
    }
}
