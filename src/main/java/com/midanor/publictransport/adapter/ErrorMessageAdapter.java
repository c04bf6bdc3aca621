/*
 * Lists error message strings in a ListView-style adapter, one row per string in the list handed
 * to the base ArrayListAdapter.
 */
package com.midanor.publictransport.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.base.ArrayListAdapter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.ErrorViewHolder;

import java.util.ArrayList;

public class ErrorMessageAdapter extends ArrayListAdapter<String> {

    public ErrorMessageAdapter(ArrayList<String> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ErrorViewHolder holder;
        // Inflates a row only when no view is recycled and caches its text view and checkbox in an
        // ErrorViewHolder tag, so reused rows skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(AppUtils.getContext(), R.layout.item_busline_error, null);
            holder = new ErrorViewHolder();
            holder.tvError = (TextView) convertView.findViewById(R.id.tv_error);
            holder.cbError = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (ErrorViewHolder) convertView.getTag();
        }
        holder.tvError.setText(items.get(position));
        return convertView;
    }
}
