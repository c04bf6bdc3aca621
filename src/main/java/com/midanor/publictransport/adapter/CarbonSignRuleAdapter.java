/*
 * Shows rule entries in item_carbon_sign_rule rows as a title and a description only, without the
 * numbering the other rule list adds. convert passes each row to bindItem.
 */
package com.midanor.publictransport.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.CarbonRuleInfo;
import com.midanor.publictransport.vholder.BaseHolder;

import java.util.ArrayList;

public class CarbonSignRuleAdapter extends BaseQuickAdapter<CarbonRuleInfo, BaseHolder> {

    public CarbonSignRuleAdapter(ArrayList<CarbonRuleInfo> itemsBeanArrayList) {
        super(R.layout.item_carbon_sign_rule, itemsBeanArrayList);
    }

    @Override
    protected void convert(BaseHolder helper, CarbonRuleInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseHolder holder, CarbonRuleInfo item) {
        // A null item writes empty strings, so a recycled row never keeps the previous entry's
        // text.
        boolean hasItem = item != null;
        holder.setText(R.id.tv_title, hasItem ? item.getRuleTitle() : "");
        holder.setText(R.id.tv_des, hasItem ? item.getRuleDes() : "");
    }
}
