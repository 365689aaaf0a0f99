/*
 * Checks that Start on the main menu brings up ChooseLevel with its gold counter image loaded and
 * a frame posted to the surface.
 */
package com.ly.a13_New;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ly.a13_New.screen.ChooseLevel;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameRunner.class)
public class StartTest {
	@Test
	public void startOpensTheLevelMap() {
		Play.openMap();
		assertTrue(Play.currentScreen() instanceof ChooseLevel);
		assertNotNull(ChooseLevel.instance.goldNumImage);
		assertNotNull(DeviceSurface.lastFrame);
	}
}
