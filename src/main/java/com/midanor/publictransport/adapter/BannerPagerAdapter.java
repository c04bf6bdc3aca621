/*
 * Feeds a ViewPager with one image page per banner item, loading each image with a default
 * placeholder. Tapping a page routes to the item's getH5 value through PageRouter. Only once that
 * route arrives does it record an ad-click event and notify the optional BannerClickListener.
 * Pages are inflated and added to the container on demand and removed on destroy. The page view
 * itself is the key object, so isViewFromObject compares by identity.
 */
package com.midanor.publictransport.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.InformationInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.ImageLoader;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    private ArrayList<InformationInfo.ItemsBean> items;
    private BannerClickListener listener;
    public BannerPagerAdapter(ArrayList<InformationInfo.ItemsBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final InformationInfo.ItemsBean item = items.get(position);
        // Inflated with no parent; the container.addView call below attaches it, and destroyItem
        // detaches it.
        View view = View.inflate(AppUtils.getContext(), R.layout.item_advertisement_view, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        ImageLoader.loadImage(AppUtils.getContext(), iv, item.getHomeImage(), R.drawable.advertisement_default_bg);
        container.addView(view);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item != null) {
                    PageRouter.navigateToBridgeWithCallback(item.getH5(), new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            AppUtils.trackEvent("AdClick", "HomePage");
                            // The listener field is read at tap time, so a listener set after
                            // pages exist still gets called.
                            if (listener != null) {
                                listener.onBannerClick();
                            }
                        }
                    });
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returned the page view as the key, so that view can be removed directly.
        container.removeView((View) object);
    }

    public void setListener(BannerClickListener listener) {
        this.listener = listener;
    }

    public interface BannerClickListener{
        void onBannerClick();
    }
}
