/*
 * Reads a PreviewBean from the intent under PREVIEW_IMAGES_KEY and pages its image paths through
 * PhotoPagerAdapter. The header is kept in step by this class, which listens to its own pager's
 * page changes. initView calls onPageSelected itself, so the title is also set for the first page
 * shown.
 */
package com.midanor.publictransport.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.PhotoPagerAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.PreviewBean;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * Zoomable pictures, one per page, opened at PREVIEW_POSITION_KEY; the title tells which one of
 * how many is shown.
 */
@Route(path = "/app/preview")
public class PreviewActivity extends BaseMvpActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.vp_preview)
    ViewPager mVpPreview;
    private ArrayList<String> images;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_preview;
    }

    @Override
    public void initView() {
        PreviewBean previewBean = getIntent().getParcelableExtra(PageRouter.PREVIEW_IMAGES_KEY);
        // The extra must be present; the images field is what onPageSelected counts against.
        images = previewBean.getImages();
        mVpPreview.setAdapter(new PhotoPagerAdapter(images));
        mVpPreview.addOnPageChangeListener(this);
        // The router passes the position unchecked: one outside the pictures shows the nearest.
        int position = Math.max(0, Math.min(getIntent().getIntExtra(PageRouter.PREVIEW_POSITION_KEY, 0), images.size() - 1));
        // false jumps straight to the page with no scroll animation.
        mVpPreview.setCurrentItem(position, false);
        onPageSelected(position);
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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Shown from 1: position 0 of 3 reads "1/3".
        mTvHeaderTitle.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
