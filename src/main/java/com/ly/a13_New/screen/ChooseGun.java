/*
 * Runs the gun selection screen: a scrollable list of every gun on the left, a detail panel for
 * the selected gun on the right, and a row of five equip slots, with all ownership and slot data
 * read from and written to the shared static Data tables. loadResources builds the images and
 * buttons, and requestLoad turns newly qualified guns buyable and picks which gun starts selected.
 * After that, update runs each frame to read the polled touch coordinates in Util, and paint draws
 * the result and also advances the animations. Gun states follow the codes the file marks inline:
 * -1 locked, 0 buyable, 1 owned, 2 equipped. While the tutorial is at stage 2, 4 or 5, only the
 * button that stage guides can be used. releaseResources destroys everything that loadResources
 * created, apart from the two images borrowed from the shop.
 */
package com.ly.a13_New.screen;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameGuide;
import com.ly.a13_New.game.GameTools;
import com.ly.a13_New.pyy.Button;
import com.ly.a13_New.pyy.Cartoon;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.tools.AudioTools;
import com.umeng.analytics.MobclickAgent;

public class ChooseGun extends StandardScreen {
	/**
	 * Set by the constructor, so it refers to the most recently constructed instance of this
	 * screen.
	 */
	public static ChooseGun instance = null;
	public ChooseGun() {
		instance = this;
	}

	private Image lockStr, honorIcon, honorName, honorLv, honorNum, num2Image,
			psfwImage, flashLight, flashLight2, upSkillSuccess, openNewGun;
	private Image smallLight;//枪小图标背景上发出的光
	private Image equipImage;
	private Image skillEffect;	//装备枪时播放的动画
	private Image characterGround;	//人物图片下面的地面
	private Image gunBlack;			//枪的黑色背景
	private Image groundUp;			//选枪界面上面
	private Image groundDown;		//选枪界面下面
	private Image rightBlock;		//右边的白色区块
	private Image rightBlockPart;
	private Image returnImage, shopImage, typeNameLight, typeNameDark, moneyBlock, gunsGroundBlock,
			changeGunBlock, changeGunArrow, equipDownImage,
			pointBlockDark, pointBlockLight, unlockSmallGun, oldLightGunSmall,
			newLightGunSmall, lockSmallGun, clearPrerequisite,
			clearPrerequisite1, equipLight, unEquip, upgrade, upgrade1,
			upgrade4, buy, unlockImg, levelNum, levelNum1, shieldLvNum,
			shieldLvNum2, dragRect, dragButton;

	/**
	 * Holds one large picture per gun index, loaded as BigGun0, BigGun1 and so on. gunButtonsArr
	 * below is sized the same way, so each list row is expected to have both an image and a
	 * button.
	 */
	public Image[] bigGunImages = new Image[Data.gunData.length - 1];
	/**
	 * Index 0 is the background strip. Indices 1 to 4 are the captions for gun 0, picked in paint
	 * by whether that gun is maxed and by its level.
	 */
	private Image[] lightStrImagesArr = new Image[5];
	/**
	 * Slot 0 is the fixed circle under the character. Only slots 1 to 4 are polled in update, so
	 * only those open the swap panel.
	 */
	private Button[] slotButtonsArr = new Button[5];
	private Button[] gunButtonsArr = new Button[Data.gunData.length - 1];
	/**
	 * flashScale, flashAlpha and flashFrames form one timer that all the full-screen flash
	 * overlays in paint share. The scale shrinks by 0.2 per frame from 2.0 down to 1, and after
	 * that the alpha fades.
	 */
	private float flashScale = 2.0F;
	private int flashAlpha = 255;
	/**
	 * Counts the frames the new-gun overlay is held at scale 1 before it starts to fade. It is
	 * decremented only in the flashPending branch and the open-gun branch, and fading begins once
	 * it drops below zero.
	 */
	private int flashFrames = 10;
	/**
	 * Stays true until the first update that sees a newly unlocked gun. That update starts the
	 * open-gun flash and jumps the list, so both happen only once per instance.
	 */
	private boolean initialSelect = true;
	private int state;

	/**
	 * Stores the state. Only state 0 has a side effect: it sets Data.screenState to 2. Any other
	 * value is just recorded.
	 */
	private void setState(int state) {
		this.state = state;
		switch (this.state) {
			case 0:
				Data.screenState = 2;
				break;
		}
	}

	/**
	 * Handles a press on gun 1 while the tutorial runs. If the gun is buyable, it opens the
	 * purchase dialog. If it is owned, it puts the gun into the first empty slot, starting the
	 * search at slot 0. If no slot is empty, it shifts slots 2 to 4 down by one and puts the gun
	 * in slot 4. Any other state does nothing.
	 */
	private void handleGuideGunPress() {
		switch (Data.gunStates[1]) {
			case 0:
				MainActivity.getCurrentScreen().showDialog(new Dialog(0));
				break;
			case 1:
				// This loop only places the equip animation. The next loop does the actual write,
				// and both stop at the same first empty index, so the effect plays over the slot
				// that receives the gun.
				for (int i = 0; i < Data.equippedGuns.length; i++) {
					if (Data.equippedGuns[i] == -1) {
						// 播放动画效果
						cartoonX = slotButtonsArr[i].getCenterX();
						cartoonY = slotButtonsArr[i].getCenterY();
						cartoonPlaying = true;
						cartoon.setFrameIndex(0);
						break;
					}
				}

				for (int i = 0; i < Data.equippedGuns.length; i++) {
					if (Data.equippedGuns[i] == -1) {
						Data.setEquippedGun(i, 1);
						return;
					}
				}

				// 没有空位, 其余位置依次前移
				if (Data.equippedGuns[2] != -1) {
					Data.setEquippedGun(1, Data.equippedGuns[2]);
					Data.clearEquippedGun(2);
				}
				if (Data.equippedGuns[3] != -1) {
					Data.setEquippedGun(2, Data.equippedGuns[3]);
					Data.clearEquippedGun(3);
				}
				if (Data.equippedGuns[4] != -1) {
					Data.setEquippedGun(3, Data.equippedGuns[4]);
					Data.clearEquippedGun(4);
				}
				Data.setEquippedGun(4, 1);
				cartoonX = slotButtonsArr[4].getCenterX();
				cartoonY = slotButtonsArr[4].getCenterY();
				cartoonPlaying = true;
				cartoon.setFrameIndex(0);
				break;
		}
	}

