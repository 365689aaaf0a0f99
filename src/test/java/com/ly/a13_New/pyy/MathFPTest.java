/*
 * Checks the fixed-point trigonometry. sin and cos must land within 8 of a value scaled so that
 * 4096 stands for 1.0. atan2 must return whole degrees in screen orientation, where a positive y
 * gives 270 and a negative y gives 90.
 */
package com.ly.a13_New.pyy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathFPTest {
	// angles as the game passes them: degrees * 25736 / 360 (fixed point, 4096 = 1.0)
	private static int rad(int degrees) {
		// Worked example: 90 degrees gives 90 * 25736 / 360 = 6434, and 30 degrees gives 2142.
		// Integer division truncates toward zero, so -30 degrees gives exactly -2142.
		return degrees * 25736 / 360;
	}

	@Test
	public void sinAndCosFollowTheQuadrants() {
		assertEquals(0, MathFP.sin(0), 8);
		assertEquals(4096, MathFP.sin(rad(90)), 8);
		assertEquals(2048, MathFP.sin(rad(30)), 8);
		assertEquals(-4096, MathFP.sin(rad(270)), 8);
		assertEquals(4096, MathFP.cos(0), 8);
		assertEquals(-4096, MathFP.cos(rad(180)), 8);
		assertEquals(-2048, MathFP.sin(rad(-30)), 8);
	}

	@Test
	public void atan2GivesScreenDegrees() {
		// The second argument is the x part. (0, 0) has no direction, and the test expects 0 for
		// it.
		assertEquals(0, MathFP.atan2(0, 0));
		assertEquals(0, MathFP.atan2(0, 5));
		assertEquals(180, MathFP.atan2(0, -5));
		assertEquals(270, MathFP.atan2(5, 0));
		assertEquals(90, MathFP.atan2(-5, 0));
		assertEquals(45, MathFP.atan2(-100, 100), 1);
		assertEquals(135, MathFP.atan2(-100, -100), 1);
		assertEquals(225, MathFP.atan2(100, -100), 1);
		assertEquals(315, MathFP.atan2(100, 100), 1);
	}
}
