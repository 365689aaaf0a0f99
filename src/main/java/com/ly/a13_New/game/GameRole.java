/*
 * Loads the role's body, leg, gun, muzzle-flash and skill images, turns touch input into an aim
 * target, fires bullets through GameLogic, tracks hit points and draws the figure with its gun,
 * flash and skill effects. Each frame, updateTarget sets or clears the target from Util's touch
 * coordinates. updateRole then derives the aim angle and the muzzle, bullet-spawn and gun points
 * from that target and decides whether a volley leaves, and draw renders from those stored points.
 * Gun changes go through selectGun, changeGun or the guide-trial swap in updateRole, and each of
 * them reloads the per-gun stats from Data.gunData.
 */
package com.ly.a13_New.game;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.element.StandardElement;
import com.ly.a13_New.map.GameMap;
import com.ly.a13_New.pyy.Cartoon;
import com.ly.a13_New.pyy.MathFP;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.screen.MainGame;
import com.ly.a13_New.tools.AudioTools;
import com.ly.a13_New.tools.DeviceConfig;
import com.umeng.analytics.MobclickAgent;

public class GameRole extends StandardElement {	
	
	// 射击状态
	private final static int STATE_READY = 0, STATE_FIRING = 1;
	//技能
	private Image superLeftA, superLeftB, superLeftC, superDownA, superDownB, superDownC;
	/**
	 * Gun id that held the current slot just before the last changeGun call; selectGun does not
	 * change it.
	 */
	public int lastGunId;
	
	// 动画
	private Image[] roleImages = new Image[3];
	/**
	 * Fixed from Data.gunData, so gunImages has one entry per gun id and gun ids index it
	 * directly.
	 */
	private int gunCount = Data.gunData.length; // 等于所有枪的数量
	private Image legImage; // 腿
	private Cartoon bodyCartoon, gunCartoon; // 人，枪
	private Cartoon changeGunEffect;
	private Image changeGunImage;
	private boolean showChangeEffect;
	private Image gunImages[];// 所有枪的图片
	private Image fireImages[];
	private Cartoon fireCartoon, fireCartoonCopy; // 开枪特效

	// 换弹 Data.gunData[gunId][3]
	private int reloadTimer; // 每帧加一，达到roundLimit时才能开枪
	/**
	 * Frames a shot must wait. The default is replaced by column 3 of Data.gunData whenever a gun
	 * is selected, and skill 11 may shorten it.
	 */
	private int reloadInterval = 2, unusedCounter = 0;
	/**
	 * Both rise once per volley, not once per bullet. Both are zeroed whenever updateRole finds no
	 * target and no burst left; resetShotCounter clears only the first.
	 */
	private int shotCounter, totalShotCounter; // 开枪次数

	// 散射枪
	private int spreadIndex;
	/**
	 * Bullet rotations in degrees for weapon type 1, one row per gun. Gun 2 uses the three-way
	 * row, gun 7 the four-way row, and every other type-1 gun the five-way row; each entry yields
	 * one bullet.
	 */
	public int[][] spreadAngles = {
			{-35, 0, 35},
			{-40, -13, 13, 40},
			{-50, -25, 0, 25, 50},
	};	
	
	/**
	 * Counted only during the stage-10 guide with the new-gun trial, once fireTimer has passed 20
	 * and guideActive is set; more than 35 triggers the trial's gun swap.
	 */
	int guideShotCount = 0; // 引导中开枪计数
	int unusedFlag = 1;
	
	// 连射
	private int burstSize = 2, burstLeft, fireCounter;	
				
	// 切枪
	private int[] gunIds = new int[5];
	/**
	 * gunSlot indexes gunIds, from 0 to 4. shellRadius is the distance from the role to the bullet
	 * spawn point, taken from column 10 of Data.gunData.
	 */
	private int gunSlot = 0, shellRadius; // gunSlot 0-4
	
	// 位置相关
	private int posX, posY, spawnX, spawnY, targetX, targetY, moveOffsetX, moveOffsetY;	
	//姿势
	private int poseIndex = 0;// 腿图中的帧下标
	/**
	 * 0 means no hit shake. playHurt sets it to 1, and updateRole advances it each frame until it
	 * reaches the last row of kickOffsets, then sets it back to 0, so rows 1 to 9 are used and row
	 * 0 never is.
	 */
	public int kickIndex;
	// 被击中时的抖动偏移
	public int[][] kickOffsets = {
			{-10, 10}, {8, 7}, {0, -1}, {-6, -6}, {0, 0}, 
			{5, 4}, {4, -1}, {-3, 2}, {2, 1}, {0, 0}, }; 
	//每把枪对应的开火特效图片下标
	private int[] gunFireIndex = { 0, 0, 2, 4, 6, 0, 1, 2, 4, 6, 
			1, 3, 5, 7, 1, 3, 5, 7, 1, 1, };	
			
	//角度
	private int bodyAngle, aimAngle; // 身体以及瞄准角度
	//坐标点
	private int aimX, aimY, 
			shellX, shellY, shellLeftX, shellLeftY, shellRightX, shellRightY, 
			muzzleX, muzzleY, muzzleLeftX, muzzleLeftY, muzzleRightX, muzzleRightY;
	//状态
	private int stateIndex = STATE_READY;
	// aimRadius 为枪的中心到人物的距离
	private int aimRadius = 40,
			muzzleRadius = 70;  // 枪口的距离					
	//技能相关	
	private int weaponType;
    /**
     * One of the SUPER_STATE values. It advances from LEFT to DOWN to END inside drawSuperEffect,
     * so the skill effect only progresses while draw is being called.
     */
    private int superState;
    //技能状态
    private final static int SUPER_STATE_NONE = 0,SUPER_STATE_LEFT = 1,
    SUPER_STATE_DOWN = 2,SUPER_STATE_END = 3;
	/**
	 * Six rows of ten values, one column per superFrame from 0 to 9. Rows 0 to 3 place the two
	 * lower-layer sprites in the LEFT state, and rows 4 and 5 place the upper-layer sprite in
	 * every state except NONE.
	 */
	private int[][] superOffsets = {
			{-80, -55, -25, 10, 50, 95, 145, 200, 260, 322},// 左技能A偏移 x
			{90, 120, 150, 180, 210, 240, 270, 300, 340, 383},// 左技能A偏移y
			{880, 855, 825, 790, 750, 705, 655, 600, 540, 478},// 左技能C偏移x
			{90, 120, 150, 180, 210, 240, 270, 300, 340, 383},// 左技能C偏移y
			{400, 400, 400, 400, 400, 400, 400, 400, 400, 400},// 右技能A偏移x
			{546, 536, 526, 516, 506, 496, 486, 476, 466, 456},// 右技能A偏移y	
	};
	//技能相对参数
    private int superFrame = 0;
	/**
	 * Counts updateRole calls and wraps to 0 past 99999999. It paces the gun-0 sound every 20
	 * ticks and the guide-trial timeouts; firing gun 0 can also reset it to 19.
	 */
	int fireTimer = 0;
	private int unusedRadius = 50;
	/**
	 * Alpha of the fading B sprites in the DOWN state. It drops by 17 per draw, so it goes from
	 * 255 to 0 in 15 frames.
	 */
	private int superAlpha = 255;  
	private int superRadius = 50; // 技能特效的偏移半径
	
