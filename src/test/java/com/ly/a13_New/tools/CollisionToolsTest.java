package com.ly.a13_New.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Each box is x, y, width, height, then its step dx, dy. The result is both centres, x before y,
 * or null when the boxes never touch.
 */
public class CollisionToolsTest {
	@Test
	public void overlappingBoxesReturnTheirCentres() {
		assertArrayEquals(new int[] {15, 15, 25, 15},
				CollisionTools.computeCollision(10, 10, 10, 10, 0, 0, 20, 10, 10, 10, 0, 0));
	}

	@Test
	public void boxesMeetingWithinOneStepReturnTheCentresAtContact() {
		// a 10x10 box moving right by 20 towards a box 10 px away on the diagonal
		int[] hit = CollisionTools.computeCollision(0, 0, 10, 10, 20, 20, 20, 20, 10, 10, 0, 0);
		// After 10 of its 20 px, the first box sits at (10, 10) and touches the corner (20, 20).
		// That gives centres (15, 15) and (25, 25).
		assertArrayEquals(new int[] {15, 15, 25, 25}, hit);
		// already level with each other on one axis, closing on the other: falling onto a box, running into one
		assertArrayEquals(new int[] {5, 15, 5, 25}, CollisionTools.computeCollision(0, 0, 10, 10, 0, 20, 0, 20, 10, 10, 0, 0));
		assertArrayEquals(new int[] {15, 5, 25, 5}, CollisionTools.computeCollision(0, 0, 10, 10, 20, 0, 20, 0, 10, 10, 0, 0));
	}

	@Test
	public void boxesMovingApartOrTooFarDoNotCollide() {
		// The boxes move apart, then a step of 2 that cannot close the 10 px gap, then a move away
		// from the other box.
		assertNull(CollisionTools.computeCollision(0, 0, 10, 10, -5, -5, 20, 20, 10, 10, 5, 5));
		assertNull(CollisionTools.computeCollision(0, 0, 10, 10, 2, 2, 100, 100, 10, 10, 0, 0));
		assertNull(CollisionTools.computeCollision(0, 0, 10, 10, -20, 0, 20, 0, 10, 10, 0, 0));
	}
}