	@Override
	public final void loadResources() {
		lockStr = GlTools.createImage("ChooseGun/LockStr.png");
		honorIcon = GlTools.createImage("ChooseGun/Honor/HonorIcon.png");
		honorName = GlTools.createImage("ChooseGun/Honor/HonorName.png");
		honorLv = GlTools.createImage("ChooseGun/Honor/HonorLv.png");
		honorNum = GlTools.createImage("ChooseGun/Honor/HonorNum.png");
		
		num2Image = GlTools.createImage("MainGame/Ui/Num2.png");
		psfwImage = GlTools.createImage("MainGame/Ui/Psfw.png");
		// These two images belong to the shop screen and are only referenced here.
		// releaseResources does not destroy them.
		flashLight = MainActivity.getCurrentScreen().getShop().successBlockImage;
		flashLight2 = MainActivity.getCurrentScreen().getShop().buySuccessImage;
		upSkillSuccess = GlTools.createImage("ChooseGun/UpSkillSuccess.png");
		openNewGun = GlTools.createImage("ChooseGun/OpenNewGun.png");
		smallLight = GlTools.createImage("ChooseGun/SmallLight.png");
		equipImage = GlTools.createImage("ChooseGun/Equip.png");
		skillEffect = GlTools.createImage("MainGame/Ui/SkillEffect.png");
		// cartoon plays the skillEffect frames. paint advances it one step per frame while
		// cartoonPlaying is set.
		cartoon = new Cartoon(skillEffect, 5);

		characterGround = GlTools
				.createImage("ChooseGun/CharacterGround.png");
		gunBlack = GlTools.createImage("ChooseGun/GunBlack.png");
		groundUp = GlTools.createImage("ChooseLevel/GroundUp.png");
		groundDown = GlTools.createImage("ChooseGun/GroundDown.png");
		rightBlock = GlTools.createImage("ChooseGun/RightBlock.png");
		rightBlockPart = GlTools
				.createImage("ChooseGun/RightBlockPart.png");
		returnImage = GlTools.createImage("ChooseLevel/Return.png");
		shopImage = GlTools.createImage("ChooseLevel/Shop.png");
		typeNameLight = GlTools.createImage("ChooseGun/TypeNameLight.png");
		typeNameDark = GlTools.createImage("ChooseGun/TypeNameDark.png");
		moneyBlock = GlTools.createImage("ChooseGun/MoneyBlock.png");
		gunsGroundBlock = GlTools.createImage("ChooseGun/GunsGroundBlock.png");
		changeGunBlock = GlTools.createImage("ChooseGun/ChangeGunBlock.png"); // 更换枪背景
		changeGunArrow = GlTools.createImage("ChooseGun/ChangeGunArrow.png");
		equipDownImage = GlTools.createImage("ChooseGun/EquipDown.png");
		jewelImage = GlTools.createImage("ChooseGun/Jewel.png");
		goldImage = GlTools.createImage("ChooseGun/Gold.png");
		pointBlockDark = GlTools.createImage("ChooseGun/PointBlockDark.png");
		pointBlockLight = GlTools.createImage("ChooseGun/PointBlockLight.png");
		gunName = GlTools.createImage("ChooseGun/GunName.png");
		gunName2 = GlTools.createImage("ChooseGun/GunName2.png");
		gunName3 = GlTools.createImage("ChooseGun/GunName3.png");
		gunName4 = GlTools.createImage("ChooseGun/GunName4.png");
		unlockSmallGun = GlTools.createImage("ChooseGun/UnLockSmallGun.png");
		oldLightGunSmall = GlTools
				.createImage("ChooseGun/OldLightGun1.png");
		newLightGunSmall = GlTools
				.createImage("ChooseGun/NewLightGun1.png");
		lockSmallGun = GlTools.createImage("ChooseGun/LockSmallGun.png");
		clearPrerequisite = GlTools
				.createImage("ChooseGun/ClearPrerequisite.png");
		clearPrerequisite1 = GlTools
				.createImage("ChooseGun/ClearPrerequisite1.png");
		equipLight = GlTools.createImage("ChooseGun/EquipLight.png");
		unEquip = GlTools.createImage("ChooseGun/UnEquip.png");
		upgrade = GlTools.createImage("ChooseGun/Upgrade.png");
		upgrade1 = GlTools.createImage("ChooseGun/Upgrade1.png");
		upgrade4 = GlTools.createImage("ChooseGun/Upgrade4.png");
		buy = GlTools.createImage("ChooseGun/Buy.png");
		unlockImg = GlTools.createImage("ChooseGun/UnLockImg.png");
		// Placed at 0,0 for now. paint moves it next to the honor icon every frame before drawing
		// it, and only while a locked gun is selected.
		unlockButton = new Button(unlockImg, 0, 0, 65552);

		goldNum = GlTools.createImage("ChooseGun/GoldNum.png");
		goldNum2 = GlTools.createImage("ChooseGun/GoldNum2.png");
		// Both digit images are loaded from the same file but are separate objects, and each one
		// is destroyed on its own.
		shieldLvNum = GlTools.createImage("Ready/ShieldLvNum.png");
		shieldLvNum2 = GlTools.createImage("Ready/ShieldLvNum.png");
		levelNum = GlTools.createImage("ChooseGun/LevelNum.png");
		levelNum1 = GlTools.createImage("ChooseGun/LevelNum1.png");
		hurtNum = GlTools.createImage("ChooseGun/HurtNum.png");
		hurtNum2 = GlTools.createImage("ChooseGun/HurtNum2.png");

		dragRect = GlTools.createImage("ChooseGun/DragRect.png");
		dragButton = GlTools.createImage("ChooseGun/DragButton.png");
		// Loads one file per gun index, from 0 up to bigGunImages.length - 1.
		for (int i = 0; i < bigGunImages.length; i++) {
			bigGunImages[i] = GlTools.createImage("ChooseGun/BigGun" + i
					+ ".png");
		}
		oldLightGun = GlTools.createImage("ChooseGun/OldLightGun.png");
		newLightGun = GlTools.createImage("ChooseGun/NewLightGun.png");
		lightStrImagesArr[0] = GlTools
				.createImage("ChooseGun/LightStrGround.png");
		lightStrImagesArr[1] = GlTools
				.createImage("ChooseGun/LightStr0.png");
		lightStrImagesArr[2] = GlTools
				.createImage("ChooseGun/LightStr1.png");
		lightStrImagesArr[3] = GlTools
				.createImage("ChooseGun/LightStr2.png");
		lightStrImagesArr[4] = GlTools
				.createImage("ChooseGun/LightStr3.png");
		abilityImage = GlTools.createImage("ChooseGun/Ability.png");
		abilityRectGround = GlTools
				.createImage("ChooseGun/AbilityRectGround.png");
		abilityRect = GlTools.createImage("ChooseGun/AbilityRect.png");
		gunAbilityBlock = GlTools
				.createImage("ChooseGun/GunAbilityBlock.png"); // 枪能力背景框
		hurtImage = GlTools.createImage("ChooseGun/Hurt.png"); // 伤害图标
		gunCircleGround = GlTools
				.createImage("ChooseGun/GunCircleGround.png");
		smallBlockDark = GlTools
				.createImage("ChooseGun/SkillSmallBlockDark2.png");
		gunTypeName = GlTools.createImage("ChooseGun/GunTypeName.png");
		joinBattle = GlTools.createImage("ChooseGun/JoinBattle.png");

		returnButton = new Button(returnImage, 63, 25, 65552);
		// Mirrors the return button across the 800-pixel-wide screen: 800 - 63 = 737.
		shopButton = new Button(shopImage, 800 - 63, 25, 65552);
		// Slot 0 gets the circle graphic at a fixed spot. Slot i is centred at x = 410 + 34 + 5 +
		// 68*i and y = 347 + 2 + 34 = 383, so slot 1 sits at x 517 and slot 4 at x 721.
		for (int i = 0; i < slotButtonsArr.length; i++) {
			if (i == 0) {
				slotButtonsArr[0] = new Button(gunCircleGround, 394, 357, 4097);
			} else {
				slotButtonsArr[i] = new Button(smallBlockDark, slotX
						+ slotSize / 2 + 5 + slotSize * i, slotY + 2
						+ slotSize / 2, 65552);
			}
		}
		for (int i = 0; i < gunButtonsArr.length; i++) {
			// Starts off screen at -200,-200. paint repositions each row's button and swaps its
			// image to suit the gun's current state.
			gunButtonsArr[i] = new Button(buy, -200, -200, 65552);
		}
		// Brings the unlock button state in line with gun 0. It also clears cartoonPlaying, so no
		// equip effect is showing when the screen opens.
		selectGun(0);
		cartoonPlaying = false;

		// 播放音乐
		AudioTools.playMusic("Music/MainMenu.mp3");
		AudioTools.loadSound("Sound/Buy.mp3");
		AudioTools.loadSound("Sound/Btn.mp3");
	}

	public final void selectGun(int gunIndex) {
		// Sets which gun the detail panel shows. The unlock button is switched into play only for
		// a locked gun: it leaves state 2 when a locked gun is picked, and it is forced back to 2
		// otherwise. update calls this every frame so the button follows purchases made from
		// dialogs.
		selectedIndex = gunIndex;
		if (Data.gunStates[selectedIndex] == -1/* 未解锁 */) {
			if (unlockButton.state == 2) {
				unlockButton.setState(0);
			}
		} else {
			unlockButton.setState(2);
		}
	}

	/**
	 * Top-left of the slot strip. slotSize is the step between slot centres, and rowSpacing is the
	 * vertical distance between list rows.
	 */
	private int slotX = 410;
	private int slotY = 347;

	private int slotSize = 68;
	private int rowSpacing = 122;

	private int listX = 10;
	private int listY = 80;

	/**
	 * pressX and pressY hold the first down or move point of the current touch, and releaseX and
	 * releaseY hold the point where it was lifted. The value -1 means nothing is recorded.
	 */
	private int pressX = -1;
	private int pressY = -1;
	private int releaseX = -1;
	private int releaseY = -1;
	/**
	 * hitX and hitY are set to the lift point only when the touch moved 30 pixels or less on both
	 * axes, and to -1 otherwise. Buttons act only when hitX is not -1, so a drag that ends over a
	 * button does not press it. The value stays until the next lift.
	 */
	private int hitX = -1;
	private int hitY = -1;

	/**
	 * The y coordinate of the scroll bar thumb when the list is at the top. paint adds up to 296
	 * pixels to it.
	 */
	private int scrollBarTop = 102;
	public Image goldImage;
	public Image gunName;
	public Image gunName2;
	public Image gunName3;
	public Image gunName4;
	public Image goldNum;
	public Image goldNum2;
	public Image hurtNum;
	public Image hurtNum2;

	private Button returnButton;
	private Button shopButton;
	private int panelX = 384;
	private int panelY = 78;
	int listGap = 55;
	private Image abilityImage;
	private Image abilityRectGround;
	private Image abilityRect;
	public Image hurtImage;
	public Image gunTypeName;
	private Image gunAbilityBlock;
	private Image joinBattle;
	private Image gunCircleGround;
	private Image smallBlockDark;
	private Button unlockButton;

	public Image jewelImage;

	public Image oldLightGun;
	public Image newLightGun;

