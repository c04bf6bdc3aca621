/*
 * Searches AMap places within a radius of a centre point and shows them as pager cards. The centre
 * comes from MAP_INFO_KEY, else LocationPresenterImpl's location, else CityManager's coordinates.
 * Every centreOn call starts a search, and the search field's action repeats it with the typed
 * keyword. onPoiSearched rebuilds the card adapter from the results and the centre. A card's child
 * click routes by the place's type description.
 */
package com.midanor.publictransport.activity;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.PoiCardPagerAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.LocationInfo;
import com.midanor.publictransport.bean.StationDetailRouteInfo;
import com.midanor.publictransport.listener.ItemChildClickListener;
import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.LocationContract;
import com.midanor.publictransport.mvp.presenter.LocationPresenterImpl;

import java.util.ArrayList;
import java.util.HashMap;

import butterknife.BindView;

/**
 * Place search on the map: the places and stations near the centre (the place the page is opened
 * with, MAP_INFO_KEY, else the current location, else the city's centre) as cards with their
 * distance from the centre; a station card opens the station, a place card its transfer plans.
 * AMap's map view needs a device, so the page shows the centre and the cards it would draw.
 */
@Route(path = "/app/map")
public class MapActivity extends BaseMvpActivity implements LocationContract.LocationView,
        PoiSearch.OnPoiSearchListener, ItemChildClickListener, TextView.OnEditorActionListener {
    /**
     * The search bound's radius in metres around the centre.
     */
    private static final int RADIUS = 1000;

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tv_center)
    TextView mTvCenter;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.vp_cards)
    ViewPager mVpCards;

    /**
     * Null until the first centreOn. search dereferences it, which is why onEditorAction checks it
     * first.
     */
    private PoiItem center;
    /**
     * Replaced on every result, so the positions in onItemChildClick index the same list the
     * current adapter shows.
     */
    private ArrayList<PoiItem> pois = new ArrayList<>();

    @Override
    protected BasePresenter initPresenter() {
        return new LocationPresenterImpl(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_map;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.map_title);
        mEtSearch.setOnEditorActionListener(this);
        PoiItem place = getIntent().getParcelableExtra(PageRouter.MAP_INFO_KEY);
        if (place != null) {
            centreOn(place);
        } else {
            ((LocationPresenterImpl) mPresenter).loadLocation();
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

    @Override
    public void showLocation(LocationInfo location) {
        // The centre built from the location has an empty id, the my-location title and the
        // location text as its snippet.
        centreOn(new PoiItem("", new LatLonPoint(location.getLat(), location.getLng()),
                getString(R.string.search_my_location), location.getContent()));
    }

    /** Not located: the city's centre. */
    @Override
    public void showNoLocation() {
        CityManager city = CityManager.getInstance();
        // The city's coordinates stand in for the centre, titled with the location-failed string
        // and given an empty snippet.
        centreOn(new PoiItem("", new LatLonPoint(city.getLatitude(), city.getLongitude()),
                getString(R.string.search_location_failed), ""));
    }

    private void centreOn(PoiItem place) {
        center = place;
        mTvCenter.setText(place.getTitle());
        search();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (center != null) {
            search();
        }
        // Returns true for every action, consuming it even when no search runs.
        return true;
    }

    private void search() {
        String keyword = mEtSearch.getText().toString().trim();
        // An empty keyword falls back to the map_keyword string, the same string onItemChildClick
        // uses to recognise stations. The city code limits the query to the current city.
        PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(TextUtils.isEmpty(keyword)
                ? getString(R.string.map_keyword) : keyword, "", CityManager.getInstance().getCityCode()));
        poiSearch.setBound(new PoiSearch.SearchBound(center.getLatLonPoint(), RADIUS));
        poiSearch.setOnPoiSearchListener(this);
        // Asynchronous: the results arrive in onPoiSearched.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int resultCode) {
        // A failure code or a null result gives an empty list, so the pager has no cards and the
        // empty text shows.
        pois = resultCode == AMapException.CODE_AMAP_SUCCESS && result != null ? result.getPois() : new ArrayList<PoiItem>();
        PoiCardPagerAdapter adapter = new PoiCardPagerAdapter(pois, this);
        // The centre is converted from LatLonPoint to LatLng for the adapter's distance figures.
        adapter.setCenter(new LatLng(center.getLatLonPoint().getLatitude(), center.getLatLonPoint().getLongitude()));
        mVpCards.setAdapter(adapter);
        mTvEmpty.setVisibility(pois.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int resultCode) {
    }

    @Override
    public void onItemChildClick(View view, int position) {
        PoiItem poi = pois.get(position);
        // A place whose type description equals map_keyword is treated as a station; any other
        // place opens transfer plans.
        if (getString(R.string.map_keyword).equals(poi.getTypeDes())) {
            HashMap<String, String> params = new HashMap<>();
            // Only the stop name is put in the map; StationDetailRouteInfo gets nothing else here.
            params.put("stopName", poi.getTitle());
            StationDetailRouteInfo info = new StationDetailRouteInfo();
            info.setMap(params);
            PageRouter.navigateToStationDetail(true, info);
        } else {
            // The transfer title joins the centre's and the place's titles with "|&|", and the
            // route runs from the centre point to the place.
            PageRouter.navigateToTransfer(center.getTitle() + "|&|" + poi.getTitle(),
                    new RouteSearch.FromAndTo(center.getLatLonPoint(), poi.getLatLonPoint()));
        }
    }
}
