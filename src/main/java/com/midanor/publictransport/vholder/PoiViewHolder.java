/*
 * Plain holder shared by two layouts; a bind for one layout uses only that layout's fields, and
 * the others stay null.
 */
package com.midanor.publictransport.vholder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a place row (item_poi: tvStation, tvStationDetail, ivStation) or a search row
 * (item_search: text, icon); filled by the adapter.
 */
public class PoiViewHolder {
    public TextView tvStation, tvStationDetail, text;
    public ImageView ivStation, icon;
}
