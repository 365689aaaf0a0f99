package com.ly.a13_New.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.ly.a13_New.DeviceSurface;
import com.ly.a13_New.GameRunner;
import com.ly.a13_New.Play;
import com.ly.a13_New.screen.MainGame;
import com.ly.a13_New.screen.Ready;
import com.ly.a13_New.screen.ReturningPlayer;
import com.ly.a13_New.tools.DeviceConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(GameRunner.class)
public class GameBossTest {
	private static final int FIRST_BOSS_LEVEL = 29; // chapter 4, stage 5: bossKind[4] == 0, drawn from all.anu
	private static final int IMAGE_BOSS_LEVEL = 11; // chapter 1, stage 5: bossKind[1] == 1, Boss1.png and Action1.png

	/** A player past the tutorial who signed in today (the game's own files say so). */
	@Before
	public void returningPlayer() {
		ReturningPlayer.prepare();
		DeviceConfig.audioEnabled = true;
		// These statics outlive a launch. They are cleared so that frameCount > 0 below counts
		// only this battle's frames.
		MainGame.state = 0;
		MainGame.frameCount = 0;
	}

	/** Ends the launch and the battle's own thread, as a new process starts without them. */
	@After
	public void endLaunch() {
		Play.close();
		GameLogic.getInstance().stop();
		// Waits for the battle to drop its boss before the next test launches.
		Play.waitUntil("the battle's thread ended", () -> GameLogic.getBoss() == null);
		MainGame.state = 0;
		MainGame.frameCount = 0;
	}

	/** From the start: level row in map slot 1 at map position 3 (670, 130), its mission card, Accept, Start. */
	private static GameBoss startLevel(int row) {
		// Committed before the launch so that the launch loads this save. Slot 0 holds row 0 at
		// position 0 and slot 1 holds the row at position 3; the rest are empty.
		Play.prefs("SAVE_DATA").edit().putString("levelSlots", "0," + row + ",-1,-1,-1").putString("curLevelPosIndex", "0,3,-1,-1,-1").commit();
		Play.openMap();
		Play.tapUntil("the mission card", 670, 130, () -> Data.levelIndex == row);
		Play.tapUntil("Ready", 400, 385, () -> Play.currentScreen() instanceof Ready);
		Play.waitUntil("Ready loaded", () -> Ready.instance.goldNumImage != null);
		Play.tapUntil("MainGame", 712, 448, () -> Play.currentScreen() instanceof MainGame);
		// A frameCount above 0 means the battle has counted at least one frame.
		Play.waitUntil("the battle running", () -> GameLogic.getBoss() != null && MainGame.frameCount > 0);
		return GameLogic.getBoss();
	}

	private static int hp(GameBoss boss) {
		// Read by reflection, so GameBoss must keep an int field named hp.
		return (Integer) Play.field(GameBoss.class, boss, "hp");
	}

	/** A finger held on (x, y): the role keeps firing there. */
	private static void hold(int x, int y) {
		// No ACTION_UP follows, so the finger stays down.
		Play.send(MotionEvent.ACTION_DOWN, x, y);
	}

