package com.ly.a13_New.screen;

import static org.junit.Assert.assertTrue;

import com.ly.a13_New.GameRunner;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.Play;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameLogic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(GameRunner.class)
public class ScreenManagerGLTest {
	@After
	public void tearDown() {
		GameLogic.getInstance().stop(); // the battle's own thread, if a test started one
		Play.close();
	}

	@Test
	public void withOpenGlTheGlHostRunsTheMenuAndStartOpensTheLevelMap() {
		Play.launchGL();
		assertTrue(MainActivity.getCurrentScreen() instanceof ScreenManagerGL);
		Play.tapUntil("the level map", 400, 357, () -> Play.currentScreen() instanceof ChooseLevel);
		Play.waitUntil("the level map loaded", () -> ChooseLevel.instance.goldNumImage != null);
		// loaded on the GL thread as a texture: its size is the image's, rounded up to a power of two
		int width = ChooseLevel.instance.goldNumImage.getWidth();
		int textureWidth = ChooseLevel.instance.goldNumImage.getTexWidth();
		// The texture width is a power of two that is at least the image width. For example, a
		// width of 100 gives 128.
		assertTrue(width > 0 && textureWidth >= width && Integer.bitCount(textureWidth) == 1);
	}

	@Test
	public void startingALevelShowsTheLoadingCoverWhileTheBattleLoads() {
		// Only the files are written, because launchGL starts at the GL host's menu, not at the
		// map.
		ReturningPlayer.prepare();
		// frameCount is static and keeps earlier tests' frames. Resetting it lets the wait below
		// see only this battle's frames.
		MainGame.frameCount = 0;
		RuntimeEnvironment.getApplication().getSharedPreferences("SAVE_DATA", 0).edit()
				.putString("levelSlots", "0,7,-1,-1,-1").putString("curLevelPosIndex", "0,3,-1,-1,-1").commit();
		Play.launchGL();
		Play.tapUntil("the level map", 400, 357, () -> Play.currentScreen() instanceof ChooseLevel);
		Play.tapUntil("the mission card", 670, 130, () -> Data.levelIndex == 7);
		Play.tapUntil("Ready", 400, 385, () -> Play.currentScreen() instanceof Ready);
		Play.waitUntil("Ready loaded", () -> Ready.instance.goldNumImage != null);
		Play.tapUntil("MainGame", 712, 448, () -> Play.currentScreen() instanceof MainGame);
		Play.waitUntil("the battle running", () -> MainGame.frameCount > 0);
		// the switch drew the Shop's loading cover on the GL thread, frame after frame
		assertTrue(MainActivity.getCurrentScreen().getShop().coverFrame > 1);
	}
}
