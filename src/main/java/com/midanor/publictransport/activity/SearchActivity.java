/*
 * Runs a search on every edit of the field. An empty query shows the history and favourites list,
 * which comes from the local cache when logged out and from the server otherwise. A non-empty
 * query sets pending to 3 and starts three searches: lines and stops through SearchPresenter, and
 * places through SearchPositionActivity.searchPlaces, which answers in onPoiSearched. Each answer
 * fills its own section of results by index and counts pending down, and the empty text appears
 * only when all three answered with nothing. Choosing a result records it in the history and opens
 * it through the static open, which needs no instance.
 */
package com.midanor.publictransport.activity;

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
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.SearchCacheAdapter;
import com.midanor.publictransport.adapter.SearchResultAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.BuslineDetailRouterInfo;
import com.midanor.publictransport.bean.CacheInfo;
import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.bean.SearchBuslineInfo;
import com.midanor.publictransport.bean.SearchInfo;
import com.midanor.publictransport.bean.SearchStopInfo;
import com.midanor.publictransport.bean.StationDetailRouteInfo;
import com.midanor.publictransport.listener.ParcelableSelectionListener;
import com.midanor.publictransport.listener.SelectionListener;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.SearchPresenter;
import com.midanor.publictransport.mvp.presenter.SearchContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import butterknife.BindView;

/**
 * Search page: a name gives the matching lines, stops and places (AMap's place search) in
 * sections ("查看更多" lists a whole section); an empty query shows the history and the
 * favourites (tap, long-press deletes, the history's clear). A chosen line, stop or place is
 * recorded in the history and opens its page (a place, the map).
 */
