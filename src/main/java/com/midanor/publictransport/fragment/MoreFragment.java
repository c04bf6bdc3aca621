package com.midanor.publictransport.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.publictransport.R;
import com.midanor.publictransport.manager.PageRouter;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * The "more" tab of the main page: the entries to the other pages.
 */
public class MoreFragment extends RxFragment implements View.OnClickListener {

    /**
     * The hosting activity, read by CarbonPresenter.
     */
    public Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        view.findViewById(R.id.tv_about).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_about:
                PageRouter.navigateToAbout();
                break;
            default:
                break;
        }
    }
}
