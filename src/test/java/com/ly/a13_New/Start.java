package com.ly.a13_New;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The start command (README): launches MainActivity, lets the game loop run, saves the frame on screen. */
@RunWith(GameRunner.class)
@Config(shadows = DeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Play.launch();
		Play.waitFor(() -> false, Long.getLong("start.millis", 5000));
		Bitmap frame = DeviceSurface.lastFrame;
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("current screen: " + currentScreen().getClass().getSimpleName() + ", frame: " + file);
	}

	static Object currentScreen() throws Exception {
		Object host = MainActivity.getCurrentScreen();
		Field field = host.getClass().getDeclaredField("currentScreen");
		field.setAccessible(true);
		return field.get(host);
	}
}