	/**
	 * Kept between -scrollRange and 0. Each row is drawn and hit-tested at listY + rowSpacing*i +
	 * scrollOffset.
	 */
	private int scrollOffset;
	/**
	 * The full list height minus the 440-pixel visible band, computed once when the instance is
	 * created. For example, 20 guns give 80 + 2440 - 440 = 2080. paint divides by this value, so
	 * the gun count has to keep it above zero.
	 */
	private int scrollRange = listY + Data.gunStates.length * rowSpacing - 440;
	/**
	 * The x anchor for dragging the swap panel sideways. The value 0 means no drag has started,
	 * and any lift resets it to 0.
	 */
	private int listTouchStartX;
	/**
	 * The y anchor shared by both the list drag and the scroll bar drag. The value 0 means unset.
	 */
	private int scrollTouchStartY;
	private int scrollDelta;
	private int scrollBarPos;

	/**
	 * The slot, from 1 to 4, that was pressed last. The swap panel writes its choice into this
	 * slot.
	 */
	private int selectedSlot;
	/**
	 * Entry 0 is the "empty" choice, and pressing it clears the slot. The remaining entries are
	 * the indices of guns in state 1, in ascending order. The array is rebuilt each time a slot
	 * opens the panel.
	 */
	private int[] listGunIds;
	private Button[] listButtons;
	/**
	 * Geometry of the swap panel. Item i sits at x = typeScroll + 425 + 70*i, and typeScroll is
	 * kept between -typeScrollRange and 0.
	 */
	private int typeListX = 360;
	private int typeListY = 265;
	private int typeItemsX = typeListX + 65;
	private int typeItemsY = typeListY;
	private int typeItemSpacing = 70;
	private int typeScroll = 0;
	/**
	 * Set to max(0, 70*count - 280) when the panel opens. For example, 6 choosable guns give 420 -
	 * 280 = 140 pixels of sideways scroll, and 3 guns give 0.
	 */
	private int typeScrollRange;
	private int typeScroll2 = 0;

	public int selectedIndex;
	private boolean typeListOpen;
	private boolean cartoonPlaying;
	private int cartoonX;
	private int cartoonY;
	private Cartoon cartoon;
	/**
	 * Advanced once per update outside the tutorial and wrapped to 0 past 999999999. It drives the
	 * 18-frame blink of the upgrade button in paint.
	 */
	private int frameCounter;

	private boolean upgradeFlashActive;
	private boolean unlockFlashActive;
	private boolean openGunFlashActive;

	@Override
	public final void requestLoad() {
		super.requestLoad();	
		if (Data.chooseGunPending) {
			setState(1);
			Data.chooseGunPending = false;
		} else {
			setState(0);
		}
		// 界面引导
		GameGuide.getInstance();
		GameGuide.reset();
		int honorLevel = Data.oldHonorLevel = Data.getHonorLevel();
		
		// Every locked gun whose required honor level (column 2) is at or below the current level
		// becomes buyable. Data.newGunIndex ends up as the highest such index. For example, at
		// level 5 with guns 7 and 9 both needing level 5, both become 0 and newGunIndex is 9.
		for (int i = 0; i < Data.gunPrices.length; i++) {
			if (honorLevel >= Data.gunPrices[i][2]/* 解锁所需等级 */ && Data.gunStates[i] == -1/* 未解锁 */) {
				Data.gunStates[i] = 0;
				Data.newGunIndex = i; // 新解锁的枪
			}
		}
		
		// newGunIndex 0 is read as "no new gun", so gun 0 is never highlighted as new.
		// focusGunIndex is not cleared here; update clears it after it has scrolled to that gun.
		if (Data.newGunIndex != 0 && initialSelect) {
			selectedIndex = Data.newGunIndex;
		} else if (Data.focusGunIndex != -1) {
			selectedIndex = Data.focusGunIndex;
		}
	}

