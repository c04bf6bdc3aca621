/*
 * Drives the more tab through CarbonPresenter. onCreateView wires the click ids and loads the
 * global config. refresh runs on resume and whenever the tab is shown again; it either resets the
 * labels for a logged-out user or shows the nickname and loads the coin info. Presenter answers
 * come back through showCarbon, showSignTip, showCities and setLoading, and coin actions are
 * guarded by needLogin, which opens the login page instead.
 */
package com.midanor.publictransport.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.CarbonInformation;
import com.midanor.publictransport.bean.CitiesInfo;
import com.midanor.publictransport.bean.SignTipInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.presenter.CarbonContract;
import com.midanor.publictransport.mvp.presenter.CarbonPresenter;
import com.midanor.publictransport.utils.SpUtils;
import com.midanor.publictransport.view.ShareMenu;
import com.midanor.socialshare.ShareEnum;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.List;

/**
 * The "more" tab of the main page: the user's carbon coins (balance, daily sign-in, share for
 * coins, tasks, bills, calendar), the city, and the entries to the other pages.
 */
public class MoreFragment extends RxFragment implements View.OnClickListener, CarbonContract.CarbonView {

    /**
     * Each id gets this fragment as its click listener, so each must exist in fragment_more or
     * setup fails on a null view.
     */
    private static final int[] CLICKABLE = {R.id.tv_about, R.id.tv_user, R.id.tv_sign, R.id.tv_share,
            R.id.tv_carbon_task, R.id.tv_carbon_detail, R.id.tv_carbon_calendar, R.id.tv_city,
            R.id.tv_message, R.id.tv_feedback, R.id.tv_favourite, R.id.tv_setting};

