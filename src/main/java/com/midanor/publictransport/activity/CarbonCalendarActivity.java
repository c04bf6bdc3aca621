/*
 * Builds the current month's sign-in grid and asks the server which days are signed. initView lays
 * out a row of weekday names, a title with the year and month, and a seven-column grid of Date
 * cells with null blanks before the 1st. CarbonCalendarPresenter then loads that same year and
 * month, and showCalendar hands the signed days to the adapter. The header's right button opens
 * the sign-in rules.
 */
package com.midanor.publictransport.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.CarbonCalendarAdapter;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.CarbonCalendarInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.CarbonCalendarContract;
import com.midanor.publictransport.mvp.presenter.CarbonCalendarPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import butterknife.BindView;

/**
 * The sign-in calendar of this month: signed days marked, days with a streak reward marked apart.
 */
@Route(path = "/app/carboncalendar")
public class CarbonCalendarActivity extends BaseMvpActivity implements CarbonCalendarContract.CarbonCalendarContractView {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_headerRight)
    TextView mTvHeaderRight;
    @BindView(R.id.tv_month)
    TextView mTvMonth;
    @BindView(R.id.ll_week)
    LinearLayout mLlWeek;
    @BindView(R.id.recy_calendar)
    RecyclerView mRecyCalendar;
    /**
     * Built in initView over the month's cells; showCalendar only adds the signed days to it.
     */
    private CarbonCalendarAdapter adapter;

    @Override
    protected BasePresenter initPresenter() {
        return new CarbonCalendarPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_carbon_calendar;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.carbon_calendar);
        mTvHeaderRight.setVisibility(View.VISIBLE);
        mTvHeaderRight.setText(R.string.carbon_rule);
        for (String day : getResources().getStringArray(R.array.carbon_week)) {
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setText(day);
            // Width 0 with weight 1 gives each weekday label an equal share of the row.
            mLlWeek.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        Calendar month = Calendar.getInstance();
        int year = month.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added: January gives 1, both in the title and in
        // the request.
        int monthOfYear = month.get(Calendar.MONTH) + 1;
        mTvMonth.setText(getString(R.string.carbon_month, year, monthOfYear));
        // Blank cells (null) before the 1st, so each day sits under its weekday.
        List<Date> days = new ArrayList<>();
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar.SUNDAY is 1, so the blanks count from Sunday. A month starting on Wednesday
        // (DAY_OF_WEEK 4) gets three nulls, and the grid's first column is Sunday.
        for (int i = Calendar.SUNDAY; i < month.get(Calendar.DAY_OF_WEEK); i++) {
            days.add(null);
        }
        // getActualMaximum gives the real length of the month, for example 29 for a leap February.
        int last = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= last; d++) {
            month.set(Calendar.DAY_OF_MONTH, d);
            days.add(month.getTime());
        }
        adapter = new CarbonCalendarAdapter(days);
        // Seven columns, one per weekday, matching the blank offset above.
        mRecyCalendar.setLayoutManager(new GridLayoutManager(this, 7));
        mRecyCalendar.setAdapter(adapter);
        ((CarbonCalendarPresenter) mPresenter).loadCalendar(year, monthOfYear);
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvHeaderRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIvBack) {
            finish();
        } else if (v == mTvHeaderRight) {
            PageRouter.navigateToCarbonCalendarRule();
        }
    }

    @Override
    public void showCalendar(CarbonCalendarInfo calendarInfo) {
        // A reply with no item leaves the grid unmarked.
        if (calendarInfo.getItem() != null) {
            adapter.setSignedDays(calendarInfo.getItem().getSignCalendars());
            adapter.notifyDataSetChanged();
        }
    }
}
