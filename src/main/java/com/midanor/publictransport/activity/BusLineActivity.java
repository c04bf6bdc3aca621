/*
 * Shows one bus line around a chosen stop. loadLine asks BuslinePresenter for the line detail with
 * routeId and, once chosen, the stop id. showBuslineDetail then replaces the ids, the name, the
 * stop list and the chosen index from the answer, and chains a next-bus request; showNextBus
 * spreads that result over the stop strip and the card pager. Tapping a stop changes selected and
 * fetches the next bus again. Every favourite or alert change reloads the line, so its flags
 * always come back from the server. Notices and the route activity are fetched only on a first
 * load: on open or after a direction switch.
 */
package com.midanor.publictransport.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.BuslineDetailAdapter;
import com.midanor.publictransport.adapter.RouteCardPagerAdapter;
import com.midanor.publictransport.adapter.ScheduleAdapter;
import com.midanor.publictransport.app.MyApplication;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.AddFavouritInfo;
import com.midanor.publictransport.bean.AlertInfo;
import com.midanor.publictransport.bean.BuslineDetailInfo;
import com.midanor.publictransport.bean.BuslineDetailRouterInfo;
import com.midanor.publictransport.bean.BuslineInformationInfo;
import com.midanor.publictransport.bean.BuslineNoticeInfo;
import com.midanor.publictransport.bean.CommitErrorInfo;
import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.bean.PayInfo;
import com.midanor.publictransport.bean.RouteActivityInfo;
import com.midanor.publictransport.bean.StationDetailRouteInfo;
import com.midanor.publictransport.bean.TimetableInfo;
import com.midanor.publictransport.greendao.gen.BuslineNoticeEntityDao;
import com.midanor.publictransport.listener.ActionListener;
import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.BusLineContract;
import com.midanor.publictransport.mvp.presenter.BuslinePresenter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.view.StopClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import butterknife.BindView;

/**
 * Bus-line page: the line's stops, the next bus at the chosen stop, notices, activity, timetable,
 * arrival alerts (long press on a stop), favourite, fare payment, direction switch, refresh and
 * error reports.
 */
