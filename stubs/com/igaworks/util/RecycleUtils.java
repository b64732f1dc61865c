// Replacement for the IGAWorks common library's view recycling (the library is not served by any
// registry): releases the bitmaps held by a view tree.
package com.igaworks.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class RecycleUtils {
    public static void recursiveRecycle(View root) {
        if (root == null) return;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
        }
        if (root instanceof ImageView) {
            ImageView image = (ImageView) root;
            recycle(image.getDrawable());
            image.setImageDrawable(null);
        }
        recycle(root.getBackground());
        root.setBackground(null);
    }

    private static void recycle(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
    }
}
