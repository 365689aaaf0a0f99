package com.ly.a13_New.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.ly.a13_New.GameRunner;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.Play;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameGuide;
import com.ly.a13_New.tools.DeviceConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

@RunWith(GameRunner.class)
public class ChooseLevelTest {
	/** A player past the tutorial (GameGuide's own file says so), in a process that starts afresh. */
	@Before
	public void tutorialDone() throws IOException {
		// Four int flags, each 1, one per guide step.
		try (DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("saveGuide.wx", 0))) {
			for (int i = 0; i < 4; i++) {
				out.writeInt(1);
			}
		}
		// Statics outlive the last test, so they are reset here.
		newProcess();
	}

	@After
	public void tearDown() {
		Play.close();
	}

	/** What a new process starts with: no guide loaded yet, sound on until the save says otherwise. */
	private static void newProcess() {
		// Null, so the guide is read again from its file.
		GameGuide.instance = null;
		// This is a static: a test that turned music off would leave it off for the next one.
		DeviceConfig.audioEnabled = true;
	}

	/** Sign's own record of the last sign-in, moved back as if that many days had passed. */
	private static void lastSignedDaysAgo(int days) {
		Calendar day = Calendar.getInstance();
		// Adding to DAY_OF_YEAR carries into month and year; a negative count moves the date
		// forward.
		day.add(Calendar.DAY_OF_YEAR, -days);
		// MONTH is stored 0-based, as Calendar gives it.
		Play.prefs("SAVE_SIGN").edit().putInt("DATE_YEAR", day.get(Calendar.YEAR)).putInt("DATE_MONTH", day.get(Calendar.MONTH))
				.putInt("DATE_DAY", day.get(Calendar.DAY_OF_MONTH)).commit();
	}

	/** Taps the sign-in panel until Sign records today as the last sign-in. */
	private static void claimSign() {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Waits for Sign to write today's day.
		Play.tapUntil("the daily sign-in", 400, 240, () -> Play.prefs("SAVE_SIGN").getInt("DATE_DAY", -1) == today);
	}

	/** The map takes a tap (its task button): nothing is over it. */
	private static void mapTakesTaps() {
		// The panel opens only if the tap reaches the map, so this fails while a sign-in panel or
		// dialog covers it.
		Play.tapUntil("the map's task panel", 760, 128, () -> ChooseLevel.instance.taskShown);
	}

	/** A save with level row 7 (chapter 1, stage 1) in map slot 1, at map position 3 (670, 130). */
	private static void saveWithLevel7InSlot1() {
		// One comma-separated entry per map slot.
		Play.prefs("SAVE_DATA").edit().putString("levelSlots", "0,7,-1,-1,-1").putString("curLevelPosIndex", "0,3,-1,-1,-1")
				.putString("missionTypes", "0,1,0,0,0").commit();
	}

	@Test
	public void anAcceptedMissionOpensReadyForThatLevel() {
		saveWithLevel7InSlot1();
		Play.openMap();
		// On the first sign-in of the day, its panel covers the map and must be claimed first.
		claimSign();
		Play.tapUntil("the mission card of slot 1", 670, 130, () -> Data.levelIndex == 7);
		Play.tapUntil("Ready", 400, 385, () -> Play.currentScreen() instanceof Ready);
		assertEquals(1, Data.currentSlot);
		assertEquals(1, Data.chapter);
		assertEquals(1, Data.stage);
	}

	@Test
	public void closeShutsTheMissionCardAndTheMapTakesTapsAgain() {
		saveWithLevel7InSlot1();
		Play.openMap();
		claimSign();
		Play.tapUntil("the mission card of slot 1", 670, 130, () -> Data.levelIndex == 7);
		// The card takes this tap, so levelIndex stays 7.
		Play.touch(170, 160); // slot 0, under the card
		assertEquals(7, Data.levelIndex);
		// The card's close button.
		Play.touch(623, 85);
		Play.tapUntil("the mission card of slot 0", 170, 160, () -> Data.levelIndex == 0);
		assertTrue(Play.currentScreen() instanceof ChooseLevel);
	}

	@Test
	public void musicOffSurvivesARestart() {
		Play.openMap();
		claimSign();
		Play.touch(63, 25); // the option panel slides out
		Play.tapUntil("music off", 29, 150, () -> !DeviceConfig.audioEnabled);
		// Saved at once.
		assertFalse(MainActivity.getSharedPrefs("SAVE_DATA").getBoolean("audioEnabled", true));

		Play.close();
		newProcess();
		Play.openMap();
		// Read back from the save on the new launch.
		assertFalse(DeviceConfig.audioEnabled);
	}

	@Test
	public void helpAndAboutOpenHelpOnTheirPagesAndReturnComesBack() {
		Play.openMap();
		claimSign();
		Play.touch(63, 25);
		Play.tapUntil("Help", 29, 220, () -> Play.currentScreen() instanceof Help);
		assertEquals(0, Data.helpPage);
		Play.tapUntil("the map from Help", 750, 50, () -> Play.currentScreen() instanceof ChooseLevel);

		// Taps on the option button are lost until the map has loaded.
		Play.waitUntil("the map loaded", () -> ChooseLevel.instance.goldNumImage != null);
		Play.touch(63, 25);
		Play.tapUntil("About", 29, 290, () -> Play.currentScreen() instanceof Help);
		assertEquals(1, Data.helpPage);
		Play.tapUntil("the map from About", 750, 50, () -> Play.currentScreen() instanceof ChooseLevel);
	}

	@Test
	public void signPaysOnceADayAndCountsTheDays() {
		Play.openMap();
		claimSign();
		// 2000 starting gold plus the first day's 1000.
		assertEquals(2000 + 1000, Data.gold);
		// After one claim the counter is 2.
		assertEquals(2, Play.prefs("SAVE_SIGN").getInt("SIGN_COUNTER", 0));

		Play.close(); // again the same day
		newProcess();
		Play.openMap();
		// The same day: no panel, and nothing paid.
		mapTakesTaps();
		assertEquals(3000, Data.gold);

		lastSignedDaysAgo(-400); // the clock set back to the year before the last sign-in: no sign-in yet
		Play.close();
		newProcess();
		Play.openMap();
		mapTakesTaps();
		assertEquals(3000, Data.gold);

		lastSignedDaysAgo(1); // the next day
		Play.close();
		newProcess();
		Play.openMap();
		claimSign();
		// A second day in a row pays 3000 and moves the counter to 3.
		assertEquals(3000 + 3000, Data.gold);
		assertEquals(3, Play.prefs("SAVE_SIGN").getInt("SIGN_COUNTER", 0));
	}

	@Test
	public void aMissedDayStartsTheCountAgain() {
		Play.prefs("SAVE_SIGN").edit().putInt("SIGN_COUNTER", 3).commit();
		// Three days since the last sign-in means a day was missed.
		lastSignedDaysAgo(3);
		Play.openMap();
		claimSign();
		// Back to the first day's 1000 and a counter of 2, despite the saved 3.
		assertEquals(2000 + 1000, Data.gold);
		assertEquals(2, Play.prefs("SAVE_SIGN").getInt("SIGN_COUNTER", 0));
	}

	@Test
	public void aRiseInHonorLevelPaysItsRewardOnce() {
		// Signed in today, so no sign-in panel covers the map or adds gold.
		lastSignedDaysAgo(0);
		Play.prefs("SAVE_DATA").edit().putInt("honorScore", 600).commit(); // honor level 2; the reward of level 1 is paid
		Play.openMap();
		Play.waitUntil("the honor level reward", () -> Data.honorLevel == 2);
		// Level 2's reward of 100 gold and 5 jewels, over the starting 2000 and 10.
		assertEquals(2000 + 1000 + 100, Data.gold);
		assertEquals(10 + 5, Data.jewel);
		Play.tapUntil("the reward dialog closed", 400, 344, () -> Play.dialog() == null);

		Play.close();
		newProcess();
		Play.openMap();
		mapTakesTaps();
		// The next launch does not pay the reward again.
		assertEquals(3100, Data.gold);
		assertEquals(2, Data.honorLevel);
	}

	@Test
	public void aFailedLevelRecommendsAGunAndLeadsToChooseGun() {
		lastSignedDaysAgo(0);
		Play.openMap();
		Data.onLevelFailed(); // what MainGame does when the player gives up a lost level, before it opens the map
		// The recommendation shows when the map is entered after a failure.
		backToTheMap();
		Play.waitUntil("the gun recommendation", () -> Play.dialog() != null);
		Play.tapUntil("the recommendation closed", 561, 128, () -> Play.dialog() == null);
		// Closing it clears the flag, so a later visit does not show it.
		assertFalse(Data.showGunRecommend);
		assertTrue(Play.currentScreen() instanceof ChooseLevel);

		Data.onLevelFailed();
		backToTheMap();
		Play.waitUntil("the gun recommendation", () -> Play.dialog() != null);
		// The other button leads to ChooseGun and also clears the flag.
		Play.tapUntil("ChooseGun", 400, 344, () -> Play.currentScreen() instanceof ChooseGun);
		assertFalse(Data.showGunRecommend);
		assertNull(Play.dialog());
	}

	/** The map is entered anew (through Achieve and back). */
	private static void backToTheMap() {
		Play.tapUntil("Achieve", 570, 462, () -> Play.currentScreen() instanceof Achieve);
		Play.tapUntil("the map", 63, 25, () -> Play.currentScreen() instanceof ChooseLevel);
	}

	@Test
	public void eachButtonOpensItsScreenAndComesBackToTheMap() {
		lastSignedDaysAgo(0);
		Play.openMap();
		int[][] buttons = {{570, 462}, {661, 462}, {752, 462}}; // Achieve, ChooseGun, Character
		Class<?>[] screens = {Achieve.class, ChooseGun.class, Character.class};
		for (int i = 0; i < buttons.length; i++) {
			Class<?> screen = screens[i];
			Play.tapUntil(screen.getSimpleName(), buttons[i][0], buttons[i][1], () -> screen.isInstance(Play.currentScreen()));
			Play.tapUntil("the map from " + screen.getSimpleName(), 63, 25, () -> Play.currentScreen() instanceof ChooseLevel);
			// The next button tap is lost until the map has loaded.
			Play.waitUntil("the map loaded", () -> ChooseLevel.instance.goldNumImage != null);
		}
		mapTakesTaps();
		// The task panel must close before the casino button takes taps.
		Play.tapUntil("the task panel closed", 623, 85, () -> !ChooseLevel.instance.taskShown);
		Play.tapUntil("the casino", 45, 462, () -> Data.casinoOpen);
		Play.tapUntil("the casino closed", 648, 89, () -> !Data.casinoOpen);
		Play.tapUntil("the shop", 737, 25, () -> ScreenManager.shopMode != 0);
		Play.tapUntil("the shop closed", 648, 89, () -> ScreenManager.shopMode == 0);
		assertTrue(Play.currentScreen() instanceof ChooseLevel);
	}
}
