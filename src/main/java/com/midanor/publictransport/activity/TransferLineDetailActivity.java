/*
 * Rebuilds the plan list from the sticky events left behind, shows it in a ViewPager positioned on
 * the tapped plan, and keeps a ListView of that plan's steps in step with the selected page. Step
 * rows come from the static steps method, which turns AMap steps into start, walk, ride and end
 * rows for SchemeBusStepAdapter. As on the list page, one next-bus request is sent per plan and
 * replies are pushed into the pager adapter keyed by route id.
 */
package com.midanor.publictransport.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.BusPathPagerAdapter;
import com.midanor.publictransport.adapter.SchemeBusStepAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.map.SchemeBusStep;
import com.midanor.publictransport.model.PageIndexHolder;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.NextBusByRouteContract;
import com.midanor.publictransport.mvp.presenter.NextBusByRoutePresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import butterknife.BindView;

/**
 * One transfer plan: the plans as cards (swipe to another) and the chosen plan's steps: start, walks
 * (or the arrival / a change at the same station), rides with their stations, end. Opened by the
 * plan list, which leaves the plans, the tapped index and "start|&|end" as sticky EventBus events.
 */
@Route(path = "/app/transferlinedetail")
public class TransferLineDetailActivity extends BaseMvpActivity implements NextBusByRouteContract.View2 {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.vp_plans)
    ViewPager mVpPlans;
    @BindView(R.id.lv_steps)
    ListView mLvSteps;

    private ArrayList<BusPath> paths;
    private BusPathPagerAdapter pagerAdapter;
    private String startName;
    private String endName;

    @Override
    protected BasePresenter initPresenter() {
        return new NextBusByRoutePresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_transfer_line_detail;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.transfer_detail_title);
        // All three sticky events must have been posted before this page opens; a missing one
        // makes these lookups null and initView fails. The String is looked up by class, so any
        // later sticky String replaces the title.
        BusRouteResult result = EventBus.getDefault().getStickyEvent(BusRouteResult.class);
        int index = EventBus.getDefault().getStickyEvent(PageIndexHolder.class).getIndex();
        String[] ends = EventBus.getDefault().getStickyEvent(String.class).split("\\|&\\|");
        startName = ends[0];
        endName = ends.length > 1 ? ends[1] : "";
        // A copy, so the pager holds its own list rather than the result's.
        paths = new ArrayList<>(result.getPaths());
        pagerAdapter = new BusPathPagerAdapter(this, paths, result, startName, endName);
        mVpPlans.setAdapter(pagerAdapter);
        // The current item is set before the listener is added, so onPageSelected does not fire
        // for it and showSteps is called explicitly below.
        mVpPlans.setCurrentItem(index);
        mVpPlans.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSteps(position);
            }
        });
        showSteps(index);
        for (BusPath path : paths) {
            RouteBusLineItem line = TransferActivity.firstLine(path);
            if (line != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("routeId", line.getBusLineId());
                params.put("stopId", line.getDepartureBusStation().getBusStationId());
                ((NextBusByRoutePresenter) mPresenter).loadNextBus(params);
            }
        }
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

    private void showSteps(int index) {
        // A new adapter for each selected page; index must be a valid plan position.
        mLvSteps.setAdapter(new SchemeBusStepAdapter(steps(paths.get(index).getSteps()), startName, endName));
    }

    /**
     * The rows of a plan: each AMap step is a walk to a stop and the ride from it, the last one the
     * walk to the end. A walk of no length is a change at the same station, or the arrival when last.
     */
    private static ArrayList<SchemeBusStep> steps(List<BusStep> busSteps) {
        ArrayList<SchemeBusStep> rows = new ArrayList<>();
        SchemeBusStep start = new SchemeBusStep(null);
        start.setStart(true);
        rows.add(start);
        // E.g. steps [walk 300 + line A, walk 0 + line B, walk 200 with no line] give start, walk,
        // ride A, same-station change, ride B, walk, end. A zero walk on the first step makes no
        // row, since the ride starts where the plan does.
        for (int i = 0; i < busSteps.size(); i++) {
            BusStep step = busSteps.get(i);
            if (step.getWalk() != null && (i > 0 || step.getWalk().getDistance() > 0)) {
                SchemeBusStep walk = new SchemeBusStep(step);
                walk.setWalk(true);
                // A zero walk on the last step is the arrival, on an earlier step a change at the
                // same station; a walk with distance sets neither flag.
                boolean none = step.getWalk().getDistance() == 0;
                walk.setArrive(none && i == busSteps.size() - 1);
                walk.setSameStaion(none && i < busSteps.size() - 1);
                rows.add(walk);
            }
            // One step can add both a walk row and a ride row; a step without lines adds only its
            // walk.
            if (!step.getBusLines().isEmpty()) {
                SchemeBusStep bus = new SchemeBusStep(step);
                bus.setBus(true);
                rows.add(bus);
            }
        }
        SchemeBusStep end = new SchemeBusStep(null);
        end.setEnd(true);
        rows.add(end);
        return rows;
    }

    @Override
    public void showNextBus(NextBusByRouteStopIdInfo info) {
        // Same route-id rule as the list page: Long.parseLong needs a decimal id in long range.
        pagerAdapter.updateNextBus(Long.parseLong(info.getItem().getRouteId()), info);
    }
}
