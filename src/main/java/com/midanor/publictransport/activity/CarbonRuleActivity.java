/*
 * Shows the carbon-coin rules from two string arrays, and provides the static rules builder that
 * the sign-rule page also uses. It has no presenter and loads nothing.
 */
package com.midanor.publictransport.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.CarbonRuleAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.CarbonRuleInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * The carbon-coin rules (numbered), opened from the task page.
 */
@Route(path = "/app/carbone_rule_path")
public class CarbonRuleActivity extends BaseMvpActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.recy_rule)
    RecyclerView mRecyRule;

    /**
     * The rules are the app's own text: titles and descriptions from two string arrays.
     */
    static ArrayList<CarbonRuleInfo> rules(Context context, int titlesRes, int desRes) {
        // Titles and descriptions pair by index. desRes must have at least as many entries as
        // titlesRes or des[i] throws, and any extra descriptions are ignored.
        String[] titles = context.getResources().getStringArray(titlesRes);
        String[] des = context.getResources().getStringArray(desRes);
        ArrayList<CarbonRuleInfo> rules = new ArrayList<>();
        // For example, titles {A, B} and descriptions {a, b} give the rules (A, a) and (B, b), in
        // array order.
        for (int i = 0; i < titles.length; i++) {
            rules.add(new CarbonRuleInfo(titles[i], des[i]));
        }
        return rules;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter, since the text comes only from resources.
        return null;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_carbon_rule;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.carbon_rule_title);
        mRecyRule.setLayoutManager(new LinearLayoutManager(this));
        mRecyRule.setAdapter(new CarbonRuleAdapter(rules(this, R.array.carbon_rule_titles, R.array.carbon_rule_des)));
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
