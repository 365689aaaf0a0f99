/*
 * Drives ChooseGun and holds save helpers shared with other screen tests. Each helper closes any
 * launch, prepares a returning player and commits save values before the game reads them. Gun
 * state values as the tests use them: -1 locked, 0 unlocked but not bought, 1 owned, 2 equipped.
 * equippedGuns holds five slots, with -1 for an empty slot. Rows sit 122 px apart from y 80, and
 * each row's buttons are offset by fixed heights. Tests reach them by tapping until Data changes,
 * then check Data and the saved strings.
 */
package com.ly.a13_New.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.ly.a13_New.GameRunner;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.Play;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameGuide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(GameRunner.class)
public class ChooseGunTest {
	// the rows of the gun list: buttons at (236, 80 + 122 * row + 37) to buy, + 67 to equip/remove/upgrade, + 85 to unlock
	static final int ROW_X = 236;

	/** A player who finished the tutorial (see ReturningPlayer), with these values in the save. */
	static void returningPlayer(String... keysAndValues) {
		Play.close(); // the last launch's loop must not meet the new save
		ReturningPlayer.prepare();
		SharedPreferences.Editor save = RuntimeEnvironment.getApplication().getSharedPreferences("SAVE_DATA", 0).edit();
		// Arguments come in key/value pairs. An odd count makes keysAndValues[i + 1] throw.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			save.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		// commit writes synchronously, so the save is complete before the next launch reads it.
		save.commit();
	}

	static void seedInt(String key, int value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("SAVE_DATA", 0).edit().putInt(key, value).commit();
	}

	static String saved(String key) {
		// Returns null when the key was never saved.
		return MainActivity.getSharedPrefs("SAVE_DATA").getString(key, null);
	}

	static void openGuns() {
		Play.openMap();
		openGunsFromTheMap();
	}

	/** From the level map as it stands: its ChooseGun button, and ChooseGun loaded. */
	public static void openGunsFromTheMap() {
		Play.tapUntil("ChooseGun", 661, 462, () -> Play.currentScreen() instanceof ChooseGun);
		// goldNum being set is taken as the screen having loaded.
		Play.waitUntil("ChooseGun loaded", () -> ChooseGun.instance.goldNum != null);
	}

	static void tapForDialog(int x, int y) {
		Play.tapUntil("a dialog", x, y, () -> Play.dialog() != null);
	}

	@Test
	public void firstVisitTutorialBuysEquipsGunOneAndReturnsToTheMap() {
		Play.close();
		// Without the guide file and with no guide instance, the tutorial runs as for a first
		// visit.
		RuntimeEnvironment.getApplication().deleteFile("saveGuide.wx");
		GameGuide.instance = null; // a new player: the guide starts
		openGuns();
		int gold = Data.gold;
		tapForDialog(ROW_X, 80 + 122 + 37);
		// 400, 342 is the dialog's confirm in ChooseGun.
		Play.tapUntil("gun 1 bought", 400, 342, () -> Data.gunStates[1] == 1);
		assertEquals(gold - Data.gunPrices[1][1], Data.gold);
		Play.tapUntil("gun 1 equipped", ROW_X, 80 + 122 + 67, () -> Data.gunStates[1] == 2);
		assertArrayEquals(new int[] {0, 1, -1, -1, -1}, Data.equippedGuns);
		Play.tapUntil("the map", 63, 25, () -> Play.currentScreen() instanceof ChooseLevel);
		// Finishing the first-visit steps sets guide flag 1.
		assertEquals(1, GameGuide.instance.guideFlags[1]);
	}

