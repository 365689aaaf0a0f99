/*
 * Drives the Character screen with the save helpers shared from ChooseGunTest. Buying role 1 costs
 * its price, makes it the current role and is saved in roleStates. Selecting heads switches
 * Data.currentRole among owned roles. An unaffordable role sends the confirm to the shop.
 * Upgrading stops at level 5, where the button stops answering. Return goes back to whichever
 * screen opened Character.
 */
package com.ly.a13_New.screen;

import static com.ly.a13_New.screen.ChooseGunTest.returningPlayer;
import static com.ly.a13_New.screen.ChooseGunTest.saved;
import static com.ly.a13_New.screen.ChooseGunTest.seedInt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ly.a13_New.GameRunner;
import com.ly.a13_New.Play;
import com.ly.a13_New.game.Data;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameRunner.class)
public class CharacterTest {
	// the four heads at (71, 141 + 82 * role); the buy/upgrade button at (584, 404); the dialog's confirm at (400, 334)
	static void openCharacter() {
		// 752, 462 is the map's Character button. The goldNumImage check waits until the screen
		// has loaded.
		Play.tapUntil("Character", 752, 462, () -> Play.currentScreen() instanceof Character);
		Play.waitUntil("Character loaded", () -> Character.instance.goldNumImage != null);
	}

	static void select(int role) {
		// Role 2's head, for example, sits at y 141 + 164 = 305.
		Play.tapUntil("role " + role + " selected", 71, 141 + 82 * role, () -> Character.instance.selected == role);
	}

	@Test
	public void buyingARoleTakesItsPriceAndMakesItChoosable() {
		returningPlayer();
		// Seeding exactly the price lets the test expect 0 gold afterwards.
		seedInt("gold", Data.rolePrices[1][0]);
		Play.openMap();
		openCharacter();
		select(1);
		// Tapping the head of a role not yet bought opens the buy dialog. The confirm is at 400,
		// 334.
		Play.tapUntil("a dialog", 71, 141 + 82, () -> Play.dialog() != null);
		Play.tapUntil("role 1 bought", 400, 334, () -> Data.roleStates[1] != -1);
		Play.waitUntil("the dialog closed", () -> Play.dialog() == null);
		assertEquals(0, Data.gold);
		assertEquals(1, Data.currentRole); // the role bought joins the battle
		// -1 marks roles still unbought.
		assertEquals("0,1,-1,-1", saved("roleStates"));

		select(0);
		assertEquals(0, Data.currentRole);
		select(1);
		assertEquals(1, Data.currentRole);
		assertEquals(0, Data.roleStates[0]);

		// Gold is now 0, so role 2's confirm opens the shop and the role stays unbought. 648, 89
		// closes the shop, and 561, 128 closes the dialog.
		select(2);
		Play.tapUntil("a dialog", 584, 404, () -> Play.dialog() != null);
		Play.tapUntil("the shop", 400, 334, () -> ScreenManager.shopMode != 0);
		assertEquals(-1, Data.roleStates[2]);
		Play.tapUntil("the shop closed", 648, 89, () -> ScreenManager.shopMode == 0);
		Play.tapUntil("the dialog closed", 561, 128, () -> Play.dialog() == null);
	}

	@Test
	public void upgradingARoleTakesTheNextLevelsPriceUpToLevelFive() {
		// Role 0 starts at level 4, and gold is exactly the level-5 price in column 5.
		returningPlayer("roleLevels", "4,0,0,0");
		seedInt("gold", Data.rolePrices[0][5]);
		Play.openMap();
		openCharacter();
		Play.tapUntil("a dialog", 584, 404, () -> Play.dialog() != null);
		Play.tapUntil("role 0 upgraded", 400, 334, () -> Data.roleLevels[0] == 5);
		assertEquals(0, Data.gold);
		Play.waitUntil("the dialog closed", () -> Play.dialog() == null);
		// at level 5 the button is off: the tap opens nothing, so the next taps reach the heads
		Play.touch(584, 404);
		select(1);
		// A dialog here would mean the level-5 button still answered.
		assertNull(Play.dialog());
	}

	@Test
	public void returnGoesBackWhereCharacterWasOpenedFrom() {
		returningPlayer();
		Play.openMap();
		openCharacter();
		Play.tapUntil("the map", 63, 25, () -> Play.currentScreen() instanceof ChooseLevel);

		// Slot 0's map position gives the tap point of its mission card.
		int[] level = Data.levelPositions[Data.curLevelPosIndex[0]];
		Play.touch(level[0], level[1]);
		Play.tapUntil("Ready", 400, 385, () -> Play.currentScreen() instanceof Ready); // the mission card's Accept
		// 706, 129 is the Character button on Ready. Return (63, 25) must come back to Ready, not
		// to the map.
		Play.tapUntil("Character from Ready", 706, 129, () -> Play.currentScreen() instanceof Character);
		Play.tapUntil("back to Ready", 63, 25, () -> Play.currentScreen() instanceof Ready);
		Play.tapUntil("back to the map", 63, 25, () -> Play.currentScreen() instanceof ChooseLevel);

		openCharacter();
		Play.tapUntil("the map again", 63, 25, () -> Play.currentScreen() instanceof ChooseLevel);
	}
}
