/*
 * Shows a bus line without a map. The start intent gives the route id and name, and
 * BusLinePresenter loads the line detail and its polyline. The page then lists the polyline's
 * points as text, plus one tappable row per stop. Two presenters feed the same showNextBus:
 * BusLinePresenter for the first stop once the detail arrives, and NextBusByStopPresenter for a
 * tapped stop. The shared selected index tells showNextBus which stop name to print, so it is set
 * before each request goes out.
 */
package com.midanor.publictransport.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.core.LatLonPoint;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.BuslineDetailInfo;
import com.midanor.publictransport.bean.BuslineDetailRouterInfo;
import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.BusLinePresenter;
import com.midanor.publictransport.mvp.presenter.BuslineContract;
import com.midanor.publictransport.mvp.presenter.NextBusByStopContract;
import com.midanor.publictransport.mvp.presenter.NextBusByStopPresenter;

import java.util.HashMap;
import java.util.List;

import butterknife.BindView;

/**
 * Line map, opened from the bus-line page. AMap's map view needs a device, so the page lists what
 * it would draw: the line's polyline and a marker per stop, with the next bus at the first stop or
 * at a tapped marker.
 */
public class BusLineMapActivity extends BaseMvpActivity implements BuslineContract.BuslineView, NextBusByStopContract.View2 {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_polyline)
    TextView mTvPolyline;
    @BindView(R.id.tv_nextBus)
    TextView mTvNextBus;
    @BindView(R.id.ll_markers)
    LinearLayout mLlMarkers;

    /**
     * Line id from the start intent; sent with the detail request and with every next-bus request.
     */
    private String routeId;
    /**
     * First route of the loaded detail; it stays null until showBuslineDetail runs, and
     * showNextBus reads its stops.
     */
    private BuslineDetailInfo.ItemsBean.RoutesBean route;
    /**
     * Index into route's stops of the stop whose next bus is shown: 0 after the detail loads, or
     * the tapped row's index after a tap.
     */
    private int selected;
    /** Next bus at a tapped marker; attached here and detached in onDestroy. */
    private NextBusByStopPresenter nextBusPresenter;

    @Override
    protected BasePresenter initPresenter() {
        // The second presenter is created and attached by hand, since only the returned presenter
        // is handed back from this method; onDestroy detaches it.
        nextBusPresenter = new NextBusByStopPresenter(this);
        nextBusPresenter.attachView(this);
        return new BusLinePresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_bus_line_map;
    }

    @Override
    public void initView() {
        // The caller must put a BuslineDetailRouterInfo under BUS_LINE_INFO_KEY; without it the
        // next line fails on null.
        BuslineDetailRouterInfo info = getIntent().getParcelableExtra(PageRouter.BUS_LINE_INFO_KEY);
        routeId = info.getBuslineId();
        mTvHeaderTitle.setText(info.getBuslineName());
        HashMap<String, String> params = new HashMap<>();
        params.put("routeId", routeId);
        ((BusLinePresenter) mPresenter).loadBuslineDetail(params);
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void showBusLine(BusLineItem busLine) {
        // Each coordinate becomes one line under a header that carries the point count; for
        // example, three points give the header plus three "lat, lon" lines.
        List<LatLonPoint> points = busLine.getDirectionsCoordinates();
        StringBuilder text = new StringBuilder(getString(R.string.busline_polyline, points.size()));
        for (LatLonPoint point : points) {
            text.append('\n').append(point.getLatitude()).append(", ").append(point.getLongitude());
        }
        mTvPolyline.setText(text);
    }

    @Override
    public void showBuslineDetail(BuslineDetailInfo buslineDetailInfo) {
        // Only the first item's first route is used, so an empty items or routes list throws here.
        route = buslineDetailInfo.getItems().get(0).getRoutes().get(0);
        // Rows from an earlier detail are cleared so a second delivery does not double the list.
        mLlMarkers.removeAllViews();
        for (int i = 0; i < route.getStops().size(); i++) {
            TextView marker = new TextView(this);
            // Padding is in pixels, as setPadding takes it.
            marker.setPadding(24, 16, 24, 16);
            marker.setText((i + 1) + ". " + route.getStops().get(i).getRouteStop().getStopName());
            // Copied into a final local so the click listener keeps this row's index; tapping row
            // "3. …" sets selected to 2 and sends stop 2's id.
            final int index = i;
            marker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = index;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("routeId", routeId);
                    params.put("stopId", route.getStops().get(index).getRouteStop().getStopId());
                    nextBusPresenter.loadNextBus(params);
                }
            });
            mLlMarkers.addView(marker);
        }
        // the next bus at the line's first stop until a marker is tapped
        selected = 0;
        // Unlike a tap, this request carries only the route id and no stop id.
        HashMap<String, String> params = new HashMap<>();
        params.put("routeId", routeId);
        ((BusLinePresenter) mPresenter).loadNextBus(params);
    }

    @Override
    public void showNextBus(NextBusByRouteStopIdInfo info) {
        // Both presenters land here. The stop name comes from route's stops at selected, so route
        // must already be set; this holds because requests go out only after showBuslineDetail has
        // run.
        mTvNextBus.setText(BuslineDetailActivity.nextBusText(route.getStops().get(selected), info.getItem().getNextBuses()));
    }

    @Override
    protected void onDestroy() {
        // Undoes the attach done by hand in initPresenter.
        nextBusPresenter.detachView();
        super.onDestroy();
    }
}
