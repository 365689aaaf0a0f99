/*
 * Drives the casino opened from the map. A gold spin costs 2000 gold. The first three gold spins
 * draw from fixed prize pairs, and goldSpinCount records them. A jewel spin costs 5 jewels and
 * pays gold, jewels or one of two props, without touching goldSpinCount. A gold spin without 2000
 * gold opens the shop instead. The spin helper waits for state 0, taps until the state changes,
 * then waits for state 2 with gold and jewels matching the save, and finally reads the prize
 * fields.
 */
package com.ly.a13_New.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ly.a13_New.GameRunner;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.Play;
import com.ly.a13_New.game.Data;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(GameRunner.class)
public class CasinoTest {
	@After
	public void tearDown() {
		Play.close();
	}

	private static void savedGold(int gold) {
		// The value is committed before launch, so the game loads it from the save.
		RuntimeEnvironment.getApplication().getSharedPreferences("SAVE_DATA", 0).edit().putInt("gold", gold).commit();
	}

	private static Casino openCasino() {
		// The Casino is reached through Data.casinoScreen rather than the current screen. It shows
		// over the map.
		Play.tapUntil("the casino", 45, 462, () -> Data.casinoOpen);
		return (Casino) Data.casinoScreen;
	}

	private static int field(Casino casino, String name) {
		// Reads the named field through Play.field and unboxes it to an int.
		return (Integer) Play.field(Casino.class, casino, name);
	}

	/** Taps a spin button until the spin starts and waits until its prize is paid: {type (0 gold, 1 jewels, 2 and 3 props), amount}. */
	private static List<Integer> spin(Casino casino, int x, int y) {
		Play.waitUntil("the casino ready", () -> casino.state == 0);
		Play.tapUntil("the spin", x, y, () -> casino.state != 0);
		// setState(2) shows the state before it pays and saves the prize
		Play.waitUntil("the prize paid", () -> casino.state == 2 && Data.gold == Play.prefs("SAVE_DATA").getInt("gold", -1)
				&& Data.jewel == Play.prefs("SAVE_DATA").getInt("jewel", -1));
		return Arrays.asList(field(casino, "rewardType"), field(casino, "rewardAmount"));
	}

	@Test
	public void goldSpinsTake2000AndTheFirstThreePayTheirFixedPrizes() {
		// 6000 covers exactly three spins at 2000 each.
		savedGold(6000);
		ReturningPlayer.openMap();
		Casino casino = openCasino();
		int jewel = Data.jewel;
		int gold = 6000;
		// {type, amount}: 3 jewels or 4800 gold, then 500 or 100 gold, then 8888 gold
		List<List<List<Integer>>> fixed = List.of(
				List.of(List.of(1, 3), List.of(0, 4800)),
				List.of(List.of(0, 500), List.of(0, 100)),
				List.of(List.of(0, 8888)));
		for (int i = 0; i < 3; i++) {
			List<Integer> prize = spin(casino, 290, 264);
			assertTrue("spin " + (i + 1) + " paid " + prize, fixed.get(i).contains(prize));
			// Each spin takes 2000 and adds the prize if it is gold. For example, the first spin
			// goes 6000 - 2000 + 4800 = 8800, or to 4000 plus 3 jewels.
			gold += -2000 + (prize.get(0) == 0 ? prize.get(1) : 0);
			jewel += prize.get(0) == 1 ? prize.get(1) : 0;
			assertEquals(gold, Data.gold);
			assertEquals(jewel, Data.jewel);
			// goldSpinCount counts gold spins, one per loop.
			assertEquals(i + 1, Data.goldSpinCount);
		}
		assertEquals(gold, MainActivity.getSharedPrefs("SAVE_DATA").getInt("gold", -1));
		assertEquals(3, MainActivity.getSharedPrefs("SAVE_DATA").getInt("goldSpinCount", -1));

		// The casino must be back in state 0 before its close button at 648, 89 is tapped.
		Play.waitUntil("the casino ready", () -> casino.state == 0);
		Play.tapUntil("the casino closed", 648, 89, () -> !Data.casinoOpen);
		assertTrue(Play.currentScreen() instanceof ChooseLevel);
	}

	@Test
	public void aJewelSpinTakes5JewelsAndAddsTheGoldJewelsOrPropItChose() {
		ReturningPlayer.openMap();
		Casino casino = openCasino();
		int gold = Data.gold;
		int jewel = Data.jewel;
		// The counts are copied, because Data.propNum is changed in place by the spin.
		int[] props = Data.propNum.clone();
		List<Integer> prize = spin(casino, 512, 264);
		assertEquals(gold + (prize.get(0) == 0 ? prize.get(1) : 0), Data.gold);
		assertEquals(jewel - 5 + (prize.get(0) == 1 ? prize.get(1) : 0), Data.jewel);
		// Prize type 2 adds to prop 0, and type 3 adds to prop 4.
		assertEquals(props[0] + (prize.get(0) == 2 ? prize.get(1) : 0), Data.propNum[0]);
		assertEquals(props[4] + (prize.get(0) == 3 ? prize.get(1) : 0), Data.propNum[4]);
		// A jewel spin does not count toward the fixed gold-spin prizes.
		assertEquals(0, Data.goldSpinCount);
		assertEquals(Data.jewel, MainActivity.getSharedPrefs("SAVE_DATA").getInt("jewel", -1));
	}

	@Test
	public void aGoldSpinWithoutTheGoldIsRefusedAndOpensTheShop() {
		// 1999 is one gold short of a gold spin.
		savedGold(1999);
		ReturningPlayer.openMap();
		Casino casino = openCasino();
		// The refused spin leaves gold, goldSpinCount and the casino state untouched.
		Play.tapUntil("the shop", 290, 264, () -> ScreenManager.shopMode != 0);
		assertEquals(1999, Data.gold);
		assertEquals(0, Data.goldSpinCount);
		assertEquals(0, casino.state);
		// Closing the shop returns to the casino, which is still open.
		Play.tapUntil("the shop closed", 648, 89, () -> ScreenManager.shopMode == 0);
		assertTrue(Data.casinoOpen);
	}
}
