/*
 * Drives the mission-preparation screen Ready by tapping its screen coordinates and checks that
 * prop purchases, carry slots, slot unlocks, shield repair and upgrade, battle items, the start
 * button and navigation change Data's statics as expected. Before each test, returningPlayer
 * writes the tutorial flags and today's sign-in. Then openReady seeds the level slots in SAVE_DATA
 * and walks from the map to Ready. Play.tapUntil repeats a tap until its condition holds, so each
 * assertion runs only after the game has reacted. The jewel and gold checks assume a new save
 * starts with 10 jewels and 2000 gold.
 */
package com.ly.a13_New.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.ly.a13_New.GameRunner;
import com.ly.a13_New.Play;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

@RunWith(GameRunner.class)
public class ReadyTest {
	// Ready's controls, from the Buttons and hit boxes in Ready.loadResources()/update()
	private static final int PROP_Y = 284; // passive prop i at x = 60 + 80 i
	private static final int SLOT_Y = 390; // carry slot i at x = 58 + 64 i

	/** A player past the tutorial who signed in today (the game's own files say so). */
	@Before
	public void returningPlayer() throws IOException {
		// Mode 0 is MODE_PRIVATE, so the four flags replace any earlier guide file rather than
		// being appended to it.
		try (DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("saveGuide.wx", 0))) {
			for (int i = 0; i < 4; i++) {
				out.writeInt(1);
			}
		}
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based and is stored as Calendar reports it. commit() writes
		// synchronously, so the values are in place before the map reads them.
		Play.prefs("SAVE_SIGN").edit().putInt("DATE_YEAR", today.get(Calendar.YEAR)).putInt("DATE_MONTH", today.get(Calendar.MONTH))
				.putInt("DATE_DAY", today.get(Calendar.DAY_OF_MONTH)).commit();
	}

	@After
	public void tearDown() {
		Play.close();
	}


	/** From the start: the map, the mission of level row 7 (chapter 1, stage 1) in slot 1 at (670, 130), Accept. */
	private static void openReady() {
		// Each string has five comma-separated entries, one per slot. They must be committed
		// before openMap so the map reads them when it loads.
		Play.prefs("SAVE_DATA").edit().putString("levelSlots", "0,7,-1,-1,-1").putString("curLevelPosIndex", "0,3,-1,-1,-1").commit();
		Play.openMap();
		// Data.levelIndex turning 7 shows that slot 1's card, not another, was chosen.
		Play.tapUntil("the mission card", 670, 130, () -> Data.levelIndex == 7);
		Play.tapUntil("Ready", 400, 385, () -> Play.currentScreen() instanceof Ready);
		// Ready loads its images after it becomes current. A tap made before goldNumImage exists
		// could reach buttons that are not built yet.
		Play.waitUntil("Ready loaded", () -> Ready.instance.goldNumImage != null);
	}

	/**
	 * Retaps until a dialog appears, because a single tap may land before the screen accepts
	 * input.
	 */
	private static void tapForDialog(int x, int y) {
		Play.tapUntil("a dialog", x, y, () -> Play.dialog() != null);
	}

	@Test
	public void buyingAPropWithEnoughJewelsAddsItAndTakesItsPrice() {
		openReady();
		tapForDialog(60, PROP_Y); // prop 0, selected and not owned: its purchase dialog
		// (300, 270) buys a single prop, so the stock goes from 0 to 1.
		Play.tapUntil("one prop 0 bought", 300, 270, () -> Data.propNum[0] == 1);
		// With a start of 10 jewels, a price of p leaves 10 - p.
		assertEquals(10 - Data.passivePropPrices[0][0], Data.jewel);
		// A successful purchase closes the dialog by itself.
		Play.waitUntil("the dialog closed", () -> Play.dialog() == null);
	}

	@Test
	public void buyingAPropWithTooFewJewelsChangesNothingAndOffersTheShop() {
		openReady();
		// The purchase dialog is kept so the next condition can tell the no-jewel dialog apart
		// from it.
		Object purchase = dialogFor(60, PROP_Y);
		Play.tapUntil("the no-jewel dialog", 500, 270, () -> Play.dialog() != purchase && Play.dialog() != null); // 10 props: 25 jewels
		// The no-jewel dialog's button opens the Shop instead of charging anything.
		Play.tapUntil("the shop", 303, 324, () -> ScreenManager.shopMode != 0);
		assertEquals(10, Data.jewel);
		assertEquals(0, Data.propNum[0]);
		Play.tapUntil("the shop closed", 648, 89, () -> ScreenManager.shopMode == 0);
	}

	private static Object dialogFor(int x, int y) {
		tapForDialog(x, y);
		return Play.dialog();
	}

	@Test
	public void startOpensMainGameForTheChosenLevel() {
		openReady();
		// (712, 448) is Start.
		Play.tapUntil("MainGame", 712, 448, () -> Play.currentScreen() instanceof MainGame);
		// GameLogic's control may not exist yet when MainGame becomes current, hence the null
		// check.
		Play.waitUntil("the battle of level 7", () -> GameLogic.getControl() != null && GameLogic.getControl().getLevel() == 7);
		assertEquals(1, Data.chapter);
		assertEquals(1, Data.stage);
	}

	@Test
	public void carriedPropsLeaveTheStockAndTheBattleUsesOneEach() {
		// two open slots; two of prop 0 and one of prop 1 in stock
		Play.prefs("SAVE_DATA").edit().putString("propSlots", "-1,-1,-2,-2,-2").putString("propNum", "2,1,0,0,0,0,0,1").commit();
		openReady();
		// openReady leaves prop 0 selected, so one tap carries it.
		Play.tapUntil("prop 0 carried", 60, PROP_Y, () -> Data.propSlots[0] == 0);
		// The first tap on an unselected prop only selects it. The second tap carries it.
		Play.tapUntil("prop 1 selected", 140, PROP_Y, () -> Ready.instance.selectedPassiveProp == 1);
		Play.tapUntil("prop 1 carried", 140, PROP_Y, () -> Data.propSlots[1] == 1);
		// Each carried prop leaves the stock: prop 0 goes 2 → 1 and prop 1 goes 1 → 0.
		assertArrayEquals(new int[] {1, 0}, new int[] {Data.propNum[0], Data.propNum[1]});
		// Slot 1 sits at x = 58 + 64 = 122. Taking its prop off puts it back in stock.
		Play.tapUntil("prop 1 taken off", 122, SLOT_Y, () -> Data.propSlots[1] == -1);
		assertEquals(1, Data.propNum[1]);
		Play.tapUntil("prop 1 carried again", 140, PROP_Y, () -> Data.propSlots[1] == 1);

		Play.tapUntil("MainGame", 712, 448, () -> Play.currentScreen() instanceof MainGame);
		// The battle's equipped state copies the slots as they were at Start.
		assertArrayEquals(new int[] {0, 1, -2, -2, -2}, Data.equipPropState);
		// prop 0 still had one in stock: it refills its slot; prop 1 had none: its slot is empty again
		assertArrayEquals(new int[] {0, -1, -2, -2, -2}, Data.propSlots);
		assertEquals(0, Data.propNum[0]);
		assertEquals(0, Data.propNum[1]);
		// One use each, although prop 0's slot refilled from the stock.
		assertEquals(1, Data.propUseCounts[0]);
		assertEquals(1, Data.propUseCounts[1]);
	}

	@Test
	public void aLockedSlotOpensForItsPriceInJewelsAndNotWithout() {
		openReady();
		tapForDialog(122, SLOT_Y); // slot 1, locked
		// The slot turns -1, open and empty.
		Play.tapUntil("slot 1 open", 400, 324, () -> Data.propSlots[1] == -1);
		assertEquals(10 - Data.propSlotPrices[1], Data.jewel);
		Play.waitUntil("the dialog closed", () -> Play.dialog() == null);

		// At x = 58 + 64·2 = 186.
		tapForDialog(186, SLOT_Y); // slot 2, 20 jewels
		// Slot 1 left 0 jewels, fewer than the 20 needed, so confirming opens the Shop and slot 2
		// stays locked.
		Play.tapUntil("the shop", 400, 324, () -> ScreenManager.shopMode != 0);
		assertEquals(-2, Data.propSlots[2]);
		assertEquals(0, Data.jewel);
		Play.tapUntil("the shop closed", 648, 89, () -> ScreenManager.shopMode == 0);
		// The unlock dialog stays open under the Shop and needs its own close button.
		Play.tapUntil("the dialog closed", 561, 128, () -> Play.dialog() == null);
	}

	@Test
	public void theShieldIsRepairedForGoldAndUpgradedForJewels() {
		Play.prefs("SAVE_DATA").edit().putInt("shieldHp", 50).putInt("jewel", 100).commit();
		openReady();
		// Repair costs 5 gold per missing point. For example, a maximum of 100 gives (100 - 50) ×
		// 5 = 250 gold.
		int repair = (Data.getMaxShield() - 50) * 5;
		tapForDialog(528, 150);
		Play.tapUntil("the shield repaired", 400, 324, () -> Data.shieldHp == Data.getMaxShield());
		assertEquals(2000 - repair, Data.gold);
		Play.waitUntil("the dialog closed", () -> Play.dialog() == null);

		// Read before tapping, so the check uses the price of this upgrade.
		int upgrade = Data.getShieldUpgradeCost();
		tapForDialog(408, 150);
		// propNum[7] reaching 2 is the sign that the upgrade went through.
		Play.tapUntil("the shield upgraded", 400, 340, () -> Data.propNum[7] == 2);
		assertEquals(100 - upgrade, Data.jewel);
		// The upgrade also fills the shield to its new maximum.
		assertEquals(Data.getMaxShield(), Data.shieldHp);
	}

	@Test
	public void battleItemsAreBoughtInLots() {
		openReady();
		tapForDialog(706, 210); // item 0
		// One lot adds 3 to a starting count of 3.
		Play.tapUntil("three of item 0", 400, 270, () -> Data.propCounts[0] == 3 + 3);
		assertEquals(10 - Data.propPrices[1][0], Data.jewel);
	}

	@Test
	public void theCharacterButtonComesBackToReadyAndReturnToTheMap() {
		openReady();
		Play.tapUntil("Character", 706, 129, () -> Play.currentScreen() instanceof Character);
		// Character's Return button sits at the same (63, 25) as Ready's.
		Play.tapUntil("back to Ready", 63, 25, () -> Play.currentScreen() instanceof Ready);
		// Ready reloads its images on return, so the test waits again before the next tap.
		Play.waitUntil("Ready loaded", () -> Ready.instance.goldNumImage != null);
		Play.tapUntil("the map", 63, 25, () -> Play.currentScreen() instanceof ChooseLevel);
		assertNotNull(ChooseLevel.instance);
		assertTrue(Play.currentScreen() instanceof ChooseLevel);
	}
}