	@Override
	public final void paint(GraphicsGL g) {
		
		// 左下角人物的地板背景
		g.drawImage(characterGround, 0, 480, 1048577);
		
		// 枪的背景
		for (int i = 0; i < 800 / gunBlack.getWidth(); i++) {
			g.drawImage(gunBlack, gunBlack.getWidth() * i, 0, 4097);
		}
		// 白色背景
		g.drawImage(rightBlock, panelX, panelY, 4097);
		int angle = 0;
		int scalePercent = 140;
		int gunNameWidth = gunName.getWidth();
		// The gun name sheets hold one row per gun, so each row's height is the sheet height
		// divided by the gun count.
		int gunNameHeight = gunName.getHeight() / Data.gunStates.length;
		// Gun 0 has level variants. Level 0 uses gunName3 row 0. Maxed, or level 2 and above, uses
		// gunName3 row 1. Level 1 uses the normal gunName row 0. The same three-way choice repeats
		// below for the big picture, the caption and the small icons.
		if (selectedIndex == 0) {
			if (Data.lightGunMaxed) {
				g.drawRegion(gunName3, 0, gunNameHeight * 1, gunNameWidth,
						gunNameHeight, 65552,
						panelX + 35 + 3 + gunNameWidth * 7 / 10, panelY + 35
								+ gunNameHeight / 2, false, angle,
						scalePercent);
			} else if (Data.lightGunLevel == 0) {
				g.drawRegion(gunName3, 0, gunNameHeight * 0, gunNameWidth,
						gunNameHeight, 65552,
						panelX + 35 + 3 + gunNameWidth * 7 / 10, panelY + 35
								+ gunNameHeight / 2, false, angle,
						scalePercent);
			} else if (Data.lightGunLevel == 1) {
				g.drawRegion(gunName, 0, selectedIndex * gunNameHeight,
						gunNameWidth, gunNameHeight, 65552, panelX + 35 + 3 + gunNameWidth
								* 7 / 10, panelY + 35 + gunNameHeight / 2,
						false, angle, scalePercent);
			} else {
				g.drawRegion(gunName3, 0, gunNameHeight * 1, gunNameWidth,
						gunNameHeight, 65552,
						panelX + 35 + 3 + gunNameWidth * 7 / 10, panelY + 35
								+ gunNameHeight / 2, false, angle,
						scalePercent);
			}
		} else {
			g.drawRegion(gunName, 0, selectedIndex * gunNameHeight,
					gunNameWidth, gunNameHeight, 65552, panelX + 35 + 3 + gunNameWidth
							* 7 / 10, panelY + 35 + gunNameHeight / 2, false,
					angle, scalePercent);
		}
		// For gun 0, the old picture is shown at level 0, the new picture when maxed or at level 2
		// or above, and the regular bigGunImages[0] at level 1.
		if (selectedIndex == 0) {
			if (Data.lightGunMaxed) {
				g.drawImage(newLightGun, panelX + 37 + 64 - 5 - 4, panelY
						+ 55 + 65 + 20 - 10 + 20, 65552);
			} else if (Data.lightGunLevel == 0) {
				g.drawImage(oldLightGun, panelX + 37 + 64 - 5 - 4, panelY
						+ 55 + 65 + 20 - 10 + 20, 65552);
			} else if (Data.lightGunLevel == 1) {
				g.drawImage(bigGunImages[selectedIndex], panelX + 37 + 64
						- 5 - 4, panelY + 55 + 65 + 20 - 10 + 20, 65552);
			} else {
				g.drawImage(newLightGun, panelX + 37 + 64 - 5 - 4, panelY
						+ 55 + 65 + 20 - 10 + 20, 65552);
			}
		} else {
			g.drawImage(bigGunImages[selectedIndex], panelX + 37 + 64 - 5 - 4,
					panelY + 55 + 65 + 20 - 10 + 20, 65552);
		}
		// A locked gun shows the lock text, the unlock button and the honor level it needs, in
		// place of its stats.
		if (Data.gunStates[selectedIndex] == -1/* 未解锁 */) {
			int lightX = panelX + 263;
			int lightY = panelY + 55 + 65 + 20 - 13 + 20;
			g.drawImage(lightStrImagesArr[0], lightX, lightY, 65552);
			g.drawImage(lockStr, lightX, lightY - 50, 4112);
			int honorX = lightX - 80 - 50;
			int honorY = lightY - 50 + 11;
			unlockButton.setPosition(honorX + 134, honorY + 40 + 38);
			unlockButton.draw(g);
			// The honor icon sheet is a 7 by 4 grid indexed by the required level. For example,
			// level 9 uses column 9 % 7 = 2 and row 9 / 7 = 1. The name sheet has 28 rows and uses
			// row level - 1, so row 8 in that example.
			int honorWidth = honorIcon.getWidth() / 7;
			int honorHeight = honorIcon.getHeight() / 4;
			int honorIndex = Data.gunPrices[selectedIndex][2];

			g.drawRegion(honorIcon, honorIndex % 7 * honorWidth, honorIndex
					/ 7 * honorHeight, honorWidth, honorHeight,
					0, honorX + 50 + 20, honorY + 17, 4097);
			g.drawImage(honorLv, honorX + 120 + 20, honorY + 33, 65792);
			GameTools.drawNumber(g, honorNum, false, honorIndex, 10,
					honorX + 120 + 20, honorY + 33, 65537);
			g.drawRegion(honorName, 0, honorName.getHeight() / 28 * (honorIndex - 1),
					honorName.getWidth(), honorName.getHeight() / 28,
					0, honorX + 150 + 20, honorY + 33, 65537);
		} else {
			// abilityImage holds three stacked labels, one for each stat bar drawn below.
			int abilityHeight = abilityImage.getHeight() / 3;
			if (selectedIndex == 0) {
				g.drawImage(lightStrImagesArr[0], panelX + 168 + 95, panelY
						+ 55 + 65 + 20 - 13 + 20, 65552);
				if (Data.lightGunMaxed) {
					g.drawImage(lightStrImagesArr[1], panelX + 168 + 95, panelY
							+ 55 + 65 + 20 - 13 + 20, 65552);
				} else if (Data.lightGunLevel == 0) {
					g.drawImage(lightStrImagesArr[2], panelX + 168 + 95, panelY
							+ 55 + 65 + 20 - 13 + 20, 65552);
				} else if (Data.lightGunLevel == 1) {
					g.drawImage(lightStrImagesArr[3], panelX + 168 + 95, panelY
							+ 55 + 65 + 20 - 13 + 20, 65552);
				} else {
					g.drawImage(lightStrImagesArr[4], panelX + 168 + 95, panelY
							+ 55 + 65 + 20 - 13 + 20, 65552);
				}
			} else {
				g.drawImage(gunAbilityBlock, panelX + 220 - 60 + 3, panelY
						+ 70 + 32, 65537);
				g.drawRegion(abilityImage, 0, 0, abilityImage.getWidth(),
						abilityHeight, 0, panelX + 220, panelY
								+ 70 + 32, 65792);
				g.drawImage(abilityRectGround, panelX + 220 + 10, panelY
						+ 70 + 32, 65537);

				// Bar 1 fills in proportion to gunData column 0 out of 60. For example, a value of
				// 30 fills half of abilityRect.
				int abilityWidth = abilityRect.getWidth()
						* Data.gunData[selectedIndex][0] / 60;
				if (selectedIndex == 0) {
					abilityWidth = abilityRect.getWidth();
				}
				g.drawRegion(abilityRect, 0, 0, abilityWidth,
						abilityRect.getHeight(), 0, panelX
								+ 220 + 11, panelY + 70 + 32, 65537);
				int abilityValue = Data.gunData[selectedIndex][0];
				if (selectedIndex == 0) {
					abilityValue = 60;
				}
				GameTools.drawNumber(g, levelNum, false, abilityValue, 12,
						panelX + 220 + 10 + abilityRectGround.getWidth()
								/ 2, panelY + 70 + 1 + 32, 65552);

				g.drawImage(gunAbilityBlock, panelX + 220 - 60 + 3, panelY
						+ 70 + 40 + 32, 65537);
				g.drawRegion(abilityImage, 0, abilityHeight, abilityImage
						.getWidth(), abilityHeight, 0,
						panelX + 220, panelY + 70 + 40 + 32, 65792);
				g.drawImage(abilityRectGround, panelX + 220 + 10, panelY
						+ 70 + 40 + 32, 65537);
				// Bar 2 shows 12 minus column 3, out of 12. For example, a column value of 4 gives
				// 8 and fills two thirds of the bar.
				abilityWidth = abilityRect.getWidth()
						* (12 - Data.gunData[selectedIndex][3]) / 12;
				g.drawRegion(abilityRect, 0, 0, abilityWidth, abilityRect
						.getHeight(), 0, panelX + 220 + 11,
						panelY + 70 + 40 + 32, 65537);
				GameTools.drawNumber(g, levelNum, false, 12 - Data.gunData[selectedIndex][3],
						12, panelX + 220 + 10 + abilityRectGround.getWidth()
								/ 2, panelY + 70 + 1 + 32 + 40, 65552);

				g.drawImage(gunAbilityBlock, panelX + 220 - 60 + 3, panelY
						+ 70 + 80 + 32, 65537);
				g.drawRegion(abilityImage, 0, abilityHeight * 2, abilityImage
						.getWidth(), abilityHeight, 0,
						panelX + 220, panelY + 70 + 80 + 32, 65792);
				g.drawImage(abilityRectGround, panelX + 220 + 10, panelY
						+ 70 + 80 + 32, 65537);
				// Bar 3 fills in proportion to column 11 out of 60.
				abilityWidth = abilityRect.getWidth()
						* Data.gunData[selectedIndex][11] / 60;
				g.drawRegion(abilityRect, 0, 0, abilityWidth, abilityRect
						.getHeight(), 0, panelX + 220 + 11,
						panelY + 70 + 80 + 32, 65537);
				GameTools.drawNumber(g, levelNum, false, Data.gunData[selectedIndex][11], 12,
						panelX + 220 + 10 + abilityRectGround.getWidth()
								/ 2, panelY + 70 + 1 + 32 + 80, 65552);
			}
		}
		g.drawImage(hurtImage, panelX + 130, panelY + 210 + 33, 65792);
		// The shown damage is twice column 1, and guns 6 and 18 get a further ×1.5. For example,
		// 15 becomes 30, and for gun 6 it becomes 45. Gun 0 instead uses getLightGunPower times
		// 20, at power level 2 when maxed and at its current level otherwise.
		int hurtNumValue = Data.gunData[selectedIndex][1] * 2;
		if (selectedIndex == 6 || selectedIndex == 18) {
			hurtNumValue = hurtNumValue * 3 / 2;
		} else if (selectedIndex == 0) {
			if (Data.lightGunMaxed) {
				hurtNumValue = Data.getLightGunPower(2) * 20;
			} else {
				hurtNumValue = Data.getLightGunPower(Data.lightGunLevel) * 20;
			}
		}
		GameTools.drawNumber(g, goldNum, false, hurtNumValue, 10, panelX + 130
				+ 10, panelY + 210 + 33, 65537);
		// Places the separator glyph after the damage digits. Each digit is taken as one tenth of
		// the hurtNum width, plus 5 pixels of gap. For example, 45 with a 200-pixel sheet gives
		// 2*20 + 5 = 45. The glyph itself is column 10 of the 11-column hurtNum2 sheet.
		int numberOffsetX = String.valueOf(hurtNumValue).length()
				* hurtNum.getWidth() / 10 + 5;
		g.drawRegion(hurtNum2, hurtNum2.getWidth() / 11 * 10, 0,
				hurtNum2.getWidth() / 11, hurtNum2.getHeight(), 0, panelX + 130
						+ 10 + numberOffsetX, panelY + 210 + 33, 65537);
		
		numberOffsetX += hurtNum.getWidth() / 10 + 5;
		Data.getSkillValue(6, Data.skillLevels[6]);
		// 当前角色加成的伤害
		int bonusDamage = (Data.roleStats[Data.currentRole][0]
				+ Data.roleLevels[Data.currentRole] * 10) / 10 * hurtNumValue / 100;
		GameTools.drawNumber(g, hurtNum2, false, bonusDamage, 11, panelX
				+ 130 + 10 + numberOffsetX, panelY + 210 + 33, 65537);

		g.drawImage(gunsGroundBlock, slotX + 66, slotY, 4097);
		for (int i = 0; i < slotButtonsArr.length; i++) {
			slotButtonsArr[i].draw(g);
			if (Data.equippedGuns[i] != -1) {
				// The small gun sheet is one row with one column per gun. Each equipped slot draws
				// the column of the gun it holds.
				int smallGunWidth = unlockSmallGun.getWidth() / Data.gunStates.length;
				int smallGunHeight = unlockSmallGun.getHeight();
				// Slot 0 is drawn at a fixed point and uses the gun 0 level variants. The other
				// slots centre the icon on their own button.
				if (i == 0) {
					if (Data.lightGunMaxed) {
						g.drawImage(newLightGunSmall, 425, 401, 65552);
					} else if (Data.lightGunLevel == 0) {
						g.drawImage(oldLightGunSmall, 425, 401, 65552);
					} else if (Data.lightGunLevel == 1) {
						g.drawRegion(unlockSmallGun, Data.equippedGuns[i] * smallGunWidth, 0, smallGunWidth,
								smallGunHeight, 0, 425, 401, 65552);
					} else {
						g.drawImage(newLightGunSmall, 425, 401, 65552);
					}
				} else {
					g.drawRegion(unlockSmallGun, Data.equippedGuns[i] * smallGunWidth, 0, smallGunWidth,
							smallGunHeight, 0, slotButtonsArr[i]
									.getX()
									+ slotButtonsArr[i].getWidth() / 2,
							slotButtonsArr[i].getY()
									+ slotButtonsArr[i].getHeight() / 2,
							65552);
				}
			}
		}
		// One row per gun, offset by scrollOffset. Rows are not clipped here; groundUp and
		// groundDown are drawn after this loop and cover rows that have scrolled past the visible
		// band.
		for (int i = 0; i < Data.gunStates.length; i++) {
			int btnX = listX;
			int btnY = listY + rowSpacing * i + scrollOffset;
			if (selectedIndex == i) {
				g.drawImage(pointBlockLight, btnX, btnY - 2, 4097);
			} else {
				g.drawImage(pointBlockDark, btnX + 3, btnY - 2 + 5, 4097);
			}
			gunNameWidth = gunName.getWidth();
			gunNameHeight = gunName.getHeight() / Data.gunStates.length;
			if (selectedIndex == i) {
				if (i == 0) {
					if (Data.lightGunMaxed) {
						g.drawRegion(gunName3, 0, gunNameHeight * 1,
								gunName3.getWidth(), gunNameHeight,
								0, btnX + 11 + 3,
								btnY + 11 + 3, 4097);
					} else if (Data.lightGunLevel == 0) {
						g.drawRegion(gunName3, 0, gunNameHeight * 0,
								gunName3.getWidth(), gunNameHeight,
								0, btnX + 11 + 3,
								btnY + 11 + 3, 4097);
					} else if (Data.lightGunLevel == 1) {
						g.drawRegion(gunName, 0, i * gunNameHeight,
								gunNameWidth, gunNameHeight, 0,
								btnX + 11 + 3, btnY + 11 + 3, 4097);
					} else {
						g.drawRegion(gunName3, 0, gunNameHeight * 1,
								gunName3.getWidth(), gunNameHeight,
								0, btnX + 11 + 3,
								btnY + 11 + 3, 4097);
					}
				} else {
					g.drawRegion(gunName, 0, i * gunNameHeight, gunNameWidth,
							gunNameHeight, 0, btnX + 11 + 3,
							btnY + 11 + 3, 4097);
				}
			} else {
				if (i == 0) {
					if (Data.lightGunMaxed) {
						g.drawRegion(gunName4, 0, gunNameHeight * 1,
								gunName4.getWidth(), gunNameHeight,
								0, btnX + 11 + 3,
								btnY + 11 + 3, 4097);
					} else if (Data.lightGunLevel == 0) {
						g.drawRegion(gunName4, 0, gunNameHeight * 0,
								gunName4.getWidth(), gunNameHeight,
								0, btnX + 11 + 3,
								btnY + 11 + 3, 4097);
					} else if (Data.lightGunLevel == 1) {
						g.drawRegion(gunName2, 0, i * gunNameHeight,
								gunNameWidth, gunNameHeight, 0,
								btnX + 11 + 3, btnY + 11 + 3, 4097);
					} else {
						g.drawRegion(gunName4, 0, gunNameHeight * 1,
								gunName4.getWidth(), gunNameHeight,
								0, btnX + 11 + 3,
								btnY + 11 + 3, 4097);
					}
				} else {
					g.drawRegion(gunName2, 0, i * gunNameHeight, gunNameWidth,
							gunNameHeight, 0, btnX + 11 + 3,
							btnY + 11 + 3, 4097);
				}
			}
			
			// Draws a glow behind the icon of the gun that requestLoad unlocked on this visit.
			if (Data.newGunIndex != 0) {
				if (Data.newGunIndex == i/* 新解锁的枪 */) {
					g.drawImage(smallLight, btnX + 14 + 29, btnY + 40 + 29, 65552);
				}
			}
			int smallGunWidth = unlockSmallGun.getWidth() / Data.gunStates.length;
			// Each row has a single button that changes role with the gun's state, so its position
			// and image are reset every frame before it is drawn.
			switch (Data.gunStates[i]/* 枪状况 */) {
				// Locked: the unlock button sits 48 pixels lower than in the other states. The
				// required honor level is drawn in the style for selected or unselected rows.
				case -1/* 未解锁 */: {
					g.drawRegion(unlockSmallGun, i * smallGunWidth, 0,
							smallGunWidth, unlockSmallGun.getHeight(),
							0, btnX + 14 + 29, btnY + 40 + 29, 65552);
					int honorIndex = Data.gunPrices[i][2];
					if (selectedIndex == i) {
						g.drawImage(clearPrerequisite,
								btnX + 110 + clearPrerequisite.getWidth(), btnY
								+ 40, 4352);
						GameTools.drawNumber(g, shieldLvNum, false, honorIndex,
								10, btnX + 110 + clearPrerequisite.getWidth()
								+ 6, btnY + 40, 4097);
					} else {
						g.drawImage(clearPrerequisite1,
								btnX + 110 + clearPrerequisite1.getWidth(), btnY
								+ 40, 4352);
						GameTools.drawNumber(g, shieldLvNum2, false, honorIndex,
								10, btnX + 110 + clearPrerequisite.getWidth()
								+ 6, btnY + 40, 4097);
					}
					int imgX = btnX + 170 + 56;
					int imgY = btnY + 15 + 22 + 48;
					
					gunButtonsArr[i].setPosition(imgX, imgY);
					gunButtonsArr[i].setImage(unlockImg);
					gunButtonsArr[i].draw(g);
					break;
				}
				case 0/* 可购买 */: {
					g.drawRegion(unlockSmallGun, i * smallGunWidth, 0,
							smallGunWidth, unlockSmallGun.getHeight(),
							0, btnX + 14 + 29, btnY + 40 + 29, 65552);
					int imgX = btnX + 170 + 56;
					int imgY = btnY + 15 + 22;
					gunButtonsArr[i].setPosition(imgX, imgY);
					gunButtonsArr[i].setImage(buy);
					gunButtonsArr[i].draw(g);

					// Price column 0 selects the currency: 0 means gold, anything else means
					// jewels. Gold prices of 100000 or more are shifted 24 pixels left to make
					// room for the extra digit.
					int priceType = Data.gunPrices[i][0];//类型0金币 1钻石
					int price = Data.gunPrices[i][1];
					if (priceType == 0) {
						if (price >= 100000) {
							g.drawImage(goldImage, btnX + 150 - 24, btnY
									+ 65, 4097);
							GameTools.drawNumber(g, goldNum, false, price, 10,
									btnX + 150 + 40 - 24, btnY + 69, 4097);
						} else {
							g.drawImage(goldImage, btnX + 150, btnY + 65, 4097);
							GameTools.drawNumber(g, goldNum, false, price, 10,
									btnX + 150 + 40, btnY + 69, 4097);
						}
					} else {
						g.drawImage(jewelImage, btnX + 150, btnY + 65 - 6, 4097);
						GameTools.drawNumber(g, hurtNum, false, price, 10,
								btnX + 150 + 40, btnY + 69, 4097);
					}
					break;
				}
				case 1/* 已拥有 */: {
					g.drawRegion(unlockSmallGun, i * smallGunWidth, 0,
							smallGunWidth, unlockSmallGun.getHeight(),
							0, btnX + 14 + 29, btnY + 40 + 29, 65552);
					int imgX = btnX + 170 + 56;
					int imgY = btnY + 45 + 22;
					gunButtonsArr[i].setPosition(imgX, imgY);
					gunButtonsArr[i].setImage(equipLight);
					gunButtonsArr[i].draw(g);
					break;
				}
				// Equipped: the row gets the equipped badge. Gun 0 gets the blinking upgrade
				// button, and any other gun gets the unequip button.
				case 2/* 已装备 */: {
					g.drawImage(equipImage, pointBlockDark.getWidth() / 2 + btnX - 3,
							pointBlockDark.getHeight() / 2 + btnY, 65552);
					if (i == 0) {
						if (Data.lightGunMaxed) {
							g.drawImage(newLightGunSmall, btnX + 14 + 29,
									btnY + 40 + 29, 65552);
						} else if (Data.lightGunLevel == 0) {
							g.drawImage(oldLightGunSmall, btnX + 14 + 29,
									btnY + 40 + 29, 65552);
						} else if (Data.lightGunLevel == 1) {
							g.drawRegion(unlockSmallGun, i * smallGunWidth, 0,
									smallGunWidth, unlockSmallGun.getHeight(),
									0, btnX + 14 + 29, btnY + 40 + 29, 65552);
						} else {
							g.drawImage(newLightGunSmall, btnX + 14 + 29,
									btnY + 40 + 29, 65552);
						}
					} else {
						g.drawRegion(unlockSmallGun, i * smallGunWidth, 0,
								smallGunWidth, unlockSmallGun.getHeight(),
								0, btnX + 14 + 29, btnY + 40 + 29, 65552);
					}
					int imgX = btnX + 170 + 56;
					int imgY = btnY + 45 + 22;
					gunButtonsArr[i].setPosition(imgX, imgY);
					if (i == 0) {
						switch (Data.lightGunLevel) {
							case 0:
								// Blinks over 18 frames whatever the level: frames 0 to 5 show
								// upgrade, 6 to 11 show upgrade1, and 12 to 17 show upgrade4.
								if (frameCounter % 18 < 6) {
									gunButtonsArr[i].setImage(upgrade);
								} else if (frameCounter % 18 >= 6 && frameCounter % 18 < 12) {
									gunButtonsArr[i].setImage(upgrade1);
								} else {
									gunButtonsArr[i].setImage(upgrade4);
								}
								break;
							case 1:
								if (frameCounter % 18 < 6) {
									gunButtonsArr[i].setImage(upgrade);
								} else if (frameCounter % 18 >= 6 && frameCounter % 18 < 12) {
									gunButtonsArr[i].setImage(upgrade1);
								} else {
									gunButtonsArr[i].setImage(upgrade4);
								}
								break;
							default:
								if (frameCounter % 18 < 6) {
									gunButtonsArr[i].setImage(upgrade);
								} else if (frameCounter % 18 >= 6 && frameCounter % 18 < 12) {
									gunButtonsArr[i].setImage(upgrade1);
								} else {
									gunButtonsArr[i].setImage(upgrade4);
								}
								break;
						}
					} else {
						gunButtonsArr[i].setImage(unEquip);
					}
					// A maxed gun 0 has no button drawn. update starts its button loop at index 1
					// in that case, so the hidden button cannot be pressed.
					if (i == 0 && Data.lightGunMaxed) {
						break;
					}
					gunButtonsArr[i].draw(g);
				}
			}
		}

		g.drawImage(groundUp, 0, 0, 4097);
		g.drawImage(groundDown, 0, 480, 1048577);
		// Top bar counters, from left to right: honor level, gold, jewels.
		GameTools.drawNumber(g, goldNum, false, Data.getHonorLevel(), 10, 225, 25, 65537);
		GameTools.drawNumber(g, goldNum, false, Data.gold, 10, 332, 25, 65537);
		GameTools.drawNumber(g, goldNum, false, Data.jewel, 10, 533, 25, 65537);

		g.drawImage(dragRect, 360, 82, 4112);
		// Maps the scroll offset onto the 296-pixel track. At full scroll, |-scrollRange| * 296 /
		// scrollRange = 296, which puts the thumb at y 398.
		scrollBarPos = Math.abs(scrollOffset) * 296 / scrollRange;
		g.drawImage(dragButton, 360, scrollBarTop + scrollBarPos, 65552);
		returnButton.draw(g);
		shopButton.draw(g);

		// Swap panel. An item whose x falls left of typeListX + 50 (410) or right of the panel
		// width minus 50 is disabled and its icon is hidden, so only items inside the window can
		// be pressed.
		if (typeListOpen) {
			g.drawImage(changeGunBlock, typeListX, typeListY, 65537);
			boolean flag = false;
			for (int i = 0; i < listGunIds.length; i++) {

				listButtons[i].setPosition(typeScroll + typeItemsX + typeItemSpacing
						* i, typeItemsY);
				if ((typeScroll + typeItemsX + typeItemSpacing * i) < typeListX + 50) {
					// flag records that at least one item is cut off on the left. It controls the
					// arrow drawn at the right edge below.
					flag = true;
					listButtons[i].setEnabled(false);
				} else {
					if ((typeScroll + typeItemsX + typeItemSpacing * i) > typeListX
							+ changeGunBlock.getWidth() - 50) {
						listButtons[i].setEnabled(false);
					} else {
						listButtons[i].setEnabled(true);
					}
				}
				listButtons[i].draw(g);
				int smallGunWidth = unlockSmallGun.getWidth() / Data.gunStates.length;
				int imageHeight = unlockSmallGun.getHeight();
				// Entry 0 is the "empty" choice and shows equipDownImage. The other entries show
				// the icon of listGunIds[i].
				if (i == 0) {

					if (listButtons[i].enabled) {
						g.drawImage(equipDownImage, listButtons[i].getX()
								+ listButtons[i].getWidth() / 2,
								listButtons[i].getY() + listButtons[i].getHeight() / 2,
								65552);
					}
				} else {
					if (listButtons[i].enabled) {
						g.drawRegion(unlockSmallGun, listGunIds[i] * smallGunWidth, 0,
								smallGunWidth, imageHeight, 0,
								listButtons[i].getX() + listButtons[i].getWidth() / 2,
								listButtons[i].getY() + listButtons[i].getHeight() / 2,
								65552);
					}
				}
			}
			// The arrow at the left edge is drawn with transform argument 2 until the panel has
			// been scrolled fully to -typeScrollRange.
			if(typeScroll != -typeScrollRange){
				g.drawRegion(changeGunArrow, 0, 0,
						changeGunArrow.getWidth(), changeGunArrow.getHeight(),
						2, typeListX + 10, typeListY, 65537);
			}
			if(flag){
				g.drawImage(changeGunArrow, typeListX + changeGunBlock.getWidth() - 10, 
						typeListY, 65792);
			}
		}
		// Draws the equip effect over the chosen slot, then steps it by one frame. The flag clears
		// once the cartoon reports that it has finished.
		if (cartoonPlaying) {
			cartoon.setPosition(cartoonX, cartoonY);
			cartoon.draw(g);
			cartoon.update();
			if (cartoon.finished) {
				cartoonPlaying = false;
			}
		}
		// Draws the tutorial overlay only for stages 2, 4 and 5, which are the same stages whose
		// input update limits to one button.
		GameGuide gameGuide = GameGuide.getInstance();
		if (gameGuide.isStage2()) {
			gameGuide.setState(2);
			gameGuide.render(g);
		} else  if (gameGuide.isStage4()) {
			gameGuide.setState(4);
			gameGuide.render(g);
		} else  if (gameGuide.isStage5()) {
			gameGuide.setState(5);
			gameGuide.render(g);
		}
		
		// 升级光圈
		if (upgradeFlashActive) {
			g.setAlpha(flashAlpha);
			GlTools.drawRegion(g, flashLight, 800 / 2, 480 / 2, false,
					0, flashScale);
			GlTools.drawRegion(g, upSkillSuccess, 800 / 2, 480 / 2, false,
					0, flashScale);
			flashScale -= 0.2f;
			if (flashScale < 1) {
				flashScale = 1;
				flashAlpha = flashAlpha - 11;
				if (flashAlpha <= 0) {
					upgradeFlashActive = false;
					flashAlpha = 255;
				}
			}
			g.setAlpha(255);
		}
		
		// Unlock overlay, started by startUnlockFlash. It shrinks the same way and then fades by
		// 17 per frame: 255 / 17 gives exactly 15 frames.
		if (unlockFlashActive) {
			g.setAlpha(flashAlpha);
			GlTools.drawRegion(g, flashLight, 800 / 2, 480 / 2, false,
					0, flashScale);
			GlTools.drawRegion(g, flashLight2, 800 / 2, 480 / 2, false,
					0, flashScale);
			flashScale -= 0.2f;
			if (flashScale < 1) {
				flashScale = 1;
				flashAlpha = flashAlpha - 17;
				if (flashAlpha <= 0) {
					unlockFlashActive = false;
					flashAlpha = 255;
				}
			}
			g.setAlpha(255);
		}
		
		// While Data.flashPending is set, this branch runs the shared timer without drawing an
		// image of its own. Because of the else-if, the open-gun overlay waits until that flag
		// clears.
		if (Data.flashPending) {
			g.setAlpha(flashAlpha);

			flashScale -= 0.2f;
			if (flashScale < 1) {
				flashScale = 1;
				flashFrames--;
				if (flashFrames < 0) {
					flashAlpha = flashAlpha - 7;
					if (flashAlpha <= 0) {
						Data.flashPending = false;
						flashAlpha = 255;
					}
				}
			}
			g.setAlpha(255);
		} else if (openGunFlashActive) {
			g.setAlpha(flashAlpha);

			GlTools.drawRegion(g, openNewGun, 800 / 2, 480 / 2, false,
					0, flashScale);
			int smallGunWidth = unlockSmallGun.getWidth() / Data.gunStates.length;
			int newGunIndex = Data.newGunIndex;
			flashScale -= 0.2f;
			if (flashScale < 1) {
				flashScale = 1;
				g.drawImage(smallLight, 620, 250, 65552);
				g.drawRegion(unlockSmallGun, newGunIndex * smallGunWidth, 0,
						smallGunWidth, unlockSmallGun.getHeight(),
						0, 620, 250, 65552);
				flashFrames--;
				if (flashFrames < 0) {
					flashAlpha = flashAlpha - 7;
					if (flashAlpha <= 0) {
						openGunFlashActive = false;
						flashAlpha = 255;
					}
				}
			}
			g.setAlpha(255);
		}
	}

