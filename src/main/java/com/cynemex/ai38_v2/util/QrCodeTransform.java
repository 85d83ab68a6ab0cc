/*
 * Glide transformation that rounds the corners of a loaded bitmap, with the radius converted from
 * dp to pixels once in the constructor. equals, hashCode and the disk cache key all depend on the
 * class id and the same pixel radius, so Glide reuses cached results only for transforms with an
 * equal radius.
 */
package com.cynemex.ai38_v2.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation for the QR code image: rounds its corners by the given radius in dp.
 */
public class QrCodeTransform extends BitmapTransformation {

    private static final String ID = "com.cynemex.ai38_v2.util.QrCodeTransform";

    private final int radiusPx;

    public QrCodeTransform(Context context, int radiusDp) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 gives 16.5 + 0.5 = 17.0, which
        // truncates to 17.
        radiusPx = (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; only the corners change.
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QrCodeTransform && ((QrCodeTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radiusPx).getBytes(Key.CHARSET));
    }
}
