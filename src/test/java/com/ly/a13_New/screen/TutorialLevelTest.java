/*
 * Writes guide flags {1, 1, 0, 0}, so GameGuide resumes its tour at stage 6 on the map. Each step
 * advances the stage: the slot 0 card gives 7 and Accept reaches Ready at 8. On Ready the guide
 * ignores Buy and lets only Start through, which raises the stage to 9 and opens level 0's battle.
 * Today's sign-in is stored as well.
 */
package com.ly.a13_New.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ly.a13_New.GameRunner;
import com.ly.a13_New.Play;
import com.ly.a13_New.game.GameGuide;
import com.ly.a13_New.game.GameLogic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

@RunWith(GameRunner.class)
public class TutorialLevelTest {
	@After
	public void tearDown() {
		Play.close();
	}

	@Test
	public void theGuideLeadsFromSlot0ThroughReadyToTheFirstBattle() throws IOException {
		// the guide's ChooseGun part is done (GameGuide's own file), today's sign-in too (Sign's)
		try (DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("saveGuide.wx", 0))) {
			for (int flag : new int[] {1, 1, 0, 0}) {
				out.writeInt(flag);
			}
		}
		Calendar today = Calendar.getInstance();
		RuntimeEnvironment.getApplication().getSharedPreferences("SAVE_SIGN", 0).edit().putInt("DATE_YEAR", today.get(Calendar.YEAR))
				.putInt("DATE_MONTH", today.get(Calendar.MONTH)).putInt("DATE_DAY", today.get(Calendar.DAY_OF_MONTH)).commit();
		Play.openMap();
		// The guide is built after the map opens, so the test waits for it.
		Play.waitUntil("the guide", () -> GameGuide.instance != null);
		GameGuide guide = GameGuide.instance;
		assertEquals(6, guide.stage);
		// The tap is repeated until the guide advances.
		Play.tapUntil("the mission card of slot 0", 170, 160, () -> guide.stage == 7);
		Play.tapUntil("Ready", 400, 385, () -> Play.currentScreen() instanceof Ready);
		assertEquals(8, guide.stage);

		Play.waitUntil("Ready loaded", () -> Ready.instance.goldNumImage != null);
		// Buy at (410, 399) opens no dialog while the guide runs.
		Play.touch(410, 399); // Buy: the guide shows only Start
		assertNull(Play.dialog());
		Play.tapUntil("the first battle", 712, 448, () -> Play.currentScreen() instanceof MainGame);
		assertEquals(9, guide.stage);
		// The battle's control comes up after MainGame, so the test waits for level 0.
		Play.waitUntil("the tutorial level", () -> GameLogic.getControl() != null && GameLogic.getControl().getLevel() == 0);
	}
}
