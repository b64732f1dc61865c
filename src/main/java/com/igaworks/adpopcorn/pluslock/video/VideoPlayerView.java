package com.igaworks.adpopcorn.pluslock.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The view the reward ad's video plays in.
 */
public class VideoPlayerView extends VideoView {
	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