	@Test
	public void buyingAGunTakesItsPriceAndRefusesWithoutEnoughGold() {
		// Gun 0 is equipped, guns 1 and 2 are for sale, and the rest are locked.
		returningPlayer("gunStates", "2,0,0,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1");
		seedInt("gold", Data.gunPrices[1][1]);
		openGuns();
		tapForDialog(ROW_X, 80 + 122 + 37);
		Play.tapUntil("gun 1 bought", 400, 342, () -> Data.gunStates[1] == 1);
		assertEquals(0, Data.gold);
		assertEquals(0, MainActivity.getSharedPrefs("SAVE_DATA").getInt("gold", -1));
		// Only the first three states are checked. The saved string lists them in gun order.
		assertTrue(saved("gunStates").startsWith("2,1,0,"));

		// The buy dialog must be gone before the next tap, or that tap lands on it.
		Play.waitUntil("the dialog closed", () -> Play.dialog() == null);
		// Row 2 sits 244 px down. With 0 gold, its confirm opens the shop, and gun 2 stays 0.
		tapForDialog(ROW_X, 80 + 244 + 37);
		Play.tapUntil("the shop", 400, 342, () -> ScreenManager.shopMode != 0);
		assertEquals(0, Data.gunStates[2]);
		assertEquals(0, Data.gold);
		Play.tapUntil("the shop closed", 648, 89, () -> ScreenManager.shopMode == 0);
		Play.tapUntil("the dialog closed", 561, 128, () -> Play.dialog() == null);
	}

	@Test
	public void equippingPutsAGunInTheFirstFreeSlotAndRemovingFreesIt() {
		returningPlayer("gunStates", "2,1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1");
		openGuns();
		// The same button equips an owned gun and removes an equipped one.
		Play.tapUntil("gun 1 equipped", ROW_X, 80 + 122 + 67, () -> Data.gunStates[1] == 2);
		assertArrayEquals(new int[] {0, 1, -1, -1, -1}, Data.equippedGuns);
		assertEquals("0,1,-1,-1,-1", saved("equippedGuns"));
		Play.tapUntil("gun 1 removed", ROW_X, 80 + 122 + 67, () -> Data.gunStates[1] == 1);
		assertArrayEquals(new int[] {0, -1, -1, -1, -1}, Data.equippedGuns);
		Play.tapUntil("the map", 63, 25, () -> Play.currentScreen() instanceof ChooseLevel);
	}

	@Test
	public void aSlotTakesTheGunChosenFromItsListAndFreesTheOneItReplaces() {
		returningPlayer("gunStates", "2,1,1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1");
		openGuns();
		// slot 3 at (449 + 68 * 3, 383); its list of owned guns at (425 + 70 * item, 265), item 0 empties the slot
		Play.touch(653, 383);
		// Item 1 is at 425 + 70 = 495.
		Play.tapUntil("gun 1 in slot 3", 495, 265, () -> Data.equippedGuns[3] == 1);
		assertEquals(2, Data.gunStates[1]);
		Play.touch(653, 383);
		// With gun 1 now in the slot, the same item position offers gun 2. The gun it replaces
		// drops back to owned.
		Play.tapUntil("gun 2 in slot 3", 495, 265, () -> Data.equippedGuns[3] == 2);
		assertEquals(1, Data.gunStates[1]);
		assertEquals(2, Data.gunStates[2]);
		Play.touch(653, 383);
		// Item 0 empties the slot, and gun 2 returns to owned.
		Play.tapUntil("slot 3 emptied", 425, 265, () -> Data.equippedGuns[3] == -1);
		assertEquals(1, Data.gunStates[2]);
		// both owned guns are in view: dragging the list left leaves it where it is
		Play.touch(653, 383);
		Play.send(MotionEvent.ACTION_DOWN, 565, 265);
		Play.send(MotionEvent.ACTION_MOVE, 525, 265);
		assertEquals(0, Play.field(ChooseGun.class, ChooseGun.instance, "typeScroll"));
	}

