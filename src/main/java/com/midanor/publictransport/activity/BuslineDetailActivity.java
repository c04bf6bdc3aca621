/*
 * Shows one route as a horizontal strip of stops, with the next bus at the chosen stop.
 * RouteDetailPresenter loads the route by id. showRouteDetail then fills the shared stop list,
 * picks a stop from the server's next-bus sequence number and prints its text. Tapping a stop asks
 * NextBusByRoutePresenter about that stop, and its reply updates the strip's bus markers and the
 * text. The header's right button opens the full line page with lineInfo, which showRouteDetail
 * keeps in step with the loaded route. nextBusText is static, so the map page prints the same
 * wording.
 */
package com.midanor.publictransport.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.BuslineDetailAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.BuslineDetailInfo;
import com.midanor.publictransport.bean.BuslineDetailRouterInfo;
import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.BuslineDetailContract;
import com.midanor.publictransport.mvp.presenter.NextBusByRouteContract;
import com.midanor.publictransport.mvp.presenter.NextBusByRoutePresenter;
import com.midanor.publictransport.mvp.presenter.RouteDetailPresenter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.view.StopClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import butterknife.BindView;

/**
 * Line detail strip, opened from a route (home, station, favourites): the route's stops and the
 * next bus at the chosen stop; "详情" opens the full bus-line page.
 */