	/**
	 * Length of the offset along the aim angle that applyDamage and addHp store in moveOffsetX/Y
	 * when no boost is active. getDrawX/getDrawY add half of it, and updateRole clears it each
	 * frame.
	 */
	int moveSpeed = 5;
	/**
	 * hp is clamped to 0 when a change takes it below zero. maxHp is set in resetRole from the
	 * role's base stat plus ten per role level.
	 */
	private int hp, maxHp;	
	/**
	 * Set from outside the class. The guide-trial logic in updateRole counts shots and switches
	 * guns only while it is true.
	 */
	public boolean guideActive=false;
	
	/**
	 * Must run before any draw or update, because it creates every image and cartoon the other
	 * methods use. It calls resetRole last because resetRole selects a gun, which needs
	 * gunCartoon, fireCartoon, fireCartoonCopy and changeGunEffect to exist already.
	 */
	@Override
	public final void loadResources() {
		
		// 技能效果
		superLeftA = GlTools.createImage("MainGame/Skill/SuperLeftA.png");
		superLeftB = GlTools.createImage("MainGame/Skill/SuperLeftB.png");
		superLeftC = GlTools.createImage("MainGame/Skill/SuperLeftC.png");
		superDownA = GlTools.createImage("MainGame/Skill/SuperDownA.png");
		superDownB = GlTools.createImage("MainGame/Skill/SuperDownB.png");
		superDownC = GlTools.createImage("MainGame/Skill/SuperDownC.png");


		// Copies the equipped gun ids into the five slots, so at most five can be equipped. Slots
		// after the first may hold -1, meaning empty; they get no image, and selectGun ignores
		// them.
		for (int i = 0; i < Data.equippedGuns.length; i++)
			gunIds[i] = Data.equippedGuns[i];		

		// 1. legImage, roleImages, bodyCartoon
		legImage = GlTools.createImage("MainGame/Role/Leg" + Data.currentRole + ".png");
		// The digit is appended by string concatenation, not added, so role 1 loads Role12.png
		// here. The three body frames are stored in suffix order 2, 0, 1.
		roleImages[0] = GlTools.createImage("MainGame/Role/Role" + Data.currentRole + 2 + ".png");
		roleImages[1] = GlTools.createImage("MainGame/Role/Role" + Data.currentRole + 0 + ".png");
		roleImages[2] = GlTools.createImage("MainGame/Role/Role" + Data.currentRole + 1 + ".png");
		Image[] image0 = {roleImages[0], roleImages[1], roleImages[2]};
		bodyCartoon = new Cartoon(image0, new int[]{1, 1, 1});
		bodyCartoon.setFrameIndex(0);

		// 2. gunImages, gunCartoon
		gunImages = new Image[gunCount];
		for (int i = 0; i < gunIds.length; i++) {  
			// The image for slot 0 depends on progress. During the new-gun trial it shows NewGun
			// and also keeps the numbered image and OldGun for the later swaps in updateRole.
			// Otherwise lightGunLevel 0 picks OldGun, level 1 the numbered image, and any higher
			// level NewGun.
			if (i == 0) {
				if(Data.newGunTrial) {	
					gunImages[gunIds[i]] = GlTools.createImage("MainGame/Gun/NewGun.png");
					
					oldGunImage = GlTools.createImage("MainGame/Gun/Gun" + gunIds[i] + ".png");
					guideGunImage = GlTools.createImage("MainGame/Gun/OldGun.png");
				} else {
					if (Data.lightGunLevel == 0) {
						gunImages[gunIds[i]] = GlTools.createImage("MainGame/Gun/OldGun.png");
					} else if (Data.lightGunLevel == 1) {
						gunImages[gunIds[i]] = GlTools.createImage("MainGame/Gun/Gun" + gunIds[i] + ".png");
					} else {
						gunImages[gunIds[i]] = GlTools.createImage("MainGame/Gun/NewGun.png");
					}
				}
			} else {
				if(gunIds[i] != -1) {
					gunImages[gunIds[i]] = GlTools.createImage("MainGame/Gun/Gun" + gunIds[i] + ".png");
				}
			}
		}
		// Gives gunImages an entry for the last two gun ids even when no slot holds them. The
		// second-to-last is loaded only if an equipped slot has not already loaded it.
		if (gunImages[gunCount - 2] == null)
			gunImages[gunCount - 2] = GlTools.createImage("MainGame/Gun/Gun" + (gunCount - 2) + ".png");
		gunImages[gunCount - 1] = GlTools.createImage("MainGame/Gun/Gun" + (gunCount - 1) + ".png");
		// Starts with slot 0's image; the selectGun call in resetRole then replaces the frames
		// with the saved slot's gun.
		Image[] image1 = {gunImages[gunIds[0]]};
		int[] delay = {3};
		//枪的动画
		gunCartoon = new Cartoon(image1, delay);		
		gunCartoon.setFrameIndex(0);
		//8种射击效果
		fireImages = new Image[8];
		for (int i = 0; i < fireImages.length; i++) {
			fireImages[i] = GlTools.createImage("MainGame/Gun/Fire" + i + ".png");
		}
		Image[] fireimage = {fireImages[0]};
		int[] fireDelay = {1};
		fireCartoon = new Cartoon(fireimage, fireDelay);
		fireCartoon.setFrameIndex(0);
		
		//另一个枪口的开枪效果
		fireCartoonCopy = new Cartoon(fireimage, fireDelay); 
		fireCartoonCopy.setFrameIndex(0);		
		//换枪效果变量
        changeGunImage = GlTools.createImage("MainGame/Ui/ChangeGunEffect.png");
		// Restarted from frame 0 on each gun change; draw hides it once it finishes.
		changeGunEffect = new Cartoon(changeGunImage, 3);
		//角色状态
		resetRole();
	}
	
	
	/**
	 * Maps aimAngle to one of three body frames, a matching leg column, and a tilt of minus 30, 0
	 * or plus 30 on top of bodyAngle, then rotates the gun and the flash by bodyAngle alone. For
	 * example, aimAngle 30 gives bodyAngle 60 in updateRole, body frame 0, leg column 1 and a body
	 * rotation of 30.
	 */
	private void updateAimAndPose() {
		// 按瞄准角度切换身体姿势，射击只能在0-180度
		if (aimAngle >= 0 && aimAngle < 60) {
			if (bodyCartoon.frameIndex != 0)
				bodyCartoon.setFrameIndex(0);  // 换图
			poseIndex = 1;
			bodyCartoon.setRotation(bodyAngle - 30);
		} else if (aimAngle >= 60 && aimAngle < 120) {
			if (bodyCartoon.frameIndex != 1)
				bodyCartoon.setFrameIndex(1);
			poseIndex = 0;
			bodyCartoon.setRotation(bodyAngle);
		} else {
			if (bodyCartoon.frameIndex != 2)
				bodyCartoon.setFrameIndex(2); 
			poseIndex = 2;
			bodyCartoon.setRotation(bodyAngle + 30);
		}
		fireCartoon.setRotation(bodyAngle);
		fireCartoonCopy.setRotation(bodyAngle);
		gunCartoon.setRotation(bodyAngle);
	}
	
