/*
 * Lists the carbon-coin tasks through TaskPresenter and acts on the task that is tapped. Each time
 * the page comes to the front, and again after a share, it requests both the task list and the
 * latest completion. showTaskItems refills the adapter. showTaskComplete confirms the completion
 * to the presenter and then shows a dialog. Tapping an open task shows the share menu, asks the
 * presenter for the custom-bus page, or closes this page; completed tasks ignore taps. Every cast
 * of mPresenter to TaskPresenter relies on initPresenter returning one.
 */
package com.midanor.publictransport.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.CarbonTaskAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.CarbonTaskCompleteInfo;
import com.midanor.publictransport.bean.CarbonTaskInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.TaskContract;
import com.midanor.publictransport.mvp.presenter.TaskPresenter;
import com.midanor.publictransport.view.ShareMenu;
import com.midanor.socialshare.ShareEnum;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * The carbon-coin tasks: each one's reward and state; an open task leads to its job (share,
 * custom bus; the sign-in is on the "more" tab). A newly completed task is announced once.
 */
@Route(path = "/app/carbontask")
public class CarbonTaskActivity extends BaseMvpActivity implements TaskContract.TaskContractView {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_headerRight)
    TextView mTvHeaderRight;
    @BindView(R.id.recy_task)
    RecyclerView mRecyTask;
    /**
     * Starts empty in initView and is refilled by showTaskItems. Item clicks read the adapter's
     * current data, so a position always indexes the list on screen.
     */
    private CarbonTaskAdapter adapter;

    @Override
    protected BasePresenter initPresenter() {
        return new TaskPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_carbon_task;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.carbon_task);
        mTvHeaderRight.setVisibility(View.VISIBLE);
        mTvHeaderRight.setText(R.string.carbon_rule);
        adapter = new CarbonTaskAdapter(new ArrayList<CarbonTaskInfo.ItemsBean>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                openTask(adapter.getData().get(position));
            }
        });
        mRecyTask.setLayoutManager(new LinearLayoutManager(this));
        mRecyTask.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TaskPresenter presenter = (TaskPresenter) mPresenter;
        // The reload is done here rather than in initView, so the list is fetched again whenever
        // the user returns from a task's page.
        presenter.loadTaskItems();
        presenter.loadTaskComplete();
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
            PageRouter.navigateToCarbonRule();
        }
    }

    private void openTask(CarbonTaskInfo.ItemsBean task) {
        if (task.isCompleted()) {
            return;
        }
        final TaskPresenter presenter = (TaskPresenter) mPresenter;
        // Kinds are matched as exact strings. Any kind other than "share" or "custombus" falls
        // through to finish(), which returns the user to the previous page.
        if ("share".equals(task.getKind())) {
            ShareMenu.show(this, true, new ShareMenu.OnShareListener() {
                @Override
                public void onShare(ShareEnum target) {
                    // The chosen target is not passed on: every share target leads to the same
                    // shareCarbon call.
                    presenter.shareCarbon();
                }
            });
        } else if ("custombus".equals(task.getKind())) {
            presenter.openCustomBus();
        } else {
            finish();
        }
    }

    @Override
    public void showTaskItems(ArrayList<CarbonTaskInfo.ItemsBean> items) {
        adapter.setNewData(items);
    }

    /**
     * The notice of a completed task, shown once: it is marked read at once.
     */
    @Override
    public void showTaskComplete(CarbonTaskCompleteInfo taskCompleteInfo) {
        CarbonTaskInfo.ItemsBean task = taskCompleteInfo.getItem();
        // A response with no item shows no dialog and reports nothing to the presenter.
        if (task == null) {
            return;
        }
        ((TaskPresenter) mPresenter).completeTask(task.getId());
        // The message fills the item's title and coin count into R.string.carbon_task_complete.
        // The only button is OK, with no listener, so it just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.carbon_task_complete, task.getTitle(), task.getCarbonCoinCount()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onShared() {
        // Runs after a share reported by the presenter. It repeats the two requests of onResume,
        // so the share task's new state and any completion notice appear without leaving the page.
        TaskPresenter presenter = (TaskPresenter) mPresenter;
        presenter.loadTaskItems();
        presenter.loadTaskComplete();
    }
}