	@Test
	public void equippingWithEverySlotTakenMovesTheSlotsUpAndFreesTheFirst() {
		// All five slots are full, and gun 2 is owned but not equipped.
		returningPlayer("gunStates", "2,2,1,2,2,2,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1", "equippedGuns", "0,1,3,4,5");
		openGuns();
		Play.tapUntil("gun 2 equipped", ROW_X, 80 + 244 + 67, () -> Data.gunStates[2] == 2);
		// Slot 0 keeps gun 0, gun 1 leaves, guns 3, 4 and 5 move up one slot, and gun 2 takes the
		// last one.
		assertArrayEquals(new int[] {0, 3, 4, 5, 2}, Data.equippedGuns);
		assertEquals(1, Data.gunStates[1]);
		assertEquals(2, Data.gunStates[3]);
	}

	@Test
	public void gunsUnlockAsTheHonorLevelRisesOrEarlierForJewels() {
		returningPlayer();
		seedInt("honorScore", 1200); // honor level 3
		seedInt("honorLevel", 3);
		// Exactly the jewel price of unlocking gun 4 ahead of its honor level, from column 3.
		seedInt("jewel", Data.gunPrices[4][3]);
		openGuns();
		Play.waitUntil("the newest gun selected", () -> ChooseGun.instance.selectedIndex == 3);
		// At honor level 3 guns 1 to 3 are open for sale, while gun 4 stays locked.
		assertArrayEquals(new int[] {2, 0, 0, 0, -1}, Arrays.copyOf(Data.gunStates, 5));
		// the list scrolls the newest gun to the second row: gun 4 is on the third
		tapForDialog(ROW_X, 80 + 244 + 85);
		// Unlocking moves gun 4 to 0, for sale, without buying it.
		Play.tapUntil("gun 4 unlocked", 400, 342, () -> Data.gunStates[4] == 0);
		assertEquals(0, Data.jewel);
		Play.tapUntil("the map", 63, 25, () -> Play.currentScreen() instanceof ChooseLevel);
	}

	@Test
	public void draggingTheListScrollsItWithoutPressingTheButtonItEndsOn() {
		returningPlayer();
		openGuns();
		Play.send(MotionEvent.ACTION_DOWN, ROW_X, 420);
		// Eight moves of 32 px take the finger from 400 to 176, a drag of 244 px, the height of
		// two rows.
		for (int y = 400; y >= 176; y -= 32) {
			Play.send(MotionEvent.ACTION_MOVE, ROW_X, y);
		}
		Play.send(MotionEvent.ACTION_UP, ROW_X, 176);
		// A drag that ends over a button must not press it.
		assertNull(Play.dialog());
		// scrolled two rows: gun 2's unlock button is now under the finger
		tapForDialog(ROW_X, 176);
		// Gun 2 is the one now under 176.
		assertEquals(2, ChooseGun.instance.selectedIndex);
		Play.tapUntil("the dialog closed", 561, 128, () -> Play.dialog() == null);
	}

	@Test
	public void theLightGunUpgradesForJewelsUntilItIsMaxed() {
		returningPlayer("gunStates", "2,1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1");
		// The light gun is at level 1, with 100 jewels to spend.
		seedInt("lightGunLevel", 1);
		seedInt("jewel", 100);
		openGuns();
		// Row 0 has no buy button. Its second button upgrades the light gun, and its confirm sits
		// at 400, 324.
		tapForDialog(ROW_X, 80 + 67);
		Play.tapUntil("the light gun upgraded", 400, 324, () -> Data.lightGunLevel == 2);
		// The upgrade took 88 jewels: 100 - 88 = 12.
		assertEquals(12, Data.jewel);
		Play.waitUntil("the dialog closed", () -> Play.dialog() == null);
		// maxed: its button is gone, so the tap reaches nothing and the next tap equips gun 1
		Play.touch(ROW_X, 80 + 67);
		Play.tapUntil("gun 1 equipped", ROW_X, 80 + 122 + 67, () -> Data.gunStates[1] == 2);
		assertNull(Play.dialog());
	}
}