	@Override
	public final void releaseResources() {
		System.out.println("\u6e05\u7406\u9009\u67aa\u754c\u9762");
		Data.newGunIndex = 0; // 清除新解锁枪的标记
		lockStr.destroy();
		lockStr = null;
		honorIcon.destroy();
		honorIcon = null;
		honorName.destroy();
		honorName = null;
		honorLv.destroy();
		honorLv = null;
		honorNum.destroy();
		honorNum = null;

		num2Image.destroy();
		num2Image = null;
		psfwImage.destroy();
		psfwImage = null;
		equipImage.destroy();
		equipImage = null;
		smallLight.destroy();
		smallLight = null;
		skillEffect.destroy();
		skillEffect = null;

		characterGround.destroy();
		characterGround = null;
		gunBlack.destroy();
		gunBlack = null;
		groundUp.destroy();
		groundUp = null;
		groundDown.destroy();
		groundDown = null;
		rightBlock.destroy();
		rightBlock = null;
		rightBlockPart.destroy();
		rightBlockPart = null;
		typeNameLight.destroy();
		typeNameLight = null;
		typeNameDark.destroy();
		typeNameDark = null;
		moneyBlock.destroy();
		moneyBlock = null;
		gunsGroundBlock.destroy();
		gunsGroundBlock = null;
		jewelImage.destroy();
		jewelImage = null;
		goldImage.destroy();
		goldImage = null;
		pointBlockDark.destroy();
		pointBlockDark = null;
		pointBlockLight.destroy();
		pointBlockLight = null;
		gunName.destroy();
		gunName = null;
		gunName2.destroy();
		gunName2 = null;
		gunName3.destroy();
		gunName3 = null;
		gunName4.destroy();
		gunName4 = null;
		unlockSmallGun.destroy();
		unlockSmallGun = null;
		oldLightGunSmall.destroy();
		oldLightGunSmall = null;
		newLightGunSmall.destroy();
		newLightGunSmall = null;
		lockSmallGun.destroy();
		lockSmallGun = null;
		clearPrerequisite.destroy();
		clearPrerequisite = null;
		clearPrerequisite1.destroy();
		clearPrerequisite1 = null;
		equipLight.destroy();
		equipLight = null;
		unEquip.destroy();
		unEquip = null;
		upgrade.destroy();
		upgrade = null;
		upgrade1.destroy();
		upgrade1 = null;
		upgrade4.destroy();
		upgrade4 = null;
		buy.destroy();
		buy = null;
		unlockImg.destroy();
		unlockImg = null;
		goldNum.destroy();
		goldNum = null;
		goldNum2.destroy();
		goldNum2 = null;
		levelNum.destroy();
		levelNum = null;
		levelNum1.destroy();
		levelNum1 = null;
		shieldLvNum.destroy();
		shieldLvNum = null;
		shieldLvNum2.destroy();
		shieldLvNum2 = null;
		hurtNum.destroy();
		hurtNum = null;
		dragRect.destroy();
		dragRect = null;
		dragButton.destroy();
		dragButton = null;
		for (int i = 0; i < bigGunImages.length; i++) {
			bigGunImages[i].destroy();
			bigGunImages[i] = null;
		}
		oldLightGun.destroy();
		oldLightGun = null;
		newLightGun.destroy();
		newLightGun = null;
		bigGunImages = null;
		abilityImage.destroy();
		abilityImage = null;
		abilityRectGround.destroy();
		abilityRectGround = null;
		abilityRect.destroy();
		abilityRect = null;
		hurtImage.destroy();
		hurtImage = null;
		smallBlockDark.destroy();
		smallBlockDark = null;
		gunTypeName.destroy();
		gunTypeName = null;
		changeGunBlock.destroy();
		changeGunBlock = null;
		changeGunArrow.destroy();
		changeGunArrow = null;
		equipDownImage.destroy();
		equipDownImage = null;
		gunAbilityBlock.destroy();
		gunAbilityBlock = null;
		joinBattle.destroy();
		joinBattle = null;
		gunCircleGround.destroy();
		gunCircleGround = null;
		upSkillSuccess.destroy();
		upSkillSuccess = null;
		openNewGun.destroy();
		openNewGun = null;
		returnButton.destroy();
		returnButton = null;
		for (int i = 0; i < slotButtonsArr.length; i++) {
			slotButtonsArr[i].destroy();
			slotButtonsArr[i] = null;
		}
		slotButtonsArr = null;
		for (int i = 0; i < gunButtonsArr.length; i++) {
			gunButtonsArr[i].destroy();
			gunButtonsArr[i] = null;
		}
		gunButtonsArr = null;
		cartoon.release();
		cartoon = null;
		hurtNum2.destroy();
		hurtNum2 = null;
		for (int i = 0; i < lightStrImagesArr.length; i++) {
			lightStrImagesArr[i].destroy();
			lightStrImagesArr[i] = null;
		}
		returnImage.destroy();
		returnImage = null;
		shopImage.destroy();
		shopImage = null;
		shopButton.destroy();
		shopButton = null;
		unlockButton.destroy();
		unlockButton = null;
		// 卸载音乐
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
		
		// 界面引导
		GameGuide gameGuide = GameGuide.getInstance();
		
		// Stage 2 selects gun 1 and equips or buys it. Stage 4 repeats the equip step without
		// selecting. Each stage advances the tutorial counter once its button is pressed.
		if (gameGuide.isStage2()) {
			gunButtonsArr[1].update();
			if (gunButtonsArr[1].pressed) {
				selectGun(1);
				handleGuideGunPress();
				gameGuide.stage++;
				Util.resetIndices();
			}
		} else if (gameGuide.isStage4()) {
			gunButtonsArr[1].update();
			if (gunButtonsArr[1].pressed) {
				handleGuideGunPress();
				gameGuide.stage++;
				Util.resetIndices();
			}
		} else if (gameGuide.isStage5()) {
			// The last tutorial stage accepts only the return button. It goes to level selection
			// and marks the tutorial as finished.
			returnButton.update();
			if (returnButton.pressed) {
				releaseOnLeave = true;
				MainActivity.getCurrentScreen().setScreen(new ChooseLevel());
				Util.resetIndices();
				gameGuide.stage++;
				
				// 引导到最后,标志引导结束
				gameGuide.markFinished(1);
			}
		} else {
			frameCounter += 1;
			if (frameCounter > 999999999) {
				frameCounter = 0;
			}
			// On the first normal frame after a gun was unlocked, starts the new-gun overlay and
			// scrolls so the gun sits in the second visible row. Row i is drawn at listY + 122*i +
			// offset, so an offset of -122*(i - 1) puts it at listY + 122. For gun 7 the offset is
			// -732, clamped to the range.
			if (Data.newGunIndex != 0 && initialSelect) {
				openGunFlashActive = true;
				initialSelect = false;
				scrollOffset =  -(rowSpacing * (Data.newGunIndex  - 1));
				if (scrollOffset > 0) {
					scrollOffset = 0;
				} else if (scrollOffset < -scrollRange) {
					scrollOffset = -scrollRange;
				}
	
			} else if (Data.focusGunIndex != -1) {
				// Applies the same scroll to a gun another screen asked to focus, and then
				// consumes the request.
				scrollOffset =  -(rowSpacing * (Data.focusGunIndex  - 1));
				if (scrollOffset > 0) {
					scrollOffset = 0;
				} else if (scrollOffset < -scrollRange) {
					scrollOffset = -scrollRange;
				}
				Data.focusGunIndex = -1;
			}
			// Re-selecting each frame keeps the unlock button in step with gunStates, which
			// dialogs can change.
			selectGun(selectedIndex);
			shopButton.update();
			if (shopButton.pressed) {
				MobclickAgent.onEvent(MainActivity
						.getInstance(), "Shop", "ChooseGun");
				MainActivity.getCurrentScreen().openShop();
			}
			// 记录按下与抬起位置, 两者相近时才算点击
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
				if (Math.abs(releaseX - pressX) <= 30 && Math.abs(releaseY - pressY) <= 30) {
					hitX = Util.upX;
					hitY = Util.upY;
				} else {
					hitX = -1;
					hitY = -1;
				}
				pressX = -1;
				pressY = -1;
			}
			
			returnButton.update();
			// Requires a tap as well as the button press. The screen goes back to Ready when
			// Data.returnToReady is set, and to level selection otherwise.
			if (returnButton.pressed && hitX != -1) {
				releaseOnLeave = true;
				if (Data.returnToReady) {
					MainActivity.getCurrentScreen().setScreen(new Ready());
				} else {
					MainActivity.getCurrentScreen().setScreen(new ChooseLevel());
				}
				Util.resetIndices();
			}
	
			// The label lets a sideways drag of the open swap panel leave the block, skipping
			// slot, row, button and scroll handling for that frame.
			input: {
				// 点更换枪
				if (typeListOpen) { // 已经开启更换枪界面
					// The panel's hit rectangle is vertically centred on typeListY. A press inside
					// it records the drag anchor, and a move inside it scrolls by the distance
					// from that anchor.
					if (Util.isPointInRect(Util.downX, Util.downY, typeListX,
							typeListY - changeGunBlock.getHeight() / 2,
							changeGunBlock.getWidth(), changeGunBlock.getHeight())) {
						listTouchStartX = Util.downX;
					} else if (Util.isPointInRect(Util.moveX, Util.moveY,
							typeListX, typeListY - changeGunBlock.getHeight() / 2,
							changeGunBlock.getWidth(), changeGunBlock.getHeight())) {
						if (listTouchStartX == 0) {
							listTouchStartX = Util.moveX;
						}
						typeScroll += Util.moveX
								- listTouchStartX;
						// The anchor moves to the new x only while the offset stays in range. At
						// either end the anchor is left where it was.
						if (typeScroll > 0) {
							typeScroll = 0;
						} else if (typeScroll < -typeScrollRange) {
							typeScroll = -typeScrollRange;
						} else {
							listTouchStartX = Util.moveX;
						}
						// 拖动更换枪面板时不处理其他操作
						break input;
					} else if (Util.upX != -1 && Util.upY != -1) {
						listTouchStartX = 0;
					}
					// Only a fresh press can close the panel. Moves and lifts leave touchX at -1.
					int touchX = -1;
					int touchY = 0;
					if(Util.downX != -1){
						touchX = Util.downX;
						touchY = Util.downY;
					}
					// 点在面板和枪位之外时关闭面板
					if (touchX >= 0 && touchY >= 0
							&& !Util.isPointInRect(touchX, touchY, typeListX,
							typeListY - changeGunBlock.getHeight() / 2,
							changeGunBlock.getWidth(), changeGunBlock.getHeight())
							&& !Util.isPointInRect(touchX, touchY, slotX, slotY,
									gunsGroundBlock.getWidth(), gunsGroundBlock.getHeight())) {

						typeListOpen = false;
					}
					// Panel items need a tap. Entry 0 empties the chosen slot. Any other entry
					// equips its gun there and plays the effect over that slot.
					for (int i = 0; i < listGunIds.length; i++) {
						listButtons[i].update();
						if (listButtons[i].pressed && hitX != -1
								&& hitY != -1) {
							if(i == 0){
								Data.setEquippedGun(selectedSlot, -1);
							} else {
							Data.setEquippedGun(selectedSlot, listGunIds[i]);// 更换
							cartoonX = slotButtonsArr[selectedSlot].getCenterX();
							cartoonY = slotButtonsArr[selectedSlot].getCenterY();
							cartoonPlaying = true;
							cartoon.setFrameIndex(0);
							}

							typeListOpen = false;
							Util.resetIndices();
						}
					}
				}
				
				// 点枪位 更换枪
				for (int i = 1; i < slotButtonsArr.length; i++) {
					slotButtonsArr[i].update();
					if (slotButtonsArr[i].pressed) {
						selectedSlot = i;
						int count = 0;
						typeListOpen = true;
						for (int j = 0; j < Data.gunStates.length; j++) {
							if (Data.gunStates[j] == 1) {
								count++;
							}
						}
						// 列表
						listGunIds = null;
						listGunIds = new int[count + 1];
						listGunIds[0] = 0;
						int temp = 1;
						for (int j = 0; j < Data.gunStates.length; j++) {
							if (Data.gunStates[j] == 1) {
								listGunIds[temp] = j;
								temp++;
							}
						}
						listButtons = new Button[count + 1];
						for (int j = 0; j < listButtons.length; j++) {
							listButtons[j] = new Button(smallBlockDark,
									typeItemsX + typeItemSpacing * j, typeItemsY,
									65552);
						}
						typeScrollRange = Math.max(0, typeItemSpacing * count - 280);
						Util.resetIndices();
					}
				}
				
				// 点各个枪
				for (int i = 0; i < gunButtonsArr.length; i++) {
					if (Util.isPointInRect(Util.downX, Util.downY, listX, listY
							+ rowSpacing * i + scrollOffset, pointBlockDark
							.getWidth(), pointBlockDark.getHeight())) {
						selectGun(i);
						break;
					} else if (Util.isPointInRect(Util.upX, Util.upY,
							listX, listY + rowSpacing * i + scrollOffset,
							pointBlockDark.getWidth(), pointBlockDark.getHeight())) {
						selectGun(i);
						break;
					}
				}
				// 按按钮逻辑
				int rowIndex = 0;
				if (Data.lightGunMaxed) {
					rowIndex = 1;
				}
				// The label lets equipping into an empty slot leave straight away, which skips the
				// drag and unlock handling for that frame.
				buttons: {
					for (int i = rowIndex; i < gunButtonsArr.length; i++) {
						gunButtonsArr[i].update();
						if (gunButtonsArr[i].pressed && hitX != -1) { // 按钮被按下
							// The first tap on another gun's button only selects that gun. A tap
							// on the selected gun's button then acts according to its state.
							if (selectedIndex != i) { // 点击了新的枪
								selectGun(i);
								break;
							} else {
								switch (Data.gunStates[i]) {
									case -1/* 未解锁 */:
										MainActivity.getCurrentScreen().showDialog(new Dialog(17));
										break;
									case 0:
										MainActivity.getCurrentScreen().showDialog(new Dialog(0));
										break;
									case 1:
										// Owned gun: same equip rule as handleGuideGunPress. It
										// goes to the first empty slot, or if none is empty, slots
										// 2 to 4 shift down and it goes to slot 4.
										for (int index = 0; index < Data.equippedGuns.length; index++) {
											if (Data.equippedGuns[index] == -1) {
												cartoonX = slotButtonsArr[index].getCenterX();
												cartoonY = slotButtonsArr[index].getCenterY();
												cartoonPlaying = true;
												cartoon.setFrameIndex(0);
												break;
											}
										}
										// 如果有空位,则加在空位上
										for (int index = 0; index < Data.equippedGuns.length; index++) {
											if (Data.equippedGuns[index] == -1) {
												Data.setEquippedGun(index, i);
												break buttons;
											}
										}
										// 没有空位, 其余位置依次前移
										if (Data.equippedGuns[2] != -1) {
											Data.setEquippedGun(1, Data.equippedGuns[2]);
											Data.clearEquippedGun(2);
										}
										if (Data.equippedGuns[3] != -1) {
											Data.setEquippedGun(2, Data.equippedGuns[3]);
											Data.clearEquippedGun(3);
										}
										if (Data.equippedGuns[4] != -1) {
											Data.setEquippedGun(3, Data.equippedGuns[4]);
											Data.clearEquippedGun(4);
										}
										Data.setEquippedGun(4, i);
										cartoonX = slotButtonsArr[4].getCenterX();
										cartoonY = slotButtonsArr[4].getCenterY();
										cartoonPlaying = true;
										cartoon.setFrameIndex(0);
										break;
									// Equipped gun: for gun 0 every level opens the same dialog
									// 10. Any other gun is removed from every slot that holds it.
									case 2/* 可卸载 */:
										if (i == 0) {
											
											switch (Data.lightGunLevel) {
												case 0:
													MainActivity.getCurrentScreen().showDialog(new Dialog(
															10));
													break;
				
												case 1:
													MainActivity.getCurrentScreen().showDialog(new Dialog(
															10));
													break;
												
												default:
													MainActivity.getCurrentScreen().showDialog(new Dialog(
															10));
													break;
											}
				
										} else {
											for (int index = 0; index < Data.equippedGuns.length; index++) {
												if (Data.equippedGuns[index] == selectedIndex) {
													Data.setEquippedGun(index, -1);
												}
											}
										}
										break;
								}
							}
						}
			
					}
			
					// 拖拽列表
					if (Util.downY != -1 && Util.moveX < listX + pointBlockDark.getWidth()) {
						
						scrollTouchStartY = Util.downY;
					} else if (Util.moveY != -1 && Util.moveX < listX + pointBlockDark.getWidth()) {
						
						if (scrollTouchStartY == 0) {
							scrollTouchStartY = Util.moveY;
						}
						scrollDelta = Util.moveY - scrollTouchStartY;
						scrollOffset += scrollDelta;
						if (scrollOffset > 0) {
							scrollOffset = 0;
						} else if (scrollOffset < -scrollRange) {
							scrollOffset = -scrollRange;
						} else {
							scrollTouchStartY = Util.moveY;
						}
					} 
					
					// A lift anywhere clears the anchor that both drags share, so the next drag
					// starts from its own press.
					if (Util.upX != -1 ) {
						scrollTouchStartY = 0;
					}
					
					// 拖拽滚动条
					if (Util.downY != -1 && Util.moveX > listX + pointBlockDark.getWidth()
					&& Util.moveX < 395) {
						
						scrollTouchStartY = Util.downY;
					} else if (Util.moveY != -1 && Util.moveX > listX + pointBlockDark.getWidth()
							&& Util.moveX < 395) {
						
						if (scrollTouchStartY == 0) {
							scrollTouchStartY = Util.moveY;
						}
						scrollOffset -= (Util.moveY - scrollTouchStartY) * scrollRange / 296;
						if (scrollOffset > 0) {
							scrollOffset= 0;
						} else if (scrollOffset < -scrollRange) {
							scrollOffset = -scrollRange;
						} else {
							scrollTouchStartY = Util.moveY;
						}
					}  
					// 点击解锁枪
					if (Data.gunStates[selectedIndex] == -1/* 未解锁 */) {
						unlockButton.update();
						if (unlockButton.pressed) {
							MainActivity.getCurrentScreen().showDialog(new Dialog(17));
						}
					}
				}
			}
			Util.resetIndices();
		}
	}

	@Override
	public final void onPause() {
		AudioTools.pauseMusic("Music/MainMenu.mp3");
	}

	@Override
	public final void onResume() {
		AudioTools.playMusic("Music/MainMenu.mp3");
	}

	/**
	 * Starts the unlock overlay by resetting the shared scale and alpha. This also restarts any
	 * other overlay that is using the same timer at that moment.
	 */
	public final void startUnlockFlash() {
		unlockFlashActive = true;
		flashAlpha = 255;
		flashScale = 2.0f;
	}
	
}
