/*
 * Hosts the home and "more" tabs as two fragments added once to fl_content and switched by show
 * and hide, so each keeps its state. InformationPresenterImpl is asked once at start to check the
 * version, load cities, check feedback and load the home ad. Its callbacks toggle the tab dot,
 * pass ad items to HomeFragment as banners, and open the update page.
 */
package com.midanor.publictransport.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.InformationInfo;
import com.midanor.publictransport.bean.VersionInfo;
import com.midanor.publictransport.fragment.HomeFragment;
import com.midanor.publictransport.fragment.MoreFragment;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.InformationContract;
import com.midanor.publictransport.mvp.presenter.InformationPresenterImpl;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * The main page: the home and "more" tabs, the unread-feedback badge, the version check and the
 * home ad.
 */
@Route(path = "/app/main")
public class MainActivity extends BaseMvpActivity implements InformationContract.InformationView {

    @BindView(R.id.tv_tab_home)
    TextView mTvTabHome;
    @BindView(R.id.tv_tab_more)
    TextView mTvTabMore;
    @BindView(R.id.v_more_dot)
    View mMoreDot;
    /**
     * Created with the activity and always a HomeFragment, which is what lets showItems cast it.
     */
    private final Fragment homeFragment = new HomeFragment();
    private final Fragment moreFragment = new MoreFragment();

    @Override
    protected BasePresenter initPresenter() {
        return new InformationPresenterImpl(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // commitNow attaches both fragments before showTab hides one of them in a second
        // transaction.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, homeFragment)
                .add(R.id.fl_content, moreFragment)
                .commitNow();
        showTab(mTvTabHome);
        InformationPresenterImpl presenter = (InformationPresenterImpl) mPresenter;
        presenter.checkVersion();
        presenter.loadCities();
        presenter.checkFeedback();
        presenter.loadHomeAd();
    }

    @Override
    public void initOnClick() {
        mTvTabHome.setOnClickListener(this);
        mTvTabMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvTabHome || v == mTvTabMore) {
            showTab(v);
        }
    }

    private void showTab(View tab) {
        // Exactly one tab is selected, and the selected state picks its style.
        mTvTabHome.setSelected(tab == mTvTabHome);
        mTvTabMore.setSelected(tab == mTvTabMore);
        // For example, tapping "more" shows moreFragment and hides homeFragment in one immediate
        // transaction.
        getSupportFragmentManager().beginTransaction()
                .show(tab == mTvTabHome ? homeFragment : moreFragment)
                .hide(tab == mTvTabHome ? moreFragment : homeFragment)
                .commitNow();
    }

    /**
     * The badge on the "more" tab: there is unread feedback.
     */
    @Override
    public void showUnreadFeedback(boolean hasUnread) {
        mMoreDot.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showItems(ArrayList<InformationInfo.ItemsBean> items) {
        ((HomeFragment) homeFragment).showBanners(items);
    }

    @Override
    public void showVersion(VersionInfo value) {
        // Any version that is delivered opens the update page; whether to deliver one is the
        // presenter's decision.
        PageRouter.navigateToAppUpdate(value);
    }
}