	/** The colour at the centre of a placeholder image of the game's assets (the boss is drawn centred on its position). */
	private static int colourOf(String asset) {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
			Bitmap image = BitmapFactory.decodeStream(in);
			// The centre pixel, because the boss is drawn centred on (posX, posY), so the frame's
			// pixel there matches it.
			return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean drawnAt(int x, int y, int colour) {
		Bitmap frame = DeviceSurface.lastFrame;
		return frame != null && frame.getPixel(x, y) == colour;
	}

	/** As Play.waitUntil, for what the boss does after some hundred frames. */
	private static void waitLong(String what, BooleanSupplier condition) {
		assertTrue("timed out waiting for " + what, Play.waitFor(condition, 60000));
	}

	/** Taps the bomb item once the last bomb is over, and waits for it to be taken. */
	private static void dropBomb() {
		int left = Data.propCounts[1];
		if (!GameUi.hasSkill(0) && left > 0) {
			Play.touch(140, 450);
			// Waits up to a second for the count to drop. A tap that is not taken leaves the count
			// as it was, and the next call taps again.
			Play.waitFor(() -> Data.propCounts[1] < left, 1000);
		}
	}

	private static boolean bigBulletFlying(GameBoss boss) {
		// Works on a snapshot, since the battle's thread may change the list meanwhile.
		for (Object o : GameLogic.getBullets().toArray()) {
			if (((GameBullet) o).animation.frames[0] == boss.bigBulletImage) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aFirstBossLevelLoadsTheBossOfAllAnuAndRunsItsScriptOnTheSequences() {
		GameBoss boss = startLevel(FIRST_BOSS_LEVEL);
		assertTrue(GameBoss.isActive());
		assertTrue(boss.isFirstBoss());
		assertEquals(12, boss.boss0StateFrames.length); // one per sequence of all.anu
		assertEquals(4, boss.idleFrames); // sequence 0: frames 0..3
		int body = colourOf("MainGame/Boss/Boss0/Boss0.png"); // the image all.txt lists
		Play.waitUntil("the boss drawn by AnuPlayer", () -> drawnAt(boss.posX, boss.posY, body));
		// the ground slam (sequence 2, 21 frames) fires the big bullet 20 frames before its end
		waitLong("the big bullet", () -> bigBulletFlying(boss));
		assertEquals(2, boss.state);
	}

	@Test
	public void anImageBossLevelLoadsItsBossWithTheHpOfThePlayersProgressAndItWalksAside() {
		Play.prefs("SAVE_DATA").edit().putString("levelClearCounts", "70,0,0,0").commit(); // past 68 clears: one more 100000
		GameBoss boss = startLevel(IMAGE_BOSS_LEVEL);
		assertTrue(GameBoss.isActive());
		assertFalse(boss.isFirstBoss());
		// Past 68 clears, 100000 is added to the row's table HP: 100000 + normalHpTable[11].
		assertEquals(100000 + Data.normalHpTable[11], boss.getMaxHp());
		assertEquals(boss.getMaxHp(), hp(boss));
		int body = colourOf("MainGame/Boss/Boss1.png");
		Play.waitUntil("the boss drawn from Boss1.png", () -> drawnAt(boss.posX, boss.posY, body));
		// The image boss walks until its x is exactly 200.
		Play.waitUntil("the boss on the left", () -> boss.posX == 200);
	}

	@Test
	public void destroyingTheWeakPointMakesTheBossWithdrawWithoutStriking() {
		// One super weapon and no bombs.
		Play.prefs("SAVE_DATA").edit().putString("propCounts", "1,0,0").commit();
		GameBoss boss = startLevel(FIRST_BOSS_LEVEL);
		waitLong("the weak point", () -> boss.state == 1 || boss.state == 6);
		Play.tapUntil("the super weapon", 48, 450, () -> Data.propCounts[0] == 0);
		int[] weak = boss.weakPointCollidePostion[0];
		// The rectangle is x, y, width, height: [300, 100, 40, 60] is held at its centre, (320,
		// 130).
		hold(weak[0] + weak[2] / 2, weak[1] + weak[3] / 2);
		Set<Integer> states = new HashSet<>();
		Play.waitUntil("the boss standing again", () -> {
			states.add(boss.state);
			return boss.state == 0;
		});
		assertTrue(states.toString(), states.contains(4) || states.contains(9)); // withdrawn
		assertFalse(states.toString(), states.contains(5) || states.contains(8)); // no strike
	}

	@Test
	public void theBossStrikesTheShieldBeforeTheBaseWhenItsWeakPointStands() {
		// With 150 shield HP, a strike of 10 or more shows on the shield.
		Play.prefs("SAVE_DATA").edit().putInt("shieldHp", 150).commit();
		GameBoss boss = startLevel(FIRST_BOSS_LEVEL);
		int[] before = new int[2];
		waitLong("the weak point", () -> boss.state == 1 || boss.state == 6);
		// Refreshed on every poll until the strike begins, so they hold the values from just
		// before it.
		Play.waitUntil("the strike", () -> {
			before[0] = Data.shieldHp;
			before[1] = GameLogic.getRole().getHp();
			return boss.state == 5 || boss.state == 8;
		});
		Play.waitUntil("the strike on the shield", () -> Data.shieldHp <= before[0] - 10);
		// The role's HP is untouched while the shield takes the strike.
		assertEquals(before[1], GameLogic.getRole().getHp());
	}

	@Test
	public void onlyStageFiveOfALaterChapterIsABossLevel() {
		startLevel(5); // chapter 0, stage 5
		assertFalse(GameBoss.isActive());
		// The first launch and its battle end before the second, as they do between tests.
		endLaunch();
		startLevel(10); // chapter 1, stage 4
		assertFalse(GameBoss.isActive());
	}

	@Test
	public void shotsAndBombsOnTheBodyLowerItsHpAndItsDeathWinsTheLevelWithItsGold() {
		for (int level : new int[] {FIRST_BOSS_LEVEL, IMAGE_BOSS_LEVEL}) {
			// Five bombs and a zero boss count for each level, so exactly one kill is counted.
			Play.prefs("SAVE_DATA").edit().putString("propCounts", "0,5,0").putInt("bossKillCount", 0).commit();
			GameBoss boss = startLevel(level);
			int maxHp = boss.getMaxHp();
			hold(boss.posX, boss.posY);
			Play.waitUntil("the light gun's hits", () -> hp(boss) < maxHp);
			int[] gold = new int[1];
			waitLong("the boss dead", () -> {
				if (hp(boss) <= 0) {
					return true;
				}
				// Refreshed until the boss dies, so the gain below is measured from the last poll
				// before the death.
				gold[0] = Data.gold;
				dropBomb();
				return false;
			});
			// At least one gold per 100 HP: 120000 HP gives at least 1200.
			assertTrue(Data.gold - gold[0] >= maxHp / 100);
			assertEquals(1, Data.bossKillCount);
			Play.waitUntil("the win", () -> MainGame.state == 2);
			// The won row reads 1 in levelStates.
			assertEquals(1, Data.levelStates[level]);
			endLaunch();
		}
	}

	@Test
	public void belowAThirdOfItsHpTheImageBossBeamsItsLaserOnTheBaseFromTheCentre() {
		Play.prefs("SAVE_DATA").edit().putString("propCounts", "0,4,0").commit();
		GameBoss boss = startLevel(IMAGE_BOSS_LEVEL);
		// a bomb takes at most 6 x 5% of its HP: dropped only above 30%, none kills it
		waitLong("the boss down to 30%", () -> {
			// The percentage is an integer: 29999 HP of 100000 reads as 29.
			if (hp(boss) * 100 / boss.getMaxHp() <= 30) {
				// Waits until no bomb is running, so the laser check starts with no bomb damage
				// pending.
				return !GameUi.hasSkill(0);
			}
			dropBomb();
			return false;
		});
		int[] shield = new int[1];
		waitLong("the laser", () -> {
			// Refreshed until the laser shows, so the shield's fall is measured from just before
			// it.
			shield[0] = Data.shieldHp;
			return drawnAt(400, 300, 0xfffffddd);
		});
		Play.waitUntil("the shield worn", () -> Data.shieldHp < shield[0]);
	}
}
