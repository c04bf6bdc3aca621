/*
 * Not a RecyclerView holder: it finds the card's views once in its constructor, so the card can be
 * filled again later without new lookups.
 */
package com.midanor.publictransport.vholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.publictransport.R;

/**
 * A stop card on the bus line map (view_busline_card_item), kept as the card view's tag.
 */
public class CardViewHolder {
    public TextView tvSameStopLines, tvStopName, tvStopInfo, tvDistance;
    public ImageView ivTitle;
    public View distanceDivider;

    public CardViewHolder(View view) {
        // A missing id leaves that field null, so the layout must keep all six ids.
        tvSameStopLines = (TextView) view.findViewById(R.id.tv_sameStopLines);
        ivTitle = (ImageView) view.findViewById(R.id.iv_title);
        tvStopName = (TextView) view.findViewById(R.id.tv_stopName);
        tvStopInfo = (TextView) view.findViewById(R.id.tv_stopInfo);
        tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        distanceDivider = view.findViewById(R.id.view_distanceDivider);
    }
}
