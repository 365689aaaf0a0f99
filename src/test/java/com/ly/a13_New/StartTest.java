package com.ly.a13_New;

import static org.junit.Assert.assertNotNull;

import com.ly.a13_New.screen.ChooseLevel;
import com.ly.a13_New.screen.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameRunner.class)
public class StartTest {
	@Test
	public void startOpensTheLevelMap() {
		Play.launch();
		Play.waitUntil("the main menu", () -> Play.currentScreen() instanceof MainMenu && DeviceSurface.lastFrame != null);
		Play.waitUntil("the level map", () -> {
			Play.touch(400, 357);
			return Play.currentScreen() instanceof ChooseLevel;
		});
		Play.waitUntil("the level map loaded", () -> ChooseLevel.instance.goldNumImage != null);
		assertNotNull(DeviceSurface.lastFrame);
	}
}
