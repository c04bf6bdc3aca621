/*
 * Lists saved stops and lines in item_favourit rows and switches between a browse mode and a
 * multi-select edit mode. In browse mode a row tap opens the stop or line detail page through
 * PageRouter. In edit mode a tap toggles the row's checkbox, updates selectedItems and
 * selectedCount, and reports the new count to the SelectCountListener. postSelectedIds later joins
 * the selected ids and posts them on the default EventBus. setEditMode resets the count but not
 * the list; only clearSelection empties the list.
 */
package com.midanor.publictransport.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.BuslineDetailRouterInfo;
import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.bean.StationDetailRouteInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.model.TagHolder;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.FavoriteRecyHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavouriteAdapter extends BaseQuickAdapter<FavouritInfo.ItemsBean, FavoriteRecyHolder> {

    /**
     * Items checked in edit mode, in the order they were tapped; postSelectedIds reads from this
     * list.
     */
    private ArrayList<FavouritInfo.ItemsBean> selectedItems = new ArrayList<>();
    private boolean editMode;
    /**
     * Running number of checked rows; it rises and falls with each tap and is zeroed by
     * setEditMode.
     */
    private int selectedCount;
    private SelectCountListener selectListener;

    public FavouriteAdapter(ArrayList<FavouritInfo.ItemsBean> data) {
        super(R.layout.item_favourit, data);
    }

    @Override
    protected void convert(FavoriteRecyHolder helper, FavouritInfo.ItemsBean item) {
        bindItem(helper, item);
    }

    /**
     * Stores the item as the checkbox's tag and the checkbox as the row layout's tag. The click
     * listener can then find both from the tapped view alone, even after the row is recycled for
     * another item.
     */
    protected void bindItem(final FavoriteRecyHolder holder, final FavouritInfo.ItemsBean item) {
        boolean hasItem = null != item;

        holder.getView(R.id.cb).setTag(hasItem ? item : null);
        holder.getView(R.id.ll).setTag(holder.getView(R.id.cb));
        holder.setText(R.id.tv_station, hasItem && !TextUtils.isEmpty(item.getContent()) ? item.getContent() : "");
        ((ImageView) (holder.getView(R.id.iv_station))).setImageResource(hasItem && item.getType() == 1 ? R.drawable.line : R.drawable.station);
        holder.setVisible(R.id.cb, editMode);
        // In edit mode the checkbox mirrors the item's stored check flag. Otherwise both the
        // checkbox and the flag are cleared, so old picks do not reappear checked when edit mode
        // is entered again.
        if (editMode) {
            ((CheckBox) (holder.getView(R.id.cb))).setChecked(item.isCheck());
        } else {
            if (((CheckBox) (holder.getView(R.id.cb))).isChecked()) {
                ((CheckBox) (holder.getView(R.id.cb))).setChecked(false);
            }
            item.setCheck(false);
        }

        // A new listener is set on every bind; it resolves the item through the tags instead of
        // capturing it.
        holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v.getTag();
                FavouritInfo.ItemsBean ib = (FavouritInfo.ItemsBean) cb.getTag();
                if (null != ib) {
                    if (editMode) {
                        // The checkbox is toggled first, and its new state decides whether the
                        // item is added to the selection or removed from it.
                        cb.setChecked(!cb.isChecked());
                        if (cb.isChecked()) {
                            selectedCount++;
                            selectedItems.add(ib);
                        } else {
                            selectedCount--;
                            selectedItems.remove(ib);
                        }
                        // setSelectListener must be called before any tap in edit mode reaches
                        // this line.
                        selectListener.onSelectedCountChanged(selectedCount);
                        ib.setCheck(cb.isChecked());
                    } else {
                        // For a stop, all route stop ids are joined with commas, so ["12","34"]
                        // becomes the stopId parameter "12,34".
                        if (ib.getType() == 2) {//stop
                            List<String> stopStringList = ib.getRouteStopIds();
                            if (null != stopStringList && !stopStringList.isEmpty()) {

                                StringBuffer stopId = new StringBuffer();
                                for (int i = 0; i < stopStringList.size(); i++) {
                                    String str = stopStringList.get(i);
                                    if (i == stopStringList.size() - 1) {
                                        stopId.append(str);
                                    } else {
                                        stopId.append(str + ",");
                                    }
                                }
                                HashMap<String, String> params = new HashMap<>();
                                params.put("stopId", stopId.toString());
                                StationDetailRouteInfo stationDetailRouteInfo = new StationDetailRouteInfo();
                                stationDetailRouteInfo.setMap(params);
                                PageRouter.navigateToStationDetail(false, stationDetailRouteInfo);
                            } else {
                                AppUtils.showToast(AppUtils.getString(R.string.no_line_stop));
                            }
                        } else if (ib.getType() == 1) {//line
                            List<String> stringList = ib.getRouteStopIds();
                            if (null != stringList && !stringList.isEmpty()) {
                                // One id opens the line by its id. Two ids pass the second as the
                                // opposite-direction id. Any other count opens nothing.
                                if (stringList.size() == 1) {
                                    BuslineDetailRouterInfo mParamsLine = new BuslineDetailRouterInfo();
                                    mParamsLine.setAction("com.midanor.publictransport.HOME_LINE");
                                    mParamsLine.setBuslineId(String.valueOf(ib.getRouteStopIds().get(0)));
                                    mParamsLine.setBuslineName(ib.getContent());
                                    PageRouter.navigateToBusLineDetail(mParamsLine);
                                } else if (stringList.size() == 2) {
                                    BuslineDetailRouterInfo mParamsLine = new BuslineDetailRouterInfo();
                                    mParamsLine.setAction("com.midanor.publictransport.HOME_LINE");
                                    mParamsLine.setBuslineId(String.valueOf(ib.getRouteStopIds().get(0)));
                                    mParamsLine.setBuslineOpId(String.valueOf(ib.getRouteStopIds().get(1)));
                                    mParamsLine.setBuslineName(ib.getContent());
                                    PageRouter.navigateToBusLineDetail(mParamsLine);
                                }

                            } else {
                                AppUtils.showToast(AppUtils.getString(R.string.no_line_stop));
                            }

                        }

                    }
                }
            }
        });

    }

    /**
     * Zeroes the count and rebinds every row, so the checkboxes show or hide and clear themselves
     * in bindItem.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selectedCount = 0;
        notifyDataSetChanged();
    }

    public void setSelectListener(FavouriteAdapter.SelectCountListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectCountListener {
        public void onSelectedCountChanged(int selectCount);
    }

    /**
     * Joins the selected ids with commas, so ids 7 and 9 post "7,9" inside a TagHolder. Nothing is
     * posted when no item is selected.
     */
    public void postSelectedIds() {
        if (!selectedItems.isEmpty()) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < selectedItems.size(); i++) {
                FavouritInfo.ItemsBean ib = selectedItems.get(i);
                if (i == selectedItems.size() - 1) {
                    stringBuffer.append(ib.getId());
                } else {
                    stringBuffer.append(ib.getId() + ",");
                }
            }
            TagHolder tagHolder = new TagHolder();
            tagHolder.setTag(stringBuffer.toString());
            EventBus.getDefault().post(tagHolder);
        }

    }

    /**
     * Empties only the list; selectedCount keeps its value until setEditMode is called.
     */
    public void clearSelection() {
        selectedItems.clear();
    }
}
