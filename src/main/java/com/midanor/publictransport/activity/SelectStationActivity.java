/*
 * Shows the stops carried in the CommitErrorInfo passed in. A tap writes that stop's id and name
 * into the same info and returns it with RESULT_OK, then closes the page. Back finishes without
 * setting a result, so the caller gets RESULT_CANCELED.
 */
package com.midanor.publictransport.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.StopAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.RouteStopBean;
import com.midanor.publictransport.bean.CommitErrorInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;

import butterknife.BindView;

/**
 * The stops of the reported line; the one tapped goes back to the report in its info.
 */
@Route(path = "/app/selectstation")
public class SelectStationActivity extends BaseMvpActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.lv_station)
    ListView mLvStation;
    private CommitErrorInfo info;

    @Override
    protected BasePresenter initPresenter() {
        // The page makes no server calls, so it has no presenter.
        return null;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_select_station;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.msg_select_station_title);
        // The info must be in the intent, because its stops are read on the next line.
        info = getIntent().getParcelableExtra(PageRouter.COMMIT_ERROR_INFO_KEY);
        mLvStation.setAdapter(new StopAdapter(info.getStops()));
        mLvStation.setOnItemClickListener(this);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight to getStops, the same list given to StopAdapter.
        RouteStopBean stop = info.getStops().get(position).getRouteStop();
        info.setStop(stop.getStopId(), stop.getStopName());
        // The info goes back under the same key it came in with.
        setResult(RESULT_OK, new Intent().putExtra(PageRouter.COMMIT_ERROR_INFO_KEY, info));
        finish();
    }
}
