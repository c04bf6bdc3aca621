/*
 * Shows transfer search history in a ListView with extra rows: a title row at position 0, one row
 * per history entry, and a clear row after the last entry. An empty list reports zero rows. Item
 * rows reuse their view through a HistoryTransHolder tag, while the title, clear and empty rows
 * are inflated new on every call.
 */
package com.midanor.publictransport.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.base.ArrayListAdapter;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.HistoryTransHolder;

import java.util.ArrayList;

public class HistoryAdapter extends ArrayListAdapter<HistoryInfo.ItemsBean> {
    /**
     * Row view types returned by getItemViewType and used by getView to choose which layout to
     * inflate.
     */
    public final static int TYPE_TITLE = 0;
    public final static int TYPE_ITEM = 1;
    public final static int TYPE_CLEAR = 2;
    public final static int TYPE_EMPTY = 3;

    public HistoryAdapter(ArrayList<HistoryInfo.ItemsBean> itemsBeans) {
        super(itemsBeans);
    }

    @Override
    public int getCount() {
        // Adds the title and clear rows to the entry count, so 3 entries give 5 rows: title at 0,
        // entries at 1 to 3, clear at 4.
        return items.size()==0?0:super.getCount() + 2;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TITLE;
        } else if (items.size() != 0 && position == items.size() + 1) {
            return TYPE_CLEAR;
        } else if (items.size() == 0) {
            return TYPE_EMPTY;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        if (itemType == TYPE_TITLE) {
            // These special rows ignore convertView and inflate a fresh layout on each call.
            convertView = View.inflate(AppUtils.getContext(),R.layout.item_title,null);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_title);
            textView.setText(AppUtils.getContext().getResources().getString(R.string.history_title));
        } else if (itemType == TYPE_CLEAR) {
            convertView = View.inflate(AppUtils.getContext(),R.layout.item_history_clear,null);
        } else if (itemType == TYPE_EMPTY) {
            // The empty row reuses the clear layout and overwrites its tv_station text with the
            // no-history message.
            convertView = View.inflate(AppUtils.getContext(),R.layout.item_history_clear,null);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_station);
            textView.setText(AppUtils.getContext().getResources().getString(R.string.no_history));
        } else {
            HistoryTransHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(AppUtils.getContext(), R.layout.item_history_trans, null);
                holder = new HistoryTransHolder();
                holder.tvStart = (TextView) convertView.findViewById(R.id.tv_start);
                holder.tvEnd = (TextView) convertView.findViewById(R.id.tv_end);
                convertView.setTag(holder);
            } else {
                holder = (HistoryTransHolder) convertView.getTag();
            }

            // Each item row is marked as not clicked every time it is bound.
            convertView.setTag(R.id.tag_isClicked,false);
            // Subtracts 1 to skip the title row, so position 1 maps to the first entry.
            String content = items.get(position - 1).getContent();
            // start and end are stored joined by "|&|"
            String[] contents = content.split("\\|&\\|");
            if (contents.length == 2) {
                holder.tvStart.setText(contents[0]);
                holder.tvEnd.setText(contents[1]);
            } else if (contents.length == 1) {
                holder.tvStart.setText(contents[0]);
                holder.tvEnd.setText("");
            }
        }
        return convertView;
    }
}
