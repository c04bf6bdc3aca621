/*
 * Shows every result of one search section. The section's type and its item list arrive in a
 * SearchInfo parcel under CHECK_MORE_INFO_KEY. initView picks the title and adapter from
 * info.type. A tap records the item's name in the history through HistoryPresenter, then opens the
 * item through SearchActivity's helpers, as the search page does.
 */
package com.midanor.publictransport.activity;

import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.PoiItem;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.PoiAdapter;
import com.midanor.publictransport.adapter.SearchBuslineAdapter;
import com.midanor.publictransport.adapter.SearchStopAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.SearchBuslineInfo;
import com.midanor.publictransport.bean.SearchInfo;
import com.midanor.publictransport.bean.SearchStopInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.HistoryContract;
import com.midanor.publictransport.mvp.presenter.HistoryPresenter;

import java.util.ArrayList;
import java.util.HashMap;

import butterknife.BindView;

/**
 * "查看更多" of a search section: every line, stop or place found. A chosen one is recorded in
 * the history and opens its page, as on the search page.
 */
@Route(path = "/app/checkmore_path")
public class CheckMoreActivity extends BaseMvpActivity implements HistoryContract.HistoryContractView,
        AdapterView.OnItemClickListener {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.lv_more)
    ListView mLvMore;

    /**
     * Holds the parcel's type and list. onItemClick indexes the same list the adapter shows, so a
     * position maps straight to its item.
     */
    private SearchInfo info;

    @Override
    protected BasePresenter initPresenter() {
        return new HistoryPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_check_more;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        info = getIntent().getParcelableExtra(PageRouter.CHECK_MORE_INFO_KEY);
        // Type 1 is lines and type 3 is places; every other type gets the stop title and adapter.
        // The unchecked casts assume obj holds the element type that the chosen adapter expects.
        if (info.type == 1) {
            mTvHeaderTitle.setText(R.string.search_more_lines);
            mLvMore.setAdapter(new SearchBuslineAdapter((ArrayList<SearchBuslineInfo.ItemsBean>) info.obj));
        } else if (info.type == 3) {
            mTvHeaderTitle.setText(R.string.search_more_places);
            mLvMore.setAdapter(new PoiAdapter((ArrayList<PoiItem>) info.obj));
        } else {
            mTvHeaderTitle.setText(R.string.search_more_stops);
            mLvMore.setAdapter(new SearchStopAdapter((ArrayList<SearchStopInfo.ItemsBean>) info.obj));
        }
        mLvMore.setOnItemClickListener(this);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Parcelable item = info.obj.get(position);
        HashMap<String, String> params = new HashMap<>();
        // Every entry is saved with history type "1", whatever the section; only the content
        // differs.
        params.put("type", "1");
        params.put("content", SearchActivity.nameOf(item, info.type));
        ((HistoryPresenter) mPresenter).addHistory(params);
        // The history request is made before the item's page opens, and this page stays open
        // behind it.
        SearchActivity.open(item, info.type);
    }
}
