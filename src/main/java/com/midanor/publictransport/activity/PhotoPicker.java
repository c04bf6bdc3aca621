/*
 * Owned by a host activity: it listens for taps on the add button and on every thumbnail it
 * creates. The host must pass its onActivityResult calls here and treat a true return as handled.
 * Each picked picture is copied to a cache file, its path is appended to paths, and a thumbnail is
 * inserted just before the add button. The add button hides once MAX_PHOTOS pictures are held, and
 * getPaths gives the host the list to submit.
 */
package com.midanor.publictransport.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.PreviewBean;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.ImageLoader;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The photo row of the feedback and error-report pages: pictures picked from the gallery, shown
 * as thumbnails before the add button; a thumbnail opens the preview.
 */
class PhotoPicker implements View.OnClickListener {

    /**
     * The feedback list shows at most three pictures of a feedback.
     */
    static final int MAX_PHOTOS = 3;
    /**
     * The host's own request codes must differ from this one, or their results would be taken
     * here.
     */
    static final int REQUEST_PHOTO = 301;
    private final Activity activity;
    private final LinearLayout row;
    private final View addButton;
    /**
     * Kept in the same order as the thumbnails, which the preview's start index relies on.
     */
    private final ArrayList<String> paths = new ArrayList<>();

    PhotoPicker(Activity activity, LinearLayout row, View addButton) {
        this.activity = activity;
        this.row = row;
        this.addButton = addButton;
        addButton.setOnClickListener(this);
    }

    ArrayList<String> getPaths() {
        // Returns the live list, not a copy.
        return paths;
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            // The result goes to the host activity, which has to forward it to onActivityResult
            // below.
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
        } else {
            // The thumbnails stand in the row in the order of the paths, before the add button.
            PageRouter.navigateToPreview(new PreviewBean(paths), row.indexOfChild(v));
        }
    }

    /**
     * Takes the picked picture; false when the result is not the picker's.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PHOTO) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            // Still true on a cancel, because the result belonged to the picker even though
            // nothing was added.
            return true;
        }
        // The presenters recompress the file in place: they get a copy, not the user's picture.
        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + "_" + paths.size() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            Logger.e(e, "photo not read");
            // A failed copy is logged, adds no path or thumbnail, and still counts as handled.
            return true;
        }
        paths.add(file.getPath());
        ImageView thumb = new ImageView(activity);
        int size = AppUtils.dpToPx(72);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = AppUtils.dpToPx(8);
        thumb.setLayoutParams(params);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setOnClickListener(this);
        ImageLoader.loadImage(activity, thumb, file.getPath(), R.drawable.feedback_default_bg);
        // Inserting at the add button's index puts the new thumbnail after the earlier ones and
        // right before the button.
        row.addView(thumb, row.indexOfChild(addButton));
        // After the third pick the size is 3, which is not below MAX_PHOTOS, so the button goes
        // GONE.
        addButton.setVisibility(paths.size() < MAX_PHOTOS ? View.VISIBLE : View.GONE);
        return true;
    }
}
