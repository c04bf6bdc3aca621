/*
 * Binds feedback entries to item_feedback rows. Each row gets a typed title, a relative date, an
 * optional reply and up to three rounded thumbnails laid out in equal widths. Reply views and a
 * status dot show only when the entry's status is 1. The image list and the entry are also stored
 * as view tags for other code to read.
 */
package com.midanor.publictransport.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.FeedbackInfo;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.ImageLoader;
import com.midanor.publictransport.utils.RoundedCornersTransformation;
import com.midanor.publictransport.vholder.FeedbackRecyHolder;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends BaseQuickAdapter<FeedbackInfo.ItemsBean, FeedbackRecyHolder> {

    public FeedbackAdapter(ArrayList<FeedbackInfo.ItemsBean> itemsBeans) {
        super(R.layout.item_feedback, itemsBeans);
    }

    @Override
    protected void convert(FeedbackRecyHolder helper, FeedbackInfo.ItemsBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(FeedbackRecyHolder holder, FeedbackInfo.ItemsBean item) {
        boolean hasItem = null != item;
        // A null item leaves the row exactly as it was last bound.
        if (hasItem) {
            int type = item.getType();
            String date = AppUtils.formatRelativeDay(item.getCreateTime());
            String reply = item.getResponse();
            List<String> imageList = item.getImage();
            // The title is the type's display name, then ": ", then the feedback content.
            String title = AppUtils.getFeedbackTypeName(type) + ": " + item.getContent();
            holder.setText(R.id.tv_title, title).setText(R.id.tv_date, date).setText(R.id.tv_reply, TextUtils.isEmpty(reply) ? "" : "回复: " + reply);
            // Status 1 shows the dot, divider and reply views; the image strip shows only for a
            // non-empty list.
            holder.setVisible(R.id.view_point, 1 == item.getStatus()).setVisible(R.id.ll_images, imageList != null && !imageList.isEmpty()).setVisible(R.id.tv_reply, 1 == item.getStatus()).setVisible(R.id.rl_reply, 1 == item.getStatus()).setVisible(R.id.view_divider, 1 == item.getStatus());
            holder.setTag(R.id.ll_images, R.id.tag_feedback_imag, imageList);
            bindImages(holder, imageList);
            // The entry is stored under the R.string.FeedbackInfo key so the row view can give it
            // back later.
            holder.itemView.setTag(R.string.FeedbackInfo, item);
        }
    }

    /**
     * Removes the strip's old thumbnails first, so a recycled row never keeps the previous entry's
     * images.
     */
    private void bindImages(FeedbackRecyHolder holder, List<String> imageList) {
        if (imageList != null) {
            ((LinearLayout) holder.getView(R.id.ll_images)).removeAllViews();
            // Screen width less dpToPx(28) and dpToPx(16), split three ways. If those two come to
            // 84 and 48 on a 1080-pixel screen, each image is 948 / 3 = 316 pixels wide.
            int allImageWidth = AppUtils.getScreenWidth() - AppUtils.dpToPx(28) - AppUtils.dpToPx(16);
            int imageHeight = AppUtils.dpToPx(73.3f);

            int imageWidth = allImageWidth / 3;
            // No more than three images are shown, whatever the list length.
            for (int i = 0; i < imageList.size() && i <= 2; i++) {
                String imgUrl = imageList.get(i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                // The first two images get an 8dp right margin and the last gets none, so the
                // three fit the measured width.
                if (i < 2) {
                    layoutParams.rightMargin = AppUtils.dpToPx(8);
                } else {
                    layoutParams.rightMargin = 0;
                }
                ImageView imageView = new ImageView(AppUtils.getContext());
                ImageLoader.loadImage(AppUtils.getContext(), imageView, imgUrl, imageWidth, imageHeight, R.drawable.feedback_default_bg, new RoundedCornersTransformation(AppUtils.getContext(), 5));
                imageView.setLayoutParams(layoutParams);
                // Thumbnails are added only when bindItem has already made the strip visible,
                // which is true only for a non-empty list.
                if (holder.getView(R.id.ll_images).getVisibility() == View.VISIBLE)
                    ((LinearLayout) holder.getView(R.id.ll_images)).addView(imageView);
            }
        }
    }

}
