/*
 * Runs a screen with two tabs, one for personal statistics and one for a scrollable list of 25
 * achievements, whose unlock and claim states are kept in static arrays shared with the rest of
 * the game. loadResources must run first: it creates the images and buttons, calls
 * checkAchievements to mark newly reached goals and sets each row's button from its state. It also
 * computes progress percentages and scrolls to the first claimable row. update reads touch
 * coordinates from Util to switch tabs, scroll the list and claim rewards, and each claim is
 * written back through Data.save. paint draws whichever tab currentTab selects, plus a shared
 * header and footer.
 */
package com.ly.a13_New.screen;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameTools;
import com.ly.a13_New.pyy.Button;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.tools.AudioTools;

public class Achieve extends StandardScreen {
	/**
	 * One entry per achievement: 0 means not yet reached, 1 means reached and waiting to be
	 * claimed, and 2 means claimed; only checkAchievements moves an entry from 0 to 1, and only
	 * update moves it from 1 to 2.
	 */
	public static int[] achieveState = new int[25];
	/**
	 * Reward per achievement, indexed like achieveState: the first value picks the currency (0
	 * adds to Data.gold, anything else to Data.jewel, and paint shows the gold icon for 0 and the
	 * jewel icon for 1), and the second is the amount, e.g. {1, 15} grants 15 jewels.
	 */
	public static final int[][] achieveGoals = new int[][] {
		{0, 3000}, {0, 5000}, {0, 8000}, {1, 15}, {1, 30}, 
		{0, 5000}, {1, 10}, {1, 50}, {1, 5}, {1, 15}, 
		{1, 30}, {1, 50}, {0, 3000}, {0, 5000}, {1, 30}, 
		{1, 20}, {1, 50}, {1, 150}, {1, 250}, {0, 3000},
		{0, 6000}, {0, 20000}, {1, 100}, {0, 60000}, {1, 40}
	};
	private Image achieveBack2, achieveLight, achieveDark, personalLight, personalDark;
	private Image achieveStr, achieveName, achieveDescription;
	private Image achieveNum, rewardNumImage, percent, achieveButton, receive1, receive2;
	private Image groundUp, groundDown, returnImage, newImage;
	private Button returnButton;
	private Image shopImage;
	private Button shopButton;
	/**
	 * listOffset is the vertical shift applied to every achievement row, kept between -maxScroll
	 * and 0 while dragging; dragStart is the last touch Y used as the drag origin, with 0 meaning
	 * no drag in progress.
	 */
	private int listOffset, dragStart, dragDelta;
	private int personalTabX = 107, personalTabY = 170, achieveTabX = 107, achieveTabY = 355;
	public int currentTab;
	public Image goldNum, goldSmall, jewelSmall;
	private Image honorIcon, honorName, honorLevel, honorNum, honorUp, honorDown, medal, honorSmallNum, killNum;
	private Image closeImage;
	private Button closeButton;
	private Image characterGround;
	private Image achieveGround, achieveGroundUp, achieveGroundDown;
	private Image achieveBack1;
	private Button[] achieveButtons = new Button[25];
	public int defaultScrollY = 80, scrollY = defaultScrollY;
	private int listX = 201, listY = 139, rowHeight = 50;
	/**
	 * The value -1 marks "no touch" for the tap, press and release coordinates. maxScroll is 150 +
	 * 25 * 100 - 475 = 2175 pixels, the furthest the list may be dragged upward.
	 */
	private int itemX = 201, itemStartY = 150, itemSpacing = 100, tapX = -1, tapY = -1, pressX = -1, pressY = -1, releaseX = -1, releaseY = -1, maxScroll = (itemStartY + (achieveState.length * itemSpacing) - 475);
	private int buttonBaseX = 217, buttonBaseY = -200;
	/**
	 * Size factor for the blinking "new" marker: it shrinks by 0.01 per painted frame and snaps
	 * back to 1.0 once it drops below 0.8, so one cycle lasts about 20 frames.
	 */
	private float pulseScale = 1.0f;
	/**
	 * Set by loadResources when some achievement is in state 1, and cleared when the achievement
	 * tab is opened; while it is true, paint draws the pulsing marker above that tab.
	 */
	public boolean hasClaimable = false;
	/**
	 * Integer progress toward each goal, in percent, computed once in loadResources; it is not
	 * capped, so it can exceed 100.
	 */
	private int[] progressPercent = new int[25];

