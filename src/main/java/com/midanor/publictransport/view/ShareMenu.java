/*
 * Builds and shows the share dialog, then sends a tapped target either to the clipboard or to a
 * send intent. show() lays the targets out in a one-row grid inside an AlertDialog. The item
 * listener is attached after the dialog exists and dismisses it before acting. shareIntent() picks
 * a package for the target and falls back to the system chooser when that package is missing. The
 * caller's listener hears only about intent shares, never about a copy.
 */
package com.midanor.publictransport.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.publictransport.R;
import com.midanor.publictransport.adapter.CustomShareAdapter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.socialshare.ShareEnum;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The share menu (CustomShareAdapter): a social app gets the link through Android's share intent
 * (the app itself when installed, else the chooser) and counts as a share; "copy link" puts the
 * link on the clipboard.
 */
public class ShareMenu {

    public interface OnShareListener {
        void onShare(ShareEnum target);
    }

    /**
     * Order here is the order on screen; SCAN is absent, so the menu never offers it.
     */
    private static final ShareEnum[] TARGETS = {ShareEnum.WEIXIN, ShareEnum.WEIXIN_CIRCLE, ShareEnum.QQ,
            ShareEnum.SINA, ShareEnum.COPY};

    public static AlertDialog show(final Activity activity, boolean carbonCountVisible, final OnShareListener listener) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setId(R.id.recy_share);
        // One column per target, so all five targets sit on a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, TARGETS.length));
        // A resizable copy, since Arrays.asList gives a fixed-size list backed by TARGETS.
        final CustomShareAdapter adapter = new CustomShareAdapter(new ArrayList<>(Arrays.asList(TARGETS)));
        adapter.setCarbonCountVisible(carbonCountVisible);
        recyclerView.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.share_title)
                .setView(recyclerView)
                .setNegativeButton(R.string.cancel, null)
                .show();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // Dismissed first, so the dialog is gone on both the copy path and the share path.
                dialog.dismiss();
                ShareEnum target = (ShareEnum) adapter.getData().get(position);
                if (target == ShareEnum.COPY) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("link", activity.getString(R.string.share_url)));
                    AppUtils.showToastResId(R.string.share_copied);
                    // Returning here keeps the copy path from starting an intent or calling
                    // onShare.
                    return;
                }
                activity.startActivity(shareIntent(activity, target));
                listener.onShare(target);
            }
        });
        return dialog;
    }

    private static Intent shareIntent(Activity activity, ShareEnum target) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, activity.getString(R.string.share_url)));
        // QQ and SINA each get their own package; every other target that reaches here,
        // WEIXIN_CIRCLE included, falls to the third package, so both WEIXIN targets open the same
        // app.
        String pkg = target == ShareEnum.QQ ? "com.tencent.mobileqq" : target == ShareEnum.SINA ? "com.sina.weibo" : "com.tencent.mm";
        if (AppUtils.isPackageInstalled(pkg)) {
            return intent.setPackage(pkg);
        }
        return Intent.createChooser(intent, activity.getString(R.string.share_title));
    }
}
