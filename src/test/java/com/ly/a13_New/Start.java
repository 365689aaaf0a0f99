package com.ly.a13_New;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;

/** The start command (README): launches MainActivity, lets the game loop run, saves the frame on screen. */
@RunWith(GameRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Play.launch();
		// Waits for the number of milliseconds in the system property start.millis, or 5000 if it
		// is unset.
		Play.waitFor(() -> false, Long.getLong("start.millis", 5000));
		Bitmap frame = DeviceSurface.lastFrame;
		// The path is relative to the working directory, and each run overwrites the file.
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("current screen: " + Play.currentScreen().getClass().getSimpleName() + ", frame: " + file);
	}
}
