package com.ly.a13_New.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.ly.a13_New.GameRunner;
import com.ly.a13_New.Play;
import com.ly.a13_New.screen.MainGame;
import com.ly.a13_New.screen.MainGameTest;
import com.ly.a13_New.screen.Ready;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

@RunWith(GameRunner.class)
public class GameGuideTest {
	/** Ends the launch and the battle's own thread, as a new process starts without them. */
	@After
	public void tearDown() {
		Play.close();
		GameLogic.getInstance().stop();
		// waitFor, not waitUntil: a skill still set after five seconds does not fail the test.
		Play.waitFor(() -> GameLogic.getSkill() == null, 5000); // its thread has let go of the battle
	}

	private static int[] savedFlags() throws IOException {
		// saveGuide.wx holds four ints, one flag per part of the guide, and a flag is 1 once that
		// part is done.
		int[] flags = new int[4];
		// DataInputStream reads the big-endian ints that DataOutputStream writes below.
		try (DataInputStream in = new DataInputStream(RuntimeEnvironment.getApplication().openFileInput("saveGuide.wx"))) {
			for (int i = 0; i < flags.length; i++) {
				flags[i] = in.readInt();
			}
		}
		return flags;
	}

	private static int stage() {
		return GameGuide.getInstance().stage;
	}

	@Test
	public void theFirstLevelLeadsThroughTheTutorialToItsEnd() throws IOException {
		// a new player who has done the map's and ChooseGun's parts of the guide (gun 1 bought and in slot 1)
		try (DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("saveGuide.wx", 0))) {
			for (int flag : new int[] {1, 1, 0, 0}) {
				out.writeInt(flag);
			}
		}
		// Cleared so the guide is built again rather than kept from an earlier test.
		GameGuide.instance = null;
		Calendar today = Calendar.getInstance();
		// Calendar's MONTH counts from 0 and is stored as it stands, so the saved date is today's.
		Play.prefs("SAVE_SIGN").edit().putInt("DATE_YEAR", today.get(Calendar.YEAR)).putInt("DATE_MONTH", today.get(Calendar.MONTH))
				.putInt("DATE_DAY", today.get(Calendar.DAY_OF_MONTH)).commit();
		Play.prefs("SAVE_DATA").edit().putString("equippedGuns", "0,1,-1,-1,-1").putString("gunStates", "2,2,-1").commit();

		Play.openMap();
		// Stage 7 is reached once the first level's card is open.
		Play.tapUntil("the first level's card", 170, 160, () -> stage() == 7);
		Play.tapUntil("Ready", 400, 385, () -> Play.currentScreen() instanceof Ready);
		Play.tapUntil("the battle", 712, 448, () -> Play.currentScreen() instanceof MainGame);
		Play.waitUntil("the battle running", MainGameTest::battleRunning);
		assertEquals(0, GameLogic.getControl().getLevel());

		// (400, 240) is the middle of the 800x480 frame.
		Play.tapUntil("the attack tip passed", 400, 240, () -> stage() == 10);
		Play.waitUntil("the gun tip shown", () -> stage() == 11);
		GameUi ui = GameLogic.getUi();
		Play.waitUntil("the wheel lesson", () -> GameGuide.getInstance().tickCount > 30); // its pointer shows
		Play.touch(ui.gunX, ui.gunY); // one tap opens the wheel, another closes it
		Play.waitUntil("the gun wheel open", () -> ui.movePhase == 2);
		// (528, 334) is gun 1 on the open wheel.
		Play.tapUntil("gun 1 chosen", 528, 334, () -> stage() >= 12);
		assertEquals(1, GameLogic.getRole().getCurrentGunId());

		MainGameTest.fightUntil("the item lesson", 120000, () -> stage() == 14);
		// The item lesson comes during wave 2.
		assertEquals(2, GameLogic.getControl().getWave());
		int bombs = Data.propCounts[1];
		Play.tapUntil("the bomb used", 140, 450, () -> GameGuide.getInstance().guideFlags[2] == 1);
		assertEquals(bombs - 1, Data.propCounts[1]);
		// The third flag, for the bomb lesson, is already in the file.
		assertArrayEquals(new int[] {1, 1, 1, 0}, savedFlags());

		// the third wave brings the tutorial's boss; unanswered, it and its wave wear the base down
		MainGameTest.fightUntil("the third wave", 120000, () -> GameLogic.getControl().getWave() == 3);
		// The field is an int, boxed by the reflective read.
		Play.waitUntil("the third wave's warning standing", () -> (int) Play.field(GameUi.class, ui, "warningState") == 1);
		assertEquals(3, Play.field(GameUi.class, ui, "warningX")); // slid in from the right edge, as the first wave's
		Play.waitUntil("the boss loaded", () -> GameBoss.isActive() && GameLogic.getBoss().boss0StateFrames != null);
		GameBoss boss = GameLogic.getBoss();
		// State 3 is the loss; the test waits up to two minutes for it.
		assertTrue("lost", Play.waitFor(() -> MainGame.state == 3, 120000));
		int gold = Data.gold;
		Play.tapUntil("the revive", 270, 382, () -> MainGame.state == 0);
		assertEquals(gold, Data.gold); // free, with gun 18 and the guide's skills
		assertEquals(18, GameLogic.getRole().getCurrentGunId());
		assertTrue(GameUi.hasSkill(0) && GameUi.hasSkill(2) && GameUi.hasSkill(3));
		long end = System.currentTimeMillis() + 240000;
		// Revives after any further loss and keeps the finger on the boss until the win; each send
		// adds 150 ms.
		while (MainGame.state != 2) {
			assertTrue("timed out fighting the boss", System.currentTimeMillis() < end);
			if (MainGame.state == 3) {
				Play.touch(270, 382);
			}
			Play.send(MotionEvent.ACTION_DOWN, boss.posX, boss.posY); // held on the boss, gun 18 fires without gold
		}
		assertArrayEquals(new int[] {1, 1, 1, 1}, savedFlags());
		// The tutorial's end fills the slots with rows 1 to 5.
		assertArrayEquals(new int[] {1, 2, 3, 4, 5}, Data.levelSlots);
	}
}
