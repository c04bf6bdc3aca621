/*
 * Lets the user pick a place and returns it to the calling page through EventBus. An empty search
 * box shows the cache list, which has two rows built in initView: row 0 holds the history and row
 * 1 the favourites, and the presenter fills them through showHistory and showFavourites. Any text
 * hides that list and starts an asynchronous place search, and onPoiSearched then swaps in the
 * results or the empty notice. Tapping a result or the location row ends in choose, which posts
 * the PoiItem and finishes. Tapping a cached entry only writes its name into the box, and the text
 * watcher turns that into a search.
 */
package com.midanor.publictransport.activity;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.SearchCacheAdapter;
import com.midanor.publictransport.adapter.SearchPositionAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.CacheInfo;
import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.bean.LocationInfo;
import com.midanor.publictransport.listener.SelectionListener;
import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.HomeSearchPresenter;
import com.midanor.publictransport.mvp.presenter.PlacesContract;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import butterknife.BindView;

/**
 * Position search (opened from the transfer page): places by name (AMap's place search), the
 * current location, the search history and the favourite stops (tap searches the name, long press
 * deletes, the history's clear). The chosen place goes back to the page that opened this one as an
 * EventBus PoiItem.
 */
@Route(path = "/app/searchposition")
public class SearchPositionActivity extends BaseMvpActivity implements PlacesContract.View2,
        PoiSearch.OnPoiSearchListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tv_location)
    TextView mTvLocation;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.rv_poi)
    RecyclerView mRvPoi;
    @BindView(R.id.rv_cache)
    RecyclerView mRvCache;

    /**
     * The two cache rows. Their order is fixed by initView, and showHistory, showFavourites and
     * onClearHistory reach them by index 0 and 1, so reordering breaks all three.
     */
    private final ArrayList<CacheInfo> caches = new ArrayList<>();
    private SearchCacheAdapter cacheAdapter;
    private SearchPositionAdapter poiAdapter;
    /**
     * Null until showLocation runs, and showEmpty sets it back to null. While it is null, tapping
     * the location row does nothing.
     */
    private LocationInfo location;

    @Override
    protected BasePresenter initPresenter() {
        return new HomeSearchPresenter(this);
    }

    /**
     * mPresenter is whatever initPresenter returned, so this cast holds only while initPresenter
     * keeps returning a HomeSearchPresenter.
     */
    private HomeSearchPresenter presenter() {
        return (HomeSearchPresenter) mPresenter;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_search_position;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.search_position_title);
        // Builds type 1 at index 0 and type 2 at index 1. The cache listener below treats type 1
        // as history and anything else as a favourite.
        for (int type = 1; type <= 2; type++) {
            CacheInfo cache = new CacheInfo();
            cache.type = type;
            caches.add(cache);
        }
        cacheAdapter = new SearchCacheAdapter(caches);
        cacheAdapter.setListener(cacheListener);
        mRvCache.setLayoutManager(new LinearLayoutManager(this));
        mRvCache.setAdapter(cacheAdapter);
        poiAdapter = new SearchPositionAdapter(new ArrayList<PoiItem>());
        poiAdapter.setOnItemClickListener(this);
        mRvPoi.setLayoutManager(new LinearLayoutManager(this));
        mRvPoi.setAdapter(poiAdapter);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText done by the cache listener. Trimming
                // means a box holding only spaces counts as empty and brings the cache back.
                search(s.toString().trim());
            }
        });
        // Both requests go out at start; the answers arrive later through showLocation or
        // showEmpty, and through showHistory and showFavourites.
        presenter().loadCurrentLocation();
        loadCache();
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvLocation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_location && location != null) {
            // The PoiItem gets an empty id, the location's coordinates, the "my location" label as
            // its title and the location text as its snippet.
            choose(new PoiItem("", new LatLonPoint(location.getLat(), location.getLng()),
                    getString(R.string.search_my_location), location.getContent()));
        }
    }

    private void loadCache() {
        // Logged-out users get the locally cached lists and others the server lists; both paths
        // report to the same show methods.
        if (presenter().isLoggedOut()) {
            presenter().loadCachedHistory();
            presenter().loadCachedFavourites();
        } else {
            presenter().loadHistory();
            presenter().loadFavourites();
        }
    }

    /**
     * Both result views are hidden first, and the cache list is shown only for an empty name.
     * Typing "a" hides the cache and starts a search; deleting back to "" shows the cache and
     * reloads it, so removals made meanwhile appear.
     */
    private void search(String name) {
        boolean empty = TextUtils.isEmpty(name);
        mRvCache.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRvPoi.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.GONE);
        if (empty) {
            loadCache();
            return;
        }
        searchPlaces(this, name, this);
    }

    /** Asks AMap's place search for name in the current city; the search page asks it too. */
    static void searchPlaces(Context context, String name, PoiSearch.OnPoiSearchListener listener) {
        // The query has an empty category and is limited to the city code held by CityManager.
        // Each call builds a new PoiSearch, and the result comes back through the given listener.
        PoiSearch poiSearch = new PoiSearch(context, new PoiSearch.Query(name, "", CityManager.getInstance().getCityCode()));
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.searchPOIAsyn();
    }

    /** The places found, none when the search failed. */
    static ArrayList<PoiItem> placesOf(PoiResult result, int resultCode) {
        // Any code other than the success code, or a null result, yields a fresh empty list, so a
        // failed search shows as no results.
        return resultCode == AMapException.CODE_AMAP_SUCCESS && result != null
                ? result.getPois() : new ArrayList<PoiItem>();
    }

    @Override
    public void onPoiSearched(PoiResult result, int resultCode) {
        // An empty list hides the results and shows the empty notice instead.
        List<PoiItem> pois = placesOf(result, resultCode);
        poiAdapter.setNewData(pois);
        mRvPoi.setVisibility(pois.isEmpty() ? View.GONE : View.VISIBLE);
        mTvEmpty.setVisibility(pois.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Only searchPOIAsyn is started here, so the single-item callback has nothing to handle.
     */
    @Override
    public void onPoiItemSearched(PoiItem item, int resultCode) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the list last set by onPoiSearched.
        PoiItem poi = poiAdapter.getData().get(position);
        HashMap<String, String> params = new HashMap<>();
        // A picked place is recorded as history type "1" with its title, the same type and keys
        // the station page uses when it records a visit.
        params.put("type", "1");
        params.put("content", poi.getTitle());
        presenter().addHistory(params);
        choose(poi);
    }

    private void choose(PoiItem poi) {
        // SelectPositionActivity's subscriber uses EventBus's default thread mode, so it runs
        // inside this post, before finish closes the page.
        EventBus.getDefault().post(poi);
        finish();
    }

    @Override
    public void showFavourites(ArrayList<FavouritInfo.ItemsBean> favourites) {
        // Index 1 is the favourites row. The whole list is redrawn.
        caches.get(1).obj = favourites;
        cacheAdapter.notifyDataSetChanged();
    }

    @Override
    public void showHistory(ArrayList<HistoryInfo.ItemsBean> history) {
        caches.get(0).obj = history;
        cacheAdapter.notifyDataSetChanged();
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
    public void showLocation(LocationInfo location) {
        this.location = location;
        // The location row shows the location's text inside the search_location string.
        mTvLocation.setText(getString(R.string.search_location, location.getContent()));
    }

    @Override
    public void showEmpty() {
        location = null;
        mTvLocation.setText(R.string.search_location_failed);
    }

    private final SelectionListener cacheListener = new SelectionListener() {
        /** A history entry or a favourite stop searches its name. */
        @Override
        public void onItemSelected(Parcelable item, int type) {
            // Setting the text fires the text watcher, which runs the search. Moving the cursor to
            // the end lets the user keep typing after the name.
            String name = type == 1 ? ((HistoryInfo.ItemsBean) item).getContent() : ((FavouritInfo.ItemsBean) item).getContent();
            mEtSearch.setText(name);
            mEtSearch.setSelection(mEtSearch.getText().length());
        }

        /** Long press: deletes the history entry or the favourite. */
        @Override
        public void onItemLongClick(Parcelable item, int type, int position) {
            if (type == 1) {
                presenter().removeHistoryItem((HistoryInfo.ItemsBean) item);
            } else if (type == 2) {
                presenter().deleteFavourite((FavouritInfo.ItemsBean) item);
            }
        }

        /** The history's clear. */
        @Override
        public void onClearHistory() {
            // Iterates over a copy so the loop holds even if a removal changes the cached list,
            // and removes each entry with its own presenter call. With no history loaded, nothing
            // is sent.
            List<? extends Parcelable> history = caches.get(0).obj;
            if (history != null) {
                for (Parcelable item : new ArrayList<>(history)) {
                    presenter().removeHistoryItem((HistoryInfo.ItemsBean) item);
                }
            }
        }
    };
}
