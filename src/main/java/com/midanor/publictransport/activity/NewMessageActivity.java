/*
 * Lists one row per message type, rebuilt from the UnReadMessageInfo that NewMessagePresenter
 * hands back to showMessages. The presenter is asked for the data in onResume, so the rows are
 * fetched again after every return to this page. showMessages clears the container before adding
 * rows, so repeated loads never stack rows. Each row remembers its own type code, and tapping it
 * routes to PageRouter.navigateToInformation with that code.
 */
package com.midanor.publictransport.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.UnReadMessageInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.NewMessagePresenter;
import com.midanor.publictransport.utils.AppUtils;

import butterknife.BindView;

/**
 * The message types (home's message icon): each with its latest message's time and title and a
 * dot while it has unread messages; a type opens the message centre for it. Reloaded on each
 * return, so the dots follow what was read there.
 */
@Route(path = "/app/newmessage")
public class NewMessageActivity extends BaseMvpActivity implements NewMessagePresenter.NewMessageView {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.ll_messages)
    LinearLayout mLlMessages;

    @Override
    protected BasePresenter initPresenter() {
        return new NewMessagePresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_new_message;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.new_message_title);
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((NewMessagePresenter) mPresenter).loadMessages();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIvBack) {
            finish();
        }
    }

    @Override
    public void showMessages(UnReadMessageInfo info) {
        // Clearing first makes every call a full rebuild; a null item list leaves the page with no
        // rows at all.
        mLlMessages.removeAllViews();
        if (info.getItems() == null) {
            return;
        }
        for (UnReadMessageInfo.ItemsBean item : info.getItems()) {
            // Final so the anonymous click listener below can capture it, giving each row its own
            // type rather than the last one in the loop.
            final String type = item.getTypeCode();
            // Passing the parent with false gives the row the container's layout params without
            // attaching it; addView at the end of the loop attaches it.
            View row = getLayoutInflater().inflate(R.layout.item_new_message, mLlMessages, false);
            ((TextView) row.findViewById(R.id.tv_type)).setText(AppUtils.getNewsTypeName(type));
            // A type with no latest message shows the msg_empty text; otherwise the line is the
            // formatted creation time, two spaces, then the title.
            UnReadMessageInfo.ItemsBean.LatestMessageBean latest = item.getLatestMessage();
            ((TextView) row.findViewById(R.id.tv_latest)).setText(latest == null ? getString(R.string.msg_empty)
                    : AppUtils.formatDateTime(latest.getCreateTime()) + "  " + latest.getTitle());
            // Any unread count of zero or below hides the dot with GONE, so it takes no space in
            // the row.
            row.findViewById(R.id.v_unread).setVisibility(item.getUnreadNum() > 0 ? View.VISIBLE : View.GONE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageRouter.navigateToInformation(type);
                }
            });
            mLlMessages.addView(row);
        }
    }
}
