/*
 * Converts the dp radius to pixels once, in the constructor, and hands that to Glide's
 * roundedCorners on every transform. The disk cache key, equals and hashCode all depend only on
 * the pixel radius, so they stay in step.
 */
package com.midanor.publictransport.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation: rounds the image's corners by radius dp.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private final int radiusPx;

    public RoundedCornersTransformation(Context context, int radius) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 4 dp at density 2.75 gives 11.0
        // + 0.5 = 11.5, cast to 11.
        radiusPx = (int) (radius * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the corners are rounded on the bitmap at the size
        // Glide passes in.
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Putting the radius in the key keeps images rounded with different radii apart in the
        // disk cache.
        messageDigest.update(("RoundedCornersTransformation" + radiusPx).getBytes());
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with the same pixel radius are equal, so Glide treats them as the same
        // transformation when matching cached results.
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ("RoundedCornersTransformation" + radiusPx).hashCode();
    }
}
