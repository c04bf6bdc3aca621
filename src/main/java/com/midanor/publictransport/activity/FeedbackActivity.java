/*
 * Pages through the user's feedback with FeedbackPresenter, ten items per request. A logged-out
 * user is sent to login, and this page closes before anything loads. Otherwise the saved first
 * page is shown and a fresh first page is requested. showFeedbackResult replaces the list for a
 * first page or appends a next page, and it tracks the page number. The adapter's load-more state
 * decides whether reaching the end asks for more. Pull-to-refresh and a RESULT_OK from the add or
 * detail page both restart from page 1.
 */
package com.midanor.publictransport.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.FeedbackAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.FeedbackInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.FeedbackContract;
import com.midanor.publictransport.mvp.presenter.FeedbackPresenter;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

/**
 * The user's feedback with the service desk's replies, newest first: the saved first page at once,
 * then the server's, the next page at the list's end. A row opens its detail; the header's right
 * button writes a new one. Both pages report back, and the list then reloads.
 */
@Route(path = "/app/feedback")
public class FeedbackActivity extends BaseMvpActivity implements FeedbackContract.View2,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * A page shorter than this is taken as the last one and ends load-more.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Request codes checked in onActivityResult; only these two trigger a reload.
     */
    private static final int REQUEST_ADD = 1;
    private static final int REQUEST_DETAIL = 2;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_headerRight)
    TextView mTvHeaderRight;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.recy_feedback)
    RecyclerView mRecyFeedback;
    private FeedbackAdapter adapter;
    /**
     * The last page shown (1-based).
     */
    private int page;

    @Override
    protected BasePresenter initPresenter() {
        return new FeedbackPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.msg_feedback_title);
        mTvHeaderRight.setVisibility(View.VISIBLE);
        mTvHeaderRight.setText(R.string.msg_feedback_add);
        adapter = new FeedbackAdapter(new ArrayList<FeedbackInfo.ItemsBean>());
        TextView empty = new TextView(this);
        empty.setText(R.string.msg_feedback_empty);
        // Shown whenever the adapter holds no rows, for example before any result arrives or when
        // there is no feedback.
        adapter.setEmptyView(empty);
        adapter.setOnLoadMoreListener(this, mRecyFeedback);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                PageRouter.navigateToFeedbackDetail(FeedbackActivity.this, adapter.getData().get(position), REQUEST_DETAIL);
            }
        });
        mRecyFeedback.setLayoutManager(new LinearLayoutManager(this));
        mRecyFeedback.setAdapter(adapter);
        mSwipeRefresh.setOnRefreshListener(this);
        // Checked after the views are set up. A logged-out user gets showLoginRequired, which
        // finishes the page, and no request is made.
        if (presenter().isLoggedOut()) {
            showLoginRequired();
            return;
        }
        presenter().loadSavedFeedback();
        onRefresh();
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvHeaderRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIvBack) {
            finish();
        } else if (v == mTvHeaderRight) {
            PageRouter.navigateToAddFeedback(this, REQUEST_ADD);
        }
    }

    private FeedbackPresenter presenter() {
        return (FeedbackPresenter) mPresenter;
    }

    /**
     * The first page; isCached false: the presenter saves it.
     */
    @Override
    public void onRefresh() {
        presenter().loadFeedbacks(1, PAGE_SIZE, false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: after the first page, page is 1, so this asks for page 2 with the next-page
        // flag set.
        presenter().loadFeedbacks(page + 1, PAGE_SIZE, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a cancelled result, leave the list as it is.
        if ((requestCode == REQUEST_ADD || requestCode == REQUEST_DETAIL) && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void showProgress() {
        // The spinner is turned on only when the list is empty, as on the first load. Appending a
        // page shows no spinner.
        mSwipeRefresh.setRefreshing(adapter.getData().isEmpty());
    }

    /**
     * isCached is the presenter's flag for a next page.
     */
    @Override
    public void showFeedbackResult(FeedbackInfo result, boolean isCached) {
        List<FeedbackInfo.ItemsBean> items = result.getItems() == null
                ? new ArrayList<FeedbackInfo.ItemsBean>() : result.getItems();
        // Example with PAGE_SIZE 10: a first-page result sets page to 1. A next-page result with 4
        // items sets page to 2, is appended, and ends load-more because 4 < 10.
        page = isCached ? page + 1 : 1;
        if (isCached) {
            adapter.addData(items);
        } else {
            // The result's items are copied into a new list, so later appends go into that list
            // rather than into the result's.
            adapter.setNewData(new ArrayList<>(items));
        }
        // A page of exactly 10 items keeps load-more on, so one more request may return 0 items
        // before load-more ends.
        if (items.size() < PAGE_SIZE) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * The request has ended.
     */
    @Override
    public void setLoading(boolean isCached) {
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void setError(boolean isCached) {
        mSwipeRefresh.setRefreshing(false);
        // Only a failed next page puts the adapter's load-more into its failed state; a failed
        // first page just stops the spinner.
        if (isCached) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showLoginRequired() {
        // The login page opens with false, and this page finishes, so Back from login does not
        // return here.
        PageRouter.navigateToLogin(false);
        finish();
    }
}
