/*
 * Shows the sign-in rules as a static list built from two string arrays through
 * CarbonRuleActivity.rules; it loads nothing and offers only a back button.
 */
package com.midanor.publictransport.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.CarbonSignRuleAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.mvp.base.BasePresenter;

import butterknife.BindView;

/**
 * The sign-in rules, opened from the sign calendar.
 */
@Route(path = "/app/carbone_calendar_rule_path")
public class CarbonCalendarRuleActivity extends BaseMvpActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.recy_rule)
    RecyclerView mRecyRule;

    @Override
    protected BasePresenter initPresenter() {
        // No presenter: the rules come from resources, so nothing is requested.
        return null;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_carbon_rule;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.carbon_sign_rule_title);
        mRecyRule.setLayoutManager(new LinearLayoutManager(this));
        // Shares the rule page's layout and builder, but uses the sign-rule arrays and
        // CarbonSignRuleAdapter.
        mRecyRule.setAdapter(new CarbonSignRuleAdapter(
                CarbonRuleActivity.rules(this, R.array.carbon_sign_rule_titles, R.array.carbon_sign_rule_des)));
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
