/*
 * Puts a loaded bitmap onto the panel's main card, ignoring a null result so the current image
 * stays.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.graphics.Bitmap;

import com.igaworks.adpopcorn.pluslock.image.BitmapListener;

class PrimaryBitmapSetter implements BitmapListener {
    final SlidePanel panel;

    PrimaryBitmapSetter(SlidePanel p) { panel = p; }

    @Override
    public void onBitmapLoaded(Bitmap bmp) {
        if (bmp != null) panel.mainCard.setImageBitmap(bmp);
    }
}
