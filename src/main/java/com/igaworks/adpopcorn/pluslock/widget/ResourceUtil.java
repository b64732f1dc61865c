package com.igaworks.adpopcorn.pluslock.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen's density name, and nine-patch drawables made from nine-patch asset bitmaps (assets
 * keep the 1-px border whose black runs on the top row and left column mark the stretchable parts).
 */
public class ResourceUtil {
	/**
	 * Buckets are tested from the highest down, so a density between two buckets rounds down. For
	 * example, 400 dpi lies between xhdpi (320) and xxhdpi (480) and gives "xhdpi".
	 */
	public static String getDensityName(Resources resources) {
		int dpi = resources.getDisplayMetrics().densityDpi;
		if (dpi >= DisplayMetrics.DENSITY_XXXHIGH) return "xxxhdpi";
		if (dpi >= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
		if (dpi >= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
		if (dpi >= DisplayMetrics.DENSITY_HIGH) return "hdpi";
		return dpi >= DisplayMetrics.DENSITY_MEDIUM ? "mdpi" : "ldpi";
	}

	public static NinePatchDrawable toNinePatchDrawable(Resources resources, Bitmap bitmap) {
		List<Integer> xDivs = stretchRuns(bitmap, true);
		List<Integer> yDivs = stretchRuns(bitmap, false);
		// There is one region colour per cell of the grid the divs cut. Two x-divs and two y-divs
		// give 3 × 3 = 9.
		int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
		// The serialized chunk: flags and counts, offsets, padding, then the divs and region colours.
		ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors)).order(ByteOrder.nativeOrder());
		// Each count is cast to a single byte, so every count must fit in one byte.
		chunk.put((byte) 1).put((byte) xDivs.size()).put((byte) yDivs.size()).put((byte) colors);
		// The x-divs start right after the 32-byte header, and the y-divs follow them.
		chunk.putInt(32).putInt(32 + 4 * xDivs.size());
		// All four padding fields are zero; the asset's right and bottom border rows are never
		// read.
		chunk.putInt(0).putInt(0).putInt(0).putInt(0);
		chunk.putInt(32 + 4 * (xDivs.size() + yDivs.size()));
		for (int div : xDivs) chunk.putInt(div);
		for (int div : yDivs) chunk.putInt(div);
		for (int i = 0; i < colors; i++) chunk.putInt(1); // no single colour
		// This drops the 1-px border on every side, so the asset must be at least 3 px wide and
		// high.
		Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
		return new NinePatchDrawable(resources, content, chunk.array(), new Rect(), null);
	}

	// Start and end of each black run along the top row (or the left column), in content pixels.
	private static List<Integer> stretchRuns(Bitmap bitmap, boolean topRow) {
		List<Integer> runs = new ArrayList<Integer>();
		int length = (topRow ? bitmap.getWidth() : bitmap.getHeight()) - 2;
		boolean inRun = false;
		// The loop runs one step past the end, where nothing counts as black. That way a run
		// reaching the last pixel still gets its end added, and divs always come in start/end
		// pairs. Black border pixels 3 to 5 give [2, 5].
		for (int i = 0; i <= length; i++) {
			// Only exactly opaque Color.BLACK counts; near-black or translucent border pixels are
			// not stretchable.
			boolean black = i < length && (topRow ? bitmap.getPixel(i + 1, 0) : bitmap.getPixel(0, i + 1)) == Color.BLACK;
			if (black != inRun) {
				runs.add(i);
				inRun = black;
			}
		}
		return runs;
	}
}
