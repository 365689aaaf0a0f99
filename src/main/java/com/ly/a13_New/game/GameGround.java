/*
 * Draws the level's map background and two layers of short-lived effects, plus floating numbers,
 * and ages all of them on each logic update. load and recycle either post this element to the
 * current screen with a code, or call loadResources and releaseResources directly, depending on
 * DeviceConfig.useHandler. Middle-list effects are drawn by drawMiddle over enemies and the boss.
 * Top-list effects and the numbers are drawn last in drawForeground. Each number lives 20 updates,
 * rising 2 pixels and fading a little on each update.
 */
package com.ly.a13_New.game;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.element.StandardElement;
import com.ly.a13_New.pyy.Cartoon;
import com.ly.a13_New.screen.MainGame;
import com.ly.a13_New.tools.DeviceConfig;

import java.util.Vector;

public class GameGround extends StandardElement {
	private static final int NUMBER_FRAMES = 20;// 飘字持续的帧数

	private Image backgroundImage;// 地图背景

	private Vector effects = new Vector();// 敌人和boss上层的特效

	private Vector topEffects = new Vector();// 最上层的特效(道具解锁、加血)

	private Vector numbers = new Vector();// 飘字{数值, x, y, 样式, 帧数}

	@Override
	public final void loadResources() {
		// The file is chosen by Data.getMapIndex, which is the current level's chapter.
		backgroundImage = GlTools.createImage("MainGame/Map/Map" + Data.getMapIndex() + ".png");
	}

	@Override
	public final void releaseResources() {
		backgroundImage.destroy();
		backgroundImage = null;
	}

	public final void load() {
		if (DeviceConfig.useHandler) {
			MainActivity.getCurrentScreen().postElement(this, 16);
		} else {
			loadResources();
		}
	}

	public final void recycle() {
		if (DeviceConfig.useHandler) {
			MainActivity.getCurrentScreen().postElement(this, 256);
		} else {
			releaseResources();
		}
	}

	public final void reset() {
		effects.removeAllElements();
		topEffects.removeAllElements();
		numbers.removeAllElements();
	}

	public final void drawBackground(GraphicsGL g) {
		g.drawImage(backgroundImage, 0, 0, 4097);
	}

	public final void drawMiddle(GraphicsGL g) {
		drawEffects(g, effects);
	}

	public final void drawForeground(GraphicsGL g) {
		drawEffects(g, topEffects);
		GameUi ui = GameLogic.getUi();
		// Draws from an array copy of the list rather than iterating the Vector itself.
		Object[] list = numbers.toArray();
		for (int i = 0; i < list.length; i++) {
			int[] number = (int[]) list[i];
			// Example: at age 0 the number is opaque at its spawn y; at age 10 it is 20 pixels
			// higher with alpha 255-127 = 128.
			int y = number[2] - number[4] * 2;// 向上飘
			g.setAlpha(255 - number[4] * 255 / NUMBER_FRAMES);
			if (number[3] <= 1) {// 金币
				g.drawImage(ui.goldImage, number[1] - 20, y, 65552);
				GameTools.drawNumber(g, ui.goldNumImage, false, number[0], 10, number[1], y, 65537);
			} else {// 暴击
				Image hit = MainGame.bulletHitImages[0];
				g.drawRegion(hit, 0, 0, hit.getWidth() / 2, hit.getHeight(), 0, number[1], y, 65552);
			}
			g.setAlpha(255);
		}
	}

	private void drawEffects(GraphicsGL g, Vector list) {
		Object[] array = list.toArray();
		for (int i = 0; i < array.length; i++) {
			((Cartoon) array[i]).draw(g);
		}
	}

	public final void updateLogic() {
		updateEffects(effects);
		updateEffects(topEffects);
		// Walks backwards, so removing an entry does not skip the next one.
		for (int i = numbers.size() - 1; i >= 0; i--) {
			int[] number = (int[]) numbers.elementAt(i);
			number[4]++;
			if (number[4] >= NUMBER_FRAMES) {
				numbers.removeElementAt(i);
			}
		}
	}

	private void updateEffects(Vector list) {
		for (int i = list.size() - 1; i >= 0; i--) {
			Cartoon effect = (Cartoon) list.elementAt(i);
			effect.update();
			if (effect.finished) {
				list.removeElementAt(i);
			}
		}
	}

	/** 特效：3道具解锁，5撞击，7、8激光击中，9加血 */
	public final void addEffect(int type, int x, int y) {
		Cartoon effect;
		// Laser hits (7, 8) use the first hit image; every other type uses the first boom image.
		if (type == 7 || type == 8) {
			effect = new Cartoon(MainGame.bulletHitImages[0], 2);
		} else {
			effect = new Cartoon(MainGame.bulletBoomImages[0], 2);
		}
		effect.setFrameDelay(2);
		effect.setPosition(x, y);
		// Unlock and heal effects go to the top list, which drawForeground draws after the middle
		// layer.
		if (type == 3 || type == 9) {
			topEffects.addElement(effect);
		} else {
			effects.addElement(effect);
		}
	}

	/** 飘字：样式0击杀得金币，1子弹花费(金币已结算，只显示)，其他为暴击 */
	public final void addNumber(int value, int x, int y, int style) {
		numbers.addElement(new int[] { value, x, y, style, 0 });
	}

	/** boss弱点被摧毁时的爆炸 */
	public final void spawnBoom(int x, int y, int color) {
		// Uses the fifth boom image with 10 frames, tinted with the given color and placed in the
		// middle layer.
		Cartoon boom = new Cartoon(MainGame.bulletBoomImages[4], 10);
		boom.setPosition(x, y);
		boom.setTint(color);
		effects.addElement(boom);
	}
}
