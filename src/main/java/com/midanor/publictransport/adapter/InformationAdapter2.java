/*
 * Binds information items into list rows with a title, an abstract, a relative date and an
 * optional thumbnail. The date label works as a group header. Each row formats its own create time
 * and the previous row's in the same way, and shows its date only when both strings are non-empty
 * and different. As a result, consecutive items on the same formatted day show a single date.
 */
package com.midanor.publictransport.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.InformationInfo;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.ImageLoader;
import com.midanor.publictransport.vholder.InformationRecyHolder;

import java.util.ArrayList;
import java.util.List;

public class InformationAdapter2 extends BaseQuickAdapter<InformationInfo.ItemsBean, InformationRecyHolder> {
    public InformationAdapter2(ArrayList<InformationInfo.ItemsBean> data) {
        super(R.layout.item_information, data);
    }

    @Override
    protected void convert(InformationRecyHolder helper, InformationInfo.ItemsBean item) {
        convertInformation(helper, item);
    }

    protected void convertInformation(InformationRecyHolder holder, InformationInfo.ItemsBean item) {
        // A null item is treated as create time 0 with empty texts, so the row still binds.
        long createTime = (item != null)?item.getCreateTime():0;
        String createTimeStr = AppUtils.formatRelativeDay(createTime);
        holder//绑定数据信息
                .setText(R.id.tv_title, (item != null && !TextUtils.isEmpty(item.getTitle())) ? item.getTitle() : "")
                .setText(R.id.tv_date, createTimeStr)
                .setText(R.id.tv_des, (item != null && !TextUtils.isEmpty(item.getAbstractInfo())) ? item.getAbstractInfo() : "");
        //判断前后两item时间是否一致,一致就隐藏，不一致就显示时间
        int adapterPosition = holder.getAdapterPosition();
        // The previous item is used only when this is not the first row, its index is within the
        // data and it is non-null. Otherwise the comparison runs against formatRelativeDay(0L).
        boolean isIncludeBefore = (adapterPosition != 0 && adapterPosition - 1 < getData().size() && null != getData().get(adapterPosition - 1));
        //确定上一个的时间是否有值
        String beforeTimeStr = AppUtils.formatRelativeDay(isIncludeBefore ? getData().get(adapterPosition - 1).getCreateTime() : 0L);
        // For example, two rows on the same formatted day give equal strings, so the second row's
        // date label is hidden.
        holder.setVisible(R.id.tv_date, !TextUtils.isEmpty(createTimeStr)//确定当前是否有值
                && !TextUtils.isEmpty(beforeTimeStr) && !TextUtils.equals(createTimeStr, beforeTimeStr));
        List<String> images = (item != null) ? item.getImage() : null;
        // Visibility also needs the first URL to be non-empty, while loadImage only checks that
        // the list is non-empty.
        holder.setVisible(R.id.iv_icon, (item != null) && (item.getImage() != null) && !item.getImage().isEmpty() && !TextUtils.isEmpty(item.getImage().get(0)));
        loadImage(holder, images);
    }

    private void loadImage(InformationRecyHolder holder, List<String> image) {
        // With no images nothing is loaded; the icon was already hidden above, so a recycled row's
        // old picture is not shown.
        if (null != image && !image.isEmpty()) {
            String url = image.get(0);
            ImageView view = (ImageView) holder.getView(R.id.iv_icon);
            ImageLoader.loadImage(AppUtils.getContext(), view, url, R.drawable.shape_infor_default_img);
        }
    }
}
