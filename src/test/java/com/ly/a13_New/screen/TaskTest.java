/*
 * Seeds 100 kills, enough for the first task but not the second, then opens the map's task panel.
 * The first reward pays 2000 gold once, and the claim is saved as a string whose first character
 * is "1". Tapping the claimed task again, or the unfinished second task, pays nothing.
 */
package com.ly.a13_New.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ly.a13_New.GameRunner;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.Play;
import com.ly.a13_New.game.Data;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(GameRunner.class)
public class TaskTest {
	@After
	public void tearDown() {
		Play.close();
	}

	@Test
	public void aCompletedTaskPaysOnceAndAnUnfinishedOneCannotBeClaimed() {
		// today's kills reach the first task (100) but not the second (500)
		RuntimeEnvironment.getApplication().getSharedPreferences("SAVE_DATA", 0).edit().putInt("taskProgress", 100).commit();
		ReturningPlayer.openMap();
		// taskShown turns true once the panel is open.
		Play.tapUntil("the tasks", 760, 128, () -> ChooseLevel.instance.taskShown);
		int gold = Data.gold;
		Play.tapUntil("the first task's reward", 540, 150, () -> Data.taskRewardClaimed[0]);
		assertEquals(gold + 2000, Data.gold);
		// The claim is saved as well as paid.
		assertTrue(MainActivity.getSharedPrefs("SAVE_DATA").getString("taskRewardClaimed", "").startsWith("1"));

		Play.touch(540, 150); // claimed already
		Play.touch(540, 260); // the second task, unfinished
		Play.tapUntil("the tasks closed", 623, 85, () -> !ChooseLevel.instance.taskShown);
		// The extra touches left gold at a single payout.
		assertEquals(gold + 2000, Data.gold);
		assertFalse(Data.taskRewardClaimed[1]);
	}
}