	//绘制技能特效，index 0 在人物下层，1 在人物上层
	private void drawSuperEffect(GraphicsGL g, int index) {
		if (index == 0) {
			switch (superState) {
			case SUPER_STATE_NONE:// 技能状态

				break;
			case SUPER_STATE_LEFT:
				// Two copies of A move along rows 0–1 and rows 2–3 of superOffsets; the second
				// copy is drawn mirrored.
				GlTools.drawRegion(g, superLeftA, 0, 0, superLeftA.getWidth(), superLeftA.getHeight(), 
						65552, superOffsets[0][superFrame], superOffsets[1][superFrame], false, 0, 100);
				GlTools.drawRegion(g, superLeftA, 0, 0, superLeftA.getWidth(), superLeftA.getHeight(), 
						65552, superOffsets[2][superFrame], superOffsets[3][superFrame], true, 0, 100);
				break;
			case SUPER_STATE_DOWN:
				// The DOWN sprites sit superRadius away from the role, at 55 degrees on either
				// side of the aim angle, and the pair is drawn mirrored. The cos and sin terms use
				// the same MathFP form as the muzzle points.
				int leftSuperX = posX + superRadius * MathFP.cos( (aimAngle - 55) * 25736 / 360 ) / 4096;
				int leftSuperY = posY - superRadius * MathFP.sin( (aimAngle - 55) * 25736 / 360 ) / 4096;
				int rightSuperX = posX + superRadius * MathFP.cos( (aimAngle + 55) * 25736 / 360 ) / 4096;
				int rightSuperY = posY - superRadius * MathFP.sin( (aimAngle + 55) * 25736 / 360 ) / 4096;
				GlTools.drawRegion(g, superLeftC, 0, 0, superLeftC.getWidth(), superLeftC.getHeight(),
						65552, rightSuperX, rightSuperY, false, bodyAngle, 100);
				GlTools.drawRegion(g, superLeftC, 0, 0, superLeftC.getWidth(), superLeftC.getHeight(), 
						65552, leftSuperX, leftSuperY, true, bodyAngle, 100);
				// Only the B sprites fade; alpha is set back to 255 so later drawing is
				// unaffected.
				g.setAlpha(superAlpha);
				GlTools.drawRegion(g, superLeftB, 0, 0, superLeftB.getWidth(), superLeftB.getHeight(), 
						65552, rightSuperX, rightSuperY, false, bodyAngle, 100);
				GlTools.drawRegion(g, superLeftB, 0, 0, superLeftB.getWidth(), superLeftB.getHeight(), 
						65552, leftSuperX, leftSuperY, true, bodyAngle, 100);
				g.setAlpha(255);
				break;
			case SUPER_STATE_END:
				int leftSuperX1 = posX + superRadius * MathFP.cos( (aimAngle - 55) * 25736 / 360 ) / 4096;
				int leftSuperY1 = posY - superRadius * MathFP.sin( (aimAngle - 55) * 25736 / 360 ) / 4096;
				int rightSuperX1 = posX + superRadius * MathFP.cos( (aimAngle + 55) * 25736 / 360 ) / 4096;
				int rightSuperY1 = posY - superRadius * MathFP.sin( (aimAngle + 55) * 25736 / 360 ) / 4096;
				GlTools.drawRegion(g, superLeftC, 0, 0, superLeftC.getWidth(), superLeftC.getHeight(),
						65552, rightSuperX1, rightSuperY1, false, bodyAngle, 100);
				GlTools.drawRegion(g, superLeftC, 0, 0, superLeftC.getWidth(), superLeftC.getHeight(), 
						65552, leftSuperX1, leftSuperY1, true, bodyAngle, 100);
				break;
			}

		} else {
			switch (superState) {
			case SUPER_STATE_NONE:

				break;
			case SUPER_STATE_LEFT:
				// The single upper sprite follows rows 4 and 5: x stays at 400 while y moves from
				// 546 down to 456.
				GlTools.drawRegion(g, superDownA, 0, 0, superDownA.getWidth(), superDownA.getHeight(), 
						65552, superOffsets[4][superFrame], superOffsets[5][superFrame], false, 0, 100);
				// Only this pass advances superFrame, so the index-0 pass earlier in the same draw
				// uses the frame before the step. After frame 9 it becomes 10, and entering DOWN
				// sets it back to 9, which keeps the offset lookups in range.
				superFrame++;
				if (superFrame >= superOffsets[0].length)
					setSuperState(SUPER_STATE_DOWN);
				break;
			case SUPER_STATE_DOWN:
				GlTools.drawRegion(g, superDownC, 0, 0, superDownC.getWidth(), superDownC.getHeight(), 
						65552, superOffsets[4][superFrame], superOffsets[5][superFrame], false, bodyAngle, 100);
				g.setAlpha(superAlpha);
				GlTools.drawRegion(g, superDownB, 0, 0, superDownB.getWidth(), superDownB.getHeight(), 
						65552, superOffsets[4][superFrame], superOffsets[5][superFrame], false, bodyAngle, 100);
				g.setAlpha(255);
				// Starting at 255 and dropping by 17 per frame, alpha reaches 0 on the 15th frame.
				superAlpha -= 17;
				if (superAlpha <= 0)
					setSuperState(SUPER_STATE_END);
				break;
			case SUPER_STATE_END:
				GlTools.drawRegion(g, superDownC, 0, 0, superDownC.getWidth(), superDownC.getHeight(), 
						65552, superOffsets[4][superFrame], superOffsets[5][superFrame], false, bodyAngle, 100);
				break;
			}
		}
	}
	
	/**
	 * Returns true when a touch belongs to the UI rather than to aiming. The three fixed
	 * rectangles are tested against Util.downX/downY, while the pause button and the gun buttons
	 * are tested against the given point.
	 */
	private static boolean isOnUiArea(int x, int y) {
		boolean isOnArea = false;
		if (Util.isPointInRect(Util.downX, Util.downY, 0, 425, 290, 55))
			isOnArea = true;
		else if (Util.isPointInRect(Util.downX, Util.downY, 510, 425, 290, 55))
			isOnArea = true;
		else if (Util.isPointInRect(Util.downX, Util.downY, 290, 454, 220, 26))
			isOnArea = true;
		else {
			GameUi ui = GameLogic.getUi();
			if (ui.getPauseButton().contains(x, y)) 
				isOnArea =true;
			else if (ui.isGunTouched(x, y))
				isOnArea = true;
		}
		return isOnArea;
	}
	//是否进入阻碍区
	public static boolean isInBlockedArea(int targetX, int targetY, int width, int height) {
		boolean isCollide = false;
		    int xCellWidth = GameMap.tileWidth;
			int xCellHeight = GameMap.tileHeight;
		for (int i = 0; i < Data.blockedCells.length; i++) {
			if (Util.isRectOverlapping(
					targetX, targetY, width, height, 
					Data.blockedCells[i][1] * xCellWidth, Data.blockedCells[i][0] * xCellHeight, // x=1,y=0
					xCellWidth, xCellHeight)) {
				isCollide = true;
				break;
			}
		}
		return isCollide;
	}
	
