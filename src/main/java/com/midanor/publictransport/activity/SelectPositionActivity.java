/*
 * Holds the two ends of a transfer and starts planning once both are set. A tap on the start or
 * end stores which end was asked for in pickingStart and opens the position search. The PoiItem
 * that page posts back arrives in onPositionChosen, through the EventBus registration made in
 * initView and dropped in onDestroy. The common positions and the history reload on every
 * onResume, so they are fresh after returning from other pages. A common position fills the end, a
 * history row plans a stored transfer again, and plan both records the transfer and opens the
 * transfer page.
 */
package com.midanor.publictransport.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.RouteSearch;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.HistoryAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.CommonPositionInfo;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.bean.LocationInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.PositionContract;
import com.midanor.publictransport.mvp.presenter.TransportPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * Transfer start: the start (the current location at first) and the end, each picked on the
 * position search; the common positions (tap = the end, long press deletes; the end can be made
 * one); the transfer history (tap plans it again, long press deletes, the clear row). Both ends
 * known, the transfer is recorded in the history and its plans open.
 */
@Route(path = "/app/selectposition")
public class SelectPositionActivity extends BaseMvpActivity implements PositionContract.View2,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_start)
    TextView mTvStart;
    @BindView(R.id.tv_end)
    TextView mTvEnd;
    @BindView(R.id.tv_location)
    TextView mTvLocation;
    @BindView(R.id.tv_add_common)
    TextView mTvAddCommon;
    @BindView(R.id.ll_common)
    LinearLayout mLlCommon;
    @BindView(R.id.lv_history)
    ListView mLvHistory;

    /**
     * This is the list given to HistoryAdapter. The handlers read entry position - 1, so adapter
     * positions are one ahead of this list.
     */
    private final ArrayList<HistoryInfo.ItemsBean> history = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    /**
     * The start is set by onLocationLoaded unless the user has already chosen one; the end is set
     * only by a choice.
     */
    private PoiItem start;
    private PoiItem end;
    /** Which end the position search was opened for. */
    private boolean pickingStart;

    @Override
    protected BasePresenter initPresenter() {
        return new TransportPresenter(this);
    }

    private TransportPresenter presenter() {
        return (TransportPresenter) mPresenter;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_select_position;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.transfer_select_title);
        historyAdapter = new HistoryAdapter(history);
        mLvHistory.setAdapter(historyAdapter);
        mLvHistory.setOnItemClickListener(this);
        mLvHistory.setOnItemLongClickListener(this);
        EventBus.getDefault().register(this);
        presenter().loadCurrentLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged-out users get the local caches and others the server lists. Running this in
        // onResume redoes it after every return to the page.
        if (presenter().isLoggedOut()) {
            presenter().loadCachedHistory();
            presenter().loadCachedCommonPositions();
        } else {
            presenter().loadHistory();
            presenter().loadCommonPositions();
        }
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvStart.setOnClickListener(this);
        mTvEnd.setOnClickListener(this);
        mTvAddCommon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start:
            case R.id.tv_end:
                // One case serves both rows; the flag is read when the chosen place comes back.
                pickingStart = v.getId() == R.id.tv_start;
                PageRouter.navigateToSearchPosition();
                break;
            case R.id.tv_add_common:
                // Adding needs a login: logged-out users are sent to the login page, and with no
                // end chosen nothing happens.
                if (presenter().isLoggedOut()) {
                    PageRouter.navigateToLogin(false);
                } else if (end != null) {
                    // Type 3 shows as "other" in onCommonPositionsLoaded, where 1 means home and 2
                    // means company.
                    presenter().addCommonPosition(new CommonPositionInfo.ItemsBean(3, end.getTitle(),
                            end.getLatLonPoint().getLatitude(), end.getLatLonPoint().getLongitude()));
                }
                break;
            default:
                break;
        }
    }

    /** The place chosen on the position search. */
    @Subscribe
    public void onPositionChosen(PoiItem poi) {
        // pickingStart starts false, so a place that arrives before either row is tapped becomes
        // the end.
        if (pickingStart) {
            start = poi;
        } else {
            end = poi;
        }
        showEnds();
        // Every choice made while both ends are set plans again; for example, changing the end
        // after a plan opens a new plan.
        if (start != null && end != null) {
            HistoryInfo.ItemsBean transfer = new HistoryInfo.ItemsBean();
            transfer.setType(3);
            // The titles are joined with "|&|", as in "A|&|B". plan passes this string to the
            // transfer page as its first argument.
            transfer.setContent(start.getTitle() + "|&|" + end.getTitle());
            // Order is departure latitude and longitude, then destination latitude and longitude;
            // plan reads them back through the matching getters.
            transfer.setPositions(start.getLatLonPoint().getLatitude(), start.getLatLonPoint().getLongitude(),
                    end.getLatLonPoint().getLatitude(), end.getLatLonPoint().getLongitude());
            plan(transfer);
        }
    }

    private void showEnds() {
        mTvStart.setText(start == null ? "" : start.getTitle());
        mTvEnd.setText(end == null ? "" : end.getTitle());
    }

    /** Records the transfer in the history and opens its plans. */
    private void plan(HistoryInfo.ItemsBean transfer) {
        presenter().addHistory(transfer);
        // The route is rebuilt from the stored coordinates, so history rows, which carry no
        // PoiItems, plan the same way.
        PageRouter.navigateToTransfer(transfer.getContent(), new RouteSearch.FromAndTo(
                new LatLonPoint(transfer.getDepartureLatitude(), transfer.getDepartureLongitude()),
                new LatLonPoint(transfer.getDestinationLatitude(), transfer.getDestinationLongitude())));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The view type decides what a tap does; any type other than an entry or the clear row is
        // ignored.
        int type = historyAdapter.getItemViewType(position);
        if (type == HistoryAdapter.TYPE_ITEM) {
            plan(history.get(position - 1));
        } else if (type == HistoryAdapter.TYPE_CLEAR) {
            // Iterates over a copy so the loop holds if a removal changes the list, and sends one
            // remove per entry.
            for (HistoryInfo.ItemsBean item : new ArrayList<>(history)) {
                presenter().removeHistory(item);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves long presses on rows that are not entries unconsumed.
        if (historyAdapter.getItemViewType(position) != HistoryAdapter.TYPE_ITEM) {
            return false;
        }
        presenter().removeHistory(history.get(position - 1));
        return true;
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
    public void onCommonPositionsLoaded(ArrayList<CommonPositionInfo.ItemsBean> positions) {
        // The rows are rebuilt from scratch on each load; onResume reloads every time, so without
        // this they would pile up.
        mLlCommon.removeAllViews();
        for (final CommonPositionInfo.ItemsBean position : positions) {
            TextView row = new TextView(this);
            // Padding values are in pixels.
            row.setPadding(36, 24, 36, 24);
            int label = position.getType() == 1 ? R.string.account_position_home
                    : position.getType() == 2 ? R.string.account_position_company : R.string.account_position_other;
            row.setText(getString(label) + "：" + position.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A common position always fills the end, whichever row was last tapped.
                    pickingStart = false;
                    onPositionChosen(new PoiItem("", new LatLonPoint(position.getLat(), position.getLng()),
                            position.getName(), ""));
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Deletes by the position's id and consumes the long press so the click does
                    // not fire as well.
                    presenter().removeCommonPosition(position.getId());
                    return true;
                }
            });
            mLlCommon.addView(row);
        }
    }

    @Override
    public void onHistoryLoaded(ArrayList<HistoryInfo.ItemsBean> items) {
        // Refilled in place rather than replaced, because this is the instance handed to
        // HistoryAdapter.
        history.clear();
        history.addAll(items);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLocationFailed() {
        mTvLocation.setText(R.string.search_location_failed);
    }

    /** The start is the current location until another is chosen. */
    @Override
    public void onLocationLoaded(LocationInfo current) {
        mTvLocation.setText(getString(R.string.search_location, current.getContent()));
        // A location that arrives after the user has chosen a start does not overwrite it.
        if (start == null) {
            start = new PoiItem("", new LatLonPoint(current.getLat(), current.getLng()),
                    getString(R.string.search_my_location), current.getContent());
            showEnds();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops deliveries to a page that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
