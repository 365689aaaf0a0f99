package com.ly.a13_New.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.ly.a13_New.GameRunner;
import com.ly.a13_New.Play;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameEnemy;
import com.ly.a13_New.game.GameGuide;
import com.ly.a13_New.game.GameLogic;
import com.ly.a13_New.game.GameRole;
import com.ly.a13_New.game.GameUi;
import com.ly.a13_New.tools.DeviceConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

@RunWith(GameRunner.class)
public class MainGameTest {
	private static final int LEVEL = 7; // chapter 1, stage 1: three waves, no boss

	/** A player past the tutorial who signed in today, with level 7 in map slot 1 at map position 3 (670, 130). */
	@Before
	public void returningPlayer() throws IOException {
		// All four guide flags set: the tutorial is done.
		try (DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("saveGuide.wx", 0))) {
			for (int flag : new int[] {1, 1, 1, 1}) {
				out.writeInt(flag);
			}
		}
		GameGuide.instance = null; // what a new process starts with
		DeviceConfig.audioEnabled = true;
		// Statics outlive the last test; a frameCount of 0 lets battleRunning wait for this
		// battle's own frames.
		MainGame.state = 0;
		MainGame.frameCount = 0;
		Calendar today = Calendar.getInstance();
		// Signed in today, so no sign-in panel covers the mission card.
		Play.prefs("SAVE_SIGN").edit().putInt("DATE_YEAR", today.get(Calendar.YEAR)).putInt("DATE_MONTH", today.get(Calendar.MONTH))
				.putInt("DATE_DAY", today.get(Calendar.DAY_OF_MONTH)).commit();
		Play.prefs("SAVE_DATA").edit().putString("levelSlots", "0,7,-1,-1,-1").putString("curLevelPosIndex", "0,3,-1,-1,-1").commit();
	}

	/** Ends the launch and the battle's own thread, as a new process starts without them. */
	@After
	public void tearDown() {
		Play.close();
		GameLogic.getInstance().stop();
		Play.waitFor(() -> GameLogic.getSkill() == null, 5000); // its thread has let go of the battle
	}


	/** From the start: the map, the mission card of level 7, Accept, Start. */
	private static void startLevel() {
		Play.openMap();
		playLevel();
	}

	/** From the level map: the mission card of level 7, Accept, Start. */
	private static void playLevel() {
		Play.tapUntil("the mission card", 670, 130,
				() -> Data.levelIndex == LEVEL && (Boolean) Play.field(ChooseLevel.class, ChooseLevel.instance, "missionShown"));
		Play.tapUntil("Ready", 400, 385, () -> Play.currentScreen() instanceof Ready);
		// Taps on Start are lost until Ready has loaded.
		Play.waitUntil("Ready loaded", () -> Ready.instance.goldNumImage != null);
		Play.tapUntil("MainGame", 712, 448, () -> Play.currentScreen() instanceof MainGame);
		Play.waitUntil("the battle running", MainGameTest::battleRunning);
	}

	/** The battle is built and its frames run (GameLogic.start() builds it on the loop's thread). */
	public static boolean battleRunning() {
		try {
			// A frameCount above 0 shows the loop has run since @Before reset it.
			return GameLogic.getEnemies() != null && MainGame.frameCount > 0;
		} catch (NullPointerException e) {
			return false; // the lists are not built yet
		}
	}

	/** The living enemy nearest the base, or null. */
	public static GameEnemy target() {
		GameEnemy target = null;
		// A copy, since the battle's thread adds and removes enemies while this loop runs.
		for (Object o : GameLogic.getEnemies().toArray()) {
			GameEnemy e = (GameEnemy) o;
			// Phases 0 and 1 are alive; a larger posY is nearer the base.
			if ((e.phase == 0 || e.phase == 1) && (target == null || e.posY > target.posY)) {
				target = e;
			}
		}
		return target;
	}

	/** Enemies not yet dead. */
	static int alive() {
		int n = 0;
		for (Object o : GameLogic.getEnemies().toArray()) {
			// Phase 2 and above count as dead.
			n += ((GameEnemy) o).phase < 2 ? 1 : 0;
		}
		return n;
	}

	/**
	 * Taps toward the enemies as a player aims at what they see, until the condition holds (bounded): halfway
	 * between the role and the enemy, on the line its shots take, so that no tap lands on the pause button.
	 */
	public static void fightUntil(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			// Fails the test rather than looping past the bound.
			assertTrue("timed out fighting until " + what, System.currentTimeMillis() < end);
			GameEnemy e = target();
			if (e != null) {
				GameRole role = GameLogic.getRole();
				// For example, an enemy centred at (300, 100) with the role at (400, 400) gives a
				// tap at (350, 250).
				Play.touch(((int) e.posX + role.getPosX()) / 2, (e.drawY + e.height / 2 + role.getPosY()) / 2);
			} else {
				// No target yet: wait up to 100 ms for the next wave or for the condition.
				Play.waitFor(condition, 100);
			}
		}
	}

	@Test
	public void aLevelPlayedByTouchesEndsInAWinWithTheRewardsOfItsTable() {
		// 10 short of honor level 2, and prop 2 (more honor for a win) in the first carry slot
		Play.prefs("SAVE_DATA").edit().putInt("honorScore", 490).putString("propSlots", "2,-2,-2,-2,-2").putString("propNum", "0,0,1,0,0,0,0,1").commit();
		startLevel();
		int[] before = new int[2]; // gold and honor once the last enemy is dead, before the win adds the rewards
		int[] saved = new int[2]; // gold and honor as the win saves them, before the honor-up Dialog pays its own
		// The rewards land in later frames than the last kill, so the lambda records each value as
		// it passes.
		fightUntil("the win", 240000, () -> {
			int gold = Data.gold;
			int honor = Data.honorScore;
			// The last kill of wave 3, before levelStates marks the level won.
			if (GameLogic.getControl().getWave() == 3 && alive() == 0 && Data.levelStates[LEVEL] == 0) {
				before[0] = gold;
				before[1] = honor;
			}
			SharedPreferences save = Play.prefs("SAVE_DATA");
			// The win is saved but the honor-up jewels (5 over 10) are not yet: the save as the
			// win left it.
			if (saved[0] == 0 && save.getString("levelStates", "").startsWith("0,0,0,0,0,0,0,1") && save.getInt("jewel", 0) == 10) {
				saved[0] = save.getInt("gold", 0);
				saved[1] = save.getInt("honorScore", 0);
			}
			// State 2 is the win panel, and the saved values have been caught.
			return MainGame.state == 2 && saved[0] != 0;
		});
		// Remaining hp in percent: for example, 96 of 100 gives 96 and a factor of 1.5.
		int hp = GameLogic.getRole().getHp() * 100 / GameLogic.getRole().getMaxHp();
		float factor = hp >= 95 ? 1.5f : hp >= 50 ? 1.2f : 1.0f; // the medal's share
		assertEquals(before[0] + Data.levelRewards[LEVEL][2], saved[0]);
		int honor = Data.levelRewards[LEVEL][0];
		// For example, a table honor of 20 and a factor of 1.2 give 20 + 24 = 44; the cast drops
		// any fraction.
		assertEquals(before[1] + (int) (honor + factor * honor), saved[1]);
		assertEquals(1, Play.prefs("SAVE_DATA").getInt(hp >= 95 ? "threeStarCount" : hp >= 50 ? "twoStarCount" : "oneStarCount", 0));
		int enemies = 0;
		for (int[] wave : Data.levelWaves[LEVEL]) {
			// Columns 9, 11, ..., 21 of each wave row hold its enemy counts.
			for (int i = 9; i < 22; i += 2) {
				enemies += wave[i];
			}
		}
		assertEquals(enemies, Data.killCount); // every enemy of the three waves came, died and was counted once
		assertNotEquals(LEVEL, Data.levelSlots[1]); // the won mission's slot holds a new level
		assertNotEquals(-1, Data.levelSlots[1]);

		Play.waitUntil("the honor-up dialog", () -> Play.dialog() != null); // the counted score crossed 500
		assertEquals(2, Data.honorLevel);
		// The 5 jewels of the honor-up, over the 10 the player had.
		assertEquals(10 + 5, Play.prefs("SAVE_DATA").getInt("jewel", 0));
		assertEquals(0, Data.gunStates[2]); // gun 2 opens at honor level 2
		Play.tapUntil("the dialog closed", 400, 344, () -> Play.dialog() == null);
		// The win panel's button to the map.
		Play.tapUntil("the map", 400, 382, () -> Play.currentScreen() instanceof ChooseLevel);
		assertTrue(Data.returnFromGame);
	}

	/** From the start of level 7 without shooting, the enemies reach the base and wear it down. */
	private static void loseLevel(int gold) {
		// The gold each test needs, and no shield hp.
		Play.prefs("SAVE_DATA").edit().putInt("gold", gold).putInt("shieldHp", 0).commit();
		startLevel();
		// The wait is bounded, and the assert below reports a level not lost in time.
		Play.waitFor(() -> MainGame.state == 3, 120000);
		assertEquals("lost", 3, MainGame.state);
	}

	@Test
	public void aLostLevelRevivesForTenGold() {
		loseLevel(15);
		// A revive costs 10, so 15 leaves 5.
		Play.tapUntil("the revive", 270, 382, () -> MainGame.state == 0);
		assertEquals(5, Data.gold);
		assertTrue(GameLogic.getRole().getHp() > 0);
		assertTrue(GameUi.hasSkill(0) && GameUi.hasSkill(3)); // a bomb and the lightning clear the base
		assertFalse(GameLogic.getInstance().isPaused());
	}

	@Test
	public void withoutTenGoldReviveOpensTheShopAndGivingUpGoesBackToTheMap() {
		loseLevel(9);
		// 9 gold is short of 10, so revive opens the shop and the level stays lost.
		Play.tapUntil("the shop", 270, 382, () -> ScreenManager.shopMode != 0);
		assertEquals(3, MainGame.state);
		assertEquals(9, Data.gold);
		Play.tapUntil("the shop closed", 648, 89, () -> ScreenManager.shopMode == 0);

		// Giving up.
		Play.tapUntil("the map", 530, 382, () -> Play.currentScreen() instanceof ChooseLevel);
		assertTrue(Data.levelFailed);
		assertEquals(1, Play.prefs("SAVE_DATA").getInt("playCount", 0));
		Play.waitUntil("the gun recommendation", () -> Play.dialog() != null); // onLevelFailed recommends a gun
		Play.tapUntil("the recommendation closed", 561, 128, () -> Play.dialog() == null);
	}

	@Test
	public void itemsAreCountedAndWaitForTheirSkillToEndAndAnEmptyOneOffersMore() {
		// Three super weapons, one bomb and three of the third item.
		Play.prefs("SAVE_DATA").edit().putString("propCounts", "3,1,3").commit();
		startLevel();
		Play.tapUntil("the super weapon", 48, 450, () -> Data.propCounts[0] == 2);
		assertTrue(GameUi.hasSkill(1));
		// The super weapon is the last gun in gunData.
		assertEquals(Data.gunData.length - 1, GameLogic.getRole().getCurrentGunId());
		Play.touch(48, 450); // again while it lasts: not taken
		Play.tapUntil("the bomb", 140, 450, () -> Data.propCounts[1] == 0);
		assertEquals(2, Data.propCounts[0]);
		assertTrue(GameUi.hasSkill(0));

		Play.waitUntil("the super weapon's end", () -> !GameUi.hasSkill(1));
		assertEquals(0, GameLogic.getRole().getCurrentGunId()); // the gun it replaced comes back
		Play.waitUntil("the bomb's end", () -> !GameUi.hasSkill(0));
		Play.tapUntil("the item dialog", 140, 450, () -> Play.dialog() != null); // no bomb left
		// The dialog pauses the battle until it closes.
		assertTrue(GameLogic.getInstance().isPaused());
		Play.tapUntil("one bomb bought", 300, 270, () -> Data.propCounts[1] == 1);
		// Bought with jewels, from the 10 the save starts with.
		assertEquals(10 - Data.propPrices[0][1], Data.jewel);
		Play.waitUntil("the battle going on", () -> Play.dialog() == null && !GameLogic.getInstance().isPaused());
	}

	/** With guns 0 and 1 equipped and the gold given: level 7 from the start, then its gun wheel, slot 1 (gun 1). */
	private static void chooseSlotOneOnTheWheel(int gold) {
		// Guns 0 and 1 are both equipped (state 2).
		Play.prefs("SAVE_DATA").edit().putInt("gold", gold).putString("equippedGuns", "0,1,-1,-1,-1").putString("gunStates", "2,2,-1").commit();
		startLevel();
		GameUi ui = GameLogic.getUi();
		Play.touch(ui.gunX, ui.gunY); // one tap opens the wheel, another closes it
		// movePhase 2 means the wheel is fully open.
		Play.waitUntil("the gun wheel open", () -> ui.movePhase == 2);
		Play.tapUntil("gun 1", 528, 334, () -> GameLogic.getRole().getCurrentGunId() == 1);
	}

	@Test
	public void aGunChosenOnTheWheelCostsGoldPerRoundAndGivesWayToTheLightGunWithout() {
		// One gold pays exactly one round.
		chooseSlotOneOnTheWheel(1);
		Play.tapUntil("a round paid", 100, 300, () -> Data.gold == 0);
		assertEquals(1, GameLogic.getRole().getCurrentGunId());
		// Out of gold, the role falls back to gun 0.
		Play.tapUntil("the light gun back", 100, 300, () -> GameLogic.getRole().getCurrentGunId() == 0);
		assertEquals(0, Data.gold);
	}

	@Test
	public void aGunTakenOffTheWheelsSlotLeavesTheNextBattleTheLightGunToFireWith() {
		// Enough gold that gun 1 is not dropped for lack of it.
		chooseSlotOneOnTheWheel(500);
		// Pause is at (756, 40), and the pause menu's map button at (400, 328).
		Play.tapUntil("pause", 756, 40, () -> MainGame.state == 1);
		Play.tapUntil("the map", 400, 328, () -> Play.currentScreen() instanceof ChooseLevel);
		ChooseGunTest.openGunsFromTheMap();
		Play.tapUntil("gun 1 taken off", ChooseGunTest.ROW_X, 80 + 122 + 67, () -> Data.equippedGuns[1] == -1);
		Play.tapUntil("the map", 63, 25, () -> Play.currentScreen() instanceof ChooseLevel);

		playLevel();
		// Slot 1 is empty, so the battle starts with gun 0.
		assertEquals(0, GameLogic.getRole().getCurrentGunId());
		// Holding the touch keeps firing until the first shot is counted.
		Play.send(MotionEvent.ACTION_DOWN, 100, 300);
		Play.waitUntil("the light gun firing", () -> GameLogic.getRole().getTotalShotCounter() > 0);
		Play.send(MotionEvent.ACTION_UP, 100, 300);
	}

	@Test
	public void pauseContinuesPlaysAgainTurnsMusicAndGoesBackToTheMap() {
		startLevel();
		Play.waitUntil("the first enemy", () -> GameLogic.getEnemies().size() > 0);
		Play.tapUntil("pause", 756, 40, () -> MainGame.state == 1);
		assertTrue(GameLogic.getInstance().isPaused());
		Play.tapUntil("continue", 400, 148, () -> MainGame.state == 0);
		assertFalse(GameLogic.getInstance().isPaused());

		Play.tapUntil("pause", 756, 40, () -> MainGame.state == 1);
		Play.tapUntil("music off", 400, 268, () -> !DeviceConfig.audioEnabled);
		// Play again restarts the level: no enemies, and wave 1.
		Play.tapUntil("play again", 400, 208, () -> MainGame.state == 0);
		assertEquals(0, GameLogic.getEnemies().size());
		assertEquals(1, GameLogic.getControl().getWave());

		Play.tapUntil("pause", 756, 40, () -> MainGame.state == 1);
		Play.tapUntil("the map", 400, 328, () -> Play.currentScreen() instanceof ChooseLevel);
	}
}
