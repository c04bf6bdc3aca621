/*
 * Two static helpers start Glide loads; both use the placeholder resource while loading and on
 * failure, and the second also fixes the target size and applies a bitmap transformation.
 */
package com.midanor.publictransport.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a picture from a URL into an ImageView with Glide, showing the placeholder until it
 * arrives and when it fails.
 */
public class ImageLoader {
    public static void loadImage(Context context, ImageView view, String url, int placeholder) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(view);
    }

    public static void loadImage(Context context, ImageView view, String url, int width, int height,
                                 int placeholder, Transformation<Bitmap> transformation) {
        // override asks for a bitmap of width by height pixels, and the transformation, such as
        // RoundedCornersTransformation, is applied to that bitmap.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder)
                        .override(width, height).transform(transformation))
                .into(view);
    }
}
