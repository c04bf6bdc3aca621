/*
 * Keeps a row of dot indicators in step with a ViewPager. The constructor rebuilds the row with
 * one ImageView per page and enables only the dot at the starting position. onPageSelected later
 * enables just the dot for the selected page. All dots share one selector drawable, so the enabled
 * state alone marks the current page.
 */
package com.midanor.publictransport.listener;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midanor.publictransport.R;
import com.midanor.publictransport.utils.AppUtils;

public class IndicatorPageListener implements ViewPager.OnPageChangeListener {

    private LinearLayout indicatorLayout;
    private int pageCount;

    public IndicatorPageListener(LinearLayout indicatorLayout, int pageCount, int position) {
        this.pageCount = pageCount;
        this.indicatorLayout = indicatorLayout;
        buildIndicators(indicatorLayout, pageCount, position);
    }

    private void buildIndicators(LinearLayout indicatorLayout, int pageCount, final int position) {
        // When the layout is null, nothing is built. When pageCount is 0, the layout is cleared
        // and left empty.
        if (indicatorLayout != null) {
            indicatorLayout.removeAllViews();
            for (int i = 0; i < pageCount; i++) {
                ImageView imageView = new ImageView(AppUtils.getContext());
                imageView.setEnabled(i == position);
                // Every dot except the last gets a 5 dp right margin for spacing, and all dots get
                // a 5 dp bottom margin. For example, with pageCount 3, dots 0 and 1 get the right
                // margin and dot 2 does not.
                if (i < pageCount - 1) {
                    imageView.setImageResource(R.drawable.transfer_indicator_selector);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, AppUtils.dpToPx(5.0F), AppUtils.dpToPx(5.0F));
                    imageView.setLayoutParams(layoutParams);
                    indicatorLayout.addView(imageView);
                } else {
                    imageView.setImageResource(R.drawable.transfer_indicator_selector);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, AppUtils.dpToPx(5.0F));
                    imageView.setLayoutParams(layoutParams);
                    indicatorLayout.addView(imageView);
                }

            }

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (indicatorLayout != null) {
            for (int i = 0; i < pageCount; i++) {
                if (indicatorLayout.getChildAt(i) != null) {
                    // The position is reduced modulo pageCount, so with 3 pages, position 4
                    // enables dot 1. When pageCount is 0 the loop never runs, so the modulo never
                    // sees zero. Indexes with no child view are skipped.
                    indicatorLayout.getChildAt(i).setEnabled(position % pageCount == i);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
