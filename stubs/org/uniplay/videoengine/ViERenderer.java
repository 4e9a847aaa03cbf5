package org.uniplay.videoengine;

import android.content.Context;

/**
 * Stand-in for the uniplay video renderer factory: makes and drops the plain render views.
 */
public class ViERenderer {
	public static GLSurfaceViewRender CreateRenderer(Context context, boolean useOpenGLES2) {
		return new GLSurfaceViewRender(context);
	}

	public static void RemoveRenderer(GLSurfaceViewRender renderer) {
		if (renderer != null && renderer.getParent() instanceof android.view.ViewGroup) {
			((android.view.ViewGroup) renderer.getParent()).removeView(renderer);
		}
	}
}
