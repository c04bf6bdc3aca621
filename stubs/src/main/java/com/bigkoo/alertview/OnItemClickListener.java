package com.bigkoo.alertview;

/**
 * Stand-in for bigkoo AlertView's OnItemClickListener (library not served anywhere reachable).
 * position indexes the destructive buttons, then the others; cancel gives -1.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
