/*
 * A bare BaseViewHolder subclass with only the single-View constructor the adapter builds it with.
 */
package com.midanor.publictransport.vholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Row holder built by BaseQuickAdapter from the adapter's type argument; views are read by id.
 */
public class InformationRecyHolder extends BaseViewHolder {
    public InformationRecyHolder(View view) {
        super(view);
    }
}
