/*
 * Checks that drawing an 8×8 region at (20, 20) under the clip (10, 10, 50, 50) restores that clip
 * afterwards.
 */
package com.obvetor.framework;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.obvetor.framework.g2d.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {
	@Test
	public void aRegionIsClippedToItselfAndTheClipBeforeItComesBack() {
		Graphics g = new Graphics(null);
		g.setCanvas(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		g.setClip(10, 10, 50, 50);
		Image image = new Image();
		image.bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The region narrows the clip while it draws, and the earlier clip must come back
		// afterwards.
		g.drawRegion(image, 0, 0, 8, 8, 0, 20, 20, 0);
		assertEquals(10, g.getClipX());
		assertEquals(50, g.getClipWidth());
	}
}
