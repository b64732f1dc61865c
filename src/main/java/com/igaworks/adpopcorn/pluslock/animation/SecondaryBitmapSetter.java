/*
 * Puts a loaded bitmap onto the panel's back card, the one revealed during the upward slide; a
 * null result is ignored.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.graphics.Bitmap;

import com.igaworks.adpopcorn.pluslock.image.BitmapListener;

class SecondaryBitmapSetter implements BitmapListener {
    final SlidePanel panel;

    SecondaryBitmapSetter(SlidePanel p) { panel = p; }

    @Override
    public void onBitmapLoaded(Bitmap bmp) {
        if (bmp != null) panel.backCard.setImageBitmap(bmp);
    }
}
