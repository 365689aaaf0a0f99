package com.obvetor.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.ly.a13_New.GameRunner;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.Play;
import com.ly.a13_New.screen.ChooseGunTest;
import com.ly.a13_New.screen.ChooseLevel;
import com.ly.a13_New.screen.ReturningPlayer;
import com.ly.a13_New.screen.ScreenManagerGL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;

/** The textures behind GraphicsGL on the GL host: loaded once per file, counted, freed, rebuilt after a lost surface. */
@RunWith(GameRunner.class)
public class GraphicsGLTest {
	// the lower edge of the level map: only the map loads it, and releases it once
	private static final String MAP_EDGE = "<Image>ChooseLevel/GroundDown.png<filter>2601";

	@After
	public void tearDown() {
		Play.close();
	}

	/** A player past the tutorial who signed in today (the game's own files say so) opens the level map. */
	private static void openMap() {
		ReturningPlayer.prepare();
		Play.launchGL();
		Play.tapUntil("the level map", 400, 357, () -> Play.currentScreen() instanceof ChooseLevel);
		Play.waitUntil("the level map loaded", () -> ChooseLevel.instance.goldNumImage != null);
		// Lets the GL thread release the menu's textures before the table is read.
		Play.settle();
	}

	/** A copy of GraphicsCG's table of loaded textures (the GL thread may be adding text to it). */
	@SuppressWarnings("unchecked")
	private static Map<String, ImageRec> textures() {
		// The field is private, so it is read by reflection. The live table is returned and must
		// be copied before use.
		Map<String, ImageRec> table = (Map<String, ImageRec>) Play.field(GraphicsCG.class, GraphicsCG.inst, "lstSceneImages");
		while (true) {
			try {
				// Copying iterates the table, which throws while the GL thread inserts. The loop
				// retries until one copy completes.
				return new HashMap<>(table);
			} catch (ConcurrentModificationException e) {
				// copied while a text image went in: copy again
			}
		}
	}

	private static String textKey() {
		// Cached text images are keyed with TAG_STRING first.
		return textures().keySet().stream().filter(key -> key.startsWith(GraphicsConst.TAG_STRING)).findFirst().orElse(null);
	}

	@Test
	public void texturesAreCountedFreedByReferenceAndRebuiltAfterALostSurface() {
		openMap();
		Map<String, ImageRec> textures = textures();
		assertFalse(textures.containsKey("<Image>MainMenu/MainName1.png<filter>2601")); // the menu's own: freed
		// the menu's cover is the Shop's loading cover too: one holder is left
		assertEquals(1, textures.get("<Image>MainMenu/MainCover.png<filter>2601").nRef);
		ImageInfo edge = textures.get(MAP_EDGE).info;
		// The texture width is the image width rounded up to a power of two.
		assertEquals(Image.get2n(edge.width), edge.tex_w);

		Play.tapUntil("the mission card's text", 170, 160, () -> textKey() != null);
		String text = textKey();
		ImageInfo textInfo = textures().get(text).info;
		// The old texture names are kept to show that the rebuild gives new ones.
		int textTexture = textInfo.tex;
		int edgeTexture = edge.tex;

		// GLSurfaceView calls onSurfaceCreated again when the EGL context was lost
		((ScreenManagerGL) MainActivity.getCurrentScreen()).onSurfaceCreated(null, null);
		// Both must change: a texture the map loaded and one made for text after the map opened.
		Play.waitUntil("the textures rebuilt", () -> edge.tex != edgeTexture && textInfo.tex != textTexture);
		// in place: the images and the cached text the screens hold now draw with the new textures
		assertSame(edge, textures().get(MAP_EDGE).info);
		assertSame(textInfo, textures().get(text).info);

		Play.touch(623, 85); // closes the card
		ChooseGunTest.openGunsFromTheMap();
		Play.settle();
		// Only the map held its edge, so leaving the map frees that texture.
		assertFalse(textures().containsKey(MAP_EDGE));
	}
}
