/*
 * Finds the card's icon, texts and line container once; the card is then filled through these
 * fields.
 */
package com.midanor.publictransport.vholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.publictransport.R;

/**
 * A POI card on the map (view_map_card_item), kept as the card view's tag.
 */
public class MapCardViewHolder {
    public ImageView ivIcon;
    public TextView tvDistance, tvName;
    public ViewGroup linesContainer;

    public MapCardViewHolder(View view) {
        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        // Typed as a ViewGroup, so child views can be added to it and removed from it.
        linesContainer = (ViewGroup) view.findViewById(R.id.ll_lines);
    }
}
