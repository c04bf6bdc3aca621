/*
 * Binds carbon-coin ledger entries to item_carbon_detail rows, each showing a month-day date, a
 * description and a signed count colored by direction. convert hands each row to bindItem, which
 * calls formatDate twice: once for the date text and once to hide the date view when that text is
 * empty.
 */
package com.midanor.publictransport.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.CarbonDetailInfo;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.BaseHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CarbonDetailAdapter extends BaseQuickAdapter<CarbonDetailInfo.ItemsBean, BaseHolder> {

    public CarbonDetailAdapter(ArrayList<CarbonDetailInfo.ItemsBean> itemsBeanArrayList) {
        super(R.layout.item_carbon_detail, itemsBeanArrayList);
    }

    @Override
    protected void convert(BaseHolder helper, CarbonDetailInfo.ItemsBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseHolder holder, CarbonDetailInfo.ItemsBean item) {
        boolean hasItem = item != null;
        holder.setText(R.id.tv_date, formatDate(item));
        holder.setText(R.id.tv_title, item.getDesc());
        // Income entries get a "+" prefix and all others "-", so a count of 5 shows as "+5" or
        // "-5"; a null item shows an empty count.
        holder.setText(R.id.tv_count, hasItem ? (item.isIncome() ? "+" + item.getCount() : "-" + item.getCount()) : "");
        // Income uses one color resource and spending another; a null item falls back to the
        // income color.
        holder.setTextColor(R.id.tv_count, AppUtils.getContext().getResources().getColor(hasItem ? (item.isIncome() ? R.color.C0FBE98 : R.color.CF85151) : R.color.C0FBE98));
        holder.setVisible(R.id.tv_date, !TextUtils.isEmpty(formatDate(item)));
    }

    /**
     * Returns "" for a null item or a zero timestamp, and bindItem then hides the date view.
     */
    private String formatDate(CarbonDetailInfo.ItemsBean item) {
        String formatDate = "";
        if (item != null) {
            long time = item.getTime();
            if (0 == time) {
                return formatDate;
            }
            Date date = new Date(time);
            // Uses the device's default time zone, so a timestamp falling on the seventh of March
            // renders as "03月07日".
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            formatDate = format.format(date);
        }
        return formatDate;
    }
}
