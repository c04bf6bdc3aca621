/*
 * Shows the user's favourite lines or stops, one tab at a time, through FavouritPresenter. load
 * first shows the empty notice and asks for the local list of the current type. When the user is
 * logged in, it then asks the server too; each answer arrives in showFavouriteResult, which
 * replaces the list. In edit mode the adapter ticks rows and reports the count through
 * onSelectedCountChanged. The delete button makes the adapter post the ticked ids on EventBus, and
 * onDeleteFavourites turns them into a delete request for the current type. The page registers
 * with EventBus in initView and unregisters in onDestroy.
 */
package com.midanor.publictransport.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.FavouriteAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.model.TagHolder;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.FavouritContract;
import com.midanor.publictransport.mvp.presenter.FavouritPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * Favourites page: favourite lines (type 1) and stops (type 2), the cached list first, then the
 * server's when logged in. Edit mode ticks rows; deleting posts their ids as a TagHolder.
 */
@Route(path = "/user/favourit")
public class FavouriteActivity extends BaseMvpActivity implements FavouritContract.View2, FavouriteAdapter.SelectCountListener {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_headerRight)
    TextView mTvHeaderRight;
    @BindView(R.id.tv_tabLine)
    TextView mTvTabLine;
    @BindView(R.id.tv_tabStop)
    TextView mTvTabStop;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.rv_favourites)
    RecyclerView mRvFavourites;
    @BindView(R.id.tv_delete)
    TextView mTvDelete;

    private FavouriteAdapter adapter;
    /**
     * 1 for lines, 2 for stops. Set by the tabs and passed with every server load and delete.
     */
    private int type = 1;
    /**
     * Changed only in setEditMode, which keeps it in step with the adapter's mode and the header
     * text.
     */
    private boolean editMode;

    @Override
    protected BasePresenter initPresenter() {
        return new FavouritPresenter(this);
    }

    private FavouritPresenter presenter() {
        return (FavouritPresenter) mPresenter;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_favourite;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.favourite_title);
        mTvHeaderRight.setVisibility(View.VISIBLE);
        mTvHeaderRight.setText(R.string.favourite_edit);
        adapter = new FavouriteAdapter(new ArrayList<FavouritInfo.ItemsBean>());
        adapter.setSelectListener(this);
        mRvFavourites.setLayoutManager(new LinearLayoutManager(this));
        mRvFavourites.setAdapter(adapter);
        // Registered here and unregistered in onDestroy, so TagHolder posts reach this page only
        // while it exists.
        EventBus.getDefault().register(this);
        load();
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvHeaderRight.setOnClickListener(this);
        mTvTabLine.setOnClickListener(this);
        mTvTabStop.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_headerRight:
                setEditMode(!editMode);
                break;
            case R.id.tv_tabLine:
            case R.id.tv_tabStop:
                // Either tab leaves edit mode, clears the list so the old tab's rows are not shown
                // under the new tab, and reloads. This happens even when that tab was already
                // selected.
                type = v.getId() == R.id.tv_tabLine ? 1 : 2;
                setEditMode(false);
                adapter.setNewData(new ArrayList<FavouritInfo.ItemsBean>());
                load();
                break;
            case R.id.tv_delete:
                // The adapter only posts the ticked ids; the delete request is made when
                // onDeleteFavourites receives them.
                adapter.postSelectedIds();
                break;
            default:
                break;
        }
    }

    /** Lines are cached in the store's first slot, stops in its second. */
    private void load() {
        // The notice stays up until a result with items hides it.
        mTvEmpty.setVisibility(View.VISIBLE);
        if (type == 1) {
            presenter().loadFavouriteList();
        } else {
            presenter().loadRecentFavourites();
        }
        // Logged-out users see only the local list; no server request is made for them.
        if (!presenter().isLoggedOut()) {
            presenter().loadFavourite(type);
        }
    }

    private void setEditMode(boolean edit) {
        editMode = edit;
        adapter.setEditMode(edit);
        // Entering or leaving edit mode drops all ticks. The count is reset to 0, so the delete
        // button starts disabled.
        adapter.clearSelection();
        mTvHeaderRight.setText(edit ? R.string.favourite_done : R.string.favourite_edit);
        mTvDelete.setVisibility(edit ? View.VISIBLE : View.GONE);
        onSelectedCountChanged(0);
    }

    /** The ids FavouriteAdapter.postSelectedIds posts ("3,8"): deleted, then the list is fetched again. */
    @Subscribe
    public void onDeleteFavourites(TagHolder holder) {
        // Uses the type of whichever tab is showing when the event arrives.
        presenter().deleteFavourite(holder.getTag(), type);
    }

    @Override
    public void onSelectedCountChanged(int selectCount) {
        mTvDelete.setText(getString(R.string.favourite_delete, selectCount));
        // Enabled only while at least one row is ticked. Example: 2 ticks put 2 in the label and
        // leave the button active; 0 disables it.
        mTvDelete.setEnabled(selectCount > 0);
    }

    @Override
    public void showFavouriteResult(FavouritInfo data, boolean resetPage) {
        ArrayList<FavouritInfo.ItemsBean> items = new ArrayList<>();
        // A null item list is treated as empty. The new list means the adapter never holds the
        // result's own list.
        if (data.getItems() != null) {
            items.addAll(data.getItems());
        }
        adapter.setNewData(items);
        mTvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // When resetPage is true, the page also leaves edit mode and clears the ticks.
        if (resetPage) {
            setEditMode(false);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void hideLoading() {
        dismissDialog();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
