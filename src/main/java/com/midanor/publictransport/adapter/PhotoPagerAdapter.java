/*
 * Shows a list of image URLs as swipeable, zoomable photos, loading each page's URL into a
 * PhotoView with Glide. Each page inflates the preview layout but adds and returns only the
 * PhotoView. isViewFromObject and destroyItem therefore work on that view.
 */
package com.midanor.publictransport.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.midanor.publictransport.R;
import com.midanor.publictransport.utils.AppUtils;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {
    private ArrayList<String> imageUrls;

    public PhotoPagerAdapter(ArrayList<String> paths) {
        imageUrls = paths;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = View.inflate(AppUtils.getContext(), R.layout.item_preview, null);
        PhotoView photoView = (PhotoView) item.findViewById(R.id.iv);
        ViewGroup parent = (ViewGroup) photoView.getParent();
        // The PhotoView has to leave its inflated parent before it can be added to the pager
        // container, and removeAllViews detaches it.
        if (parent != null) {
            parent.removeAllViews();
        }
        Glide.with(AppUtils.getContext())
                .load(imageUrls.get(position))
                .into(photoView);
        container.addView(photoView);
        return photoView;
    }
}
