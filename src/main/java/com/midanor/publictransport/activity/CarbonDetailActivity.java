/*
 * Pages the carbon-coin bill list from CarbonDetailPresenter into a BaseQuickAdapter with
 * pull-to-refresh and load-more. A refresh asks for page 1 and replaces the data; a load-more asks
 * for page+1 and appends. page advances only when a reply arrives. A page shorter than PAGE_SIZE
 * ends load-more, and the presenter's callbacks stop the spinner and mark a failed load-more.
 */
package com.midanor.publictransport.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.CarbonDetailAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.CarbonDetailInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.CarbonDetailContract;
import com.midanor.publictransport.mvp.presenter.CarbonDetailPresenter;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

/**
 * The carbon-coin bills, newest first: pull to refresh, the next page loads at the list's end.
 */
@Route(path = "/app/carbondetail")
public class CarbonDetailActivity extends BaseMvpActivity implements CarbonDetailContract.CarbonDetailContractView,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Rows per request; a reply with fewer rows is taken as the last page.
     */
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.recy_detail)
    RecyclerView mRecyDetail;
    private CarbonDetailAdapter adapter;
    /**
     * The last page shown (1-based).
     */
    private int page;

    @Override
    protected BasePresenter initPresenter() {
        return new CarbonDetailPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_carbon_detail;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.carbon_detail);
        adapter = new CarbonDetailAdapter(new ArrayList<CarbonDetailInfo.ItemsBean>());
        TextView empty = new TextView(this);
        empty.setText(R.string.carbon_no_detail);
        adapter.setEmptyView(empty);
        adapter.setOnLoadMoreListener(this, mRecyDetail);
        mRecyDetail.setLayoutManager(new LinearLayoutManager(this));
        mRecyDetail.setAdapter(adapter);
        mSwipeRefresh.setOnRefreshListener(this);
        // The first load goes through the same path as a pull to refresh.
        onRefresh();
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
    public void onRefresh() {
        ((CarbonDetailPresenter) mPresenter).loadCarbonDetail(1, PAGE_SIZE, true);
    }

    @Override
    public void onLoadMoreRequested() {
        ((CarbonDetailPresenter) mPresenter).loadCarbonDetail(page + 1, PAGE_SIZE, false);
    }

    @Override
    public void showLoading() {
        // The spinner shows only while the list is empty, so a load-more on a filled list does not
        // start it.
        mSwipeRefresh.setRefreshing(adapter.getData().isEmpty());
    }

    /**
     * The request has ended (refresh: the first page).
     */
    @Override
    public void setLoading(boolean refresh) {
        mSwipeRefresh.setRefreshing(false);
    }

    /**
     * The request failed.
     */
    @Override
    public void setRefreshing(boolean refresh) {
        mSwipeRefresh.setRefreshing(false);
        // A failed refresh only stops the spinner. A failed load-more is reported to the adapter,
        // and since page did not move, the next load-more asks for the same page again.
        if (!refresh) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showCarbonDetail(CarbonDetailInfo carbonDetailInfo, boolean refresh) {
        // A null items list counts as an empty page, which ends load-more.
        List<CarbonDetailInfo.ItemsBean> items = carbonDetailInfo.getItems() == null
                ? new ArrayList<CarbonDetailInfo.ItemsBean>() : carbonDetailInfo.getItems();
        // page moves only on success: after a refresh it is 1, the next load-more requests page 2,
        // and page becomes 2 when that reply arrives.
        page = refresh ? 1 : page + 1;
        if (refresh) {
            // A copy is passed so the adapter does not hold the reply's own list.
            adapter.setNewData(new ArrayList<>(items));
        } else {
            adapter.addData(items);
        }
        // For example, 10 rows keep load-more open, while 7 rows end it.
        if (items.size() < PAGE_SIZE) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }
}
