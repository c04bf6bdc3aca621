/*
 * Binds map POI items to rows through BaseQuickAdapter, whose convert hook is called per item and
 * delegates to convertPoi. That method fills the title, a province-city-ad-name detail line and a
 * location icon.
 */
package com.midanor.publictransport.adapter;

import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.publictransport.R;
import com.midanor.publictransport.vholder.SearchPositionRecyHolder;

import java.util.ArrayList;

public class SearchPositionAdapter extends BaseQuickAdapter<PoiItem, SearchPositionRecyHolder> {
    public SearchPositionAdapter(ArrayList<PoiItem> items) {
        super(R.layout.item_poi, items);
    }

    protected void convertPoi(SearchPositionRecyHolder holder, final PoiItem station) {
        // A null item gives blank title and detail, and an empty title gives blank text. With a
        // non-null item, a null part of the detail still prints as "null".
        boolean poiNotNull = station != null;
        holder.setText(R.id.tv_station, poiNotNull && !TextUtils.isEmpty(station.getTitle()) ? station.getTitle() : "")
                .setText(R.id.tv_station_detail, poiNotNull ? station.getProvinceName() + "-" + station.getCityName() + "-" + station.getAdName() : "");
        holder.setImageResource(R.id.iv_station, R.drawable.location);
    }

    @Override
    protected void convert(SearchPositionRecyHolder helper, PoiItem item) {
        convertPoi(helper, item);
    }
}
