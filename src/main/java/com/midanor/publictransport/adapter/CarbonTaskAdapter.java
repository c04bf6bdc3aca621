/*
 * Fills item_carbon_task rows with a task's coin reward, title, description and a completion
 * button whose label and background follow the task's completed flag. convert delegates every row
 * to bindItem.
 */
package com.midanor.publictransport.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.CarbonTaskInfo;
import com.midanor.publictransport.vholder.BaseHolder;

import java.util.ArrayList;

public class CarbonTaskAdapter extends BaseQuickAdapter<CarbonTaskInfo.ItemsBean, BaseHolder> {

    public CarbonTaskAdapter(ArrayList<CarbonTaskInfo.ItemsBean> itemsBeanArrayList) {
        super(R.layout.item_carbon_task, itemsBeanArrayList);
    }

    @Override
    protected void convert(BaseHolder helper, CarbonTaskInfo.ItemsBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseHolder holder, CarbonTaskInfo.ItemsBean item) {
        boolean hasItem = item != null;
        // The reward is shown as a gain, so 10 coins reads "+10".
        holder.setText(R.id.tv_carbon_count, hasItem ? "+" + String.valueOf(item.getCarbonCoinCount()) : "");
        holder.setText(R.id.tv_title, hasItem ? item.getTitle() : "");
        holder.setText(R.id.tv_des, hasItem ? item.getDesc() : "");
        // Completed tasks get the completed label with the disabled button shape. Incomplete tasks
        // and null items get the uncompleted label with the active shape.
        holder.setText(R.id.tv_complete, hasItem && item.isCompleted() ? R.string.completed : R.string.uncomplete);
        holder.setBackgroundRes(R.id.tv_complete, hasItem && item.isCompleted() ? R.drawable.shape_carbon_task_item_btn_unenable : R.drawable.shape_carbon_task_item_btn_activity);
    }
}
