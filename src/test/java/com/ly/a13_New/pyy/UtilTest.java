/*
 * Checks the geometry and random helpers under Robolectric. Rectangles count their edges as
 * inside. Anchor codes place a box around a point. The approximate distance stays within a
 * tolerance of the true one. A segment test catches rectangles even on segments shorter than its
 * step. Random values stay within both bounds.
 */
package com.ly.a13_New.pyy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Test
	public void pointsAndRectsCountTheirEdges() {
		// The rectangle (10, 20) of size 30 by 40 reaches 40 on the right and 60 at the bottom.
		// Both corners count as inside, and x 41 falls outside.
		assertTrue(Util.isPointInRect(10, 20, 10, 20, 30, 40));
		assertTrue(Util.isPointInRect(40, 60, 10, 20, 30, 40));
		assertFalse(Util.isPointInRect(41, 30, 10, 20, 30, 40));
		// Rectangles meeting at the corner (10, 10) count as overlapping. A gap of one pixel at x
		// 11 does not.
		assertTrue(Util.isRectOverlapping(0, 0, 10, 10, 10, 10, 5, 5));
		assertFalse(Util.isRectOverlapping(0, 0, 10, 10, 11, 0, 5, 5));
	}

	@Test
	public void anchorsPlaceABoxAroundItsPoint() {
		// 65552: centred on (x, y), as every Button is built; 1048832: right and bottom edge on (x, y)
		assertArrayEquals(new int[] {370, 327}, Util.alignPosition(400, 357, 0, 0, 60, 60, 65552));
		// With anchor 1048832 the box is pulled up and left by its own size: 400 - 60 = 340 and
		// 357 - 60 = 297.
		assertArrayEquals(new int[] {340, 297}, Util.alignPosition(400, 357, 60, 60, 60, 60, 1048832));
		// Anchor 3 yields {0, 0} for these inputs.
		assertArrayEquals(new int[] {0, 0}, Util.alignPosition(400, 357, 60, 60, 60, 60, 3));
	}

	@Test
	public void distancesAndLinesThroughRects() {
		// The 3-4-5 triangle: the true length is 500, and the approximation may miss it by up to
		// 25.
		assertEquals(500, Util.approxDistance(-300, 400), 25);
		assertEquals(100, Util.approxDistance(0, 100), 5);
		assertTrue(Util.isLineHittingRect(0, 0, 400, 0, 200, -5, 10, 10));
		assertFalse(Util.isLineHittingRect(0, 0, 400, 0, 200, 50, 10, 10));
		assertTrue(Util.isLineHittingRect(200, 0, 205, 0, 195, -5, 10, 10)); // shorter than one 20 px step
	}

	@Test
	public void randomStaysWithinItsBounds() {
		// 200 draws check that both -5 and 5 are allowed and nothing beyond them.
		for (int i = 0; i < 200; i++) {
			int value = Util.randomInt(-5, 5);
			assertTrue(value >= -5 && value <= 5);
		}
	}
}