	//设置技能状态
	private void setSuperState(int state) {
		superState = state;
		switch (superState) {
		case SUPER_STATE_NONE:
			superFrame = 0;
			superAlpha = 255;
			break;
		case SUPER_STATE_LEFT:
			superFrame = 0;
			superAlpha = 255;
			break;
		case SUPER_STATE_DOWN:
			AudioTools.playSound("Sound/SuperEffect.mp3");
			superFrame = superOffsets[0].length - 1;
			superAlpha = 255;
			break;
		case SUPER_STATE_END:
			superFrame = superOffsets[0].length - 1;
			superAlpha = 255;
			break;
		}
	}	
	
	//设置射击状态
	private void setStateIndex(int newStateIndex) {
		stateIndex = newStateIndex; 
	}
	
    public final void resetShotCounter()
    {
        shotCounter = 0;
    }
	
	/**
	 * Reads the touch state each frame and leaves targetX/targetY at -1 unless a press or drag
	 * lands outside the UI. Weapon type 0 refills burstLeft to shotsPerAmmo on every such frame.
	 * Types 1 to 3 refill only once reloadTimer has reached reloadInterval.
	 */
	public final void updateTarget() {
		targetX = -1;
		targetY = -1;
		if (Util.downX != -1 && Util.downY != -1) {
			if (!isOnUiArea(Util.downX, Util.downY)) {
				switch (weaponType) {
					case 0 : burstLeft = shotsPerAmmo; break;
					case 1 : if (reloadTimer >= reloadInterval) burstLeft = shotsPerAmmo; break;
					case 2 : if (reloadTimer >= reloadInterval) burstLeft = shotsPerAmmo; break;	
					case 3 : if (reloadTimer >= reloadInterval) burstLeft = shotsPerAmmo; break;	
				}				
				targetX = Util.downX;
				targetY = Util.downY;	
			}
		} else if (Util.moveX != -1 && Util.moveY != -1 && !isOnUiArea(Util.moveX, Util.moveY)) {
			// A drag aims only when it is above y 425; lower drags leave the target cleared.
			if (Util.moveY < 425) {
				switch (weaponType) {
					case 0 : burstLeft = shotsPerAmmo; break;
					case 1 : if (reloadTimer >= reloadInterval) burstLeft = shotsPerAmmo; break;
					case 2 : if (reloadTimer >= reloadInterval) burstLeft = shotsPerAmmo; break;
					case 3 : if (reloadTimer >= reloadInterval) burstLeft = shotsPerAmmo; break;
				}				
				targetX = Util.moveX;
				targetY = Util.moveY;
			}
		} else if (Util.upX != -1 && Util.upY != -1) {
			switch (weaponType) {
			case 0:
				if (burstLeft > 0)
					return;
			case 1:case 2:case 3:
				targetX = -1;
				targetY = -1;
				return;
			}
		}
	}
	
	public final int getCurrentGunId() {
		return gunIds[gunSlot];
	}

	public final int getLastGunId() {
		return lastGunId;
	}	
	
	public final int getMaxHp() {
		return maxHp;
	}
	
	public final int getHp() {
		return hp;
	}		
	
	public final void playHurt() {
		this.kickIndex = 1;
	}
	
	public final void refillHp() {
		hp = maxHp;
	}
	
	public final int getWeaponType() {
		return weaponType;
	}
	
	public final int getGunIdAt(int index) {
		return gunIds[index];
	}
	    //改变血量
		public final void applyDamage(float delta) {
	    if(!GameGuide.getInstance().isPlotTwoReady()){
			if (delta < 0) {
				final int oldHpRatio = (hp * 100) / maxHp;//记录旧血量
				final int newHpRatio = ((hp + (int) delta) * 100) / maxHp;//新血量
				GameUi ui = GameLogic.getUi();
				if (oldHpRatio > 90 && newHpRatio <= 90) {//生命值降到90%
					switch (Data.currentRole) {//按角色显示提示
					case 0:
						ui.showHint(5);
						break;
					case 1:
						ui.showHint(2);
						break;
					case 2:
						ui.showHint(4);
						break;
					case 3:
						ui.showHint(3);
						break;
					}
				} else if (oldHpRatio > 50 && newHpRatio <= 50) {//生命值降到50%
					ui.showHint(1);
				} else if (oldHpRatio > 20 && newHpRatio <= 20) {//生命值降到20%
					switch (Data.currentRole) {
					case 0:
						ui.showHint(9);
						break;
					case 1:
						ui.showHint(6);
						break;
					case 2:
						ui.showHint(8);
						break;
					case 3:
						ui.showHint(7);
						break;
					}
				}
			}
			// When hp reaches 0 or below it is clamped to 0. Only the first time, while
			// MainGame.state is not yet 3, the game switches to state 3 and a Die event tagged
			// with the one-based chapter and stage is sent through MobclickAgent.
			hp = (int) (hp + delta);
			if (hp <= 0) {
				if (MainGame.state != 3) {
					hp = 0;
					MainGame.getInstance().setState(3);
					int chapterId = GameLogic.getControl().getChapter();
					int stageId = GameLogic.getControl().getStage();
					MobclickAgent.onEvent(MainActivity.getInstance(),"Die", "Level" + (chapterId + 1) + "-" + (stageId + 1));
				}
				hp = 0;
			}
			// Without an active boost, the hit stores an offset of moveSpeed along the aim angle
			// and sets the UI base state to 1. updateRole clears both on its next call.
			if(!GameLogic.getSkill().hasBoost()) {
				moveOffsetX = moveSpeed * MathFP.cos((aimAngle * 25736) / 360) / 4096;
				moveOffsetY = -moveSpeed * MathFP.sin((aimAngle * 25736) / 360) / 4096;
				GameLogic.getUi().setBaseState(1);
			} else {
				moveOffsetX = 0;
				moveOffsetY = 0;
				GameLogic.getUi().setBaseState(0);
			}
	    }
		}

