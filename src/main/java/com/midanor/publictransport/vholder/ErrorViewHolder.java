/*
 * Has no constructor logic; its two public fields stay null until the adapter assigns them.
 */
package com.midanor.publictransport.vholder;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Views of an error-reason row (item_busline_error); filled by ErrorMessageAdapter.
 */
public class ErrorViewHolder {
    public TextView tvError;
    public CheckBox cbError;
}
