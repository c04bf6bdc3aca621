/*
 * Shows news entries in a ListView, giving each row a title, a short date and an abstract. Views
 * are recycled through an InformationHolder kept in the view's tag.
 */
package com.midanor.publictransport.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.base.ArrayListAdapter;
import com.midanor.publictransport.bean.InformationInfo;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.InformationHolder;

import java.util.ArrayList;

public class InformationAdapter extends ArrayListAdapter<InformationInfo.ItemsBean> {

    public InformationAdapter(ArrayList<InformationInfo.ItemsBean> itemsBeans) {
        super(itemsBeans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InformationHolder holder = null;
        // The row layout is inflated, and its background set, only when no recycled view is passed
        // in.
        if (convertView == null) {
            convertView = View.inflate(AppUtils.getContext(), R.layout.item_information, null);
            convertView.setBackgroundResource(R.drawable.item_list_bg);
            holder = new InformationHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tvDes = (TextView) convertView.findViewById(R.id.tv_des);
            convertView.setTag(holder);
        }

        // The holder is read from the tag on both paths, so new and recycled rows are bound the
        // same way.
        holder = (InformationHolder) convertView.getTag();
        holder.tvTitle.setText(items.get(position).getTitle());
        // The creation time is shown in the short form that AppUtils.formatShortDate produces.
        String date=AppUtils.formatShortDate(items.get(position).getCreateTime());
        holder.tvDate.setText(date);
        holder.tvDes.setText(items.get(position).getAbstractInfo());
        return convertView;
    }
}
