/*
 * Wraps BitmapFactory.decodeFile with default options, so the image is decoded at its full size.
 */
package com.midanor.publictransport.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
    /**
     * Decodes the image file at path; null when it is missing or not an image.
     */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
