package org.uniplay.videoengine;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the uniplay video renderer's GL surface, which can't be had here: a plain dark
 * view that takes the place of the video in its window.
 */
public class GLSurfaceViewRender extends View {
	public GLSurfaceViewRender(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(24, 32, 40));
	}
}
