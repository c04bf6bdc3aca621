/*
 * Holds the form logic shared by the error reports. Subclasses only supply a title, a string array
 * of reasons and a numeric error type. The route from the CommitErrorInfo extra heads the page,
 * the reasons fill a checkbox list, and tapping the stop opens the station picker, whose result
 * replaces the whole info object. On submit, the ticked reasons and the info fields become one
 * flat parameter map. That map goes to PhotoUploadPresenter with or without the PhotoPicker's file
 * paths, and the presenter answers through setSubmitEnabled and refresh.
 */
package com.midanor.publictransport.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.ErrorMessageAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.CommitErrorInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.FormContract;
import com.midanor.publictransport.mvp.presenter.PhotoUploadPresenter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.ErrorViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import butterknife.BindView;

/**
 * The error-report form the six COMMIT_*_ERROR_PATH pages share: the line (COMMIT_ERROR_INFO_KEY),
 * the reasons ticked, the stop (picked on the SELECT_STATION_PATH page), a text and up to three
 * pictures, sent to user/feedback/addCorrection. Each page names its title, reasons and type.
 */
public abstract class BaseCommitErrorActivity extends BaseMvpActivity implements FormContract.FormContractView {

    /**
     * Request code for the station picker. onActivityResult acts on it only with RESULT_OK, and
     * only after the photo picker has declined the result.
     */
    private static final int REQUEST_STATION = 302;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_route)
    TextView mTvRoute;
    @BindView(R.id.lv_reasons)
    ListView mLvReasons;
    @BindView(R.id.tv_stop)
    TextView mTvStop;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.ll_photos)
    LinearLayout mLlPhotos;
    @BindView(R.id.tv_add_photo)
    TextView mTvAddPhoto;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    /**
     * Replaced whole when a stop is picked, so the route and stop fields sent on submit always
     * come from one object.
     */
    private CommitErrorInfo info;
    private PhotoPicker photoPicker;

    protected abstract int getTitleRes();

    protected abstract int getReasonsRes();

    /**
     * The kind of error the server files the report under.
     */
    protected abstract int getErrorType();

    @Override
    protected BasePresenter initPresenter() {
        return new PhotoUploadPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_commit_error;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(getTitleRes());
        info = getIntent().getParcelableExtra(PageRouter.COMMIT_ERROR_INFO_KEY);
        mTvRoute.setText(info.getRouteName());
        // The resource array is copied into an ArrayList, so the adapter gets a resizable list
        // rather than the fixed-size view that Arrays.asList returns.
        mLvReasons.setAdapter(new ErrorMessageAdapter(new ArrayList<>(Arrays.asList(getResources().getStringArray(getReasonsRes())))));
        photoPicker = new PhotoPicker(this, mLlPhotos, mTvAddPhoto);
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvStop.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIvBack) {
            finish();
        } else if (v == mTvStop) {
            PageRouter.navigateToSelectStation(this, info, REQUEST_STATION);
        } else if (v == mBtnSubmit) {
            submit();
        }
    }

    private void submit() {
        // The reasons are the rows whose box is ticked.
        ArrayList<String> reasons = new ArrayList<>();
        // Walks the ListView's child views and reads each row's checkbox and text through the
        // ErrorViewHolder stored in its tag.
        for (int i = 0; i < mLvReasons.getChildCount(); i++) {
            ErrorViewHolder holder = (ErrorViewHolder) mLvReasons.getChildAt(i).getTag();
            if (holder.cbError.isChecked()) {
                reasons.add(holder.tvError.getText().toString());
            }
        }
        HashMap<String, String> params = new HashMap<>();
        // The type travels as decimal text; for example, 3 becomes "3".
        params.put("type", String.valueOf(getErrorType()));
        // Reasons are joined with commas in row order. Ticked rows "A" and "C" give "A,C", and no
        // ticked rows give an empty string.
        params.put("reason", TextUtils.join(",", reasons));
        params.put("routeId", info.getRouteId());
        params.put("routeName", info.getRouteName());
        // Until a stop is picked, the stop fields hold whatever the caller's CommitErrorInfo
        // carried.
        params.put("stopId", info.getStopId());
        params.put("stopName", info.getStopName());
        params.put("content", mEtContent.getText().toString());
        PhotoUploadPresenter presenter = (PhotoUploadPresenter) mPresenter;
        // With no pictures, the plain form call is used and nothing is uploaded.
        if (photoPicker.getPaths().isEmpty()) {
            presenter.submitForm(params);
        } else {
            presenter.submitForm(params, photoPicker.getPaths());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo results are offered first. A true return means the picker took the result, so the
        // station check is skipped.
        if (photoPicker.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == REQUEST_STATION && resultCode == RESULT_OK) {
            // The station page hands back an updated CommitErrorInfo under the same key, and it
            // replaces the one from the starting intent.
            info = data.getParcelableExtra(PageRouter.COMMIT_ERROR_INFO_KEY);
            mTvStop.setText(info.getStopName());
        }
    }

    /**
     * The presenter passes true while the report is being sent and false once it has ended.
     */
    @Override
    public void setSubmitEnabled(boolean enabled) {
        // The button is set to the opposite of the flag, so the form cannot be sent a second time
        // while the dialog shows.
        mBtnSubmit.setEnabled(!enabled);
        if (enabled) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    /**
     * The report was taken.
     */
    @Override
    public void refresh() {
        // The page closes after the toast without setting a result.
        AppUtils.showToastResId(R.string.msg_submit_done);
        finish();
    }
}
