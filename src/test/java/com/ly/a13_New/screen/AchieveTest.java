/*
 * Drives the Achieve screen through taps. A kill count seeded in the save makes the first
 * achievement reachable. Claiming it moves its state from 1 to 2, pays its gold and saves it.
 * After leaving and reopening, the claimed state is still 2 and further taps pay nothing.
 */
package com.ly.a13_New.screen;

import static org.junit.Assert.assertEquals;

import com.ly.a13_New.GameRunner;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.Play;
import com.ly.a13_New.game.Data;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(GameRunner.class)
public class AchieveTest {
	@After
	public void tearDown() {
		// Ends the launch so the next test starts without this one's loop.
		Play.close();
	}

	/** From the map, opens Achieve and its achievements tab. */
	private static Achieve openAchievements() {
		// 570, 462 is the map's Achieve button. Tab 1 is the achievements list.
		Play.tapUntil("the achievements", 570, 462, () -> Play.currentScreen() instanceof Achieve);
		Achieve achieve = (Achieve) Play.currentScreen();
		Play.tapUntil("the achievements tab", 107, 355, () -> achieve.currentTab == 1);
		return achieve;
	}

	@Test
	public void reachingATargetUnlocksAnAchievementWhichPaysOnceAlsoAfterARestart() {
		// the first achievement's target: one kill
		RuntimeEnvironment.getApplication().getSharedPreferences("SAVE_DATA", 0).edit().putInt("killCount", 1).commit();
		ReturningPlayer.openMap();
		openAchievements();
		// State 1 means reached but not yet claimed. State 2, checked below, means claimed.
		assertEquals(1, Achieve.achieveState[0]);
		assertEquals(0, Achieve.achieveState[1]); // 500 kills
		int gold = Data.gold;
		Play.touch(716, 270); // the second achievement's button: not reached, nothing to claim
		Play.tapUntil("the reward", 716, 170, () -> Achieve.achieveState[0] == 2);
		// The reward is the second column of the achievement's goal row.
		Play.waitUntil("the reward paid", () -> Data.gold == gold + Achieve.achieveGoals[0][1]);
		assertEquals(Data.gold, MainActivity.getSharedPrefs("SAVE_DATA").getInt("gold", -1));

		// Leaving for the map and reopening through ReturningPlayer.openMap shows whether the
		// claimed state was kept.
		Play.tapUntil("the map", 63, 25, () -> Play.currentScreen() instanceof ChooseLevel);
		ReturningPlayer.openMap();
		openAchievements();
		assertEquals(2, Achieve.achieveState[0]);
		int gold2 = Data.gold;
		// Two more taps on an already claimed achievement must leave both gold and state
		// unchanged.
		Play.touch(716, 170);
		Play.touch(716, 170);
		Play.tapUntil("the map", 63, 25, () -> Play.currentScreen() instanceof ChooseLevel);
		assertEquals(gold2, Data.gold);
		assertEquals(2, Achieve.achieveState[0]);
	}
}