@Route(path = "/app/busline")
public class BusLineActivity extends BaseMvpActivity implements BusLineContract.View2, StopClickListener, ActionListener {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_headerRight)
    TextView mTvHeaderRight;
    @BindView(R.id.tv_route)
    TextView mTvRoute;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_notice)
    TextView mTvNotice;
    @BindView(R.id.tv_activity)
    TextView mTvActivity;
    @BindView(R.id.tv_direction)
    TextView mTvDirection;
    @BindView(R.id.tv_refresh)
    TextView mTvRefresh;
    @BindView(R.id.tv_favourite)
    TextView mTvFavourite;
    @BindView(R.id.tv_timetable)
    TextView mTvTimetable;
    @BindView(R.id.tv_pay)
    TextView mTvPay;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.tv_state)
    TextView mTvState;
    @BindView(R.id.rv_stops)
    RecyclerView mRvStops;
    @BindView(R.id.vp_card)
    ViewPager mVpCard;
    @BindView(R.id.rv_timetable)
    RecyclerView mRvTimetable;

    /**
     * The line being shown. opId is its opposite direction, and the direction button swaps the
     * two.
     */
    private String routeId;
    private String opId;
    private String lineName;
    /**
     * Passed to stopAdapter in initView and refilled in place by showBuslineDetail rather than
     * replaced.
     */
    private final ArrayList<BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean> stops = new ArrayList<>();
    private BuslineDetailAdapter stopAdapter;
    /**
     * Rebuilt for every line detail and null until the first one arrives, so showNextBus depends
     * on a detail having been shown first.
     */
    private RouteCardPagerAdapter cardAdapter;
    /** The chosen stop's index; -1 until a line is shown (the server then picks the stop). */
    private int selected = -1;
    /**
     * Taken from the last line detail. Together with favouriteId, it decides whether the favourite
     * button adds or deletes.
     */
    private boolean favourite;
    private int favouriteId;
    /**
     * The notice on display. showBuslineInformation marks this id read.
     */
    private int noticeId;
    /**
     * The H5 address of the first route activity, opened when the activity label is tapped.
     */
    private String activityH5;
    /** The error-report kinds, by the titles their pages show. */
    private static final int[] ERROR_TITLES = {R.string.msg_commit_error_title, R.string.msg_commit_bus_line_error_title,
            R.string.msg_commit_miss_car_error_title, R.string.msg_commit_ghost_car_error_title,
            R.string.msg_commit_incorrect_car_error_title, R.string.msg_commit_metro_car_error_title};

    @Override
    protected BasePresenter initPresenter() {
        return new BuslinePresenter(this);
    }

    /**
     * The cast holds because initPresenter always returns a BuslinePresenter.
     */
    private BuslinePresenter presenter() {
        return (BuslinePresenter) mPresenter;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_bus_line;
    }

    @Override
    public void initView() {
        // The route info supplies only the id, the opposite id and the name. The stops and
        // everything else come from the first detail answer.
        BuslineDetailRouterInfo info = getIntent().getParcelableExtra(PageRouter.BUS_LINE_INFO_KEY);
        routeId = info.getBuslineId();
        opId = info.getBuslineOpId();
        lineName = info.getBuslineName();
        mTvHeaderTitle.setText(lineName);
        mTvHeaderRight.setVisibility(View.VISIBLE);
        mTvHeaderRight.setText(R.string.busline_map);
        stopAdapter = new BuslineDetailAdapter(stops);
        stopAdapter.setListener(this);
        mRvStops.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvStops.setAdapter(stopAdapter);
        mRvTimetable.setLayoutManager(new LinearLayoutManager(this));
        // A first load, so notices and the route activity are fetched along with the line.
        loadLine(true);
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvHeaderRight.setOnClickListener(this);
        mTvNotice.setOnClickListener(this);
        mTvActivity.setOnClickListener(this);
        mTvDirection.setOnClickListener(this);
        mTvRefresh.setOnClickListener(this);
        mTvFavourite.setOnClickListener(this);
        mTvTimetable.setOnClickListener(this);
        mTvPay.setOnClickListener(this);
        mTvError.setOnClickListener(this);
        mTvState.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_headerRight:
                BuslineDetailRouterInfo info = new BuslineDetailRouterInfo();
                info.setBuslineId(routeId);
                info.setBuslineOpId(opId);
                info.setBuslineName(lineName);
                // Built from the current fields, so the map opens in the direction now shown, not
                // the one this page was opened with.
                startActivity(new Intent(this, BusLineMapActivity.class).putExtra(PageRouter.BUS_LINE_INFO_KEY, info));
                break;
            case R.id.tv_notice:
                presenter().loadBuslineInformation(noticeId);
                break;
            case R.id.tv_activity:
                PageRouter.navigateToBridge(activityH5);
                break;
            case R.id.tv_direction:
                // A line with no opposite id has one direction, so the button does nothing for it.
                if (opId != null && !opId.isEmpty()) {
                    String id = routeId;
                    routeId = opId;
                    opId = id;
                    // The old stop index means nothing on the other direction, so it is reset and
                    // the server picks the stop. isFirst also reloads notices and activity for the
                    // swapped route id.
                    selected = -1;
                    loadLine(true);
                }
                break;
            case R.id.tv_refresh:
            // Refresh and the retry label both reload at the chosen stop without fetching notices
            // or activity again.
            case R.id.tv_state:
                loadLine(false);
                break;
            case R.id.tv_favourite:
                if (mPresenter.isLoggedOut()) {
                    PageRouter.navigateToLogin(false);
                } else if (favourite) {
                    presenter().deleteFavourite(favouriteId);
                } else {
                    presenter().addFavourite(1, routeId);
                }
                break;
            case R.id.tv_timetable:
                // Acts as a toggle. A visible list is hidden, and any other tap fetches the
                // timetable again, so each opening shows fresh data.
                if (mRvTimetable.getVisibility() == View.VISIBLE) {
                    mRvTimetable.setVisibility(View.GONE);
                } else {
                    presenter().loadTimetable(routeId);
                }
                break;
            case R.id.tv_pay:
                HashMap<String, String> params = new HashMap<>();
                String cityCode = CityManager.getInstance().getCityCode();
                // A missing city code is sent as an empty string rather than left out of the map.
                params.put("cityCode", cityCode == null ? "" : cityCode);
                presenter().loadPayUrl(params);
                break;
            case R.id.tv_error:
                chooseErrorKind();
                break;
            default:
                break;
        }
    }

    /** Offers the report kinds and opens the chosen one's page for this line. */
    private void chooseErrorKind() {
        // Titles are built in ERROR_TITLES order, and the switch below maps the same positions to
        // the report pages, so the array and the switch must change together.
        String[] titles = new String[ERROR_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(ERROR_TITLES[i]);
        }
        new AlertView(null, null, getString(R.string.cancel), null, titles, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Built from the route id, name and stop list current at the tap.
                CommitErrorInfo info = new CommitErrorInfo(routeId, lineName, stops);
                switch (position) {
                    case 0:
                        PageRouter.navigateToCommitError(info);
                        break;
                    case 1:
                        PageRouter.navigateToCommitBusLineError(info);
                        break;
                    case 2:
                        PageRouter.navigateToCommitMissCarError(info);
                        break;
                    case 3:
                        PageRouter.navigateToCommitGhostCarError(info);
                        break;
                    case 4:
                        PageRouter.navigateToCommitIncorrectCarError(info);
                        break;
                    case 5:
                        PageRouter.navigateToCommitMetroCarError(info);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /** Loads the line at the chosen stop; a first load also fetches the notices and activity. */
    private void loadLine(boolean isFirst) {
        presenter().loadBuslineDetail(stopParams(), isFirst);
        if (isFirst) {
            presenter().loadNotice(routeId);
            presenter().loadRouteActivity(routeId);
        }
    }

    private HashMap<String, String> stopParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("routeId", routeId);
        // The stop id is added only for an index inside the list. With -1, or with selected 5 on a
        // three-stop line, the request carries routeId alone and the server picks the stop.
        if (selected >= 0 && selected < stops.size()) {
            params.put("stopId", stops.get(selected).getRouteStop().getStopId());
        }
        return params;
    }

    @Override
    public void showBuslineDetail(BuslineDetailInfo buslineDetail) {
        // Only the first item and its first route are read.
        BuslineDetailInfo.ItemsBean.RoutesBean route = buslineDetail.getItems().get(0).getRoutes().get(0);
        BuslineDetailInfo.ItemsBean.RoutesBean.RouteBean line = route.getRoute();
        // The server's ids overwrite the local ones, so a later direction switch uses the opposite
        // id from this answer.
        routeId = line.getRouteId();
        opId = line.getOpId();
        lineName = line.getRouteName();
        mTvHeaderTitle.setText(lineName);
        mTvRoute.setText(line.getOrigin() + " → " + line.getTerminal());
        mTvTime.setText(getString(R.string.busline_first_last, line.getFirstBus(), line.getLastBus()));
        favourite = line.isFavorite();
        favouriteId = line.getFavoriteId();
        mTvFavourite.setText(favourite ? R.string.busline_favourited : R.string.busline_favourite);
        mTvState.setVisibility(View.GONE);
        stops.clear();
        stops.addAll(route.getStops());
        // nextBuses.seqNo is the 1-based index of the stop the answer is for
        selected = route.getNextBuses().getSeqNo() - 1;
        // Old next-bus marks are cleared until showNextBus brings the ones for the new stop; for
        // example, seqNo 1 has just made selected 0, the first stop.
        stopAdapter.setNextBusStops(null);
        stopAdapter.setSelectedIndex(selected);
        cardAdapter = new RouteCardPagerAdapter(route, this);
        mVpCard.setAdapter(cardAdapter);
        // The pager jumps straight to the chosen stop's card without animating.
        mVpCard.setCurrentItem(selected, false);
        // Uses the index just set, so the stopId sent is the stop the server chose for this
        // detail.
        presenter().loadNextBus(stopParams(), false);
    }

    @Override
    public void showNextBus(NextBusByRouteStopIdInfo nextBusByRouteStopIdInfo) {
        NextBusByRouteStopIdInfo.ItemBean item = nextBusByRouteStopIdInfo.getItem();
        List<BuslineDetailInfo.ItemsBean.RoutesBean.BusesBean> buses = item.getNextBuses().getBuses();
        // The first bus in the answer is treated as the nearest. An empty or missing list clears
        // the mark with null.
        stopAdapter.setNearestBusId(buses != null && !buses.isEmpty() ? buses.get(0).getBusId() : null);
        stopAdapter.setNextBusStops(item.getStops());
        // The answer is bound to the card at the current index, which onItemClick keeps in step
        // with the pager.
        cardAdapter.bindNextBus(selected, item);
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap only moves the chosen stop; the line detail is not reloaded, only the next bus.
        selected = position;
        stopAdapter.setSelectedIndex(position);
        mVpCard.setCurrentItem(position, false);
        presenter().loadNextBus(stopParams(), false);
    }

    /** A long press sets an arrival alert at the stop, or removes the one it has. */
    @Override
    public void onItemLongClick(View view, int position) {
        if (mPresenter.isLoggedOut()) {
            PageRouter.navigateToLogin(false);
            return;
        }
        // The alert flag and id come from the last line detail, so they are only as fresh as that
        // answer.
        BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.RouteStopBean stop = stops.get(position).getRouteStop();
        if (stop.isAlert()) {
            presenter().deleteAlert(stop.getAlertId());
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("routeId", routeId);
            params.put("stopId", stop.getStopId());
            presenter().addAlert(params);
        }
    }

    /** The card's "同站线路": every line at the chosen stop's station. */
    @Override
    public void onAction() {
        HashMap<String, String> params = new HashMap<>();
        // The station is looked up by the chosen stop's name, not its id.
        params.put("stopName", stops.get(selected).getRouteStop().getStopName());
        StationDetailRouteInfo info = new StationDetailRouteInfo();
        info.setMap(params);
        PageRouter.navigateToStationDetail(true, info);
    }

    @Override
    public void showAlert(AlertInfo alertInfo) {
        AppUtils.showToastResId(R.string.busline_alert_added);
        // Reloading brings back the stop's new alert flag, so the next long press removes the
        // alert instead of adding it again.
        loadLine(false);
    }

    /** BuslinePresenter calls this once an alert is deleted. */
    @Override
    public void showAlertDeleted() {
        AppUtils.showToastResId(R.string.busline_alert_removed);
        loadLine(false);
    }

    @Override
    public void showAddFavourite(AddFavouritInfo addFavourit) {
        AppUtils.showToastResId(R.string.busline_favourite_added);
        // Reloading brings back the favourite flag and id, so the next tap on the button deletes
        // instead of adding.
        loadLine(false);
    }

    /** BuslinePresenter calls this once a favourite is deleted. */
    @Override
    public void showFavouriteDeleted() {
        AppUtils.showToastResId(R.string.busline_favourite_removed);
        loadLine(false);
    }

    /** Called when the line failed to load: offers a retry while nothing is shown. */
    @Override
    public void showLoadFailed() {
        // If a line is already shown, the old stops stay and the retry label stays hidden.
        mTvState.setVisibility(stops.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTimetable(TimetableInfo timetable) {
        List<String> schedules = timetable.getItem().getSchedules();
        // The schedule strings are copied into an array for ScheduleAdapter, and a new adapter is
        // set on each load.
        mRvTimetable.setAdapter(new ScheduleAdapter(schedules.toArray(new String[0]), true));
        mRvTimetable.setVisibility(View.VISIBLE);
    }

    /** Shows the first notice not read yet (read ones are kept in greenDAO by markNoticeRead). */
    @Override
    public void showBuslineNotice(BuslineNoticeInfo buslineNotice) {
        BuslineNoticeEntityDao dao = MyApplication.getInstance().getDaoSession().getBuslineNoticeEntityDao();
        // Hidden first, so it stays hidden when the list is empty or every notice has been read.
        mTvNotice.setVisibility(View.GONE);
        for (BuslineNoticeInfo.ItemsBean notice : buslineNotice.getItems()) {
            // A notice counts as read when its id has a row in the greenDAO table. The loop stops
            // at the first unread one, so only one notice shows at a time.
            if (dao.queryBuilder().where(BuslineNoticeEntityDao.Properties.NoticeId.eq(notice.getId())).count() == 0) {
                noticeId = notice.getId();
                mTvNotice.setText(notice.getTitle());
                mTvNotice.setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    @Override
    public void showBuslineInformation(BuslineInformationInfo buslineInformation) {
        new AlertDialog.Builder(this)
                .setTitle(buslineInformation.getItem().getTitle())
                .setMessage(buslineInformation.getItem().getContent())
                .setPositiveButton(R.string.busline_notice_ok, null)
                .show();
        // Marked read as soon as its content is shown, so the next showBuslineNotice skips it.
        presenter().markNoticeRead(noticeId);
        mTvNotice.setVisibility(View.GONE);
    }

    @Override
    public void showRouteActivity(RouteActivityInfo routeActivity) {
        List<RouteActivityInfo.ItemsBean> items = routeActivity.getItems();
        // With no activities the label hides, and activityH5 keeps its earlier value.
        mTvActivity.setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
        if (items != null && !items.isEmpty()) {
            mTvActivity.setText(items.get(0).getTitle());
            activityH5 = items.get(0).getH5();
        }
    }

    @Override
    public void showPay(PayInfo payInfo) {
        // The pay item is handed straight to the presenter, which makes the next choice.
        presenter().selectPayItem(payInfo.getItem());
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void hideLoading() {
        // Only dismisses the dialog, as setLoading(false) does.
        dismissDialog();
    }
}
