/*
 * Lists the messages of one type in one of two views. Type "2" uses a RecyclerView whose adapter
 * has its own load-more footer; the other types use a ListView, where onScroll triggers load-more
 * at the end. Both adapters wrap the same items list. showMessages replaces that list on a refresh
 * and extends it on a load-more, while page and total track progress. HandleMessagePresenterImpl
 * supplies the cache and the pages through onLoadStart, showMessages, onLoadFinished and
 * showError. UnreadPresenterImpl marks an opened message as read.
 */
package com.midanor.publictransport.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.InformationAdapter;
import com.midanor.publictransport.adapter.InformationAdapter2;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.HandleMessageInfo;
import com.midanor.publictransport.bean.InformationInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.HandleMessageContract;
import com.midanor.publictransport.mvp.presenter.HandleMessagePresenterImpl;
import com.midanor.publictransport.mvp.presenter.UnreadContract;
import com.midanor.publictransport.mvp.presenter.UnreadPresenterImpl;
import com.midanor.publictransport.utils.AppUtils;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * The messages of one type (INFORMATION_TYPE_KEY: "1" system, "2" line news, "3" activities,
 * "4" personal), newest first: the cached first page at once, then the server's, the next page at
 * the list's end. Opening one marks it read and shows it: its H5 page, else the local detail page.
 */
@Route(path = "/app/information")
public class InformationActivity extends BaseMvpActivity implements HandleMessageContract.HandleMessageView,
        UnreadContract.UnreadView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Rows asked for per request, for both the first page and each further page.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * The status the server keeps for a read message.
     */
    private static final int STATUS_READ = 1;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.lv_information)
    ListView mLvInformation;
    @BindView(R.id.recy_information)
    RecyclerView mRecyInformation;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    /**
     * Whichever adapter initView makes holds this exact instance, so it must be changed in place,
     * never reassigned.
     */
    private final ArrayList<InformationInfo.ItemsBean> items = new ArrayList<>();
    /**
     * Line news (type "2") has pictures and day headers; the other types are text rows.
     */
    private InformationAdapter2 recyAdapter;
    /**
     * Exactly one of recyAdapter and listAdapter is non-null. showMessages and showError test
     * recyAdapter to tell which view is in use.
     */
    private InformationAdapter listAdapter;
    private UnreadPresenterImpl unreadPresenter;
    private String type;
    /**
     * The last page appended. showMessages resets it to 1 on a refresh and advances it only when a
     * further page arrives.
     */
    private int page;
    /**
     * The server's message count, compared with items.size() to decide whether more pages remain.
     */
    private int total;
    /**
     * True from a load-more request until onLoadFinished or showError. It stops onScroll from
     * firing the same request again and keeps the pull spinner off during load-more.
     */
    private boolean loadingMore;

    @Override
    protected BasePresenter initPresenter() {
        return new HandleMessagePresenterImpl(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_information;
    }

    @Override
    public void initView() {
        type = getIntent().getStringExtra(PageRouter.INFORMATION_TYPE_KEY);
        mTvHeaderTitle.setText(AppUtils.getNewsTypeName(type));
        unreadPresenter = new UnreadPresenterImpl(this);
        if ("2".equals(type)) {
            recyAdapter = new InformationAdapter2(items);
            TextView empty = new TextView(this);
            empty.setText(R.string.msg_empty);
            recyAdapter.setEmptyView(empty);
            recyAdapter.setOnLoadMoreListener(this, mRecyInformation);
            recyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    open(items.get(position));
                }
            });
            mRecyInformation.setLayoutManager(new LinearLayoutManager(this));
            mRecyInformation.setAdapter(recyAdapter);
            mRecyInformation.setVisibility(View.VISIBLE);
        } else {
            listAdapter = new InformationAdapter(items);
            mLvInformation.setAdapter(listAdapter);
            mLvInformation.setEmptyView(mTvEmpty);
            mLvInformation.setOnItemClickListener(this);
            mLvInformation.setOnScrollListener(this);
            mLvInformation.setVisibility(View.VISIBLE);
        }
        mSwipeRefresh.setOnRefreshListener(this);
        // The cached list is requested first so the page fills at once; onRefresh then asks the
        // server for page 1.
        presenter().loadFromCache(type);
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

    private HandleMessagePresenterImpl presenter() {
        return (HandleMessagePresenterImpl) mPresenter;
    }

    @Override
    public void onRefresh() {
        // Page 1 with isLoadMore false, so showMessages clears items before adding the rows.
        presenter().loadMessages(1, PAGE_SIZE, type, false);
    }

    @Override
    public void onLoadMoreRequested() {
        loadingMore = true;
        // Asks for page + 1 without changing page. If a load-more fails, the next request retries
        // the same page.
        presenter().loadMessages(page + 1, PAGE_SIZE, type, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        open(items.get(position));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row reaches the end and fewer items than total are loaded.
        // For example, with 10 items, total 25 and rows 4–9 visible, 4 + 6 >= 10, so page 2 is
        // requested. totalItemCount > 0 keeps an empty list from firing before the first page
        // arrives.
        if (!loadingMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && items.size() < total) {
            onLoadMoreRequested();
        }
    }

    private void open(InformationInfo.ItemsBean item) {
        // Marked read before navigating, whichever page then opens.
        unreadPresenter.markAsRead(item.getId(), STATUS_READ);
        if (!TextUtils.isEmpty(item.getH5())) {
            PageRouter.navigateToBridge(item.getH5());
        } else {
            PageRouter.navigateToInformationDetailLocal(type, item);
        }
    }

    @Override
    public void onLoadStart() {
        // The pull spinner shows only for a refresh; during load-more it stays off.
        mSwipeRefresh.setRefreshing(!loadingMore);
    }

    /**
     * A page has arrived.
     */
    @Override
    public void onLoadFinished(boolean isLoadMore) {
        loadingMore = false;
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void showMessages(HandleMessageInfo messageInfo) {
        // For example, a further page after page 2 makes page 3 and appends, while a refresh sets
        // page to 1 and drops the old rows.
        if (messageInfo.isLoadMore()) {
            page++;
        } else {
            page = 1;
            items.clear();
        }
        items.addAll(messageInfo.getLists());
        total = messageInfo.getTotal();
        if (recyAdapter != null) {
            recyAdapter.notifyDataSetChanged();
            // loadMoreComplete re-arms the footer while rows remain; loadMoreEnd stops it once
            // items reach total, for example 20 of 20.
            if (items.size() < total) {
                recyAdapter.loadMoreComplete();
            } else {
                recyAdapter.loadMoreEnd();
            }
        } else {
            // The ListView has no footer state; onScroll compares items with total instead.
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(boolean isLoadMore) {
        loadingMore = false;
        mSwipeRefresh.setRefreshing(false);
        // Only the RecyclerView footer has a failure state. The ListView can request again on the
        // next scroll because loadingMore is now false.
        if (isLoadMore && recyAdapter != null) {
            recyAdapter.loadMoreFail();
        }
    }
}
