/*
 * A bare BaseViewHolder subclass with no fields or logic of its own; all view access goes through
 * the base class.
 */
package com.midanor.publictransport.vholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Row holder built by BaseQuickAdapter from the adapter's type argument; views are read by id.
 */
public class CustomShareHolder extends BaseViewHolder {
    public CustomShareHolder(View view) {
        super(view);
    }
}