        //绘画角色
		public final void draw(GraphicsGL g) {
			updateAimAndPose();
		switch (stateIndex) {
		case STATE_READY:
			gunCartoon.setPosition(aimX, aimY);
			// In READY the gun animation loops, but the flash is not restarted: it only plays out
			// the frames left from the last shot.
			if (gunCartoon.finished) {  
				gunCartoon.frame = 0;
			}			
			gunCartoon.draw(g);
			if (!gunCartoon.finished)
				gunCartoon.update();

			if (!fireCartoon.finished) {
				// Guns 6 and 18 put the flash on the left or the right muzzle point, as chosen by
				// Data.alternateSide.
				if(getCurrentGunId()==6||getCurrentGunId()==18){
					if(Data.alternateSide){
						fireCartoon.setPosition(muzzleLeftX, muzzleLeftY);
					}else{
						fireCartoon.setPosition(muzzleRightX, muzzleRightY);
					}
				}else{
					fireCartoon.setPosition(muzzleX, muzzleY);
				}
				// Gun 0's flash is never drawn, and in READY it is not advanced either.
				if(getCurrentGunId()!=0){
					fireCartoon.draw(g);
					fireCartoon.update();
				}
			}
			break;
		// In FIRING the gun and the flash restart from frame 0 whenever they finish, so both loop
		// while shooting. For guns 6 and 18, only the cartoon for the active side is drawn and
		// advanced.
		case STATE_FIRING:
			gunCartoon.setPosition(aimX, aimY);
			gunCartoon.draw(g);
			if (gunCartoon.finished) {  // 一个循环结束了
				gunCartoon.setFrameIndex(0);
			}
			gunCartoon.update();
			if(getCurrentGunId()==6||getCurrentGunId()==18){
				if(Data.alternateSide){
					fireCartoon.setPosition(muzzleLeftX, muzzleLeftY);
					if(getCurrentGunId()!=0){
						fireCartoon.draw(g);
					}
					if (fireCartoon.finished) {
						fireCartoon.setFrameIndex(0);
					}
					 fireCartoon.update();
				}else{
					fireCartoonCopy.setPosition(muzzleRightX, muzzleRightY);
					fireCartoonCopy.draw(g);
					if (fireCartoonCopy.finished) {
						fireCartoonCopy.setFrameIndex(0);
					}
					fireCartoonCopy.update();
				}
			}else{
				fireCartoon.setPosition(muzzleX, muzzleY);
				if(getCurrentGunId()!=0){
					fireCartoon.draw(g);
				}
				if (fireCartoon.finished) {
					fireCartoon.setFrameIndex(0);
				}
				fireCartoon.update();
			}
			break;
		}
		drawSuperEffect(g, 0);
		final int legWidth = legImage.getWidth() / 3;//腿宽
		// The leg sheet holds three equal columns picked by poseIndex, drawn 10 below the body
		// position; the legs do not shake with kickIndex.
		g.drawRegion(legImage, poseIndex * legWidth, 0, legWidth, legImage.getHeight(), 0, posX, posY + 10, 65552);
		// While kickIndex is set, the body is shifted by that row of kickOffsets; for example,
		// index 1 shifts it by 8 in x and 7 in y.
		if (this.kickIndex > 0)
			bodyCartoon.setPosition(posX + kickOffsets[this.kickIndex][0], posY + kickOffsets[this.kickIndex][1]);
		else
			bodyCartoon.setPosition(posX, posY); // bodyCartoon由三张图组成
		bodyCartoon.draw(g);    //绘制动画
		drawSuperEffect(g, 1);  //绘制技能特效
		if (showChangeEffect) { // 换枪特效
			// Centred halfway between the role and the muzzle point.
			changeGunEffect.setPosition((posX + muzzleX) / 2, (muzzleY + posY) / 2);
			changeGunEffect.draw(g);
			changeGunEffect.update();
			if (changeGunEffect.finished) {
				showChangeEffect = false;
			}
		}
	}
	
	@Override
	public final void releaseResources() {
		superLeftA.destroy(); superLeftA = null;
		superLeftB.destroy(); superLeftB = null;
		superLeftC.destroy(); superLeftC = null;
		superDownA.destroy(); superDownA = null;
		superDownB.destroy(); superDownB = null;
		superDownC.destroy(); superDownC = null;
		
		changeGunImage.destroy(); changeGunImage = null;
		changeGunEffect.release(); changeGunEffect = null;
		legImage.destroy(); legImage = null;
		for (int i = 0; i < roleImages.length; i++) {
			roleImages[i].destroy();
			roleImages[i] = null;
		}
		roleImages = null;
		bodyCartoon.release();
		bodyCartoon = null;
		for (int i = 0; i < gunImages.length; i++) {
			if (gunImages[i] != null) {
				gunImages[i].destroy();
				gunImages[i] = null;
			}
		}
		gunImages = null;
		gunCartoon.release();
		gunCartoon = null;
		for (int i = 0; i < fireImages.length; i++) {
			fireImages[i].destroy();
			fireImages[i] = null;
		}
		fireImages = null;
		fireCartoon.release();
		fireCartoon = null;
		fireCartoonCopy.release();
		fireCartoonCopy = null; 
		if(oldGunImage != null){
			oldGunImage.destroy(); oldGunImage = null;
		}
		if(guideGunImage != null){
			guideGunImage.destroy(); guideGunImage = null;
		}
	}	
	
	/**
	 * Switches to a slot and writes it to Data.curGunIndex. For an empty slot (-1) only the slot
	 * index changes, and the previous gun's stats stay in effect. Otherwise it swaps the gun and
	 * flash frames and reloads the stats from columns 8, 10, 3, 6, 4 and 11 of Data.gunData. It
	 * also clears the burst and the target and withdraws a live gun-0 bullet.
	 */
	public final void selectGun(int newGunSlot) {
		// 切换到指定槽位的枪，更新动画和射击参数
		gunSlot = newGunSlot;
		Data.curGunIndex = gunSlot;
		int gunId = gunIds[gunSlot];
		if (gunId != -1) {
			showChangeEffect = true;
			changeGunEffect.setFrameIndex(0);
			Image[] images1 = new Image[]{gunImages[gunId]};
			int[] delays1 = new int[]{3};
			gunCartoon.setFrames(images1, delays1); // 换图
			gunCartoon.setFrameIndex(0);

			Image[] images2 = new Image[]{fireImages[gunFireIndex[gunId]]};
			int[] delays2 = Data.fireDelays[gunId];
			fireCartoon.setFrames(images2, delays2); // 换特效
			fireCartoon.setFrameIndex(0);
			fireCartoonCopy.setFrames(images2, delays2);
			fireCartoonCopy.setFrameIndex(0);

			muzzleRadius = Data.gunData[gunId][8]; // 枪口偏移
			shellRadius = Data.gunData[gunId][10];
            reloadInterval = Data.gunData[gunId][3]; // 换弹间隔
			weaponType = Data.gunData[gunId][6];
            shotsPerAmmo = Data.gunData[gunId][4];
            ammoCost = Data.gunData[gunId][11]; // 弹药花费
			burstLeft = 0;
			targetX = -1; targetY = -1;
			// Skill 11 in equip slot 6 shortens the reload by its percentage, rounding down:
			// interval 10 with value 20 becomes 8, and interval 2 with value 30 becomes 1.
			if (Data.equippedSkills[Data.currentRole][6] == 11) {
				int coefficient = Data.getSkillValue(11, Data.skillLevels[11]);
				reloadInterval = (reloadInterval * (100 - coefficient)) / 100;
				System.out.println("天赋加成换单速度 = " + coefficient + " 最终换弹速度 = " + reloadInterval);
			}
			if(currentBullet != null){
				System.out.println("停止射击");
				GameLogic.moveBullet(1, 0, currentBullet);
				currentBullet = null;
			}
		}
	}	
	
	public final void enterSuperMode() {
		setSuperState(SUPER_STATE_LEFT);
	}	