	public Achieve() {
	}

	/**
	 * Stores the screen this one was opened from in the inherited parentScreen field; the
	 * no-argument constructor leaves that field unset.
	 */
	public Achieve(ChooseLevel parentScreen) {
		this.parentScreen = parentScreen;
	}

	/**
	 * Marks the achievement as reached but unclaimed and logs it; it does not save, so callers
	 * save afterwards.
	 */
	private static void unlockAchievement(int index) {
		Achieve.achieveState[index] = 1;
		System.out.println("成就" + index + "已完成");
	}

	/**
	 * Compares the counters in Data with each goal and moves any achievement still in state 0 to
	 * state 1, then saves. States 1 and 2 are never lowered because of the <= 0 tests. Each
	 * else-if chain checks the highest threshold first and unlocks at most one entry per call. For
	 * example, with killCount 600 and indices 0 to 4 all at 0, only index 1 unlocks now, and index
	 * 0 unlocks on a later call.
	 */
	public static void checkAchievements() {
		if (Data.killCount >= 50000 && Achieve.achieveState[4] <= 0) {
			unlockAchievement(4);
		} else if (Data.killCount >= 20000 && Achieve.achieveState[3] <= 0) {
			unlockAchievement(3);
		} else if (Data.killCount >= 5000 && Achieve.achieveState[2] <= 0) {
			unlockAchievement(2);
		} else if (Data.killCount >= 500 && Achieve.achieveState[1] <= 0) {
			unlockAchievement(1);
		} else if (Data.killCount > 0 && Achieve.achieveState[0] <= 0) {
			unlockAchievement(0);
		}
		if (Data.bossKillCount >= 10 && Achieve.achieveState[7] <= 0) {
			unlockAchievement(7);
		} else if (Data.bossKillCount >= 3 && Achieve.achieveState[6] <= 0) {
			unlockAchievement(6);
		} else if (Data.bossKillCount > 0 && Achieve.achieveState[5] <= 0) {
			unlockAchievement(5);
		}
		// This chain checks four different level counters, but like the others it stops after the
		// first match. If index 8 unlocks in this call, indices 9 to 11 wait for a later call.
		if (Data.levelClearCounts[0] > 0 && Achieve.achieveState[8] <= 0) {
			unlockAchievement(8);
		} else if (Data.levelClearCounts[1] >= 2 && Achieve.achieveState[9] <= 0) {
			unlockAchievement(9);
		} else if (Data.levelClearCounts[2] >= 3 && Achieve.achieveState[10] <= 0) {
			unlockAchievement(10);
		} else if (Data.levelClearCounts[3] >= 5 && Achieve.achieveState[11] <= 0) {
			unlockAchievement(11);
		}
		if (Data.propUseCounts[0] >= 2 && Achieve.achieveState[12] <= 0) {
			unlockAchievement(12);
		}
		if (Data.propUseCounts[1] >= 5 && Achieve.achieveState[13] <= 0) {
			unlockAchievement(13);
		}
		if (Data.propUseCounts[2] >= 15 && Achieve.achieveState[14] <= 0) {
			unlockAchievement(14);
		}
		if (Data.propUseCounts[3] >= 10 && Achieve.achieveState[15] <= 0) {
			unlockAchievement(15);
		}
		if (Data.propUseCounts[4] >= 20 && Achieve.achieveState[16] <= 0) {
			unlockAchievement(16);
		}
		// Either a positive gun state or Data.hasGun counts as owning gun 5.
		if ((Data.gunStates[5] > 0 || Data.hasGun(5)) && Achieve.achieveState[17] <= 0) {
			unlockAchievement(17);
		}
		if ((Data.gunStates[6] > 0 || Data.hasGun(6)) && Achieve.achieveState[18] <= 0) {
			unlockAchievement(18);
		}
		// These four checks are separate ifs, so one call can unlock several of them at once; a
		// count of 9 guns unlocks both 19 and 20.
		if (Data.getGunCount() >= 4 && Achieve.achieveState[19] <= 0) {
			unlockAchievement(19);
		}
		if (Data.getGunCount() >= 8 && Achieve.achieveState[20] <= 0) {
			unlockAchievement(20);
		}
		if (Data.getGunCount() >= 12 && Achieve.achieveState[21] <= 0) {
			unlockAchievement(21);
		}
		if (Data.getGunCount() >= 16 && Achieve.achieveState[22] <= 0) {
			unlockAchievement(22);
		}
		if (Data.levelStates[18] > 0 && Achieve.achieveState[23] <= 0) {
			unlockAchievement(23);
		}
		if (Data.loginDays >= 2 && Achieve.achieveState[24] <= 0) {
			unlockAchievement(24);
		}
		Data.save();
	}

