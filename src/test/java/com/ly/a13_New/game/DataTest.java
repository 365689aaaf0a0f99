/*
 * Calls Data's static rules directly after writing the arrays and fields they read. The rules
 * covered are the honor level from cumulative score thresholds, placing a row into a map slot at a
 * free position, and choosing a gun to recommend after a failed level. Every test shares Data's
 * static state, so each one sets its inputs itself.
 */
package com.ly.a13_New.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ly.a13_New.GameRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules behind the honor panel, the map's level slots and the gun recommendation after a loss. */
@RunWith(GameRunner.class)
public class DataTest {
	@Test
	public void honorLevelsFollowTheCumulativeThresholds() {
		Data.honorScore = 0;
		assertEquals(1, Data.getHonorLevel());
		assertEquals(Data.levelScores[0], Data.getLevelUpExp());
		Data.honorScore = Data.levelScores[0] - 1;
		assertEquals(1, Data.getHonorLevel());
		// Reaching levelScores[0] exactly gives level 2, while one point less gives level 1, so a
		// threshold counts as met on equality.
		Data.honorScore = Data.levelScores[0];
		assertEquals(2, Data.getHonorLevel());
		assertEquals(Data.levelScores[1], Data.getLevelUpExp());
		// A maximal score stops at levelScores.length, and the next threshold stays at the last
		// entry.
		Data.honorScore = Integer.MAX_VALUE;
		assertEquals(Data.levelScores.length, Data.getHonorLevel());
		assertEquals(Data.levelScores[Data.levelScores.length - 1], Data.getLevelUpExp());
		for (int i = 1; i < Data.levelScores.length; i++) {
			assertTrue(Data.levelScores[i] > Data.levelScores[i - 1]);
		}
	}

	@Test
	public void aLevelSlotTakesAFreeMapPositionAndNewLevelsAreNotOnTheMap() {
		// Repeated 50 times because the row and position choices vary. Each round marks slots 0 to
		// 2 as holding rows 0, 3 and 9 at positions 0, 1 and 2.
		for (int round = 0; round < 50; round++) {
			int[] slots = {0, 3, 9, -1, -1};
			int[] positions = {0, 1, 2, -1, -1};
			System.arraycopy(slots, 0, Data.levelSlots, 0, 5);
			System.arraycopy(positions, 0, Data.curLevelPosIndex, 0, 5);
			int row = Data.randomLevel();
			// A drawn row lies between 1 and 10 plus the cleared count, and it is never a row that
			// a slot already holds.
			assertTrue(row >= 1 && row <= 10 + Data.getClearedCount());
			assertTrue(row != 3 && row != 9);
			Data.setLevelSlot(3, 5);
			assertEquals(5, Data.levelSlots[3]);
			int position = Data.curLevelPosIndex[3];
			// The new position avoids 0 to 2, which slots 0 to 2 already occupy.
			assertTrue(position > 2 && position < Data.levelPositions.length);
			// row 5 is stage 6 of the first chapter: the boss's mission
			assertEquals(3, Data.missionTypes[3]);
			Data.setLevelSlot(4, 8);
			assertNotEquals(position, Data.curLevelPosIndex[4]);
			assertTrue(Data.missionTypes[4] >= 0 && Data.missionTypes[4] <= 2);
		}
	}

	@Test
	public void aFailedLevelRecommendsTheStrongestBuyableGunElseALockedOne() {
		for (int i = 0; i < Data.gunStates.length; i++) {
			Data.gunStates[i] = 1;
		}
		Data.gunStates[2] = 0;
		Data.gunStates[7] = 0;
		Data.gunStates[12] = -1;
		Data.onLevelFailed();
		// Guns 2 and 7 have state 0 and gun 12 has state -1. Of 2 and 7, the one with the larger
		// gunData entry [1] is expected.
		assertEquals(Data.gunData[7][1] > Data.gunData[2][1] ? 7 : 2, Data.focusGunIndex);
		assertTrue(Data.showGunRecommend);

		Data.gunStates[2] = 1;
		Data.gunStates[7] = 1;
		Data.onLevelFailed();
		// With no gun at state 0, the gun at -1 is chosen. Once every gun is at 1, no
		// recommendation is shown.
		assertEquals(12, Data.focusGunIndex);

		Data.gunStates[12] = 1;
		Data.onLevelFailed();
		assertFalse(Data.showGunRecommend);
	}
}
