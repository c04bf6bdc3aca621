/*
 * Shows one feedback entry passed in the intent and lets the user rate its reply. initView reads
 * the FeedbackInfo.ItemsBean stored under FEEDBACK_INFO_KEY and fills the title, time and reply
 * text. It shows the rating row only for status 1 and adds one square thumbnail per picture to a
 * row. Tapping the rate button passes the item id and a whole-star rating to SubmitPresenter, then
 * locks the bar and the button and sets RESULT_OK.
 */
package com.midanor.publictransport.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.FeedbackInfo;
import com.midanor.publictransport.bean.PreviewBean;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.SubmitContract;
import com.midanor.publictransport.mvp.presenter.SubmitPresenter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.ImageLoader;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * One feedback: its text, time, pictures (a tap opens the preview) and the reply, which the user
 * can rate. A rating is reported back to the list, which reloads.
 */
@Route(path = "/app/feedbackdetail")
public class FeedbackDetailActivity extends BaseMvpActivity implements SubmitContract.View2 {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.ll_images)
    LinearLayout mLlImages;
    @BindView(R.id.tv_reply)
    TextView mTvReply;
    @BindView(R.id.ll_rating)
    LinearLayout mLlRating;
    @BindView(R.id.rb_rating)
    RatingBar mRbRating;
    @BindView(R.id.btn_rate)
    Button mBtnRate;
    /**
     * Set in initView and read again in onClick for its id, so initView must have run before a
     * rating tap can be handled.
     */
    private FeedbackInfo.ItemsBean item;

    @Override
    protected BasePresenter initPresenter() {
        // onClick casts mPresenter back to SubmitPresenter, so this must stay a SubmitPresenter.
        return new SubmitPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_feedback_detail;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.msg_feedback_detail_title);
        // The getters below are called with no null check, so every caller must put an item under
        // this key.
        item = getIntent().getParcelableExtra(PageRouter.FEEDBACK_INFO_KEY);
        mTvTitle.setText(AppUtils.getFeedbackTypeName(item.getType()) + ": " + item.getContent());
        mTvDate.setText(AppUtils.formatDateTime(item.getCreateTime()));
        // Status 1: the service desk has replied.
        boolean replied = item.getStatus() == 1;
        // The reply needs both conditions: a status of 1 with an empty response still shows the
        // no-reply text. The rating row below depends on the status alone.
        mTvReply.setText(replied && !TextUtils.isEmpty(item.getResponse())
                ? "回复: " + item.getResponse() : getString(R.string.msg_feedback_no_reply));
        mLlRating.setVisibility(replied ? View.VISIBLE : View.GONE);
        // Copies the list, or uses an empty one when it is null. The loop and every click listener
        // then share one list that later changes to the item's own list do not touch.
        final ArrayList<String> images = item.getImage() == null ? new ArrayList<String>() : new ArrayList<>(item.getImage());
        for (int i = 0; i < images.size(); i++) {
            ImageView image = new ImageView(this);
            // Each thumbnail is 72dp square with an 8dp right margin, so three pictures take 3 ×
            // (72 + 8) = 240dp of row width.
            int size = AppUtils.dpToPx(72);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = AppUtils.dpToPx(8);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImage(this, image, images.get(i), R.drawable.feedback_default_bg);
            // A final copy of the index for the anonymous listener. For example, the second
            // thumbnail opens the preview of the whole list at position 1.
            final int position = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageRouter.navigateToPreview(new PreviewBean(images), position);
                }
            });
            mLlImages.addView(image);
        }
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mBtnRate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle its own clicks first.
        super.onClick(v);
        if (v == mIvBack) {
            finish();
        } else if (v == mBtnRate) {
            ((SubmitPresenter) mPresenter).submitRating(item.getId(), (int) mRbRating.getRating());
            // Locking the bar and the button right after sending stops a second tap from sending
            // another rating. This page never unlocks them.
            mRbRating.setIsIndicator(true);
            mBtnRate.setEnabled(false);
            mBtnRate.setText(R.string.msg_feedback_rated);
            // Set as soon as the rating is sent, whatever the presenter later reports.
            setResult(RESULT_OK);
        }
    }
}