@Route(path = "/app/search")
public class SearchActivity extends BaseMvpActivity implements SearchContract.View2, ParcelableSelectionListener,
        PoiSearch.OnPoiSearchListener {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.rv_result)
    RecyclerView mRvResult;
    @BindView(R.id.rv_cache)
    RecyclerView mRvCache;

    /**
     * Index 0 holds lines (type 1), 1 stops (type 2) and 2 places (type 3); showResults writes by
     * these indexes.
     */
    private final ArrayList<SearchInfo> results = new ArrayList<>();
    /**
     * Index 0 holds the history (type 1) and 1 the favourites (type 2).
     */
    private final ArrayList<CacheInfo> caches = new ArrayList<>();
    private SearchResultAdapter resultAdapter;
    private SearchCacheAdapter cacheAdapter;
    /**
     * Taken from IS_FROM_MAP_KEY and handed to the result adapter and to the check-more page.
     */
    private boolean isFromMap;
    /** The three searches (lines, stops, places) of the last query still to answer. */
    private int pending;

    @Override
    protected BasePresenter initPresenter() {
        return new SearchPresenter(this);
    }

    private SearchPresenter presenter() {
        return (SearchPresenter) mPresenter;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        isFromMap = getIntent().getBooleanExtra(PageRouter.IS_FROM_MAP_KEY, false);
        mTvHeaderTitle.setText(R.string.search_title);
        // Builds sections of types 1 and 2 in both lists; the places section exists only in
        // results and is added after the loop.
        for (int type = 1; type <= 2; type++) {
            SearchInfo section = new SearchInfo();
            section.type = type;
            results.add(section);
            CacheInfo cache = new CacheInfo();
            cache.type = type;
            caches.add(cache);
        }
        SearchInfo places = new SearchInfo();
        places.type = 3;
        results.add(places);
        resultAdapter = new SearchResultAdapter(results, isFromMap);
        resultAdapter.setListener(this);
        mRvResult.setLayoutManager(new LinearLayoutManager(this));
        mRvResult.setAdapter(resultAdapter);
        cacheAdapter = new SearchCacheAdapter(caches);
        cacheAdapter.setListener(cacheListener);
        mRvCache.setLayoutManager(new LinearLayoutManager(this));
        mRvCache.setAdapter(cacheAdapter);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, with the text trimmed, so a query of only spaces counts as
                // empty.
                search(s.toString().trim());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back with an empty query reloads the cached lists; with a query, the shown
        // results stay.
        if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
            loadCache();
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

    private void loadCache() {
        // Logged out reads the locally cached lists; logged in asks the server.
        if (presenter().isLoggedOut()) {
            presenter().loadCachedHistory();
            presenter().loadCachedFavourites();
        } else {
            presenter().loadHistory();
            presenter().loadFavourites();
        }
    }

    private void search(String name) {
        boolean empty = TextUtils.isEmpty(name);
        // An empty query shows the cache; otherwise both lists stay hidden until the first answer
        // arrives in showResults.
        mRvCache.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRvResult.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.GONE);
        if (empty) {
            loadCache();
            return;
        }
        // Set before the three searches start, so each answer counts down from the full number.
        pending = 3;
        presenter().searchBuslines(name);
        presenter().searchStops(name);
        SearchPositionActivity.searchPlaces(this, name, this);
    }

    @Override
    public void showBuslineResults(ArrayList<SearchBuslineInfo.ItemsBean> items) {
        showResults(0, items);
    }

    @Override
    public void showStopResults(ArrayList<SearchStopInfo.ItemsBean> items) {
        showResults(1, items);
    }

    @Override
    public void onPoiSearched(PoiResult result, int resultCode) {
        // placesOf turns AMap's result and code into the list for the places section.
        showResults(2, SearchPositionActivity.placesOf(result, resultCode));
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int resultCode) {
    }

    private void showResults(int section, ArrayList<? extends Parcelable> items) {
        // The section is stored first so the emptiness check sees it; none is true only when all
        // three sections are null or empty.
        results.get(section).obj = items;
        pending--;
        boolean none = isEmpty(results.get(0).obj) && isEmpty(results.get(1).obj) && isEmpty(results.get(2).obj);
        mRvResult.setVisibility(none ? View.GONE : View.VISIBLE);
        // Lines empty leaves pending at 2 and the text hidden; stops empty leaves 1; places empty
        // reaches 0, and only then "nothing found" shows.
        mTvEmpty.setVisibility(none && pending <= 0 ? View.VISIBLE : View.GONE);
        resultAdapter.notifyDataSetChanged();
    }

    private static boolean isEmpty(List<?> list) {
        // Null counts as empty, so sections still waiting for their answer count as empty.
        return list == null || list.isEmpty();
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
    public void showHistory(ArrayList<HistoryInfo.ItemsBean> items) {
        // History and favourites arrive separately, and each refreshes the whole list.
        caches.get(0).obj = items;
        cacheAdapter.notifyDataSetChanged();
    }

    @Override
    public void showFavourites(ArrayList<FavouritInfo.ItemsBean> items) {
        caches.get(1).obj = items;
        cacheAdapter.notifyDataSetChanged();
    }

    private final SelectionListener cacheListener = new SelectionListener() {
        /** A history entry searches its text again; a favourite opens its line or stop. */
        @Override
        public void onItemSelected(Parcelable item, int type) {
            if (type == 1) {
                HistoryInfo.ItemsBean history = (HistoryInfo.ItemsBean) item;
                // Records the entry again, then sets the text, which fires the TextWatcher and
                // searches it; the cursor goes to the end.
                presenter().addHistory(history);
                mEtSearch.setText(history.getContent());
                mEtSearch.setSelection(mEtSearch.getText().length());
            } else if (type == 2) {
                FavouritInfo.ItemsBean favourite = (FavouritInfo.ItemsBean) item;
                // A line favourite uses id 0 as the route and id 1, when present, as the op id; a
                // stop favourite joins all ids with commas as stopId.
                List<String> ids = favourite.getRouteStopIds();
                if (favourite.getType() == 1) {
                    openLine(ids.get(0), ids.size() > 1 ? ids.get(1) : "", favourite.getContent());
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("stopId", TextUtils.join(",", ids));
                    StationDetailRouteInfo info = new StationDetailRouteInfo();
                    info.setMap(params);
                    PageRouter.navigateToStationDetail(false, info);
                }
            }
        }

        /** Long press: deletes the history entry or the favourite. */
        @Override
        public void onItemLongClick(Parcelable item, int type, int position) {
            if (type == 1) {
                presenter().deleteHistory((HistoryInfo.ItemsBean) item);
            } else if (type == 2) {
                presenter().deleteFavourite((FavouritInfo.ItemsBean) item);
            }
        }

        /** The history's clear. */
        @Override
        public void onClearHistory() {
            // A copy is iterated, so the loop still works if a delete changes the shown list; each
            // entry is deleted with its own call.
            List<? extends Parcelable> history = caches.get(0).obj;
            if (history != null) {
                for (Parcelable item : new ArrayList<>(history)) {
                    presenter().deleteHistory((HistoryInfo.ItemsBean) item);
                }
            }
        }
    };

    @Override
    public void onListSelected(ArrayList<? extends Parcelable> list, int type) {
        // Wraps the section's whole list, with its type, for the check-more page.
        SearchInfo info = new SearchInfo();
        info.type = type;
        info.obj = list;
        PageRouter.navigateToCheckMore(info, isFromMap);
    }

    @Override
    public void onItemSelected(Parcelable item, int type) {
        HashMap<String, String> params = new HashMap<>();
        // The history record is type "1" with the chosen item's name as its content.
        params.put("type", "1");
        params.put("content", nameOf(item, type));
        presenter().addHistory(params);
        open(item, type);
    }

    /**
     * Type 3 casts to PoiItem and type 1 to a line; any other type is read as a stop.
     */
    static String nameOf(Parcelable item, int type) {
        if (type == 3) {
            return ((PoiItem) item).getTitle();
        }
        return type == 1 ? ((SearchBuslineInfo.ItemsBean) item).getName() : ((SearchStopInfo.ItemsBean) item).getName();
    }

    /** Opens a found line (type 1), stop (type 2, the station of that name) or place (type 3, on the map). */
    static void open(Parcelable item, int type) {
        if (type == 1) {
            SearchBuslineInfo.ItemsBean line = (SearchBuslineInfo.ItemsBean) item;
            openLine(line.getRouteId(), line.getOpId(), line.getName());
        } else if (type == 3) {
            // The map opens with true and gets the PoiItem as it is.
            PageRouter.navigateToMap(true, item);
        } else {
            HashMap<String, String> params = new HashMap<>();
            // A found stop opens by name with true, whereas a favourite stop opens by its ids with
            // false.
            params.put("stopName", nameOf(item, type));
            StationDetailRouteInfo info = new StationDetailRouteInfo();
            info.setMap(params);
            PageRouter.navigateToStationDetail(true, info);
        }
    }

    /**
     * Shared by found lines and favourite lines; an empty op id stands for a favourite with only
     * one id.
     */
    private static void openLine(String routeId, String opId, String name) {
        BuslineDetailRouterInfo info = new BuslineDetailRouterInfo();
        info.setBuslineId(routeId);
        info.setBuslineOpId(opId);
        info.setBuslineName(name);
        PageRouter.navigateToBusLine(info);
    }
}
