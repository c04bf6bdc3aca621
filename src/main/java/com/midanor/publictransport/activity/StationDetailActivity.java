/*
 * Loads the station through StationPresenter, by id or by name, and draws it in showStationInfo; a
 * failure shows the state text, which also works as a retry button. The header button adds or
 * removes the favourite. After either change the page reloads without the dialog (load(false)) so
 * the header label and favourite id follow the server. The first successful load records the visit
 * in the history, and later reloads do not record it again.
 */
package com.midanor.publictransport.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.StationListAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.AddFavouritInfo;
import com.midanor.publictransport.bean.BusStationSimpleInfo;
import com.midanor.publictransport.bean.BuslineDetailInfo;
import com.midanor.publictransport.bean.HandledBusStationInfo;
import com.midanor.publictransport.bean.StationDetailRouteInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.StationContract;
import com.midanor.publictransport.mvp.presenter.StationPresenter;
import com.midanor.publictransport.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import butterknife.BindView;

/**
 * Station page: every route through the stop, each with both directions, and the stop as a
 * favourite. Opened with the stop ids ("stopId": "id1,id2"), or with "stopName" for every line at
 * the same station (IS_SAME_STATION_KEY). The visit is recorded in the history.
 */
@Route(path = "/app/stationdetail")
public class StationDetailActivity extends BaseMvpActivity implements StationContract.View2 {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_headerRight)
    TextView mTvHeaderRight;
    @BindView(R.id.tv_state)
    TextView mTvState;
    @BindView(R.id.rv_routes)
    RecyclerView mRvRoutes;

    /**
     * Read once from the intent; it chooses the presenter call that load makes.
     */
    private boolean isSameStation;
    /**
     * The request parameters, reused for every reload and checked for "stopId" when adding the
     * favourite.
     */
    private HashMap<String, String> params;
    /**
     * Null until the first showStationInfo; the favourite button reads it, so it depends on a load
     * having succeeded.
     */
    private HandledBusStationInfo station;
    /**
     * Keeps the reloads after a favourite change from recording the visit again.
     */
    private boolean historyRecorded;

    @Override
    protected BasePresenter initPresenter() {
        return new StationPresenter(this);
    }

    private StationPresenter presenter() {
        return (StationPresenter) mPresenter;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_station_detail;
    }

    @Override
    public void initView() {
        isSameStation = getIntent().getBooleanExtra(PageRouter.IS_SAME_STATION_KEY, false);
        StationDetailRouteInfo info = getIntent().getParcelableExtra(PageRouter.STATION_DETAIL_INFO_KEY);
        params = info.getMap();
        mTvHeaderRight.setText(R.string.busline_favourite);
        mRvRoutes.setLayoutManager(new LinearLayoutManager(this));
        load(true);
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvHeaderRight.setOnClickListener(this);
        mTvState.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_state:
                load(true);
                break;
            case R.id.tv_headerRight:
                // The login check comes first; logged-out users are sent to the login page.
                if (presenter().isLoggedOut()) {
                    PageRouter.navigateToLogin(false);
                } else if (station.isFavourit()) {
                    presenter().removeFavourite(station.getFavouritId());
                } else {
                    // type 2 = a stop: its ids, or the station's name when opened by name
                    presenter().addFavourite(2, params.containsKey("stopId") ? params.get("stopId") : station.getStationName());
                }
                break;
            default:
                break;
        }
    }

    /**
     * showLoading is true for the first load and for retries, and false for the quiet reloads
     * after a favourite change.
     */
    private void load(boolean showLoading) {
        if (isSameStation) {
            presenter().loadStationByName(params, showLoading);
        } else {
            presenter().loadStationById(params, showLoading);
        }
    }

    @Override
    public void showStationInfo(HandledBusStationInfo stationInfo) {
        station = stationInfo;
        // A successful load hides any earlier failure text.
        mTvState.setVisibility(View.GONE);
        mTvHeaderTitle.setText(stationInfo.getStationName());
        mTvHeaderRight.setVisibility(View.VISIBLE);
        mTvHeaderRight.setText(stationInfo.isFavourit() ? R.string.busline_favourited : R.string.busline_favourite);
        ArrayList<BusStationSimpleInfo> routes = stationInfo.getBusStationSimpleInfo();
        // The int array has one slot per route, all starting at zero; with 3 routes it is {0, 0,
        // 0}.
        mRvRoutes.setAdapter(new StationListAdapter(routes, new int[routes.size()]));
        if (!historyRecorded) {
            historyRecorded = true;
            // The visit is recorded as history type "1" with the station name.
            HashMap<String, String> history = new HashMap<>();
            history.put("type", "1");
            history.put("content", stationInfo.getStationName());
            presenter().recordHistory(history);
        }
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void showFavourite(AddFavouritInfo favouritInfo) {
        AppUtils.showToastResId(R.string.busline_favourite_added);
        // Reloads so that station.isFavourit and getFavouritId match the new favourite.
        load(false);
    }

    /** StationPresenter calls this once the favourite is deleted. */
    @Override
    public void showSuccess() {
        AppUtils.showToastResId(R.string.busline_favourite_removed);
        load(false);
    }

    @Override
    public void showFailure() {
        // The state text is also clickable and runs load(true), so it doubles as a retry.
        mTvState.setText(R.string.busline_load_failed);
        mTvState.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRequesting() {
        mTvState.setVisibility(View.GONE);
    }

    /** Nothing on this page asks for a single line (StationPresenter.loadBusLine has no caller). */
    @Override
    public void showBusLineDetail(BuslineDetailInfo buslineDetailInfo) {
    }
}
