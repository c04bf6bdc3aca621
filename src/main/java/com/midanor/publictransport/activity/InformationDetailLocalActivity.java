/*
 * Shows one message taken wholly from the intent. The header is the type name for
 * INFORMATION_TYPE_KEY, and the ItemsBean under INFORMATION_INFO_KEY supplies the title, time and
 * content. Only the first picture is loaded, and the image view is made visible only when the list
 * has at least one entry.
 */
package com.midanor.publictransport.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.InformationInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.ImageLoader;

import butterknife.BindView;

/**
 * A message without an H5 page: its title, time, first picture and text.
 */
@Route(path = "/app/informationdetaillocal")
public class InformationDetailLocalActivity extends BaseMvpActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.iv_image)
    ImageView mIvImage;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    protected BasePresenter initPresenter() {
        // No presenter, because all data comes from the intent.
        return null;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_information_detail_local;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(AppUtils.getNewsTypeName(getIntent().getStringExtra(PageRouter.INFORMATION_TYPE_KEY)));
        // Used with no null check, so the caller must pass an item under this key.
        InformationInfo.ItemsBean item = getIntent().getParcelableExtra(PageRouter.INFORMATION_INFO_KEY);
        mTvTitle.setText(item.getTitle());
        mTvDate.setText(AppUtils.formatDateTime(item.getCreateTime()));
        mTvContent.setText(item.getContent());
        // A null or empty list leaves the image view at its layout visibility. Pictures after the
        // first are never shown.
        if (item.getImage() != null && !item.getImage().isEmpty()) {
            mIvImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, mIvImage, item.getImage().get(0), R.drawable.shape_infor_default_img);
        }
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
}