	/**
	 * Makes each achievement button match its state: the goal image for state 0, receive1 for
	 * state 1 and receive2 for state 2. State values outside 0 to 2 leave the button unchanged.
	 * achieveButtons must already be filled, so this can only run after loadResources has created
	 * the buttons.
	 */
	private void refreshButtons() {
		for (var i = 0; i < Achieve.achieveState.length; ++i) {
			System.out.println("achieveState[i] = " + Achieve.achieveState[i]);
			switch (Achieve.achieveState[i]) {
				default: {
					break;
				}
				case 0: {
					achieveButtons[i].setImage(achieveButton);
					achieveButtons[i].state = 2;
					break;
				}
				case 1: {
					achieveButtons[i].setImage(receive1);
					// Button state 2 is set for states 0 and 2; for a claimable row, a button left
					// at 2 is set back to 0, and any other button state is kept.
					if (achieveButtons[i].state == 2)
					achieveButtons[i].state = 0;
					break;
				}
				case 2: {
					achieveButtons[i].setImage(receive2);
					achieveButtons[i].state = 2;
					break;
				}
			}
		}
	}
	@Override
	public final void loadResources() {
		honorIcon = GlTools.createImage("ChooseGun/Honor/HonorIcon.png");
		honorName = GlTools.createImage("ChooseGun/Honor/HonorName.png");
		honorLevel = GlTools.createImage("ChooseGun/Honor/HonorLv.png");
		honorNum = GlTools.createImage("ChooseGun/Honor/HonorNum.png");
		honorUp = GlTools.createImage("ChooseGun/Honor/HonorUp.png");
		honorDown = GlTools.createImage("ChooseGun/Honor/HonorDown.png");
		honorSmallNum = GlTools.createImage("ChooseGun/Honor/HonorSmallNum.png");
		medal = GlTools.createImage("ChooseGun/Honor/Medal.png");
		killNum = GlTools.createImage("ChooseGun/Honor/KillNum.png");
		closeImage = GlTools.createImage("Shop/Close.png");
		closeButton = new Button(closeImage, buttonBaseX + 90, buttonBaseY - 50, 65552);
		characterGround = GlTools.createImage("ChooseGun/CharacterGround.png");
		achieveGround = GlTools.createImage("ChooseLevel/Achieve/AchieveGround.png");
		achieveGroundUp = GlTools.createImage("ChooseLevel/Achieve/AchieveGroundUp.png");
		achieveGroundDown = GlTools.createImage("ChooseLevel/Achieve/AchieveGroundDown.png");
		achieveBack1 = GlTools.createImage("ChooseLevel/Achieve/AchieveBack1.png");
		achieveBack2 = GlTools.createImage("ChooseLevel/Achieve/AchieveBack2.png");
		achieveLight = GlTools.createImage("ChooseLevel/Achieve/AchieveLight.png");
		achieveDark = GlTools.createImage("ChooseLevel/Achieve/AchieveDark.png");
		personalLight = GlTools.createImage("ChooseLevel/Achieve/PersonalLight.png");
		personalDark = GlTools.createImage("ChooseLevel/Achieve/PersonalDark.png");
		achieveStr = GlTools.createImage("ChooseLevel/Achieve/AchieveStr.png");
		achieveName = GlTools.createImage("ChooseLevel/Achieve/AchieveName.png");
		achieveDescription = GlTools.createImage("ChooseLevel/Achieve/AchieveDescription.png");
		achieveNum = GlTools.createImage("ChooseLevel/Achieve/AchieveNum.png");
		rewardNumImage = GlTools.createImage("MainGame/Ui/Result/RewardNum.png");
		percent = GlTools.createImage("MainGame/Ui/Result/Percent.png");
		groundUp = GlTools.createImage("ChooseLevel/GroundUp.png");
		groundDown = GlTools.createImage("ChooseGun/GroundDown.png");
		returnImage = GlTools.createImage("ChooseLevel/Return.png");
		returnButton = new Button(returnImage, 63, 25, 65552);
		shopImage = GlTools.createImage("ChooseLevel/Shop.png");
		shopButton = new Button(shopImage, 737, 25, 65552);
		goldNum = GlTools.createImage("ChooseGun/GoldNum.png");
		goldSmall = GlTools.createImage("ChooseGun/GoldSmall.png");
		jewelSmall = GlTools.createImage("ChooseGun/JewelSmall.png");
		achieveButton = GlTools.createImage("ChooseLevel/Achieve/AchieveButton.png");
		receive1 = GlTools.createImage("ChooseLevel/Task/Receive1.png");
		receive2 = GlTools.createImage("ChooseLevel/Task/Receive2.png");
		newImage = GlTools.createImage("ChooseLevel/New.png");
		// The buttons are created with a placeholder position of 0,0; paint moves each one to its
		// row every frame.
		for (int i = 0; i < achieveButtons.length; i++) achieveButtons[i] = new Button(achieveButton, 0, 0, 65552);
		AudioTools.playMusic("Music/MainMenu.mp3");
		AudioTools.loadSound("Sound/Buy.mp3");
		AudioTools.loadSound("Sound/Btn.mp3");
		// checkAchievements must run before refreshButtons, so that goals reached since the last
		// visit already show receive1.
		checkAchievements();
		refreshButtons();
		// Each divisor matches the unlock threshold in checkAchievements, e.g. 1200 kills / 500
		// gives 240 for index 1. Indices 17, 18 and 23 have no counter here, so they are always
		// shown as 0.
		progressPercent[0] = (Data.killCount * 100 / 1);
		progressPercent[1] = (Data.killCount * 100 / 500);
		progressPercent[2] = (Data.killCount * 100 / 5000);
		progressPercent[3] = (Data.killCount * 100 / 20000);
		progressPercent[4] = (Data.killCount * 100 / 50000);
		progressPercent[5] = (Data.bossKillCount * 100 / 1);
		progressPercent[6] = (Data.bossKillCount * 100 / 3);
		progressPercent[7] = (Data.bossKillCount * 100 / 10);
		progressPercent[8] = (Data.levelClearCounts[0] * 100 / 1);
		progressPercent[9] = (Data.levelClearCounts[1] * 100 / 2);
		progressPercent[10] = (Data.levelClearCounts[2] * 100 / 3);
		progressPercent[11] = (Data.levelClearCounts[3] * 100 / 5);
		progressPercent[12] = (Data.propUseCounts[0] * 100 / 2);
		progressPercent[13] = (Data.propUseCounts[1] * 100 / 5);
		progressPercent[14] = (Data.propUseCounts[2] * 100 / 15);
		progressPercent[15] = (Data.propUseCounts[3] * 100 / 10);
		progressPercent[16] = (Data.propUseCounts[4] * 100 / 20);
		progressPercent[17] = (0);
		progressPercent[18] = (0);
		progressPercent[19] = (Data.getGunCount() * 100 / 4);
		progressPercent[20] = (Data.getGunCount() * 100 / 8);
		progressPercent[21] = (Data.getGunCount() * 100 / 12);
		progressPercent[22] = (Data.getGunCount() * 100 / 16);
		progressPercent[23] = (0);
		progressPercent[24] = (Data.loginDays * 100 / 2);
		// Scroll the list to the first achievement that can be claimed
		for (int i = 0; i < Achieve.achieveState.length; i++) {
			if (Achieve.achieveState[i] == 1) {
				hasClaimable = true;
				// Each row is itemSpacing pixels tall, so a first claimable row at index 3 gives
				// listOffset -300. This value is not clamped to maxScroll; clamping only happens
				// while dragging.
				listOffset -= (i * itemSpacing);
				break;
			}
		}
	}

