/*
 * Renders the share menu, turning each ShareEnum value into a title, an icon and a colored oval
 * background. A carbon-count badge shows according to the adapter-wide flag, except on the
 * copy-link and scan entries, which always hide it. setCarbonCountVisible changes that flag but
 * does not refresh any rows itself.
 */
package com.midanor.publictransport.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.publictransport.R;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.CustomShareHolder;
import com.midanor.socialshare.ShareEnum;

import java.util.List;

public class CustomShareAdapter extends BaseQuickAdapter<ShareEnum, CustomShareHolder> {

    /**
     * Default for the badge on every entry; bindShareItem copies it per row so that individual
     * cases can override it.
     */
    private boolean carbonCountVisible;

    public CustomShareAdapter(@Nullable List data) {
        super(R.layout.item_custom_share_menu, data);
    }

    @Override
    protected void convert(CustomShareHolder helper, ShareEnum item) {
        bindShareItem(helper, item);
    }

    /** Binds one share menu entry: title, icon and a round colored background. */
    protected void bindShareItem(CustomShareHolder holder, ShareEnum item){
        // These defaults remain for any value without a case: an empty title, the first green,
        // icon 0 and the shared badge flag.
        String title = "";
        String color = "#33CA4F";
        int icon = 0;
        boolean isCarbonCountVisible = carbonCountVisible;
        switch (item){
            case WEIXIN:
                title = "微信";
                color = "#33CA4F";
                icon = R.drawable.weixin_32;
                break;
            case WEIXIN_CIRCLE:
                title = "朋友圈";
                color = "#7ED321";
                icon = R.drawable.weixin_circle_32;
                break;
            case QQ:
                title = "QQ";
                color = "#1C9BFF";
                icon = R.drawable.qq_32;
                break;
            case SINA:
                title = "微博";
                color = "#F85151";
                icon = R.drawable.sina_32;
                break;
            case COPY:
                title = "复制链接";
                color = "#FFB80A";
                icon = R.drawable.link_32;
                isCarbonCountVisible = false;
                break;
            case SCAN:
                title = "扫码";
                color = "#3EAAFF";
                icon = R.drawable.code_32;
                isCarbonCountVisible = false;
                break;
        }
        // Color.parseColor reads the "#RRGGBB" strings above into an ARGB int.
        int circleColor = Color.parseColor(color);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(circleColor);
        // The shape is set to OVAL, so the 24dp corner radius does not change the circle.
        gradientDrawable.setCornerRadius(AppUtils.dpToPx(24));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        holder.setText(R.id.tv_title, title);
        holder.setImageResource(R.id.iv_icon, icon);
        holder.getView(R.id.rl_bg).setBackgroundDrawable(gradientDrawable);
        // setVisible on the badge keeps its layout space when hidden, so the entries stay aligned.
        holder.setVisible(R.id.iv_carbon_count, isCarbonCountVisible);
    }

    /**
     * Only stores the flag, so callers must notify the adapter or rebind rows to see the change.
     */
    public void setCarbonCountVisible(boolean visible) {
        carbonCountVisible = visible;
    }
}
