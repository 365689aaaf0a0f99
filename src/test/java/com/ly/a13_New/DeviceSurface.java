/*
 * Shadows SurfaceView so that its holder draws into one 800x480 bitmap. Each post copies that
 * bitmap into lastFrame for tests to read.
 */
package com.ly.a13_New;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** A SurfaceView whose holder hands out a canvas, as a device's surface does (Robolectric's gives none). */
@Implements(SurfaceView.class)
public class DeviceSurface extends ShadowSurfaceView {
	/**
	 * Volatile, so that a snapshot stored by whichever thread posts frames is seen by the test
	 * thread.
	 */
	public static volatile Bitmap lastFrame;

	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	static class Holder extends FakeSurfaceHolder {
		private final Bitmap surface = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas() {
			return new Canvas(surface);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// This is a copy, so drawing the next frame into the surface leaves this snapshot
			// unchanged.
			lastFrame = surface.copy(Bitmap.Config.ARGB_8888, false);
		}
	}
}