	@Override
	public final void paint(final GraphicsGL gl) {
		gl.drawImage(characterGround, 400, 480, 1048592);
		gl.drawImage(achieveGround, 402, 262, 65552);
		// Tab 0 draws the honor level, experience and five counters; tab 1 draws the achievement
		// rows. Any other value of currentTab draws only the shared frame below.
		switch (currentTab) {
			case 0: {
				gl.drawImage(personalLight, personalTabX, personalTabY, 65552);
				gl.drawImage(achieveDark, achieveTabX, achieveTabY, 65552);
				int achieveStrWidth = achieveStr.getWidth();
				// achieveStr holds six stacked labels, cut into equal strips so that strip i
				// labels row i.
				int achieveStrHeight = achieveStr.getHeight() / 6;
				for (int i = 0; i < 6; ++i) {
					gl.drawImage(achieveBack1, listX, listY + i * rowHeight, 65537);
					gl.drawRegion(achieveStr, 0, achieveStrHeight * i, achieveStrWidth, achieveStrHeight, 0, listX + 12, listY + rowHeight * i, 65537);
				}
				final int honorLevelValue = Data.getHonorLevel();
				final int levelX = listX + 300 - 50;
				final int levelY = listY - 60 - 4;
				gl.drawImage(honorLevel, levelX + 20 + 20, levelY + 70, 65792);
				GameTools.drawNumber(gl, honorNum, false, honorLevelValue, 10, levelX + 20 + 20, levelY + 70, 65537);
				// honorSmallNum is cut into 11 equal cells, and the cell at index 10 is drawn
				// between the two numbers. The text reads obtained/10, then that cell, then
				// currentExp/10, and it is placed right to left starting from honorSmallNumX.
				final int honorSmallNumWidth = honorSmallNum.getWidth() / 11;
				final int honorSmallNumX = (levelX + 330 - 20);
				int currentExp = Data.getLevelUpExp();
				GameTools.drawNumber(gl, honorSmallNum, false, currentExp / 10, 11, honorSmallNumX, levelY + 41 + 10, 65792);
				int obtainedExp = Data.honorScore;
				int currentExpWidth = String.valueOf(currentExp / 10).length() * honorSmallNumWidth;
				gl.drawRegion(honorSmallNum, honorSmallNumWidth * 10, 0, honorSmallNumWidth, honorSmallNum.getHeight(), 0, honorSmallNumX - currentExpWidth, levelY + 41 + 10, 65792);
				GameTools.drawNumber(gl, honorSmallNum, false, obtainedExp / 10, 11, honorSmallNumX - currentExpWidth - honorSmallNumWidth, levelY + 41 + 10, 65792);
				final int expBarX = (levelX + 92 - 20);
				final int expBarY = (levelY + 52 + 10);
				gl.drawImage(honorDown, expBarX, expBarY, 4097);
				// The filled width is obtainedExp / currentExp of the full bar; with 300 of 1200
				// and a 200-pixel image it is 50 pixels. getLevelUpExp must not return 0 here, or
				// the integer division throws ArithmeticException.
				gl.drawRegion(honorUp, 0, 0, obtainedExp * honorUp.getWidth() / currentExp, honorUp.getHeight(), 0, expBarX, expBarY, 4097);
				GameTools.drawNumber(gl, rewardNumImage, false, Data.killCount, 10, listX + 560, rowHeight * 1 + listY, 65792);
				GameTools.drawNumber(gl, rewardNumImage, false, Data.honorScore, 10, listX + 560, rowHeight * 2 + listY, 65792);
				GameTools.drawNumber(gl, rewardNumImage, false, Data.comboCount, 10, listX + 560, rowHeight * 3 + listY, 65792);
				GameTools.drawNumber(gl, rewardNumImage, false, Data.rescueCount, 10, listX + 560, rowHeight * 4 + listY, 65792);
				GameTools.drawNumber(gl, rewardNumImage, false, Data.playCount, 10, listX + 560, rowHeight * 5 + listY, 65792);
				break;
			}
			case 1: {
				gl.drawImage(personalDark, personalTabX, personalTabY, 65552);
				gl.drawImage(achieveLight, achieveTabX, achieveTabY, 65552);
				for (int i = 0; i < Achieve.achieveState.length; ++i) {
					final int startX = itemX;
					// Rows are 100 pixels apart and move with listOffset; row 2 at offset -300
					// sits at 150 + 200 - 300 = 50.
					final int startY = itemStartY + i * itemSpacing + listOffset;
					gl.drawImage(achieveBack2, startX, startY, 65537);
					int achieveNameWidth = achieveName.getWidth();
					// The name and description images each stack 25 strips, one per achievement in
					// achieveState order.
					int achieveNameHeight = achieveName.getHeight() / 25;
					gl.drawRegion(achieveName, 0, i * achieveNameHeight, achieveNameWidth, achieveNameHeight, 0, startX + 20, startY - 18, 65537);
					int achieveDescWidth = achieveDescription.getWidth();
					int achieveDescHeight = achieveDescription.getHeight() / 25;
					gl.drawRegion(achieveDescription, 0, i * achieveDescHeight, achieveDescWidth, achieveDescHeight, 0, startX + 20, startY + 22, 65537);
					int rewardNumX = startX + 415;
					int rewardNumY = startY + 20;
					if (Achieve.achieveGoals[i][0] == 0) {
						gl.drawImage(goldSmall, rewardNumX, rewardNumY, 65537);
					} else if (Achieve.achieveGoals[i][0] == 1) {
						gl.drawImage(jewelSmall, rewardNumX, rewardNumY, 65537);
					}
					GameTools.drawNumber(gl, achieveNum, false, Achieve.achieveGoals[i][1], 10, rewardNumX - 10, rewardNumY, 65792);
					int buttonX = startX + 515;
					int buttonY = rewardNumY;
					// Button positions are set only here, so a button's hit area follows its
					// scrolled row only after it has been painted.
					achieveButtons[i].setPosition(buttonX, buttonY);
					achieveButtons[i].draw(gl);
					// The progress percentage is drawn only on rows not yet reached; reached and
					// claimed rows show only their button image.
					if (Achieve.achieveState[i] == 0) {
						int buttonCenterX = achieveButtons[i].getCenterX();
						int buttonCenterY = achieveButtons[i].getCenterY();
						GameTools.drawNumber(gl, rewardNumImage, false, progressPercent[i], 10, buttonCenterX, buttonCenterY, 65792);
						gl.drawImage(percent, buttonCenterX, buttonCenterY, 65537);
					}
				}
				break;
			}
		}
		// The shared header and footer are drawn after the tab content so that they cover rows
		// scrolled under them.
		gl.drawImage(groundUp, 0, 0, 4097);
		GameTools.drawNumber(gl, goldNum, false, Data.getHonorLevel(), 10, 225, 25, 65537);
		GameTools.drawNumber(gl, goldNum, false, Data.gold, 10, 332, 25, 65537);
		GameTools.drawNumber(gl, goldNum, false, Data.jewel, 10, 533, 25, 65537);
		gl.drawImage(groundDown, 0, 480, 1048577);
		shopButton.draw(gl);
		returnButton.draw(gl);
		gl.drawImage(achieveGroundUp, 202, 45, 4097);
		gl.drawImage(achieveGroundDown, 800, 480, 1048832);
		if (hasClaimable) {
			int newIconX = achieveTabX;
			int newIconY = achieveTabY - 70;
			GlTools.drawRegion(gl, newImage, newIconX, newIconY, false, 0.0f, pulseScale);
			// The subtraction is done in double and cast back to float.
			pulseScale = (float) (pulseScale - 0.01);
			if (pulseScale < 0.8f) {
				pulseScale = 1.0f;
			}
		}
	}

