/*
 * Three public fields that stay null until the adapter assigns them.
 */
package com.midanor.publictransport.vholder;

import android.widget.TextView;

/**
 * Views of a message row (item_information); filled by InformationAdapter.
 */
public class InformationHolder {
    public TextView tvTitle, tvDate, tvDes;
}