    /**
     * Replaces the gun id in the current slot instead of switching slots, and keeps the old id in
     * lastGunId. gunId must be a real gun id with a loaded image, because it indexes gunImages,
     * gunFireIndex and Data.gunData directly. Gun 0 shows guideGunImage instead when the control
     * reports level 0, wave 1.
     */
    public final void changeGun(int gunId) {
        System.out.println("gunId = " + gunId);
        lastGunId = gunIds[gunSlot];
        gunIds[gunSlot] = gunId;
        showChangeEffect = true;
        changeGunEffect.setFrameIndex(0);

        Image[] images1 = new Image[1];
        if(gunId == 0) {
            GameGuide.getInstance();
            if (GameLogic.getControl().getLevel() == 0 && GameLogic.getControl().getWave() == 1)
                images1[0] = guideGunImage;
            else images1[0] = gunImages[gunId];
        } else images1[0] = gunImages[gunId];
        int[] delays1 = {3};
        gunCartoon.setFrames(images1, delays1);
        gunCartoon.setFrameIndex(0);

        Image[] images2 = {fireImages[gunFireIndex[gunId]]};
        int[] delays2 = Data.fireDelays[gunId];
        fireCartoon.setFrames(images2, delays2);
        fireCartoon.setFrameIndex(0);
        fireCartoonCopy.setFrames(images2, delays2);
        fireCartoonCopy.setFrameIndex(0);

        muzzleRadius = Data.gunData[gunId][8];
        shellRadius = Data.gunData[gunId][10];
        reloadInterval = Data.gunData[gunId][3];
        weaponType = Data.gunData[gunId][6];
        shotsPerAmmo = Data.gunData[gunId][4];
        ammoCost = Data.gunData[gunId][11];
        burstLeft = 0;
        targetX = -1;
        targetY = -1;
        if (Data.equippedSkills[Data.currentRole][6] == 11){
            int coefficient = Data.getSkillValue(11, Data.skillLevels[11]);
            reloadInterval = (reloadInterval * (100 - coefficient)) / 100;
        }
        if (currentBullet != null) {
            System.out.println("停止射击");
            GameLogic.moveBullet(1, 0, currentBullet); // 收回子弹
            currentBullet = null; // 引用置空
        }
    }

    /**
     * Ends the skill effect at once, from any state.
     */
    public final void enterNormalMode()
    {
        setSuperState(SUPER_STATE_NONE);
    }
	
	/**
	 * Follows the same flow as applyDamage, but with an int delta: a hint when 90, 50 or 20
	 * percent is crossed, the clamp and one-time death handling at 0, and the hit offset along the
	 * aim angle.
	 */
	public final void addHp(int delta) {
		if(!GameGuide.getInstance().isPlotTwoReady()){
			if (delta < 0) {
				final int oldHpRatio = (hp * 100) / maxHp;//记录旧血量
				final int newHpRatio = ((hp + delta) * 100) / maxHp;//新血量
				GameUi ui = GameLogic.getUi();
				if (oldHpRatio > 90 && newHpRatio <= 90) {
					switch (Data.currentRole) {
					case 0:
						ui.showHint(5);
						break;
					case 1:
						ui.showHint(2);
						break;
					case 2:
						ui.showHint(4);
						break;
					case 3:
						ui.showHint(3);
						break;
					}
				} else if (oldHpRatio > 50 && newHpRatio <= 50) {
					ui.showHint(1);
				} else if (oldHpRatio > 20 && newHpRatio <= 20) {
					switch (Data.currentRole) {
					case 0:
						ui.showHint(9);
						break;
					case 1:
						ui.showHint(6);
						break;
					case 2:
						ui.showHint(8);
						break;
					case 3:
						ui.showHint(7);
						break;
					}
				}
			}
			hp += delta;
			if (hp <= 0) {
				if (MainGame.state != 3) {
					hp = 0;
					MainGame.getInstance().setState(3);
					int chapterId = GameLogic.getControl().getChapter();
					int stageId = GameLogic.getControl().getStage();
					MobclickAgent.onEvent(MainActivity.getInstance(),
							"Die", "Level" + (chapterId + 1) + "-" + (stageId + 1));
				}
				hp = 0;
			}
			if(!GameLogic.getSkill().hasBoost()) {
				moveOffsetX = moveSpeed * MathFP.cos((aimAngle * 25736) / 360) / 4096;
				moveOffsetY = -moveSpeed * MathFP.sin((aimAngle * 25736) / 360) / 4096;
				GameLogic.getUi().setBaseState(1);
			} else {
				moveOffsetX = 0;
				moveOffsetY = 0;
				GameLogic.getUi().setBaseState(0);
			}
		}	
	}
	
	/**
	 * Set only when loading during the new-gun trial. The trial swap in updateRole shows
	 * oldGunImage first and guideGunImage second, and changeGun uses guideGunImage for gun 0 in
	 * level 0, wave 1.
	 */
	private Image oldGunImage;
	private Image guideGunImage;
	/**
	 * The single persistent bullet of gun 0. Every gun change, and every frame where gun 0 has no
	 * target, withdraws it through GameLogic.moveBullet(1, 0, ...).
	 */
	private GameBullet currentBullet;
	/**
	 * shotsPerAmmo (column 4) is the burst that updateTarget refills and also the number of shots
	 * per gold charge; ammoCost (column 11) is the gold charged.
	 */
	private int shotsPerAmmo, ammoCost;
	