@Route(path = "/app/buslinedetail")
public class BuslineDetailActivity extends BaseMvpActivity implements BuslineDetailContract.BuslineDetailView,
        NextBusByRouteContract.View2, StopClickListener {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_headerRight)
    TextView mTvHeaderRight;
    @BindView(R.id.tv_route)
    TextView mTvRoute;
    @BindView(R.id.rv_stops)
    RecyclerView mRvStops;
    @BindView(R.id.tv_nextBus)
    TextView mTvNextBus;

    /**
     * Router info from the intent; showRouteDetail updates it in place, and the header's right
     * button passes it on.
     */
    private BuslineDetailRouterInfo lineInfo;
    private String routeId;
    /**
     * The adapter is built on this same list instance, so refilling the list here refills the
     * strip's data.
     */
    private final ArrayList<BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean> stops = new ArrayList<>();
    private BuslineDetailAdapter stopAdapter;
    /**
     * 0-based index into stops of the stop whose next bus is shown.
     */
    private int selected;
    /** Feeds the next-bus row; attached here and detached in onDestroy. */
    private NextBusByRoutePresenter nextBusPresenter;

    @Override
    protected BasePresenter initPresenter() {
        nextBusPresenter = new NextBusByRoutePresenter(this);
        nextBusPresenter.attachView(this);
        // The returned presenter is the one cast back as mPresenter in initView; the next-bus
        // presenter is attached by hand and detached in onDestroy.
        return new RouteDetailPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_busline_detail;
    }

    @Override
    public void initView() {
        // Needs a BuslineDetailRouterInfo under BUS_LINE_DETAIL_INFO_KEY; otherwise the reads
        // below fail on null.
        lineInfo = getIntent().getParcelableExtra(PageRouter.BUS_LINE_DETAIL_INFO_KEY);
        routeId = lineInfo.getBuslineId();
        mTvHeaderTitle.setText(lineInfo.getBuslineName());
        mTvHeaderRight.setVisibility(View.VISIBLE);
        mTvHeaderRight.setText(R.string.busline_more);
        stopAdapter = new BuslineDetailAdapter(stops);
        stopAdapter.setListener(this);
        // Horizontal and not reversed, so the first stop sits at the left.
        mRvStops.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvStops.setAdapter(stopAdapter);
        ((RouteDetailPresenter) mPresenter).loadBuslineDetail(routeId);
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvHeaderRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_headerRight) {
            // Passes lineInfo, which carries the loaded route's id, op id and name once
            // showRouteDetail has run.
            PageRouter.navigateToBusLine(lineInfo);
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void showRouteDetail(BuslineDetailInfo.ItemsBean.RoutesBean currentRoute) {
        BuslineDetailInfo.ItemsBean.RoutesBean.RouteBean line = currentRoute.getRoute();
        // The server's route id replaces the intent's, so later taps query the route actually
        // shown.
        routeId = line.getRouteId();
        lineInfo.setBuslineId(routeId);
        lineInfo.setBuslineOpId(line.getOpId());
        lineInfo.setBuslineName(line.getRouteName());
        mTvHeaderTitle.setText(line.getRouteName());
        mTvRoute.setText(line.getOrigin() + " → " + line.getTerminal());
        stops.clear();
        stops.addAll(currentRoute.getStops());
        // seqNo is 1-based while the list is 0-based, so seqNo 5 selects index 4. A seqNo of 0, or
        // one past the list's end, fails at stops.get below.
        selected = currentRoute.getNextBuses().getSeqNo() - 1;
        stopAdapter.setSelectedIndex(selected);
        mTvNextBus.setText(nextBusText(stops.get(selected), currentRoute.getNextBuses()));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Set before the request so that showNextBus prints this stop's name when the reply comes.
        selected = position;
        stopAdapter.setSelectedIndex(position);
        HashMap<String, String> params = new HashMap<>();
        params.put("routeId", routeId);
        params.put("stopId", stops.get(position).getRouteStop().getStopId());
        nextBusPresenter.loadNextBus(params);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void showNextBus(NextBusByRouteStopIdInfo info) {
        NextBusByRouteStopIdInfo.ItemBean item = info.getItem();
        List<BuslineDetailInfo.ItemsBean.RoutesBean.BusesBean> buses = item.getNextBuses().getBuses();
        // The first bus in the reply is taken as the nearest; with no buses, the adapter gets
        // null.
        stopAdapter.setNearestBusId(buses != null && !buses.isEmpty() ? buses.get(0).getBusId() : null);
        stopAdapter.setNextBusStops(item.getStops());
        mTvNextBus.setText(nextBusText(stops.get(selected), item.getNextBuses()));
    }

    /** "stop：" and the nearest bus (arrived, arriving, stops and distance) or why none comes. */
    static String nextBusText(BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean stop,
                              BuslineDetailInfo.ItemsBean.RoutesBean.NextBusesBean nextBuses) {
        String text;
        // A null nextBuses is treated like an empty bus list, so the text falls back to the
        // server's noBusDesc or the app's no-bus string.
        List<BuslineDetailInfo.ItemsBean.RoutesBean.BusesBean> buses = nextBuses == null ? null : nextBuses.getBuses();
        if (buses == null || buses.isEmpty()) {
            text = nextBuses != null && !TextUtils.isEmpty(nextBuses.getNoBusDesc())
                    ? nextBuses.getNoBusDesc() : AppUtils.getString(R.string.nowNoBus);
        } else if (buses.get(0).getTargetStopCount() == 0) {
            // A first bus that is 0 stops away reads as arrived.
            text = AppUtils.getString(R.string.arrived);
        } else if (buses.get(0).getTargetStopCount() == 1 && buses.get(0).getTargetDistance() <= 300) {
            // One stop away with targetDistance at most 300 (for example 1 stop and 250) reads as
            // arriving; 1 stop at 400 falls through to the count below.
            text = AppUtils.getString(R.string.will_arrive);
        } else {
            // Otherwise the stop count and the formatted distance fill the busline_stop_count
            // pattern.
            text = AppUtils.getContext().getString(R.string.busline_stop_count, buses.get(0).getTargetStopCount(),
                    AppUtils.formatDistance(buses.get(0).getTargetDistance()));
        }
        // A full-width colon joins the stop name and the status.
        return stop.getRouteStop().getStopName() + "：" + text;
    }

    @Override
    protected void onDestroy() {
        // Undoes the attach done in initPresenter.
        nextBusPresenter.detachView();
        super.onDestroy();
    }
}
