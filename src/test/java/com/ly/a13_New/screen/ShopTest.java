/*
 * Opens the Shop over another screen and checks payment handling. An order left unanswered leaves
 * gold, jewels and the first-purchase flag unchanged. A paid order credits the pack, adds the
 * first-purchase bonus and saves the totals to SAVE_DATA. Purchase.answerNextOrderPaid makes the
 * next order report as paid. The bonus comes only once, even after ReturningPlayer.openMap
 * restarts the app. ScreenManager.shopMode != 0 marks the Shop as shown. tearDown resets
 * Data.firstPurchaseDone because statics outlive each test.
 */
package com.ly.a13_New.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ly.a13_New.GameRunner;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.Play;
import com.ly.a13_New.game.Data;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameRunner.class)
public class ShopTest {
	@After
	public void tearDown() {
		Play.close();
		// the next test starts from new preferences, but Data's statics live on in this JVM
		Data.firstPurchaseDone = false;
	}

	/** Taps a screen's Shop button (737, 25) until the host shows the Shop over that screen. */
	private static Shop openShop() {
		Play.tapUntil("the shop", 737, 25, () -> ScreenManager.shopMode != 0);
		// The Shop belongs to the current host screen, not to the screen under it.
		return MainActivity.getCurrentScreen().getShop();
	}

	private static void closeShop() {
		Play.tapUntil("the shop closed", 648, 89, () -> ScreenManager.shopMode == 0);
	}

	private static int saved(String key) {
		// Returns -1 when the key was never saved, so a missing save fails the equality checks.
		return MainActivity.getSharedPrefs("SAVE_DATA").getInt(key, -1);
	}

	@Test
	public void anUnpaidPurchaseGrantsNothingAndTheShopClosesBackToItsScreen() {
		ReturningPlayer.openMap();
		Play.tapUntil("the achievements", 570, 462, () -> Play.currentScreen() instanceof Achieve);
		Object achieve = Play.currentScreen();
		Shop shop = openShop();
		int gold = Data.gold;
		int jewel = Data.jewel;
		Play.touch(460, 157); // the small jewel pack
		// payCode 3 is the order code for the small pack, with the Shop as the payment helper.
		Play.waitUntil("the order", () -> MainActivity.payHelper == shop && MainActivity.payCode == 3);
		Play.touch(63, 25); // under the Shop: Achieve's Return button
		closeShop();
		assertEquals(gold, Data.gold);
		assertEquals(jewel, Data.jewel);
		assertFalse(Data.firstPurchaseDone);
		// The touch made under the Shop did not reach Achieve, which is still current.
		assertSame(achieve, Play.currentScreen());
	}

	@Test
	public void aPaidPurchaseGrantsThePackAndTheFirstPurchaseBonusOnceEvenAfterARestart() {
		ReturningPlayer.openMap();
		openShop();
		int gold = Data.gold;
		int jewel = Data.jewel;
		Purchase.answerNextOrderPaid();
		Play.touch(540, 359); // the gift pack
		Play.waitUntil("the gift pack", () -> Data.gold != gold);
		// The gift pack gives its own gold plus a 10000 first-purchase bonus, and 200 jewels plus
		// 20.
		assertEquals(gold + Shop.shopItemPrices[0] + 10000, Data.gold);
		assertEquals(jewel + 200 + 20, Data.jewel);
		assertTrue(Data.firstPurchaseDone);
		assertEquals(Data.gold, saved("gold"));
		assertEquals(Data.jewel, saved("jewel"));
		closeShop();

		// openMap closes and relaunches the app, so the flag must come back from the save.
		ReturningPlayer.openMap();
		openShop();
		int gold2 = Data.gold;
		int jewel2 = Data.jewel;
		Purchase.answerNextOrderPaid();
		Play.touch(460, 157); // the small jewel pack
		Play.waitUntil("the jewel pack", () -> Data.jewel != jewel2);
		// The second purchase gets only the pack, with no bonus.
		assertEquals(jewel2 + Shop.shopItemPrices[3], Data.jewel);
		assertEquals(gold2, Data.gold);
		assertEquals(Data.jewel, saved("jewel"));
		closeShop();
	}
}
