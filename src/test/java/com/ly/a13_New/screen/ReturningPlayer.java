package com.ly.a13_New.screen;

import com.ly.a13_New.MainActivity;
import com.ly.a13_New.Play;
import com.ly.a13_New.game.GameGuide;

import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * A player who finished the first level's tutorial and signed in today: the game's own files say so
 * (GameGuide's saveGuide.wx, Sign's SAVE_SIGN), so the level map opens with all its buttons free.
 */
public class ReturningPlayer {
	/**
	 * Closes any running activity first, so the map opens on the files written here.
	 */
	static MainActivity openMap() {
		Play.close();
		prepare();
		return Play.openMap();
	}

	/** Writes the tutorial's and today's sign-in's files. */
	public static void prepare() {
		try (DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("saveGuide.wx", 0))) {
			for (int flag : new int[] {1, 1, 1, 0}) {
				out.writeInt(flag);
			}
		} catch (IOException e) {
			// The test fails outright, and callers need not declare IOException.
			throw new AssertionError(e);
		}
		// Dropped so the guide is built again from the file just written, not kept from an earlier
		// test.
		GameGuide.instance = null;
		Calendar today = Calendar.getInstance();
		RuntimeEnvironment.getApplication().getSharedPreferences("SAVE_SIGN", 0).edit()
				.putInt("DATE_YEAR", today.get(Calendar.YEAR))
				.putInt("DATE_MONTH", today.get(Calendar.MONTH))
				.putInt("DATE_DAY", today.get(Calendar.DAY_OF_MONTH))
				.commit();
	}
}
