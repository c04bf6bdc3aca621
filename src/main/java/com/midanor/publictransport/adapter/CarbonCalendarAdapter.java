/*
 * Draws one calendar cell per Date through BaseQuickAdapter: convert shows the day number and
 * picks the text colour and background from the days passed to setSignedDays. A day counts as
 * signed when some record's timestamp falls on the same year, month and day in the default
 * Calendar. setSignedDays only replaces the stored list, so cells change only once they are
 * rebound.
 */
package com.midanor.publictransport.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.CarbonCalendarInfo;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.CarbonCalendarRecyHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CarbonCalendarAdapter extends BaseQuickAdapter<Date, CarbonCalendarRecyHolder> {

    /**
     * Own copy of the signed days, filled by setSignedDays; starts empty so lookups work before
     * any data arrives.
     */
    private ArrayList<CarbonCalendarInfo.ItemBean.SignCalendarsBean> signedDays = new ArrayList<>();
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

    public CarbonCalendarAdapter(@Nullable List data) {
        super(R.layout.item_carbon_calendar, data);
    }

    @Override
    protected void convert(CarbonCalendarRecyHolder helper, Date item) {
        bindDay(helper, item);
    }

    protected void bindDay(CarbonCalendarRecyHolder holder, Date day) {
        holder.setText(R.id.tv_date, formatDay(day));
        holder.setTextColor(R.id.tv_date, getTextColorRes(day));
        ((ImageView)holder.getView(R.id.iv_bg)).setImageResource(getBackgroundRes(day));
    }

    /**
     * Formats the two-digit day and strips the leading zero, so "05" becomes "5"; a null date
     * gives an empty string.
     */
    private String formatDay(Date date) {
        String numDay = "";
        if (date != null) {
            numDay = dayFormat.format(date);
            if (!TextUtils.isEmpty(numDay)) {
                if (numDay.startsWith("0")) {
                    numDay = numDay.replace("0", "");
                }
            }
        }
        return numDay;
    }

    /**
     * Checks every signed record against the date, so when several fall on the same day the last
     * one in the list decides. A match with accumulated reward above 0 gets the extra-reward
     * background, other matches the signed background, and unmatched or null dates the unsigned
     * one.
     */
    private int getBackgroundRes(Date date) {
        int defaultRes = R.drawable.shape_carbon_calendar_unsign_bg;
        if (date != null) {
            defaultRes = R.drawable.shape_carbon_calendar_unsign_bg;
            for (CarbonCalendarInfo.ItemBean.SignCalendarsBean signCalendarsBean : signedDays) {
                Calendar signDate =  Calendar.getInstance();
                signDate.setTimeInMillis(signCalendarsBean.getSignDate());

                Calendar calToDraw =  Calendar.getInstance();
                calToDraw.setTime(date);

                if (signDate.get(Calendar.YEAR) == calToDraw.get(Calendar.YEAR) &&
                        signDate.get(Calendar.MONTH) == calToDraw.get(Calendar.MONTH) &&
                        signDate.get(Calendar.DAY_OF_MONTH) == calToDraw.get(Calendar.DAY_OF_MONTH)) {
                    //当天有积攒奖励（大于0）时用额外奖励背景，否则用已签到背景
                    if (signCalendarsBean.getAccumulatedReward() > 0) {
                        defaultRes = R.drawable.carbon_calendar_extra_bg;
                    } else {
                        defaultRes = R.drawable.shape_carbon_calendar_signed_bg;
                    }
                }
            }
        }
        return defaultRes;
    }

    /**
     * Signed days get white text and others the dark default; the method returns a resolved colour
     * value, not a resource id.
     */
    private int getTextColorRes(Date date) {
        int defaultColor = R.color.C333333;
        if (date != null) {
            defaultColor = R.color.C333333;
            for (CarbonCalendarInfo.ItemBean.SignCalendarsBean signCalendarsBean : signedDays) {
                Calendar signDate =  Calendar.getInstance();
                signDate.setTimeInMillis(signCalendarsBean.getSignDate());

                Calendar calToDraw =  Calendar.getInstance();
                calToDraw.setTime(date);

                if (signDate.get(Calendar.YEAR) == calToDraw.get(Calendar.YEAR) &&
                        signDate.get(Calendar.MONTH) == calToDraw.get(Calendar.MONTH) &&
                        signDate.get(Calendar.DAY_OF_MONTH) == calToDraw.get(Calendar.DAY_OF_MONTH)) {
                    defaultColor = R.color.CFFFFFF;
                }
            }
        }

        return AppUtils.getContext().getResources().getColor(defaultColor);
    }

    public void setSignedDays(List<CarbonCalendarInfo.ItemBean.SignCalendarsBean> signedDays) {
        // A null argument keeps the current list.
        if (signedDays != null) {
            this.signedDays.clear();
            this.signedDays.addAll(signedDays);
        }
    }
}