	@Override
	public final void releaseResources() {
		// Destroys every image and button loaded in loadResources and drops the references. Music
		// and sounds started there are stopped and unloaded, so paint and update must not run on
		// this instance afterwards.
		closeButton.destroy();
		closeButton = null;
		honorIcon.destroy();
		honorIcon = null;
		honorName.destroy();
		honorName = null;
		honorLevel.destroy();
		honorLevel = null;
		honorNum.destroy();
		honorNum = null;
		honorUp.destroy();
		honorUp = null;
		honorDown.destroy();
		honorDown = null;
		honorSmallNum.destroy();
		honorSmallNum = null;
		killNum.destroy();
		killNum = null;
		medal.destroy();
		medal = null;
		characterGround.destroy();
		characterGround = null;
		achieveGround.destroy();
		achieveGround = null;
		achieveGroundUp.destroy();
		achieveGroundUp = null;
		achieveGroundDown.destroy();
		achieveGroundDown = null;
		achieveBack1.destroy();
		achieveBack1 = null;
		achieveBack2.destroy();
		achieveBack2 = null;
		achieveLight.destroy();
		achieveLight = null;
		achieveDark.destroy();
		achieveDark = null;
		personalLight.destroy();
		personalLight = null;
		personalDark.destroy();
		personalDark = null;
		achieveStr.destroy();
		achieveStr = null;
		achieveName.destroy();
		achieveName = null;
		achieveDescription.destroy();
		achieveDescription = null;
		achieveNum.destroy();
		achieveNum = null;
		rewardNumImage.destroy();
		rewardNumImage = null;
		percent.destroy();
		percent = null;
		groundUp.destroy();
		groundUp = null;
		groundDown.destroy();
		groundDown = null;
		returnImage.destroy();
		returnImage = null;
		returnButton.destroy();
		returnButton = null;
		shopImage.destroy();
		shopImage = null;
		shopButton.destroy();
		shopButton = null;
		goldNum.destroy();
		goldNum = null;
		goldSmall.destroy();
		goldSmall = null;
		jewelSmall.destroy();
		jewelSmall = null;
		achieveButton.destroy();
		achieveButton = null;
		receive1.destroy();
		receive1 = null;
		receive2.destroy();
		receive2 = null;
		newImage.destroy();
		newImage = null;
		for (int i = 0; i < achieveButtons.length; i++) {
			achieveButtons[i].destroy();
			achieveButtons[i] = null;
		}
		achieveButtons = null;
		AudioTools.stopMusic("Music/MainMenu.mp3");
		AudioTools.unloadSound("Sound/Buy.mp3");
		AudioTools.unloadSound("Sound/Btn.mp3");
	}

