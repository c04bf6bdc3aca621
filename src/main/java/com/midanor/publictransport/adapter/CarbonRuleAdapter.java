/*
 * Lists rule entries in item_carbon_rule rows, each showing a 1-based sequence number, a title and
 * a description; convert passes every row straight to bindItem.
 */
package com.midanor.publictransport.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.CarbonRuleInfo;
import com.midanor.publictransport.vholder.BaseHolder;

import java.util.ArrayList;

public class CarbonRuleAdapter extends BaseQuickAdapter<CarbonRuleInfo, BaseHolder> {

    public CarbonRuleAdapter(ArrayList<CarbonRuleInfo> itemsBeanArrayList) {
        super(R.layout.item_carbon_rule, itemsBeanArrayList);
    }

    @Override
    protected void convert(BaseHolder helper, CarbonRuleInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseHolder holder, CarbonRuleInfo item) {
        boolean hasItem = item != null;
        // The number comes from the holder's adapter position, so the first row reads "1". A null
        // item still gets its number but empty texts.
        holder.setText(R.id.tv_index, String.valueOf(holder.getAdapterPosition() + 1));
        holder.setText(R.id.tv_title, hasItem ? item.getRuleTitle() : "");
        holder.setText(R.id.tv_des, hasItem ? item.getRuleDes() : "");
    }
}
