/*
 * Takes two points and their display names from the intent, asks AMap asynchronously for bus
 * transfer plans, and lists the returned plans in a RecyclerView whose adapter shares the paths
 * list. When the search answers, one next-bus request per plan goes to the presenter, and each
 * reply goes back to the adapter keyed by route id. Taps arrive on the EventBus, which this page
 * joins in initView and leaves in onDestroy; before the detail page is routed to, the plans, index
 * and title are re-posted as sticky events.
 */
package com.midanor.publictransport.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.BusPathAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.model.PageIndexHolder;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.NextBusByRouteContract;
import com.midanor.publictransport.mvp.presenter.NextBusByRoutePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import butterknife.BindView;

/**
 * Transfer plans between two positions (TRANSFER_INFO_KEY: AMap's FromAndTo; TRANSFER_TITLE_KEY:
 * "start|&|end"), the best first, each with the next bus of its first line. A tapped plan (the
 * adapter's PageIndexHolder) opens the plan detail, which reads the plans, the index and the title
 * as sticky EventBus events.
 */
@Route(path = "/app/transfer")
public class TransferActivity extends BaseMvpActivity implements NextBusByRouteContract.View2,
        RouteSearch.OnRouteSearchListener {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_route)
    TextView mTvRoute;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.rv_plans)
    RecyclerView mRvPlans;

    /**
     * Shared by reference with the adapter, so rows change only through this list followed by
     * notifyDataSetChanged; final keeps that reference stable.
     */
    private final ArrayList<BusPath> paths = new ArrayList<>();
    private BusPathAdapter adapter;
    /**
     * Null until a search succeeds; handed unchanged to the detail page.
     */
    private BusRouteResult result;
    private String title;

    @Override
    protected BasePresenter initPresenter() {
        return new NextBusByRoutePresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_transfer;
    }

    @Override
    public void initView() {
        title = getIntent().getStringExtra(PageRouter.TRANSFER_TITLE_KEY);
        RouteSearch.FromAndTo fromAndTo = getIntent().getParcelableExtra(PageRouter.TRANSFER_INFO_KEY);
        // The separator is escaped because a bare | is regex alternation. "A|&|B" gives ["A","B"];
        // a title without the separator gives one element, and the end name shows as empty.
        String[] ends = title.split("\\|&\\|");
        mTvHeaderTitle.setText(R.string.transfer_plans_title);
        mTvRoute.setText(getString(R.string.transfer_route, ends[0], ends.length > 1 ? ends[1] : ""));
        adapter = new BusPathAdapter(paths);
        mRvPlans.setLayoutManager(new LinearLayoutManager(this));
        mRvPlans.setAdapter(adapter);
        // EventBus requires at least one @Subscribe method to register, which onPlanSelected
        // supplies.
        EventBus.getDefault().register(this);
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // Shown before the asynchronous call; onBusRouteSearched dismisses it whatever the result
        // code.
        showDialog();
        routeSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(fromAndTo, RouteSearch.BUS_DEFAULT,
                CityManager.getInstance().getCityCode(), 0));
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
    public void onBusRouteSearched(BusRouteResult busRouteResult, int resultCode) {
        // On a failed code or a null result, paths stays empty and result stays null, so the empty
        // text shows and no next-bus request is sent.
        dismissDialog();
        if (resultCode == AMapException.CODE_AMAP_SUCCESS && busRouteResult != null) {
            result = busRouteResult;
            // Appended in AMap's order, so row order follows the order of the returned plans.
            paths.addAll(busRouteResult.getPaths());
        }
        mTvEmpty.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        // Plans made only of walking have no first line and get no request; two plans starting
        // with the same line at the same stop each send one.
        for (BusPath path : paths) {
            RouteBusLineItem line = firstLine(path);
            if (line != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("routeId", line.getBusLineId());
                params.put("stopId", line.getDepartureBusStation().getBusStationId());
                ((NextBusByRoutePresenter) mPresenter).loadNextBus(params);
            }
        }
    }

    /**
     * Scans steps in order and returns the first line of the first step that has any; an all-walk
     * plan yields null. Package-visible so the detail page picks the same line.
     */
    static RouteBusLineItem firstLine(BusPath path) {
        for (BusStep step : path.getSteps()) {
            if (!step.getBusLines().isEmpty()) {
                return step.getBusLines().get(0);
            }
        }
        return null;
    }

    /** The adapter stores a line's next bus under the line id. */
    @Override
    public void showNextBus(NextBusByRouteStopIdInfo info) {
        // Long.parseLong requires the reply's route id to be a decimal number in long range.
        adapter.updateNextBus(Long.parseLong(info.getItem().getRouteId()), info);
    }

    /** A tapped plan: the adapter's position, in which row 1 is the empty row. */
    @Subscribe
    public void onPlanSelected(PageIndexHolder holder) {
        // postSticky also delivers to registered subscribers, so without this identity check the
        // index posted below would be shifted again and navigation repeated.
        if (holder == EventBus.getDefault().getStickyEvent(PageIndexHolder.class)) {
            return; // the one posted below for the detail page
        }
        PageIndexHolder index = new PageIndexHolder();
        // Positions 0 and 1 pass unchanged; above that one is subtracted, e.g. position 3 becomes
        // plan 2.
        index.setIndex(holder.getIndex() > 1 ? holder.getIndex() - 1 : holder.getIndex());
        // All three are posted before routing, since the detail page reads them in its initView.
        EventBus.getDefault().postSticky(result);
        EventBus.getDefault().postSticky(index);
        EventBus.getDefault().postSticky(title);
        PageRouter.navigateToTransferLineDetail();
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int resultCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int resultCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int resultCode) {
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no event reaches a destroyed page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
