// Replacement for the IGAWorks common library's view recycling (the library is not served by any
// registry): releases the drawables held by a view tree. Their bitmaps are not recycled, since the
// asset cache hands the same bitmaps out again; the garbage collector frees those no one holds.
package com.igaworks.util;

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
            ((ImageView) root).setImageDrawable(null);
        }
        root.setBackground(null);
    }
}
