/*
 * Binds the home layout to HomePresenter. onViewCreated shows the cached stops and weather, then
 * resolves the city, and the showCities callback starts the network loads of stops, weather and
 * notice. LocationTracker, with this fragment as its callback, repeats that resolve on every fix,
 * while pull-to-refresh reloads only stops and weather. Presenter results arrive through the
 * HomeContract.View2 methods, which write into views found in onCreateView, so they must not run
 * before it. Banners may arrive before the view exists, so they are kept in a field until it does.
 */
package com.midanor.publictransport.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.BannerPagerAdapter;
import com.midanor.publictransport.adapter.NearbyStopAdapter;
import com.midanor.publictransport.bean.BuslineInformationInfo;
import com.midanor.publictransport.bean.CitiesInfo;
import com.midanor.publictransport.bean.HomeNoticeInfo;
import com.midanor.publictransport.bean.InformationInfo;
import com.midanor.publictransport.bean.NearbyStopInfo;
import com.midanor.publictransport.bean.SimpleWeatherInfo;
import com.midanor.publictransport.listener.IndicatorPageListener;
import com.midanor.publictransport.listener.LifecycleListener;
import com.midanor.publictransport.location.LocationTracker;
import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.presenter.HomeContract;
import com.midanor.publictransport.mvp.presenter.HomePresenter;
import com.midanor.publictransport.view.AlertDialog2;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;

/**
 * The home tab of the main page: the city, the weather chip, the search box, the unread-message
 * dot, the city notice, banners, the pay button and the stops nearest the device's position.
 * The position comes from LocationTracker; each new fix resolves the city again and reloads.
 */
