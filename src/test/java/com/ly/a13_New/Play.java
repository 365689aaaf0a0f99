package com.ly.a13_New;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ly.a13_New.screen.ChooseLevel;
import com.ly.a13_New.screen.ScreenManager;
import com.ly.a13_New.screen.ScreenManagerGL;
import com.ly.a13_New.tools.DeviceConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Drives the program as a user does: launch, touch in the 800x480 game frame, wait for what follows. */
public class Play {
	/**
	 * Volatile because the GL thread's loop reads it to tell when its own launch has ended.
	 */
	public static volatile ActivityController<MainActivity> controller;
	private static Thread glThread;

	public static MainActivity launch() {
		// Any earlier launch ends first, so only one activity and one host run at a time.
		close();
		// a device decodes the (silent) sound files; Robolectric's MediaPlayer needs to be told their length
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		SurfaceView view = (SurfaceView) MainActivity.getCurrentScreen();
		ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) view.getHolder();
		// surfaceCreated is called by hand here, so the host sees its surface come up as it does
		// on a device.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		return controller.get();
	}

	/**
	 * Launches on a device with OpenGL ES (MainActivity then builds ScreenManagerGL) and plays the GL thread:
	 * the surface is created and sized, then frames are drawn until the launch is closed.
	 */
	public static MainActivity launchGL() {
		close();
		ConfigurationInfo info = new ConfigurationInfo();
		// 0x20000 is OpenGL ES 2.0: the major version sits in the upper 16 bits and the minor in
		// the lower.
		info.reqGlEsVersion = 0x20000;
		ActivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
		shadowOf(manager).setDeviceConfigurationInfo(info);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		ScreenManagerGL host = (ScreenManagerGL) MainActivity.getCurrentScreen();
		// GL10 and EGLConfig are passed as null, so the host must leave both arguments unused.
		host.onSurfaceCreated(null, null);
		host.onSurfaceChanged(null, 800, 480);
		// The loop runs only while controller is still this launch; close ends it.
		ActivityController<MainActivity> launched = controller;
		glThread = new Thread(() -> {
			// Thread.sleep, not SystemClock.sleep: under Robolectric's paused clock the latter returns at once
			while (controller == launched) {
				host.onDrawFrame(null);
				try {
					Thread.sleep(16);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		glThread.start();
		return controller.get();
	}

	/** Ends a launch: the host's loop stops and finishes the activity, which is then destroyed. */
	public static void close() {
		if (controller != null) {
			if (glThread != null) {
				// once the loop is stopped the GL thread takes no more loads: let a screen switch and its loads end
				settle();
			}
			// quit ends the host's loop, which finishes the activity; the activity is destroyed
			// only after that.
			MainActivity.getCurrentScreen().quit();
			waitUntil("the loop to stop", () -> controller.get().isFinishing());
			controller.pause().stop().destroy();
			// Cleared before the join, because the GL loop ends only once controller differs from
			// its launch.
			controller = null;
			if (glThread != null) {
				try {
					glThread.join();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				glThread = null;
			}
		}
	}

	/** Waits until the GL host has no screen switch or load running (loads run on the GL thread). */
	public static void settle() {
		// The current host must declare a Boolean pendingSwitch and a Vector elementQueue, or
		// field throws an AssertionError.
		waitUntil("the loads to end", () -> !(Boolean) hostField("pendingSwitch") && ((java.util.Vector<?>) hostField("elementQueue")).isEmpty());
	}

	/** A field of the host that runs now, the Canvas one or the GL one. */
	private static Object hostField(String name) {
		Object host = MainActivity.getCurrentScreen();
		return field(host.getClass(), host, name);
	}

	/** A field of the game's that it keeps to itself, as it stands now (owner null for a static one). */
	public static Object field(Class<?> type, Object owner, String name) {
		try {
			// getDeclaredField sees only fields declared on type itself, not inherited ones.
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Launches the game and taps Start on the main menu until the level map is up and loaded. */
	public static MainActivity openMap() {
		MainActivity activity = launch();
		// (400, 357) is in the 800x480 game frame; send scales it to the view.
		tapUntil("the level map", 400, 357, () -> currentScreen() instanceof ChooseLevel);
		// the switch ends once the map's whole load has run (its images, then the sign-in, tasks and dialogs it opens)
		waitUntil("the level map loaded", () -> !(Boolean) hostField("pendingSwitch"));
		return activity;
	}

	/**
	 * Taps (x, y) until the condition holds, as a user taps a control that is still coming in; after each tap
	 * it gives the loop a second to answer, so that a screen being switched to is not tapped again.
	 */
	public static void tapUntil(String what, int x, int y, BooleanSupplier condition) {
		waitUntil(what, () -> {
			if (condition.getAsBoolean()) {
				return true;
			}
			touch(x, y);
			// Up to a second per tap; the outer wait taps again until its 20-second limit.
			return waitFor(condition, 1000);
		});
	}

	public static void touch(int x, int y) {
		send(MotionEvent.ACTION_DOWN, x, y);
		send(MotionEvent.ACTION_UP, x, y);
	}

	public static void send(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Game-frame coordinates are multiplied by DeviceConfig's scale: x = 400 with scaleX = 1.5
		// becomes 600 on the view.
		MotionEvent event = MotionEvent.obtain(now, now, action, x * DeviceConfig.scaleX, y * DeviceConfig.scaleY, 0);
		((SurfaceView) MainActivity.getCurrentScreen()).onTouchEvent(event);
		// 150 ms of real time, with the main looper running, follows every event.
		waitFor(() -> false, 150);
	}

	/** The screen the host runs now. */
	public static Object currentScreen() {
		Object host = MainActivity.getCurrentScreen();
		return field(host.getClass(), host, "currentScreen");
	}

	/** The Dialog over the Canvas host's screen, or null. */
	public static Object dialog() {
		return field(ScreenManager.class, null, "overlayScreen");
	}

	/** The game's preferences files (the save, Sign's, ...), as the test writes or reads them. */
	public static SharedPreferences prefs(String name) {
		// Mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** Polls until the condition holds (running the main looper meanwhile); fails after the timeout. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		assertTrue("timed out waiting for " + what, waitFor(condition, 20000));
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) {
		// Wall-clock time, because Robolectric's paused SystemClock would never reach the end.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Runs what is posted to the main looper, on this thread, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		// One more check at the deadline, so a condition that became true during the last sleep
		// still counts.
		return condition.getAsBoolean();
	}
}
