/*
 * Drives MainActivity through Play's launch helpers and real key events to check the exit dialog,
 * the volume keys and pausing. Each test first opens the level map. Keys go through press, and
 * results are polled with Play.waitUntil while the main looper runs. The exit test sets static
 * Data fields, confirms the exit, and expects a second launch to hold the same values.
 */
package com.ly.a13_New;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.ly.a13_New.game.Data;
import com.ly.a13_New.screen.ChooseLevel;
import com.ly.a13_New.tools.AudioTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(GameRunner.class)
public class MainActivityTest {
	/**
	 * Sends down, then up, with 150 ms between them during which Play.waitFor keeps idling the
	 * main looper, so work posted by the down event runs before the up arrives.
	 */
	private static void press(MainActivity activity, int keyCode) {
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		Play.waitFor(() -> false, 150);
		activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private static AlertDialog exitDialog(MainActivity activity) {
		// The shadow's record is cleared first, so the poll can only succeed on a dialog raised by
		// this back press.
		ShadowAlertDialog.reset();
		press(activity, KeyEvent.KEYCODE_BACK);
		Play.waitUntil("the exit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void exitSavesProgressThatTheNextLaunchLoads() {
		MainActivity activity = Play.openMap();
		// progress earned in this launch
		Data.gold = 4321;
		Data.jewel = 77;
		Data.killCount = 950;
		Data.gunStates[3] = 1;
		Data.skillLevels[2] = 5;
		Data.propNum[1] = 4;

		exitDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The finish is awaited before relaunching, so the exit path completes before Play.openMap
		// closes this launch and starts the next.
		Play.waitUntil("the activity to finish", activity::isFinishing);

		Play.openMap();
		assertEquals(4321, Data.gold);
		assertEquals(77, Data.jewel);
		assertEquals(950, Data.killCount);
		assertEquals(1, Data.gunStates[3]);
		assertEquals(5, Data.skillLevels[2]);
		assertEquals(4, Data.propNum[1]);
	}

	@Test
	public void cancellingTheExitDialogKeepsTheGameRunning() {
		MainActivity activity = Play.openMap();
		AlertDialog dialog = exitDialog(activity);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Play.waitUntil("the dialog to close", () -> !dialog.isShowing());
		Play.tapUntil("the level map to take touches", 0, 0, () -> Play.currentScreen() instanceof ChooseLevel);
		long frame = MainActivity.getCurrentScreen().getTime();
		// The screen's time must pass the value read just before by more than 100, so the loop is
		// still running after Cancel.
		Play.waitUntil("the clock to run on", () -> MainActivity.getCurrentScreen().getTime() > frame + 100);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void volumeKeysChangeTheVolume() {
		MainActivity activity = Play.openMap();
		int before = AudioTools.volume;
		press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
		// The expected value stops at zero. For example, a volume of 3 with a step of 5 expects
		// max(0, -2) = 0.
		Play.waitUntil("the volume to go down", () -> AudioTools.volume == Math.max(0, before - AudioTools.volumeStep));
		press(activity, KeyEvent.KEYCODE_VOLUME_UP);
		Play.waitUntil("the volume to come back", () -> AudioTools.volume == before);
	}

	@Test
	public void pausingTheActivityStopsTheHostsClock() {
		Play.openMap();
		// Pausing through the controller runs the activity's pause as the system would, and the
		// time read next is the baseline.
		Play.controller.pause();
		long paused = MainActivity.getCurrentScreen().getTime();
		Play.waitFor(() -> false, 600);
		Play.controller.resume();
		// After 600 ms spent paused, a gain under 300 shows that the clock did not run through the
		// pause.
		assertTrue(MainActivity.getCurrentScreen().getTime() - paused < 300);
	}
}