    /**
     * The hosting activity, read by CarbonPresenter.
     */
    public Activity activity;
    /**
     * Created in onCreateView, so it is ready for onResume's refresh and for every click.
     */
    private CarbonPresenter presenter;
    private TextView tvUser;
    private TextView tvCarbonCount;
    private TextView tvSign;
    private TextView tvSignTip;
    private TextView tvCity;
    /**
     * Today's share has earned its coins: the menu shows no coin badges.
     */
    private boolean shared;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; ShareMenu and the loading dialog both use it.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        for (int id : CLICKABLE) {
            view.findViewById(id).setOnClickListener(this);
        }
        tvUser = view.findViewById(R.id.tv_user);
        tvCarbonCount = view.findViewById(R.id.tv_carbon_count);
        tvSign = view.findViewById(R.id.tv_sign);
        tvSignTip = view.findViewById(R.id.tv_sign_tip);
        tvCity = view.findViewById(R.id.tv_city);
        presenter = new CarbonPresenter(this);
        presenter.attachView(this);
        presenter.loadGlobalConfig();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume also picks up a login or logout done on another page.
        refresh();
    }

    /**
     * The main page switches its tabs by showing and hiding them.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing a hidden tab does not resume it, so the refresh has to happen here as well.
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        super.onDestroyView();
    }

    private void refresh() {
        if (presenter.isLoggedOut()) {
            tvUser.setText(R.string.more_login);
            tvCarbonCount.setText(R.string.carbon_login_tip);
            tvSign.setText(R.string.carbon_sign);
            tvSignTip.setVisibility(View.GONE);
            return;
        }
        // The saved nickname; an empty one shows the profile label instead.
        String nickname = SpUtils.getString("user_nickname", "");
        tvUser.setText(TextUtils.isEmpty(nickname) ? getString(R.string.more_profile) : nickname);
        // The answer arrives in showCarbon.
        presenter.loadCarbonInfo();
    }

    /**
     * Carbon coins belong to a user: logged out, the login page opens instead.
     */
    private boolean needLogin() {
        if (presenter.isLoggedOut()) {
            PageRouter.navigateToLogin(false);
            // True tells the caller to skip its own action.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_about:
                PageRouter.navigateToAbout();
                break;
            case R.id.tv_user:
                if (!needLogin()) {
                    PageRouter.navigateToPersonalInformation();
                }
                break;
            case R.id.tv_sign:
                if (!needLogin()) {
                    presenter.signCarbon();
                }
                break;
            case R.id.tv_share:
                if (!needLogin()) {
                    // The second argument is true while today's share has not yet been credited;
                    // whichever target is picked, the same shareCarbon call follows.
                    ShareMenu.show(activity, !shared, new ShareMenu.OnShareListener() {
                        @Override
                        public void onShare(ShareEnum target) {
                            presenter.shareCarbon();
                        }
                    });
                }
                break;
            case R.id.tv_carbon_task:
                if (!needLogin()) {
                    PageRouter.navigateToCarbonTask();
                }
                break;
            case R.id.tv_carbon_detail:
                if (!needLogin()) {
                    PageRouter.navigateToCarbonDetail();
                }
                break;
            case R.id.tv_carbon_calendar:
                if (!needLogin()) {
                    PageRouter.navigateToCarbonCalendar();
                }
                break;
            case R.id.tv_city:
                // The answer arrives in showCities.
                presenter.loadCities();
                break;
            case R.id.tv_message:
                PageRouter.navigateToInformation("4");
                break;
            case R.id.tv_feedback:
                PageRouter.navigateToFeedback();
                break;
            case R.id.tv_favourite:
                if (!needLogin()) {
                    PageRouter.navigateToFavourite();
                }
                break;
            case R.id.tv_setting:
                PageRouter.navigateToSystemSetting();
                break;
            default:
                break;
        }
    }

    @Override
    public void showCarbon(CarbonInformation carbonInfo) {
        // A reply without an item changes nothing on screen.
        CarbonInformation.Item item = carbonInfo.getItem();
        if (item != null) {
            // The balance is formatted into carbon_count, and the sign button's text follows
            // isSigned.
            tvCarbonCount.setText(getString(R.string.carbon_count, item.getCarbonCoinCount()));
            tvSign.setText(item.isSigned() ? R.string.carbon_signed : R.string.carbon_sign);
            // Updated on every load, so the next share menu reflects today's state.
            shared = item.isShared();
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Only a BaseMvpActivity host shows the loading dialog; any other host shows nothing.
        if (activity instanceof BaseMvpActivity) {
            if (isLoading) {
                ((BaseMvpActivity) activity).showDialog();
            } else {
                ((BaseMvpActivity) activity).dismissDialog();
            }
        }
    }

    /**
     * After a sign-in: the tip, then the new balance.
     */
    @Override
    public void showSignTip(SignTipInfo signTipInfo) {
        // The tip stays visible until a logged-out refresh hides it.
        tvSignTip.setVisibility(View.VISIBLE);
        tvSignTip.setText(getString(R.string.carbon_sign_tip, signTipInfo.getCarbonCount(),
                signTipInfo.getCarbonPreDay(), signTipInfo.getCarbonRewDay(), signTipInfo.getAccumulatedReward()));
        // Reloading the info updates the balance and the sign button to match the sign-in.
        presenter.loadCarbonInfo();
    }

    /**
     * Outside every supported city the first supported one is used, and the user is told.
     */
    @Override
    public void showCities(CitiesInfo citiesInfo) {
        CitiesInfo.ItemBean item = citiesInfo.getItem();
        if (item == null) {
            return;
        }
        // A known current city is shown, and nothing else happens.
        if (item.getCurrentCity() != null) {
            tvCity.setText(getString(R.string.more_city, item.getCurrentCity().getName()));
            return;
        }
        List<CitiesInfo.ItemBean.SupportCitiesBean> cities = item.getSupportCities();
        // With no supported cities the label keeps its old text, but the dialog still opens.
        if (cities != null && !cities.isEmpty()) {
            tvCity.setText(getString(R.string.more_city, cities.get(0).getName()));
        }
        presenter.showUnsupportedCityDialog();
    }
}
