/*
 * Collects a complaint and sends it through ComplaintPresenter. submit reads the spinner position
 * as the type and branches on whether any content was written. The presenter then drives the
 * progress dialog through setLoading, reports success through showSuccess, and ends the page
 * through close.
 */
package com.midanor.publictransport.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.mvp.account.ComplaintContract;
import com.midanor.publictransport.mvp.account.ComplaintPresenter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.utils.AppUtils;

/**
 * Complaint page, opened from the settings page. With content it sends the full complaint and
 * closes; without content it sends only the chosen type and stays open with a confirmation.
 */
public class ComplaintActivity extends BaseMvpActivity implements ComplaintContract.ComplaintView {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.sp_type)
    Spinner mSpType;
    @BindView(R.id.et_line_number)
    EditText mEtLineNumber;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.et_contact)
    EditText mEtContact;
    @BindView(R.id.btn_submit)
    View mBtnSubmit;

    @Override
    protected BasePresenter initPresenter() {
        return new ComplaintPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_complaint;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.complaint_title);
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // The type is sent as its 1-based position in R.array.complaint_types.
        String type = String.valueOf(mSpType.getSelectedItemPosition() + 1);
        String content = mEtContent.getText().toString().trim();
        ComplaintPresenter presenter = (ComplaintPresenter) mPresenter;
        // Empty or blank content sends only the type. The line number and contact fields are then
        // ignored, even if filled in.
        if (TextUtils.isEmpty(content)) {
            presenter.submitComplaintType(type);
        } else {
            // Line number, content and contact are each trimmed. The line number and contact may
            // be empty here; only content must be present.
            presenter.submitComplaint(type, mEtLineNumber.getText().toString().trim(), content,
                    mEtContact.getText().toString().trim());
        }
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
    public void close() {
        // Called by the presenter to end the page once the full complaint is done.
        finish();
    }

    @Override
    public void showSuccess() {
        // Shows the done text. The page stays open unless the presenter also calls close.
        AppUtils.showToastResId(R.string.msg_submit_done);
    }
}
