/*
 * Tracks tutorial and per-level plot progress, persists it as ints in the private file
 * saveGuide.wx, and draws the guide overlay for the current step. The constructor reads the saved
 * flags, loads or defers the guide images, and picks the starting stage from the first unfinished
 * flag. render draws according to state and subStage, which outside code sets. The isStage
 * predicates combine the flags with stage for callers such as the logic loop. markFinished sets a
 * flag and rewrites the whole file, and render cases 10 and 12 advance stage themselves after a
 * frame count.
 */
package com.ly.a13_New.game;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.element.StandardElement;
import com.ly.a13_New.pyy.Cartoon;
import com.ly.a13_New.tools.DeviceConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class GameGuide extends StandardElement {
	public static GameGuide instance;
	private Image womanImage;
	private Image pointImage;// 点特效
	private Cartoon pointCartoon;
	private Image talkBlockImage;
	private Image[] plotImages;
	private Image generalAtkImage;// 出现一般攻击取消加速
	private Image gunTipsImage;// 炮塔损坏提示

	/**
	 * One int per guide item: 0 means not done and 1 means done, which is what markFinished
	 * writes. Indices 0 to 2 gate the tutorial phases and 3 gates the damaged-gun tip. Plot flags
	 * sit at stageOrder[level] + 13, so level 11 maps to index 24, the last slot.
	 */
	public int[] guideFlags = new int[14 + 11];// 0-3 教学步骤，13 起为各关剧情
	/**
	 * Current tutorial step, read by the isStage predicates and incremented by render cases 10 and
	 * 12.
	 */
	public int stage = 0;
	public int subStage = 0;
	public int state = 0;
	private int counter = 0;

	/**
	 * Incremented on each unpaused render and also by isStage11Ready and isStage13Done, so it
	 * serves as both animation clock and delay counter.
	 */
	public int tickCount;

	public int mode;

	public GameGuide() {
		try {
			// Reads exactly guideFlags.length ints. Any exception, such as a short file, is
			// swallowed: flags read before it keep their values and the rest stay 0.
			if (MainActivity.getInstance().getFileStreamPath("saveGuide.wx").exists()) {
				FileInputStream fileInputStream = MainActivity.getInstance()
						.openFileInput("saveGuide.wx");
				DataInputStream dataInputStream = new DataInputStream(
						fileInputStream);
				for (int i = 0; i < guideFlags.length; i++) {
					guideFlags[i] = dataInputStream.readInt();
				}
				dataInputStream.close();
				fileInputStream.close();
			}
		} catch (Exception exception) {
		}

		// With useHandler the element is posted to the current screen instead of loading the
		// images on this thread. Both paths use mode 0, which loads every image.
		if(DeviceConfig.useHandler)
		{
			mode=0;
			MainActivity.getCurrentScreen().postElement(this, 16);
		}
		else
		{
			mode=0;
			loadResources();
		}

		for(int i = 0; i < guideFlags.length; i++)
		{
			if(i >= 3)
				continue;
			else
				continue;
		}

		// The start stage comes from the first unset flag: flag 0 unset gives 0, flag 1 unset
		// gives 1, flag 2 unset gives 6. With flags {1,0,...} the stage is 1. If all three are
		// set, stage keeps its initial 0.
		if (guideFlags[0] == 0) {
			stage = 0;
		} else if (guideFlags[1] == 0) {
			stage = 1;
		} else if (guideFlags[2] == 0) {
			stage = 6;
		}
	}

	public static GameGuide getInstance() {
		if (instance == null)
			instance = new GameGuide();
		return instance;
	}

	public static boolean turnHelpOff() {
		return false;
	}

	public static void reset() {
	}

	private boolean isPlotStage11() {
		return (guideFlags[1] == 1) && (guideFlags[2] == 0) && (stage == 11);
	}

	/**
	 * Advances the pointer animation only when tickCount is a multiple of 3, so it runs at a third
	 * of the render rate.
	 */
	private void drawCartoon(GraphicsGL gl, int x, int y) {
		pointCartoon.setPosition(x, y);
		pointCartoon.draw(gl);
		if (tickCount % 3 == 0) {
			pointCartoon.update();
		}
	}

	// Darkens the whole screen except the given rectangle
	private static void drawDimmedFrame(GraphicsGL gl, int startX, int startY,
			int width, int height) {
		// The four rectangles surround the hole without overlapping. For (622,449,78,29): left
		// strip x 0–622; top strip x 622–800, y 0–449; right strip x 700–800, y 449–478; bottom
		// strip x 622–800, y 478–480.
		int screenWidth = 800;
		int screenHeight = 480;
		gl.setColor(0x91000000);
		gl.fillRect(0, 0, startX, screenHeight);
		gl.fillRect(startX, 0, screenWidth - startX, startY);
		gl.fillRect(startX + width, startY, screenWidth - startX - width, height);
		gl.fillRect(startX, startY + height, screenWidth - startX, screenHeight - startY - height);
		gl.setColor(-1);
	}

	/**
	 * The talk block and the plot text move together by verticalOffset. An offset of -35 puts both
	 * at y 355, while the woman image stays fixed.
	 */
	private void drawTalkBox(GraphicsGL gl, int plotIndex, int verticalOffset) {
		gl.drawImage(womanImage, 120, 480, 1048592);
		gl.drawImage(talkBlockImage, 220, verticalOffset + 390, 65537);
		gl.drawImage(plotImages[plotIndex], 270, verticalOffset + 390, 65537);
	}

	@Override
	public final void loadResources() {
		// Allocated once with slots 0–12. Mode 1 frees and refills entries in place.
		// releaseResources nulls the array, so the next load reallocates it.
		if (plotImages == null) {
			plotImages = new Image[13];
		}

		switch (mode) {
		case 0: {
			womanImage = GlTools
					.createImage("MainGame/Guide/Women.png");
			pointImage = GlTools
					.createImage("MainGame/Guide/Point.png");
			pointCartoon = new Cartoon(pointImage, 3);
			talkBlockImage = GlTools
					.createImage("MainGame/Guide/TalkBlock.png");
			for (int i = 0; i < plotImages.length; i++) {
				plotImages[i] = GlTools
						.createImage("MainGame/Guide/Plot" + i + ".png");
			}
			generalAtkImage = GlTools
					.createImage("MainGame/Guide/GeneralAtk.png");
			gunTipsImage = GlTools
					.createImage("MainGame/Guide/GunTips2.png");
		}
			break;
		case 1:

			for (int i = 0; i < plotImages.length; i++) {
				if (plotImages[i] != null) {
					plotImages[i].destroy();
					plotImages[i] = null;
				}
			}

			// Plot images are per level: levelIndex 2 gives flag index 2 + 13 = 15. The plot image
			// loads only while that flag is unset and levelState is 0.
			int plotIndex = stageOrder[Data.levelIndex] + 14 - 1;
			if (guideFlags[plotIndex] == 0) {
				if (Data.levelState == 0) {
					plotImages[stageOrder[Data.levelIndex]] = GlTools
							.createImage("MainGame/Guide/Plot"
									+ stageOrder[Data.levelIndex] + ".png");
				}
			}

			// Slot 12 holds the damaged-gun plot and is loaded under the same condition
			// isDamagedTipReady checks.
			if (isDamagedTipReady()) {
				plotImages[12] = (GlTools.createImage("MainGame/Guide/Plot" + 12
						+ ".png"));
			}

			for (int i = 0; i < plotImages.length; i++) {
				if (plotImages[i] == null) {

				}
			}
			break;

		}

	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void render(GraphicsGL g) {
		// While Data.paused is set, nothing is drawn and tickCount does not advance.
		if (!Data.paused) {
			tickCount++;
			if (tickCount > 999999999)
				tickCount = 0;
			switch (state) {
			case 0: {
				g.setColor(0x91000000);
				g.fillRect(0, 0, 800, 480);
				g.setColor(-1);
				g.drawImage(womanImage, 120, 480, 1048592);
				g.drawImage(talkBlockImage, 200, 320, 65537);
				g.drawImage(plotImages[0], 250, 320, 65537);
			}
				break;
			case 1: {
				drawDimmedFrame(g, 622, 449, 78, 29);
				drawCartoon(g, 661, 448);
				drawTalkBox(g, 1, -35);
			}
				break;
			case 2: {
				drawDimmedFrame(g, 180, 217, 112, 44);
				drawCartoon(g, 236, 224);
				drawTalkBox(g, 2, 0);

			}
				break;
			case 3: {
				drawDimmedFrame(g, 344, 321, 112, 42);
				drawCartoon(g, 400, 327);
			}
				break;
			case 4: {
				drawDimmedFrame(g, 180, 247, 112, 44);
				drawCartoon(g, 236, 254);
				drawTalkBox(g, 3, 0);
			}
				break;
			case 5: {
				drawDimmedFrame(g, 7, 1, 110, 44);
				drawCartoon(g, 62, 8);
			}
				break;
			case 6: {
				// Highlights an 80x80 square centred on the current level's map position, with the
				// pointer 15 pixels above centre.
				int centerX = Data.levelPositions[Data.curLevelPosIndex[0]][0];
				int centerY = Data.levelPositions[Data.curLevelPosIndex[0]][1];
				drawDimmedFrame(g, centerX - 40, centerY - 40, 80, 80);
				drawCartoon(g, centerX, centerY - 15);

			}
				break;
			case 7: {
				drawDimmedFrame(g, 314, 353, 172, 64);
				drawCartoon(g, 400, 370);

			}
				break;
			case 8: {
				drawDimmedFrame(g, 606, 407, 188, 73);
				drawCartoon(g, 700, 428);
			}
				break;
			case 9: {
				g.drawImage(generalAtkImage, 400, 240, 65552);
			}
				break;
			// Shows the gun tip until counter passes 50, which is 51 unpaused frames. It then
			// advances stage and resets counter and tickCount for the next step.
			case 10: {
				System.out.println("画损坏提示");
				g.drawImage(gunTipsImage, 400, 240, 65552);

				counter++;
				if (counter > 50) {
					stage = stage + 1;
					counter = 0;
					tickCount = 0;
				}
			}
				break;
			case 11: {
				// subStage 0 points at the gun slot with plot 4. subStage 1 draws its highlight
				// only once the UI's movePhase reaches 2.
				switch (subStage) {
				case 0: {
					drawDimmedFrame(g, 493, 412, 70, 70);
					drawCartoon(g, 528, 432);

					g.drawImage(womanImage, 120, 480, 1048592);
					g.drawImage(talkBlockImage, 210, 320, 65537);
					g.drawImage(plotImages[4], 260, 320, 65537);
				}
					break;
				case 1: {
					if (GameLogic.getUi().movePhase == 2) {
						drawDimmedFrame(g, 493, 299, 70, 70);
						drawCartoon(g, 528, 319);
					}
				}
					break;
				}
			}
				break;
			// Draws nothing and only waits 21 frames before advancing stage.
			case 12:
				counter++;
				if (counter > 20) {
					stage = stage + 1;
					counter = 0;
					tickCount = 0;
				}
				break;
			case 14: {
				drawDimmedFrame(g, 114, 423, 52, 52);
				drawCartoon(g, 140, 434);
			}
				break;
			case 15: {
				switch (subStage) {
				case 0: {
					drawDimmedFrame(g, 184, 350, 172, 64);
					drawCartoon(g, 270, 367);
				}
					break;
				case 1: {
					g.setColor(0x91000000);
					g.fillRect(0, 0, 800, 480);
					g.setColor(-1);
					g.drawImage(womanImage, 120, 480, 1048592);
					g.drawImage(talkBlockImage, 220, 390, 65537);
					g.drawImage(plotImages[10], 270, 390, 65537);
				}
					break;
				}
			}
				break;
			}

		}
	}

	@Override
	public final void releaseResources() {
		// The single images are destroyed without null checks, so this must follow a mode-0
		// loadResources.
		womanImage.destroy();
		womanImage = null;

		pointImage.destroy();
		pointImage = null;

		pointCartoon = null;

		talkBlockImage.destroy();
		talkBlockImage = null;

		for (int i = 0; i < plotImages.length; i++) {
			if (plotImages[i] != null) {
				plotImages[i].destroy();
				plotImages[i] = null;
			}
		}
		plotImages = null;
		generalAtkImage.destroy();
		generalAtkImage = null;

		gunTipsImage.destroy();
		gunTipsImage = null;
	}

	/**
	 * Sets the flag in memory first and then rewrites every flag, overwriting the file. Write
	 * errors are swallowed, so the flag then lasts only until restart.
	 */
	public final void markFinished(int index) {
		guideFlags[index] = 1;
		try {
			FileOutputStream fileOutputStream = MainActivity.getInstance()
					.openFileOutput("saveGuide.wx", 0);
			DataOutputStream dataOutputStream = new DataOutputStream(
					fileOutputStream);
			for (int i = 0; i < guideFlags.length; i++) {
				dataOutputStream.writeInt(guideFlags[i]);
			}
			dataOutputStream.close();
			fileOutputStream.close();
		} catch (Exception e) {
		}
	}

	public final int getState() {
		return state;
	}

	/**
	 * Identity mapping from level index to plot number, used for both plot flag and image indices.
	 */
	private int[] stageOrder = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

	public final boolean isIntroPending() {
		return guideFlags[0] == 0;
	}

	/**
	 * Stages 1–5 apply only after the intro flag is set and while flag 1 is unset.
	 */
	public final boolean isStage1() {
		return (guideFlags[0] == 1) && (guideFlags[1] == 0) && (stage == 1);
	}

	public final boolean isStage2() {
		return (guideFlags[0] == 1) && (guideFlags[1] == 0) && (stage == 2);
	}

	public final boolean isStage3() {
		return (guideFlags[0] == 1) && (guideFlags[1] == 0) && (stage == 3);
	}

	public final boolean isStage4() {
		return (guideFlags[0] == 1) && (guideFlags[1] == 0) && (stage == 4);
	}

	public final boolean isStage5() {
		return (guideFlags[0] == 1) && (guideFlags[1] == 0) && (stage == 5);
	}

	/**
	 * Stages 6–14 apply while flag 1 is set and flag 2 is unset; stage 6 also requires gameMode 0.
	 */
	public final boolean isStage6() {
		return (guideFlags[1] == 1) && (guideFlags[2] == 0) && (stage == 6) && (Data.gameMode == 0);
	}

	public final boolean isStage7() {
		return (guideFlags[1] == 1) && (guideFlags[2] == 0) && (stage == 7);
	}

	public final boolean isStage8() {
		return (guideFlags[1] == 1) && (guideFlags[2] == 0) && (stage == 8);
	}

	public final boolean isStage9() {
		return (guideFlags[1] == 1) && (guideFlags[2] == 0) && (stage == 9);
	}

	public final boolean isStage10Active() {
		return (GameLogic.getControl().getLevel() == 0) && (GameLogic.getControl().getWave() == 1) && ((guideFlags[1] == 1) && (guideFlags[2] == 0) && (stage == 10));
	}

	/**
	 * Each call during plot stage 11 bumps tickCount up to 31, so repeated polling acts as a
	 * delay. It returns true once more than 30 ticks have passed on level 0.
	 */
	public final boolean isStage11Ready() {
		if (isPlotStage11() && tickCount <= 30) {
			tickCount++;
		}
		return isPlotStage11() && tickCount > 30 && (GameLogic.getControl().getLevel() == 0);
	}

	public final boolean isStage12() {
		return (guideFlags[1] == 1) && (guideFlags[2] == 0) && (stage == 12);
	}

	/**
	 * Same polling delay as isStage11Ready but to 10181 ticks, and it also requires level 0, wave
	 * 2.
	 */
	public final boolean isStage13Done() {
		if (stage == 13 && tickCount <= 10180) {
			tickCount++;
		}

		return (guideFlags[1] == 1) && (guideFlags[2] == 0)
				&& (GameLogic.getControl().getLevel() == 0)
				&& (GameLogic.getControl().getWave() == 2) && (stage == 13)
				&& (tickCount > 10180);
	}

	public final boolean isStage14Ready() {
		return (guideFlags[1] == 1) && (guideFlags[2] == 0) && (stage == 14) && (GameLogic.getControl().getLevel() == 0) && GameLogic.getUi().isSlotReady();
	}

	public final boolean isGuideFinished() {
		return (guideFlags[2] != 0) || (GameLogic.getControl().getLevel() != 0) || stage >= 14;
	}

	/**
	 * Returns false only during the flag-1-set, flag-2-unset phase in gameMode 0 when stage is
	 * below 11, or when stage is 11 with tickCount under 30.
	 */
	public final boolean isUiUnlocked() {
		return ((guideFlags[1] != 1) || (guideFlags[2] != 0) || (stage >= 11) || (Data.gameMode != 0))
				&& ((guideFlags[1] != 1) || (guideFlags[2] != 0) || (stage != 11) || (tickCount >= 30) || (Data.gameMode != 0));
	}

	/**
	 * Holds only on level 0 in levelState 2 while flag 3 is unset.
	 */
	public final boolean isDamagedTipReady() {
		if (Data.levelIndex==0 && Data.levelState == 2 && guideFlags[3] == 0) {
			return true;
		}
		return false;
	}
	
	public final boolean isPlotOneReady() {
		return Data.levelIndex == 0 && Data.levelState == 2&& guideFlags[3] == 0;
	}

	/**
	 * Adds Data.itemReady to the condition of isPlotOneReady.
	 */
	public final boolean isPlotTwoReady() {
		return isPlotOneReady() && Data.itemReady;
	}
}