	/**
	 * Runs once per frame. It advances the hit shake and, while MainGame.state is 0, advances the
	 * reload, aims at the target and fires at most one volley. It then clears the hit offset and
	 * runs the guide's new-gun trial, which may swap the gun's image and stats. The no-target
	 * check also requires burstLeft to be spent, so a remaining burst keeps firing at the last aim
	 * angle.
	 */
	public final void updateRole() {
		fireTimer++;
		if (fireTimer > 99999999) fireTimer = 0;
		if (this.kickIndex > 0) {
			if (this.kickIndex >= kickOffsets.length - 1) {
				this.kickIndex = 0;
			} else {
				this.kickIndex++;
			}
		}
		switch (stateIndex) {		
		case STATE_FIRING:
			// While firing, the role is held at its spawn point.
			posX = spawnX;
			posY = spawnY;
			break;
		case STATE_READY:
			break;
		}
										
		if (MainGame.state == 0) {	
			switch (weaponType) {
				// reloadTimer grows only while the game is in state 0 and the weapon type is 0 to
				// 3; each volley resets it to 0.
				case 0: reloadTimer++; break;
				case 1: reloadTimer++; break;
				case 2: reloadTimer++; break;
				case 3: reloadTimer++; break;			              
            }
			if (targetX == -1 && targetY == -1 && burstLeft <= 0) {  // 没有目标，不射击
				shotCounter = 0;
				totalShotCounter = 0;
				if (burstLeft <= 0) {
					setStateIndex(STATE_READY);
				}
				// Losing the target withdraws the gun-0 bullet; the next shot obtains a new one.
				if(gunIds[gunSlot] == 0 && currentBullet != null){
					System.out.println("停止射击");
					GameLogic.moveBullet(1, 0, currentBullet);
					currentBullet = null;
				}
				
			} else {	// 有目标，射击准备	
				if (targetX != -1 && targetY != -1) {           	
					// atan2 gives the angle from the role to the touch. Only angles from 0 to 180
					// update bodyAngle, so a touch below the role keeps the old body angle while
					// aimAngle still takes the new value.
					aimAngle = MathFP.atan2(targetY - posY, targetX - posX);
					if (aimAngle >= 0 && aimAngle <= 180)
						bodyAngle = 90 - aimAngle;
					else
						System.out.println("你这是点哪了 角度不对");
				}
				// 枪口
				muzzleX = posX
						+ (muzzleRadius
								* MathFP.cos((aimAngle * 25736) / 360) / 4096);
				// All points lie along the aim angle. The muzzle is at muzzleRadius, with the
				// alternate muzzles at 5 degrees less and 6 degrees more. The bullet spawn is at
				// shellRadius, with side spawns 13 degrees either way, and the gun is at
				// aimRadius. Each point adds radius times cos to posX and subtracts radius times
				// sin from posY.
				muzzleY = posY
						- (muzzleRadius
								* MathFP.sin((aimAngle * 25736) / 360) / 4096);
				muzzleLeftX = posX
						+ (muzzleRadius
								* MathFP.cos((((aimAngle - 5) * 25736) / 360)) / 4096);
				muzzleLeftY = posY
						- (muzzleRadius
								* MathFP.sin((((aimAngle - 5) * 25736) / 360)) / 4096);
				muzzleRightX = posX
						+ (muzzleRadius
								* MathFP.cos((((aimAngle + 6) * 25736) / 360)) / 4096);
				muzzleRightY = posY
						- (muzzleRadius
								* MathFP.sin((((aimAngle + 6) * 25736) / 360)) / 4096);
				// 子弹出生点
				shellX = posX
						+ (shellRadius
								* MathFP.cos(((aimAngle * 25736) / 360)) / 4096);
				shellY = posY
						- (shellRadius
								* MathFP.sin(((aimAngle * 25736) / 360)) / 4096);				
				shellLeftX = posX
						+ (shellRadius
								* MathFP.cos((((aimAngle - 13) * 25736) / 360)) / 4096);
				shellLeftY = posY
						- (shellRadius
								* MathFP.sin((((aimAngle - 13) * 25736) / 360)) / 4096);

				shellRightX = posX
						+ (shellRadius
								* MathFP.cos((((aimAngle + 13) * 25736) / 360)) / 4096);
				shellRightY = posY
						- (shellRadius
								* MathFP.sin((((aimAngle + 13) * 25736) / 360)) / 4096);

				// 枪的位置
				aimX = posX + (aimRadius * MathFP.cos((((aimAngle) * 25736) / 360)) / 4096);
				aimY = posY - (aimRadius * MathFP.sin((((aimAngle) * 25736) / 360)) / 4096);
								
				// The state is first set to FIRING, then dropped back to READY when no burst is
				// left. During a reload it also drops to READY when the gun is not type 0 or the
				// flash has finished, so only a type-0 gun keeps the firing animation through its
				// reload.
				if (stateIndex != STATE_FIRING) {
					setStateIndex(STATE_FIRING);
				}
				
				if(burstLeft <= 0){
					setStateIndex(STATE_READY);   
				}else{
					if (reloadTimer < reloadInterval)// 换弹未完成，不射击
					{
						if (this.fireCartoon.finished) setStateIndex(STATE_READY);
						if(this.weaponType != 0) setStateIndex(STATE_READY);			
					} 
					else {
						shotCounter++;
						totalShotCounter++;
						switch(weaponType) {
							case 1:
								if (getCurrentGunId() == 2) spreadIndex = 0;
								else if(getCurrentGunId() == 7) spreadIndex = 1;
								else spreadIndex = 2;
								// The spread sound plays once per bullet, not once per volley.
								for(int i = 0; i <  spreadAngles[spreadIndex].length; i++) {
									GameBullet bullet = GameLogic.obtainBullet();
									bullet.rotate(spreadAngles[spreadIndex][i]);
									GameLogic.moveBullet(0, 1, bullet);
									AudioTools.playSound("Sound/Gun1.mp3");	
								}	
								break;
							default:			
								// Gun 0 fires one persistent bullet in state 2 that stays until it
								// is withdrawn. fireTimer is set to 19 when the bullet is created,
								// so the next frame counts 20 and the beam sound plays at once,
								// then every 20 frames after that.
								if (gunIds[gunSlot] == 0) {
									if (GameGuide.getInstance().isStage10Active()) {
										if(Data.newGunTrial) {
											if (fireTimer > 20 && guideActive)
												guideShotCount++; 
										}
									}																					 
									if(fireTimer % 20 == 0){
										AudioTools.playSound("Sound/LightGun.mp3");								
									}									
									if(currentBullet == null){
										fireTimer = 19;
										GameBullet bullet = GameLogic.obtainBullet();
										bullet.changeState(2);
										GameLogic.moveBullet(0, 1, bullet);
										currentBullet = bullet;										
									}									
								} else {
									GameLogic.moveBullet(0, 1, GameLogic.obtainBullet());
								}
								
								if(weaponType == 0) {
									if(this.getCurrentGunId()!=6&&this.getCurrentGunId()!=18){
										// With a one-frame interval, Data.soundToggle flips on
										// each shot so the sound plays every other shot. Guns 6
										// and 18 play it only on shots where Data.alternateSide is
										// set.
										if(this.reloadInterval==1){// 间隔为1时隔一次播放声音
											Data.soundToggle = !Data.soundToggle;
											if(Data.soundToggle){
												AudioTools.playSound("Sound/Gun0.ogg");
											}
										}else{
											AudioTools.playSound("Sound/Gun0.ogg");
										}
									}else if(Data.alternateSide){
										AudioTools.playSound("Sound/Gun0.ogg");
									}
								} else if(weaponType == 2) {
									if(gunIds[gunSlot] != 0){
										AudioTools.playSound("Sound/Gun2.mp3");										
									}
								} else if(weaponType == 3) {
									AudioTools.playSound("Sound/Gun3.mp3");
								}
								break;
						}
						// Gun 0 clears its burst after every shot, so it fires only on frames
						// where updateTarget has just refilled it.
						if(gunIds[gunSlot] == 0){
							burstLeft = 0;
						} else {
							fireCounter++;
							// Every shotsPerAmmo shots charge ammoCost gold, shown as a number
							// near the role; if gold is short, the role switches back to slot 0
							// instead. With shotsPerAmmo 3 and a cost of 5, every third shot takes
							// 5 gold. No gold is charged for gun 18 while the guide's plot-one
							// step is ready.
							if (fireCounter >= shotsPerAmmo) { 
								if(ammoCost != 0 && (!GameGuide.getInstance().isPlotOneReady() || getCurrentGunId() != 18)){
                                    if(Data.gold >= ammoCost){
										Data.gold -= ammoCost;
										String.valueOf(ammoCost).length();
                                        GameLogic.getGround().addNumber(
												ammoCost, posX - 45, posY - 50, 1);
									} else { // 钱不够时换回第一把枪
										selectGun(0);
									}
								}
								fireCounter = 0;
							}
							burstLeft--;
							// Each volley starts the next reload from zero.
							if (reloadTimer >= reloadInterval)  {
								reloadTimer = 0;  // 置零
							}
						}
					}
				}
			}
		}
		bodyCartoon.update();
		// The hit offset from applyDamage or addHp lasts only until this point, and the UI base
		// state goes back to 0 each frame.
		moveOffsetX = 0;
		moveOffsetY = 0;
										
		GameLogic.getUi().setBaseState(0);
			
		GameGuide guide = GameGuide.getInstance();
		// The guide's new-gun trial in stage 10. The first phase ends after more than 35 counted
		// shots or fireTimer above 70, putting gun 0's stats on the old gun image. The second
		// phase ends after more than 35 shots or fireTimer above 120, showing guideGunImage,
		// marking the trial done and saving Data. guideShotCount is reset between the phases.
		if (guide.isStage10Active()) {	
			if(Data.newGunTrial) {
				if(!Data.newGunTrialSwitched) {
					if (guideActive && (guideShotCount > 35 || fireTimer > 70)) {
						GameRole role = GameLogic.getRole();
						role.showChangeEffect = true;
						role.changeGunEffect.setFrameIndex(0);
						
						Image[] image1 = new Image[]{role.oldGunImage};
						int[] delay = new int[]{3};
						role.gunCartoon.setFrames(image1, delay); // 换图
						role.gunCartoon.setFrameIndex(0);
						
						role.muzzleRadius = Data.gunData[0][8]; // 枪口偏移
						role.shellRadius = Data.gunData[0][10];
						role.reloadInterval = Data.gunData[0][3];
						role.weaponType = Data.gunData[0][6];
						role.shotsPerAmmo = Data.gunData[0][4];
						role.ammoCost = Data.gunData[0][11];
						role.burstLeft = 0;
						role.targetX = -1; role.targetY = -1;
						if(role.currentBullet != null){
							System.out.println("停止射击");
							GameLogic.moveBullet(1, 0, role.currentBullet);
							role.currentBullet = null;
						}
				
						role.guideShotCount = 0;
						Data.newGunTrialSwitched = true;
					}
				} else {
					if (guideActive && (guideShotCount > 35 || fireTimer > 120)) {
						showChangeEffect = true;
						changeGunEffect.setFrameIndex(0);
						Image[] image1 = new Image[]{guideGunImage};
						int[] delay = new int[]{3};
						gunCartoon.setFrames(image1, delay); // 换图
						gunCartoon.setFrameIndex(0);
						
						muzzleRadius = Data.gunData[0][8]; // 枪口偏移
						shellRadius = Data.gunData[0][10];
						reloadInterval = Data.gunData[0][3];
						weaponType = Data.gunData[0][6];
						shotsPerAmmo = Data.gunData[0][4];
						ammoCost = Data.gunData[0][11];
						burstLeft = 0;
						targetX = -1; targetY = -1;
						if(currentBullet != null){
							System.out.println("停止射击");
							GameLogic.moveBullet(1, 0, currentBullet);
							currentBullet = null;
						}
						fireTimer = 0;
						Data.newGunTrialSwitched = false;
						Data.newGunTrial = false;
						Data.newGunTrialDone = true;
						Data.save();
					}
				}
			}			
		}
	}	
	