public class HomeFragment extends RxFragment implements HomeContract.View2, View.OnClickListener,
        LifecycleListener, SwipeRefreshLayout.OnRefreshListener, BannerPagerAdapter.BannerClickListener {

    /**
     * The hosting activity, read by HomePresenter.
     */
    public Activity activity;
    /**
     * Created and attached in onViewCreated and detached in onDestroyView; the click, refresh and
     * location callbacks all go through it.
     */
    private HomePresenter presenter;
    /**
     * The adapter keeps this very list, so showNearbyStops refills it in place instead of
     * replacing it.
     */
    private final ArrayList<NearbyStopInfo.ItemsBean> stops = new ArrayList<>();
    private NearbyStopAdapter adapter;
    private TextView tvCity;
    private TextView tvTemp;
    private TextView tvNotice;
    private TextView tvEmpty;
    private ImageView ivWeather;
    private View vMessageDot;
    private View flBanner;
    private ViewPager vpBanner;
    private SwipeRefreshLayout srlHome;
    /**
     * The last banner list handed to showBanners, kept so onCreateView can show it when the ad
     * came first or the view was rebuilt.
     */
    private ArrayList<InformationInfo.ItemsBean> banners;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        tvCity = (TextView) view.findViewById(R.id.tv_city);
        tvTemp = (TextView) view.findViewById(R.id.tv_temp);
        tvNotice = (TextView) view.findViewById(R.id.tv_notice);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        ivWeather = (ImageView) view.findViewById(R.id.iv_weather);
        vMessageDot = view.findViewById(R.id.v_message_dot);
        flBanner = view.findViewById(R.id.fl_banner);
        vpBanner = (ViewPager) view.findViewById(R.id.vp_banner);
        srlHome = (SwipeRefreshLayout) view.findViewById(R.id.srl_home);
        srlHome.setOnRefreshListener(this);
        RecyclerView recyNearby = (RecyclerView) view.findViewById(R.id.recy_nearby);
        recyNearby.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new NearbyStopAdapter(stops);
        recyNearby.setAdapter(adapter);
        // Every id here must exist in fragment_home, or findViewById returns null and
        // setOnClickListener fails.
        for (int id : new int[]{R.id.tv_search, R.id.ll_weather, R.id.iv_message, R.id.tv_notice, R.id.tv_pay,
                R.id.tv_transfer, R.id.tv_map}) {
            view.findViewById(id).setOnClickListener(this);
        }
        if (banners != null) {
            showBanners(banners);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new HomePresenter(this);
        presenter.attachView(this);
        // Cached stops and weather are requested before the city resolve, so the page has content
        // while the network calls run.
        presenter.loadCachedStops();
        presenter.loadCachedWeather();
        // With isCache true, showCities answers by loading stops, weather and notice for the
        // resolved city.
        presenter.loadCities(true);
        presenter.loadGlobalConfig();
        presenter.loadUnreadMessages();
        // The callback is set before polling starts, so the very first fix already reaches
        // onFinish.
        LocationTracker.getInstance().setCallback(this);
        LocationTracker.getInstance().startPolling();
    }

    @Override
    public void onDestroyView() {
        // Polling stops before the presenter is detached, so no later fix can call into it through
        // onFinish.
        LocationTracker.getInstance().stop();
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                PageRouter.navigateToSearch(false);
                break;
            case R.id.ll_weather:
                PageRouter.navigateToWeather();
                break;
            case R.id.tv_transfer:
                PageRouter.navigateToSelectPosition();
                break;
            case R.id.tv_map:
                PageRouter.navigateToMapFromSearch(false);
                break;
            case R.id.iv_message:
                PageRouter.navigateToNewMessage();
                break;
            case R.id.tv_notice:
                // The tag holds the notice id that showNotice stored; the view is only visible
                // once a notice has been shown.
                presenter.loadBuslineInfo((Integer) v.getTag());
                break;
            case R.id.tv_pay:
                presenter.openPay();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBannerClick() {
        // Opening a banner hides the whole ad frame, indicator included.
        flBanner.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // A pull refresh reloads only stops and weather; the city and the notice stay as they are.
        presenter.loadNearbyStops();
        presenter.loadWeather();
    }

    /**
     * A location request has started; the list keeps its stops until the fix arrives.
     */
    @Override
    public void onPrepare() {
    }

    /**
     * A new fix is in CityManager: resolve its city, which reloads the stops around it.
     */
    @Override
    public void onFinish() {
        // Uses the same resolve as start-up, so each fix also refreshes weather and notice, not
        // just the stops.
        presenter.loadCities(true);
    }

    @Override
    public void showNearbyStops(ArrayList<NearbyStopInfo.ItemsBean> data) {
        // Refilled in place because the adapter holds this list; loadAllRoutes runs on the new
        // items before the rows are redrawn.
        stops.clear();
        stops.addAll(data);
        adapter.loadAllRoutes();
        adapter.notifyDataSetChanged();
        // An empty result shows the tip, and any stops hide it again, undoing an earlier
        // showEmpty.
        tvEmpty.setVisibility(stops.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBuslineInfo(BuslineInformationInfo info) {
        // A reply with no item shows nothing, so a failed load stays silent here.
        if (info == null || info.getItem() == null) {
            return;
        }
        new AlertDialog2(activity, 1, info.getItem().getTitle(), info.getItem().getContent(), "我知道了", "", null, null).show();
    }

    @Override
    public void showNotice(HomeNoticeInfo noticeInfo) {
        // Only the first notice is shown, and its id goes into the view's tag for the click
        // handler.
        boolean hasNotice = noticeInfo != null && noticeInfo.getItems() != null && !noticeInfo.getItems().isEmpty();
        tvNotice.setVisibility(hasNotice ? View.VISIBLE : View.GONE);
        if (hasNotice) {
            tvNotice.setText(noticeInfo.getItems().get(0).getTitle());
            tvNotice.setTag(noticeInfo.getItems().get(0).getId());
        }
    }

    /**
     * After a city resolve (isCache true) the city's stops, weather and notice are loaded; a
     * located device outside every supported city also gets the region tip.
     */
    @Override
    public void showCities(CitiesInfo data, boolean isCache) {
        if (data == null || data.getItem() == null) {
            return;
        }
        CitiesInfo.ItemBean.CurrentCityBean currentCity = data.getItem().getCurrentCity();
        // Without a current city, the label falls back to the first supported city; with neither,
        // the old text (such as the locating text) stays.
        if (currentCity != null) {
            tvCity.setText(currentCity.getName());
        } else if (data.getItem().getSupportCities() != null && !data.getItem().getSupportCities().isEmpty()) {
            tvCity.setText(data.getItem().getSupportCities().get(0).getName());
        }
        if (isCache) {
            // The tip only appears when a position is known and lies in no supported city; a
            // device with no fix gets no tip.
            if (currentCity == null && CityManager.getInstance().isLocated()) {
                presenter.showCityTip();
            }
            presenter.loadNearbyStops();
            presenter.loadWeather();
            presenter.loadNotice();
        }
    }

    @Override
    public void showWeather(SimpleWeatherInfo data) {
        // The icon and the temperature are shown or hidden by their own flags, but both are always
        // filled in; a temp of 25 reads "25°".
        ivWeather.setVisibility(data.isShowIvTemp() ? View.VISIBLE : View.GONE);
        tvTemp.setVisibility(data.isShowTvTemp() ? View.VISIBLE : View.GONE);
        ivWeather.setImageResource(data.getDrawableId());
        tvTemp.setText(data.getTemp() + "°");
    }

    /**
     * The network load of the stops has ended (before the new list, or after a failure): the
     * tip shows until a non-empty list replaces it, over whatever list is there.
     */
    @Override
    public void showEmpty() {
        // Stops the spinner too, whether the load succeeded or failed.
        srlHome.setRefreshing(false);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRefreshing(boolean isLoading) {
        srlHome.setRefreshing(isLoading);
    }

    /**
     * Receives the unread-message flag: the dot on the message icon.
     */
    @Override
    public void showUnreadMessage(boolean hasUnread) {
        vMessageDot.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoading() {
        srlHome.setRefreshing(false);
    }

    @Override
    public void loadCities(boolean isCache) {
        if (isCache) {
            // The label shows the locating text until showCities writes a city name; without
            // isCache it is left alone.
            tvCity.setText(R.string.home_locating);
        }
    }

    /**
     * The home ad (MainActivity loads it, at most once a day): a banner per item, a dot per
     * page; opening one closes the ad.
     */
    public void showBanners(ArrayList<InformationInfo.ItemsBean> items) {
        banners = items;
        if (flBanner == null) {
            return; // the ad came before the view: onCreateView shows it
        }
        // An empty list hides the frame, though the adapter and the indicator are still set up.
        flBanner.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(items);
        bannerAdapter.setListener(this);
        vpBanner.setAdapter(bannerAdapter);
        // Old indicator listeners are cleared so that a second call does not leave two listeners
        // driving the dots.
        vpBanner.clearOnPageChangeListeners();
        // The indicator gets one dot per banner item.
        vpBanner.addOnPageChangeListener(new IndicatorPageListener((LinearLayout) flBanner.findViewById(R.id.ll_indicator), items.size(), 0));
    }
}
