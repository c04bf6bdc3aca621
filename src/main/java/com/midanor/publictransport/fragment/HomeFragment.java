package com.midanor.publictransport.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.publictransport.R;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * The home tab of the main page.
 */
public class HomeFragment extends RxFragment {

    /**
     * The hosting activity, read by HomePresenter.
     */
    public Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
}