	/**
	 * With DeviceConfig.useHandler set, loading is posted to the current screen with code 16
	 * instead of running here; otherwise loadResources runs at once.
	 */
	public final void load()
    {
        if(DeviceConfig.useHandler)
        {
            MainActivity.getCurrentScreen().postElement(this,16);
        } else
        {
            loadResources();
        }
    }

    /**
     * With DeviceConfig.useHandler set, release is posted to the current screen with code 256;
     * otherwise releaseResources runs at once.
     */
    public final void releaseAsync()
    {
        if(DeviceConfig.useHandler)
        {
            MainActivity.getCurrentScreen().postElement(this, 256);
        } else
        {
            releaseResources();
        }
    }
	
	//重置角色
	public final void resetRole() {
		// Puts the role back at spawn point 400, 455 with aimAngle 90 and bodyAngle 0, and
		// reselects the saved slot. It recomputes every aim point once so that draw has valid
		// positions before the first updateRole. The side bullet spawns here use 10 degrees, where
		// updateRole uses 13.
		spawnX = 400; spawnY = 455;
		posX = spawnX;
		posY = spawnY;
		shotCounter = 0;
        totalShotCounter = 0;
		aimAngle = 90; bodyAngle = 0;
		
		updateAimAndPose();
		
		selectGun(Data.curGunIndex);
		targetX = -1;
		targetY = -1;
		
		muzzleX = posX
				+ (muzzleRadius
						* MathFP.cos((aimAngle * 25736) / 360) / 4096);
		muzzleY = posY
				- (muzzleRadius
						* MathFP.sin((aimAngle * 25736) / 360) / 4096);
		// 子弹出生点
		shellX = posX
				+ (shellRadius
						* MathFP.cos((aimAngle * 25736) / 360) / 4096);
		shellY = posY
				- (shellRadius
						* MathFP.sin((aimAngle * 25736) / 360) / 4096);
		shellLeftX = posX
				+ (shellRadius
						* MathFP.cos((((aimAngle - 10) * 25736) / 360)) / 4096);
		shellLeftY = posY
				- (shellRadius
						* MathFP.sin((((aimAngle - 10) * 25736) / 360)) / 4096);
		shellRightX = posX
				+ (shellRadius
						* MathFP.cos((((aimAngle + 10) * 25736) / 360)) / 4096);
		shellRightY = posY
				- (shellRadius
						* MathFP.sin((((aimAngle + 10) * 25736) / 360)) / 4096);

		// 枪的位置
		aimX = posX
				+ (aimRadius
                * MathFP.cos((aimAngle * 25736) / 360) / 4096);
		aimY = posY
				- (aimRadius
                * MathFP.sin((aimAngle * 25736) / 360) / 4096);

		// 角色状态
		setStateIndex(STATE_READY);
		System.out.println("resetAllRole");
		
		// maxHp is column 2 of the role's stats plus 10 per role level: a base of 100 at level 3
		// gives 130. hp starts full.
		maxHp = (Data.roleStats[Data.currentRole][2] + Data.roleLevels[Data.currentRole] * 10);
		hp = maxHp;
		
		// Starting reloadTimer at the interval lets the first shot leave without waiting.
		reloadTimer = reloadInterval;		
	}
	
	/**
	 * The draw anchor is 400, 485, plus half the hit offset and the current shake row; for
	 * example, kickIndex 1 with no offset gives 408, 492.
	 */
	public final int getDrawX() {
		if (this.kickIndex > 0)
			return 400 + moveOffsetX / 2 + kickOffsets[this.kickIndex][0];
		else
			return 400 + moveOffsetX / 2;
	}
	public final int getDrawY() {
		if (this.kickIndex > 0)
			return 485 + moveOffsetY/2 + kickOffsets[this.kickIndex][1];
		else
			return 485 + moveOffsetY/2;
	}	
	public final int getPosX() {
		return posX;
	}
	public final int getPosY() {
		return posY;
	}	
	public final int getShellLeftX() {
		return shellLeftX;
	}
	public final int getShellLeftY() {
		return shellLeftY;
	}
	public final int getShellRightX() {
		return shellRightX;
	}
	public final int getShellRightY() {
		return shellRightY;
	}	
	public final int getShellX() {
		return shellX;
	}
	public final int getShellY() {
		return shellY;
	}
	/**
	 * The beam runs along the aim angle, from 50 to 600 units away from the role.
	 */
	public final int getBeamStartX() {
		return posX + (MathFP.cos((aimAngle * 25736) / 360) * 50)
				/ 4096;
	}
	public final int getBeamStartY() {
		return posY - (MathFP.sin((aimAngle * 25736) / 360) * 50)
				/ 4096;
	}	
	public final int getBeamEndX() {
		return posX + (MathFP.cos((aimAngle * 25736) / 360) * 600)
				/ 4096;
	}
	public final int getBeamEndY() {
		return posY - (MathFP.sin((aimAngle * 25736) / 360) * 600)
				/ 4096;
	}		
	public final int getAimAngle() {
		return aimAngle;
	}
	public final int getBodyAngle() {
		return bodyAngle;
	}	
	public final int getShotCounter() {
		return shotCounter;
	}
	public final int getTotalShotCounter() {
		return totalShotCounter;
	}
	
}