	@Override
	public final void onTouch() {
	}

	@Override
	public final void onKey() {
	}

	@Override
	public final void update() {
		// Touch coordinates come from Util, where -1 means no event; each branch reacts to the
		// release point, and Util.resetIndices is called after a tab switch or claim.
		switch (currentTab) {
			case 0: {
				// A release inside a 100 by 100 box centred on the achievement tab switches tabs
				// and hides the "new" marker.
				if ((Util.upX != -1 || Util.upY != -1) && Util.isPointInRect(Util.upX, Util.upY, achieveTabX - 50, achieveTabY - 50, 100, 100)) {
					System.out.println("点击成就按钮");
					hasClaimable = false;
					currentTab = 1;
					Util.resetIndices();
				}
				break;
			}
			case 1: {
				if ((Util.upX != -1 || Util.upY != -1) && Util.isPointInRect(Util.upX, Util.upY, personalTabX - 50, personalTabY - 50, 100, 100)) {
					currentTab = 0;
					Util.resetIndices();
				}
				// The press point is captured from the first down event, or from the first move
				// event if no down event was seen, and is then kept until a release.
				if (Util.downX != -1 && pressX == -1) {
					pressX = Util.downX;
					pressY = Util.downY;
					releaseX = -1;
					releaseY = -1;
				} else if (Util.moveX != -1 && pressX == -1) {
					pressX = Util.moveX;
					pressY = Util.moveY;
					releaseX = -1;
					releaseY = -1;
				} else if (Util.upX != -1) {
					releaseX = Util.upX;
					releaseY = Util.upY;
					// A release within 30 pixels of the press counts as a tap, not a drag
					if (Math.abs(releaseX - pressX) <= 30 && Math.abs(releaseY - pressY) <= 30) {
						tapX = Util.upX;
						tapY = Util.upY;
					} else {
						tapX = -1;
						tapY = -1;
					}
					pressX = -1;
					pressY = -1;
				}
				for (int i = 0; i < Achieve.achieveState.length; ++i) {
					achieveButtons[i].update();
					// A reward is granted only for a row in state 1, when its button reports
					// pressed and the gesture was a tap rather than a drag. Setting the state to 2
					// before saving keeps a repeated press from paying the reward twice.
					if (achieveButtons[i].pressed && tapX != -1 && tapY != -1 && Achieve.achieveState[i] == 1) {
						if (Achieve.achieveGoals[i][0] == 0) {
							Data.gold += Achieve.achieveGoals[i][1];
						} else {
							Data.jewel += Achieve.achieveGoals[i][1];
						}
						Achieve.achieveState[i] = 2;
						AudioTools.playSound("Sound/Buy.mp3");
						refreshButtons();
						Util.resetIndices();
						Data.save();
					}
				}
				// Dragging only counts when the touch X is strictly between 200 and 750, i.e. over
				// the list.
				if (Util.downY != -1 && Util.moveX < 750 && Util.moveX > 200) {
					dragStart = Util.downY;
				} else if (Util.moveY != -1 && Util.moveX < 750 && Util.moveX > 200) {
					if (dragStart == 0) {
						dragStart = Util.moveY;
					}
					// The offset moves by the distance since the last origin. For example, with
					// dragStart 300 and moveY 280, listOffset drops by 20 and the origin becomes
					// 280. At either end the offset is clamped and the origin is left unchanged.
					dragDelta = Util.moveY - dragStart;
					listOffset += dragDelta;
					if (listOffset > 0) {
						listOffset = 0;
					} else if (listOffset < -maxScroll) {
						listOffset = -maxScroll;
					} else {
						dragStart = Util.moveY;
					}
				}
				// A release ends the drag, and the next move sets a fresh origin because dragStart
				// is then 0.
				if (Util.upX != -1) {
					dragStart = 0;
				}
				break;
			}
		}
		returnButton.update();
		if (returnButton.pressed) {
			// The flag is set before switching screens; a new ChooseLevel screen replaces this
			// one.
			releaseOnLeave = true;
			MainActivity.getCurrentScreen().setScreen(new ChooseLevel());
			Util.resetIndices();
		}
		shopButton.update();
		if (shopButton.pressed) {
			// The shop is opened through the current screen, and this screen stays in place.
			MainActivity.getCurrentScreen().openShop();
		}
	}

	@Override
	public final void onPause() {
		// Only the music is paused; the loaded sounds stay in memory until releaseResources.
		AudioTools.pauseMusic("Music/MainMenu.mp3");
	}

	@Override
	public final void onResume() {
		AudioTools.playMusic("Music/MainMenu.mp3");
	}
}
