/*
 * Collects a feedback entry's type from the spinner, its text, and any pictures chosen through a
 * PhotoPicker, then passes them to FeedbackPresenter on submit. The presenter reports back through
 * setLoading while the request runs and through close once it succeeds. The picker is built in
 * initView and must exist before onActivityResult forwards picker results to it.
 */
package com.midanor.publictransport.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.mvp.account.FeedbackContract;
import com.midanor.publictransport.mvp.account.FeedbackPresenter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.utils.AppUtils;

import butterknife.BindView;

/**
 * A new feedback: its type, text and up to three pictures. On success the page closes and tells
 * the feedback list.
 */
@Route(path = "/app/addfeedback")
public class AddFeedbackActivity extends BaseMvpActivity implements FeedbackContract.FeedbackView {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.sp_type)
    Spinner mSpType;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.ll_photos)
    LinearLayout mLlPhotos;
    @BindView(R.id.tv_add_photo)
    TextView mTvAddPhoto;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    /**
     * Created in initView over the photo row and the add-photo label. Its getPaths list decides
     * which of the two submit calls is made.
     */
    private PhotoPicker photoPicker;

    @Override
    protected BasePresenter initPresenter() {
        return new FeedbackPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_add_feedback;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.msg_add_feedback_title);
        photoPicker = new PhotoPicker(this, mLlPhotos, mTvAddPhoto);
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIvBack) {
            finish();
        } else if (v == mBtnSubmit) {
            FeedbackPresenter presenter = (FeedbackPresenter) mPresenter;
            String content = mEtContent.getText().toString();
            // The type is sent as the display text of the spinner's current row, not as its
            // position.
            String type = mSpType.getSelectedItem().toString();
            // An empty path list picks the text-only request, so no upload is attempted when no
            // picture was chosen.
            if (photoPicker.getPaths().isEmpty()) {
                presenter.submitFeedback(content, type);
            } else {
                presenter.submitFeedbackWithImages(content, type, photoPicker.getPaths());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setLoading(boolean loading) {
        // The submit button stays disabled for the whole request, so a second tap cannot send the
        // same feedback again while the dialog is up.
        mBtnSubmit.setEnabled(!loading);
        if (loading) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void close() {
        AppUtils.showToastResId(R.string.msg_submit_done);
        // RESULT_OK is set only here. Leaving through the back icon finishes without a result, so
        // the opening page can tell a submission from a cancel.
        setResult(RESULT_OK);
        finish();
    }
}
