/*
 * Runs the in-game screen: it loads the level's bullet, enemy, overlay and sound assets, draws the
 * running game with an overlay chosen by the static state, and handles taps on that overlay's
 * buttons. setState selects the mode: 0 is live play, 1 the pause panel, 2 the win result and 3
 * the lose result. It also pauses or resumes GameLogic and writes Data.screenState. requestLoad
 * sets the static instance, starts GameLogic and enters state 0, and releaseResources later
 * destroys what loadResources created. onLevelWon sets the rank, rewards and level slots, and
 * setState(2) copies its extraReward for the win counter, so onLevelWon has to run first.
 */
package com.ly.a13_New.screen;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameBoss;
import com.ly.a13_New.game.GameGuide;
import com.ly.a13_New.game.GameLogic;
import com.ly.a13_New.game.GameRole;
import com.ly.a13_New.game.GameTools;
import com.ly.a13_New.pyy.Button;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.tools.AudioTools;
import com.ly.a13_New.tools.DeviceConfig;

import java.util.Vector;

public class MainGame extends StandardScreen{
	
	/**
	 * Set in requestLoad and cleared at the end of releaseResources, so getInstance returns null
	 * outside that span.
	 */
	public static MainGame instance;
	/**
	 * Sizes bulletImages; the last two slots (18 and 19 with the value 20) are always loaded,
	 * whatever guns are equipped.
	 */
	public int bulletTypeCount = 20;
	public int hitFrameCount = 2;
	public int boomFrameCount = 6;
	/**
	 * Enemy type ids 0 to 15 index the rows of enemyImages and are tested against enemyTypes.
	 */
	public int enemyTypeCount = 16;
	/**
	 * Four images per enemy type: slot 0 left move, 1 down move, 2 left attack, 3 down attack.
	 */
	public int enemyDirectionCount = 4;
	
	/**
	 * Indexed by gun id; only the equipped guns and the last two slots get images, so the other
	 * entries stay null and releaseResources checks each one.
	 */
	public static Image[] bulletImages;
	/**
	 * This and oldBulletImage are loaded only on the new-gun trial path and stay null otherwise.
	 */
	public static Image bulletImage; 
	public static Image oldBulletImage; 
	public static Image[] bulletHitImages;
	public static Image[] bulletBoomImages;
	public static Image laserBackImage0;
	public static Image laserBackImage1;
	public static Image laserBackImage2;
	public static Image laserBackImage3;
	public static Image[][] enemyImages;
	public static Image[] dieImages;
	public static Image appearImage;
	public static Image disappearImage;
	public static Image[] splitImages;
	public static Image bulletShootImage;
	public static Image enemyBulletBoomImage;
	
	/**
	 * Static mode read by paint, update, onTouch and onPause; change it only through setState so
	 * the pause flag and Data.screenState follow.
	 */
	public static int state;
	/**
	 * Counts update calls that the guide gate lets through, and wraps to 0 after 999999999;
	 * requestLoad and play-again reset it.
	 */
	public static int frameCount;
	
	private GameLogic gameLogic;
	/**
	 * Boxed Integer enemy type ids found in the current level's waves, kept free of duplicates by
	 * contains.
	 */
	Vector enemyTypes = new Vector();
	
	
	private Image pauseBlockImage;
	private Image pauseContinueImage;
	private Image pausePlayAgainImage;
	private Image pauseMusicCloseImage;
	private Image pauseMusicOpenImage;
	private Image pauseGoMainMenuImage;
	private Button pauseContinueButton;
	private Button pausePlayAgainButton;
	private Button pauseMusicButton;
	private Button pauseMainMenuButton;
	

	private Image resultBlockImage;
	private Image loseImage;
	private Image loseStringImage;
	private Image cancelImage;
	private Image confirmImage;
	private Image honorUp2Image;
	private Image honorSmallNumImage;
	private Image percentImage;
	/**
	 * Index into Data.popScales for the overlay's pop-in scale; paint advances it one step per
	 * frame and shows the buttons only once it reaches the last entry.
	 */
	private int animIndex;
	private float timer;
	/**
	 * Separate pop-in index for the star rank image on the win panel, restarted by setState(2).
	 */
	private int rewardAnimIndex;
	private float rewardTimer;
	/**
	 * Remaining HP as a percentage, computed in setState(2); hpStep and rewardStep split their
	 * targets into nine equal increments.
	 */
	private float hpPercent;
	private float hpStep;
	private float hpDisplay;
	private float rewardDisplay;
	private float rewardStep;
	/**
	 * Honor score shown on the win panel; update moves it from its pre-level value toward
	 * scoreTarget by scoreStep each frame.
	 */
	private float scoreDisplay;
	private float scoreTarget;
	private float scoreStep;
	/**
	 * Honor reward for the level, computed in onLevelWon and added to Data.honorScore.
	 */
	private int extraReward;
	private Image reLifeImage;
	private Button cancelButton;
	private Button confirmButton;
	
	private Image resultBlockImage2;
	private Image winImage;
	private Image hpBlockImage;
	private Image rewardBlockImage;
	private Image rewardNumImage;
	private Image count3Image;
	private Image count2Image;
	private Image count1Image;
	private Image rankImage;
	private Image printImage;
	private Image resultContinueImage;
	/**
	 * Star count from 1 to 3 set by onLevelWon; paint uses 3 - rank to index both the medal strip
	 * and Data.medalBonus.
	 */
	private byte rank;
	private Image chooseLevelImage;
	private Button chooseLevelButton;
	private Image blackGroundImage;
	private Image levelRewardStrImage;
	private Image extraRewardStrImage;
	private Image prop0Image;
	private Image medalImage;
	private Image honorNameImage;
	private Image honorLvImage;
	private Image honorNumImage;
	private Image honorDown2Image;
	/**
	 * Copied from Data in requestLoad.
	 */
	public int chapter;
	public int stage;
	/**
	 * Linear scan that unboxes each element; returns false when enemyTypes is empty.
	 */
	private boolean contains(int i) {
		int len = enemyTypes.size();
		for (int j = 0; j < len; j++) {
			if((Integer)(enemyTypes.elementAt(j))==i){
				return true;
			}
		}
		return false;
	}
	
	public static MainGame getInstance() {
		return instance;
	}
	
	
	/**
	 * Builds every image and button used by the screen and loads the sounds; bullet and enemy
	 * images are limited to the equipped guns and to the enemy types this level's waves can spawn.
	 */
	@Override
	public final void loadResources() {

		bulletImages = new Image[bulletTypeCount];
		bulletHitImages = new Image[hitFrameCount];
		bulletBoomImages = new Image[boomFrameCount];
		// Slot 0 is chosen by trial mode or by light-gun level; in every other slot a value of -1
		// means no gun and loads nothing.
		for (int i = 0; i < Data.equippedGuns.length; i++) {
			if(i==0){
				// In a trial, the gun's array entry shows NewBullet, and its numbered image and
				// the old image are also kept in the two separate static fields.
				if(Data.newGunTrial){
					bulletImages[Data.equippedGuns[i]] = GlTools.createImage("MainGame/Bullet/NewBullet.png");
					bulletImage = GlTools.createImage("MainGame/Bullet/Bullet"+String.valueOf(Data.equippedGuns[i])+".png");
					oldBulletImage = GlTools.createImage("MainGame/Bullet/OldBullet.png");
				}else{
					// Light-gun level 0 uses the old bullet, 1 the gun's numbered image, and any
					// higher level the new bullet.
					if(Data.lightGunLevel==0){
						bulletImages[Data.equippedGuns[i]] = GlTools.createImage("MainGame/Bullet/OldBullet.png");
					}else if(Data.lightGunLevel==1){
						bulletImages[Data.equippedGuns[i]] = GlTools.createImage("MainGame/Bullet/Bullet"+String.valueOf(Data.equippedGuns[i])+".png");
					}else{
						bulletImages[Data.equippedGuns[i]] = GlTools.createImage("MainGame/Bullet/NewBullet.png");
					}
					
				}
				
			}else{
				if(Data.equippedGuns[i]!=-1){
					bulletImages[Data.equippedGuns[i]] = GlTools.createImage("MainGame/Bullet/Bullet"+String.valueOf(Data.equippedGuns[i])+".png");
				}
				
			}
		}
		// With bulletTypeCount 20 these load Bullet18.png and Bullet19.png into slots 18 and 19.
		bulletImages[bulletTypeCount-2] = GlTools.createImage("MainGame/Bullet/Bullet"+String.valueOf(bulletTypeCount-2)+".png");
		bulletImages[bulletTypeCount-1] = GlTools.createImage("MainGame/Bullet/Bullet"+String.valueOf(bulletTypeCount-1)+".png");
		for (int i = 0; i < bulletHitImages.length; i++) {
			bulletHitImages[i] = GlTools.createImage("MainGame/Bullet/BulletHit"+String.valueOf(i)+".png");
		}
		for (int i = 0; i < bulletBoomImages.length; i++) {
			bulletBoomImages[i] = GlTools.createImage("MainGame/Bullet/BulletBoom"+String.valueOf(i)+".png");
		}
		laserBackImage0 = GlTools.createImage("MainGame/Bullet/LasterBack0.png");
		laserBackImage1 = GlTools.createImage("MainGame/Bullet/LasterBack1.png");
		laserBackImage2 = GlTools.createImage("MainGame/Bullet/LasterBack2.png");
		laserBackImage3 = GlTools.createImage("MainGame/Bullet/LasterBack3.png");
		
		// Six stages per chapter, so chapter 2 stage 3 reads wave table row 15.
		int chapterStage = Data.chapter * 6 + Data.stage;
		
		// collect the enemy types that appear in this level's waves
		for (int j = 0; j < Data.levelWaves[chapterStage].length; j++) {
			// Columns 8 to 21 of a wave row hold seven pairs of enemy type and count (i = 8, 10,
			// ..., 20); a type is kept only if its count is above 0, e.g. [8]=3 with [9]=5 adds
			// type 3.
			for (int i = 8; i < 22; i+=2) {
				if(Data.levelWaves[chapterStage][j][i+1]>0&&!contains(Data.levelWaves[chapterStage][j][i])){
					enemyTypes.add(Data.levelWaves[chapterStage][j][i]);
				}
			}
		}
		for (int i = 0; i < enemyTypes.size(); i++) {
		}
		
		// The array has room for every type, but only types found in the waves get images, and
		// their file ids come from Data.enemyImageIds.
		enemyImages = new Image[enemyTypeCount][enemyDirectionCount];
		for (int i = 0; i < enemyImages.length; i++) {
			if(contains(i)){
				// Types 2, 8 and 13 have one move sheet and one attack sheet, and the same file
				// fills both direction slots; the other types load separate left and down sheets.
				if(i==2||i==8||i==13){
					enemyImages[i][0] = GlTools.createImage("MainGame/Enemy/Enemy"+String.valueOf(Data.enemyImageIds[i])+"Move.png");
					enemyImages[i][1] = GlTools.createImage("MainGame/Enemy/Enemy"+String.valueOf(Data.enemyImageIds[i])+"Move.png");
					enemyImages[i][2] = GlTools.createImage("MainGame/Enemy/Enemy"+String.valueOf(Data.enemyImageIds[i])+"Atk.png");
					enemyImages[i][3] = GlTools.createImage("MainGame/Enemy/Enemy"+String.valueOf(Data.enemyImageIds[i])+"Atk.png");
				}else{
					enemyImages[i][0] = GlTools.createImage("MainGame/Enemy/Enemy"+String.valueOf(Data.enemyImageIds[i])+"LeftMove.png");
					enemyImages[i][1] = GlTools.createImage("MainGame/Enemy/Enemy"+String.valueOf(Data.enemyImageIds[i])+"DownMove.png");
					enemyImages[i][2] = GlTools.createImage("MainGame/Enemy/Enemy"+String.valueOf(Data.enemyImageIds[i])+"LeftAtk.png");
					enemyImages[i][3] = GlTools.createImage("MainGame/Enemy/Enemy"+String.valueOf(Data.enemyImageIds[i])+"DownAtk.png");
				}
				
			}
		}
		
		// One death image is loaded for each entry of Data.dieFrameCounts.
		dieImages = new Image[Data.dieFrameCounts.length];
		for (int i = 0; i < dieImages.length; i++) {
			dieImages[i] = GlTools.createImage("MainGame/Enemy/Die"+String.valueOf(i)+".png");
		}
		appearImage = GlTools.createImage("MainGame/Enemy/Appear.png");
		disappearImage = GlTools.createImage("MainGame/Enemy/Disappear.png");
		splitImages = new Image[9];
		for (int i = 0; i < splitImages.length; i++) {
			splitImages[i] = GlTools.createImage("MainGame/Enemy/Split"+String.valueOf(i)+".png");
		}
		bulletShootImage = GlTools.createImage("MainGame/Enemy/BulletShoot.png");
		enemyBulletBoomImage = GlTools.createImage("MainGame/Enemy/BulletBoom.png");
		
		//暂停界面
		pauseBlockImage = GlTools.createImage("MainGame/Ui/Pause/PauseBlock.png");
		pauseContinueImage = GlTools.createImage("MainGame/Ui/Pause/ContinueGame.png");
		pausePlayAgainImage = GlTools.createImage("MainGame/Ui/Pause/PlayAgain.png");
		pauseMusicCloseImage = GlTools.createImage("MainGame/Ui/Pause/MusicClose.png");
		pauseMusicOpenImage = GlTools.createImage("MainGame/Ui/Pause/MusicOpen.png");
		pauseGoMainMenuImage = GlTools.createImage("MainGame/Ui/Pause/GoMainMenu.png");
		// The pause buttons share x 400 and are spaced 60 px apart vertically; paint sets their
		// positions and images again every frame.
		pauseContinueButton = new Button(pauseContinueImage, 400, 148, 65552);
		pausePlayAgainButton = new Button(pausePlayAgainImage, 400, 208, 65552);
		pauseMusicButton = new Button(pauseMusicCloseImage, 400, 268, 65552);
		pauseMainMenuButton = new Button(pauseGoMainMenuImage, 400, 328, 65552);
		// 失败界面
		resultBlockImage = GlTools.createImage("MainGame/Ui/Result/ResultBlock1.png");
		loseImage = GlTools.createImage("MainGame/Ui/Result/Lose.png");
		loseStringImage = GlTools.createImage("MainGame/Ui/Result/LoseString.png");
		cancelImage = GlTools.createImage("MainGame/Ui/Result/Cancel.png");
		confirmImage = GlTools.createImage("MainGame/Ui/Result/Confirm.png");
		reLifeImage = GlTools.createImage("MainGame/Ui/Result/ReLife.png");
		// paint moves these two buttons to y 382 and swaps their x positions, so these coordinates
		// apply only before the first lose-panel frame.
		cancelButton = new Button(cancelImage, 400, 364, 65552);
		confirmButton = new Button(confirmImage, 590, 364, 65552);
		
		//成功界面
		resultBlockImage2 = GlTools.createImage("MainGame/Ui/Result/ResultBlock1.png");
		winImage = GlTools.createImage("MainGame/Ui/Result/Win.png");
		hpBlockImage = GlTools.createImage("MainGame/Ui/Result/HpBlock.png");
		rewardBlockImage = GlTools.createImage("MainGame/Ui/Result/RewardBlock.png");
		rewardNumImage = GlTools.createImage("MainGame/Ui/Result/RewardNum.png");
		count3Image = GlTools.createImage("MainGame/Ui/Result/Count_3.png");
		count2Image = GlTools.createImage("MainGame/Ui/Result/Count_2.png");
		count1Image = GlTools.createImage("MainGame/Ui/Result/Count_1.png");
		printImage = GlTools.createImage("MainGame/Ui/Result/Print.png");
		resultContinueImage = GlTools.createImage("MainGame/Ui/Result/ContinueGame.png");
		chooseLevelImage = GlTools.createImage("MainGame/Ui/Result/ChooseLevel1.png");
		chooseLevelButton = new Button(chooseLevelImage, 400, 364, 65552);
		blackGroundImage = GlTools.createImage("MainGame/Ui/Result/BlackGround.png");
		levelRewardStrImage = GlTools.createImage("MainGame/Ui/Result/LevelRewardStr.png");
		extraRewardStrImage = GlTools.createImage("MainGame/Ui/Result/ExtraRewardStr.png");
		prop0Image = GlTools.createImage("Ready/Prop0.png");
		medalImage = GlTools.createImage("ChooseGun/Honor/Medal.png");
		
		honorNameImage = GlTools.createImage("ChooseGun/Honor/HonorName.png");
		honorLvImage = GlTools.createImage("ChooseGun/Honor/HonorLv.png");
		honorNumImage = GlTools.createImage("ChooseGun/Honor/HonorNum.png");
		honorDown2Image = GlTools.createImage("ChooseGun/Honor/HonorDown2.png");
		honorUp2Image = GlTools.createImage("ChooseGun/Honor/HonorUp2.png");
		honorSmallNumImage = GlTools.createImage("ChooseGun/Honor/HonorSmallNum.png");
		percentImage = GlTools.createImage("MainGame/Ui/Result/Percent.png");
		
		Data.musicIndex = 0;
		AudioTools.playMusic("Music/MainGame0.mp3");
		AudioTools.playMusic("Music/MainGame0.mp3");
		// releaseResources unloads this same list, so a sound added here also needs its unload
		// call there.
		AudioTools.loadSound("Sound/Gun0.ogg");
		AudioTools.loadSound("Sound/Gun1.mp3");
		AudioTools.loadSound("Sound/Gun2.mp3");
		AudioTools.loadSound("Sound/Gun3.mp3");
		AudioTools.loadSound("Sound/HitLaster.mp3");
		AudioTools.loadSound("Sound/HitRocket.mp3");
		AudioTools.loadSound("Sound/HitNormal.mp3");
		AudioTools.loadSound("Sound/ChooseGun.mp3");
		AudioTools.loadSound("Sound/Die_Normal.mp3");
		AudioTools.loadSound("Sound/Die_Boom.mp3");
		AudioTools.loadSound("Sound/Skill_Bombsavagely.mp3");
		AudioTools.loadSound("Sound/Skill_Lightning.mp3");
		AudioTools.loadSound("Sound/Skill_Radar.mp3");
		AudioTools.loadSound("Sound/Skill_Shield.mp3");
		AudioTools.loadSound("Sound/Win.mp3");
		AudioTools.loadSound("Sound/Lose.mp3");
		AudioTools.loadSound("Sound/Buy.mp3");
		AudioTools.loadSound("Sound/Btn.mp3");
		AudioTools.loadSound("Sound/Boss0Shoot.mp3");
		AudioTools.loadSound("Sound/Warning.mp3");
		AudioTools.loadSound("Sound/HitBase.mp3");
		AudioTools.loadSound("Sound/LightGun.mp3");
		AudioTools.loadSound("Sound/Ice.mp3");
		AudioTools.loadSound("Sound/SuperEffect.mp3");
		AudioTools.loadSound("Sound/AddHp.mp3");
		
		
		System.out.println("主游戏资源加载结束 isDrawLoading = false");
		
	}
	
	/**
	 * Each call resets Util indices. Play (0) and pause (1) set screenState 4, win (2) sets 5 and
	 * lose (3) sets 6, and only state 0 leaves the game unpaused.
	 */
	public final void setState(final int mainGameState) {
		state = mainGameState;
		Util.resetIndices();
		
		switch(state) {
		case 0:
			GameLogic.getInstance().setPaused(false);
			Data.screenState = 4;
			
			break;
		case 1:
			// Restarting the pop-in index makes the pause panel grow in again every time it opens.
			animIndex = 0;
			GameLogic.getInstance().setPaused(true);
			Data.screenState = 4;
			
			break;
		case 2:
			rewardAnimIndex = 0;
			animIndex = 0;
			timer = 0;
			rewardTimer = 0;
			GameRole role = GameLogic.getRole();
			// The result is assigned to an int in onLevelWon, so this divides integers: 45 HP of
			// 60 gives 75.
			hpPercent = role.getHp()*100/role.getMaxHp();
			// 75 / 9 gives about 8.33, so counting up reaches 75 in nine steps.
			hpStep = hpPercent / 9;
			hpDisplay = 0;
			// Copies the value onLevelWon computed, which is why onLevelWon must run before this
			// state is entered.
			rewardDisplay = extraReward;
			rewardStep = rewardDisplay / 9;
			
			scoreTarget = Data.honorScore;
			// scoreDisplay still holds the score captured in requestLoad, so a rise from 1000 to
			// 1210 gives a step of 10 over 21 frames.
			scoreStep = (scoreTarget - scoreDisplay) / 21;
			GameLogic.getSkill().clearSkills();
			GameLogic.getInstance().setPaused(true);
			Data.screenState = 5;
			
			break;
		case 3:
			animIndex = 0;
			// Losing saves the game, plays the lose sound, lets the UI collect rewards and clears
			// active skills before the panel opens.
			Data.save();
			AudioTools.playSound("Sound/Lose.mp3");
			GameLogic.getUi().collectReward();
			GameLogic.getSkill().clearSkills();
			GameLogic.getInstance().setPaused(true);
			Data.screenState = 6;
			
			
			break;
		}
	}

	/**
	 * 渲染
	 * @param g
	 */
	@Override
	public final void paint(final GraphicsGL g) {
		gameLogic.render(g);
		switch (state) {
		case 1:
			g.setColor(0x91000000);
			g.fillRect(0, 0, 800, 480);
			g.setColor(0xffffffff);
			g.drawRegion(pauseBlockImage, 400, 240, false, 0, Data.popScales[animIndex]);
			if(animIndex<Data.popScales.length-1){
				animIndex++;
			}else{
				
				// Image and position are set on every frame because the win panel uses this same
				// button with another image at y 382.
				pauseContinueButton.setImage(pauseContinueImage);
				pauseContinueButton.setPosition(400, 148);
				pausePlayAgainButton.setPosition(400, 208);
				// The music button shows the close image while audio is on and the open image
				// while it is off.
				if(DeviceConfig.audioEnabled){
					pauseMusicButton.setImage(pauseMusicCloseImage);
				}else{
					pauseMusicButton.setImage(pauseMusicOpenImage);
				}
				
				pauseMusicButton.setPosition(400, 268);
				pauseMainMenuButton.setPosition(400, 328);
				
				pauseContinueButton.draw(g);
				pausePlayAgainButton.draw(g);
				pauseMusicButton.draw(g);
				pauseMainMenuButton.draw(g);
				
			}
			
			
			break;
		case 2:
			g.setColor(0x91000000);
			g.fillRect(0, 0, 800, 480);
			g.setColor(0xffffffff);
			g.drawRegion(resultBlockImage2, 400, 240, false, 0, Data.popScales[animIndex]);
			if(animIndex<Data.popScales.length-1){
				animIndex++;
			}else{
				
				g.drawImage(blackGroundImage, 400, 250, 65552);
				g.drawImage(winImage, 400, 68, 4112);
				
				// This is the pause continue button again, moved down and given the result image.
				pauseContinueButton.setPosition(400, 382);
				pauseContinueButton.setImage(resultContinueImage);
				pauseContinueButton.draw(g);
				// rankImage is set only by onLevelWon; while it is null the win panel shows only
				// the title, background and continue button.
				if(rankImage!=null){
					g.drawRegion(rankImage, 560, 250, false, 0, Data.popScales[rewardAnimIndex]);
					if(rewardAnimIndex<Data.popScales.length-1){
						rewardAnimIndex++;
					}
					// The honor level is 1-based; it selects row c - 1 of the name strip, which is
					// cut into 28 equal rows.
					int c = Data.getHonorLevel();
					g.drawImage(honorLvImage, 195, 200, 65792);
					GameTools.drawNumber(g, honorNumImage, false, c, 10, 195, 200, 65537);
					int honorNameWidth = honorNameImage.getWidth();
					int honorNameHeight = honorNameImage.getHeight()/28;
					
					g.drawRegion(honorNameImage, 0, honorNameHeight*(c-1), 
							honorNameWidth, honorNameHeight, 0, 255, 200, 65552);
					
					// The small number strip has 11 cells: digits 0 to 9 and a separator in cell
					// 10, drawn between the current and next-level scores, both divided by 10. For
					// example, d = 2000 draws 200, so widthNum spans three cells.
					int honorSmallNumWidth = honorSmallNumImage.getWidth()/11;
					int d = Data.getNextLevelScore((int)scoreDisplay);
					GameTools.drawNumber(g, honorSmallNumImage, false, d/10, 11, 493, 180, 65792);
					int widthNum = String.valueOf(d/10).length()*honorSmallNumWidth;
					g.drawRegion(honorSmallNumImage,honorSmallNumWidth*10 , 0, honorSmallNumWidth, honorSmallNumImage.getHeight(), 0, 493-widthNum, 180, 65792);
					GameTools.drawNumber(g, honorSmallNumImage, false, (int)scoreDisplay/10, 11, 493-widthNum-honorSmallNumWidth, 180, 65792);
					g.drawImage(honorDown2Image, 295, 200, 65537);
					// Bar fill is the progress within the current honor level: with the previous
					// threshold at 1000, the next at 2000 and a score of 1500, half the bar width
					// is drawn; level index 0 measures from zero.
					int d2 = Data.getLevelIndex((int)scoreDisplay);
					if(d2==0){
						g.drawRegion(honorUp2Image, 0, 0, (int)scoreDisplay*(honorUp2Image.getWidth())/(d), honorUp2Image.getHeight(), 0, 295, 200, 65537);
					}else{
						g.drawRegion(honorUp2Image, 0, 0, ((int)scoreDisplay-Data.levelScores[d2-1])*(honorUp2Image.getWidth())/(d-Data.levelScores[d2-1]), honorUp2Image.getHeight(), 0, 295, 200, 65537);
					}
					
					g.drawImage(levelRewardStrImage, 170, 250, 65537);
					// The jewel icon with the counted-up reward, then the gold icon with the
					// level's fixed gold from levelRewards[levelIndex][2].
					g.drawImage(GameLogic.getUi().jewelImage, levelRewardStrImage.getWidth()+170+50+5, 250, 65792);
					GameTools.drawNumber(g, rewardNumImage, false, (int)rewardDisplay, 10, levelRewardStrImage.getWidth()+170+50, 250, 65537);
					
					int index = Data.levelIndex;
					int goldReward = Data.levelRewards[index][2];
					
					
					g.drawImage(GameLogic.getUi().goldImage, levelRewardStrImage.getWidth()+170+170, 250, 65792);
					GameTools.drawNumber(g, rewardNumImage, false, goldReward, 10, levelRewardStrImage.getWidth()+170+170, 250, 65537);
					g.drawImage(extraRewardStrImage, 170, 300, 65537);
					
					// Medal strip of three cells, where 3 stars uses cell 0 and 1 star cell 2; the
					// bonus percent uses the same index, and its percent sign is placed after the
					// digits' width.
					int medalImageWidth = medalImage.getWidth()/3;
					int medalImageHeight = medalImage.getHeight();
					g.drawRegion(medalImage, medalImageWidth*(3-rank), 0, medalImageWidth, medalImageHeight, 0,
							extraRewardStrImage.getWidth()+170+50, 300, 65792);
					
					GameTools.drawNumber(g, rewardNumImage, false, Data.medalBonus[3-rank], 10, extraRewardStrImage.getWidth()+170+50+10-5, 300, 65537);
					int widthScore = String.valueOf(Data.medalBonus[3-rank]).length()*rewardNumImage.getWidth()/10;
					g.drawImage(percentImage, widthScore+(extraRewardStrImage.getWidth()+170+50+10)-5, 300, 65537);
					int w = 170;
					// Each prop whose state is 2 draws cell 2 of the eight-cell prop strip
					// followed by 100%; w carries the previous entry's x forward, so each further
					// entry is drawn to its right.
					for (int i = 0; i < Data.equipPropState.length; i++) {
						if(Data.equipPropState[i]!=2){
							continue;
						}
						int prop0ImageWidth = prop0Image.getWidth()/8;
						int prop0ImageHeight = prop0Image.getHeight();
						g.drawRegion(prop0Image, prop0ImageWidth*2, 0, prop0ImageWidth, prop0ImageHeight, 0, extraRewardStrImage.getWidth()+w+170+10, 300, 
								65792);
						w = extraRewardStrImage.getWidth()+w+170+10+10;
						GameTools.drawNumber(g, rewardNumImage, false, 100, 10, w, 300, 65537);
						int widthScore2 = String.valueOf(100).length()*rewardNumImage.getWidth()/10;
						g.drawImage(percentImage, widthScore2+w, 300, 65537);
						
					}

					
				}
			}
			break;
		case 3:
			g.setColor(0x91000000);
			g.fillRect(0, 0, 800, 480);
			g.setColor(0xffffffff);
			g.drawRegion(resultBlockImage, 400, 240, false, 0, Data.popScales[animIndex]);
			if (animIndex < Data.popScales.length - 1) {
				animIndex ++;
			} else {

				g.drawImage(blackGroundImage, 400, 250, 65552);
				g.drawImage(loseImage, 400, 68, 4112);	
				g.drawImage(loseStringImage, 400, 250, 65552);
				// The lose panel puts confirm on the left and cancel on the right.
				cancelButton.setPosition(530, 382);
				confirmButton.setPosition(270, 382);
				cancelButton.draw(g);
				confirmButton.draw(g);
				rewardNumImage.getWidth();
				rewardNumImage.getHeight();
				GameGuide guide = GameGuide.getInstance();
				// During guide plot one the confirm button takes the revive image and guide step
				// 15 is drawn over the panel.
				if(guide.isPlotOneReady()){
					confirmButton.setAllImages(reLifeImage);
					guide.setState(15);
					guide.render(g);
					
				}
				
			}
			break;
		}
		// At most one of guide stages 9, 11, 12 and 14 is drawn per frame, tested in that order;
		// stage 10 is tested on its own and needs guideEnabled, so it can draw over one of them.
		GameGuide guide = GameGuide.getInstance();	{
			if(guide.isStage9()){
				guide.setState(9);
				guide.render(g);
			}else if(guide.isStage11Ready()){
				guide.setState(11);
				guide.render(g);
			}else if(guide.isStage12()){
				guide.setState(12);
				guide.render(g);
			}else if(guide.isStage14Ready()){
				guide.setState(14);
				guide.render(g);
			}
			if(guide.isStage10Active()&&Data.guideEnabled){
				guide.setState(10);
				guide.render(g);
			}
		}

	}

	@Override
	public final void requestLoad() {
		instance = this;
		super.requestLoad();
		gameLogic = GameLogic.getInstance();
		gameLogic.start();
		chapter = Data.chapter;
		stage = Data.stage;
		setState(0);
		frameCount = 0;
		if(Data.shieldHp>0){
			GameLogic.getSkill().activate(2);
		}
		
		// Taken before onLevelWon adds the level reward, so the win panel counts up from the old
		// score.
		scoreDisplay = Data.honorScore;
		
		
	}

	@Override
	public final void releaseResources() {
		
		System.out.println("清除子弹敌人");
		
		for (int i = 0; i < bulletImages.length; i++) {
			if(null != bulletImages[i]) {
				bulletImages[i].destroy();
				bulletImages[i] =  null;
			}
		}
		if(bulletImage!=null){
			bulletImage.destroy();
			bulletImage=null;
		}
		if(oldBulletImage!=null){
			oldBulletImage.destroy();
			oldBulletImage=null;
		}
		
		bulletImages = null;
		for (int i = 0; i < bulletHitImages.length; i++) {
			bulletHitImages[i].destroy();
			bulletHitImages[i] =  null;
		}
		bulletHitImages = null;
		for (int i = 0; i < bulletBoomImages.length; i++) {
			bulletBoomImages[i].destroy();
			bulletBoomImages[i] =  null;
		}
		bulletBoomImages = null;
		laserBackImage0.destroy();
		laserBackImage0 = null;
		laserBackImage1.destroy();
		laserBackImage1 = null;
		laserBackImage2.destroy();
		laserBackImage2 = null;
		laserBackImage3.destroy();
		laserBackImage3 = null;
		
		for (int i = 0; i < enemyImages.length; i++) {
			for (int j = 0; j < enemyImages[i].length; j++) {
				if(enemyImages[i][j]!=null){
					
					enemyImages[i][j].destroy();
					enemyImages[i][j]=null;
				}
				
			}
			enemyImages[i] = null;
		}
		enemyImages = null;
		for (int i = 0; i < dieImages.length; i++) {
			dieImages[i].destroy();
			dieImages[i] =  null;
		}
		dieImages = null;
		disappearImage.destroy();
		disappearImage = null;
		appearImage.destroy();
		appearImage = null;
		
		if(splitImages!=null){
			for (int i = 0; i < splitImages.length; i++) {
				
				if(splitImages[i]!=null){
					splitImages[i].destroy();
					splitImages[i] =  null;
				}
				
			}
			splitImages = null;
		}
		
		
		
		bulletShootImage.destroy();
		bulletShootImage = null;
		enemyBulletBoomImage.destroy();
		enemyBulletBoomImage = null;
		
		//暂停界面
		pauseBlockImage.destroy();
		pauseBlockImage = null;
		pauseContinueImage.destroy();
		pauseContinueImage = null;
		pausePlayAgainImage.destroy();
		pausePlayAgainImage = null;
		pauseMusicCloseImage.destroy();
		pauseMusicCloseImage = null;
		pauseMusicOpenImage.destroy();
		pauseMusicOpenImage = null;
		pauseGoMainMenuImage.destroy();
		pauseGoMainMenuImage = null;
		pauseContinueButton.destroy();
		pauseContinueButton = null;
		pausePlayAgainButton.destroy();
		pausePlayAgainButton = null;
		pauseMusicButton.destroy();
		pauseMusicButton = null;
		pauseMainMenuButton.destroy();
		pauseMainMenuButton = null;

		resultBlockImage.destroy();
		resultBlockImage = null;
		loseImage.destroy();
		loseImage = null;
		loseStringImage.destroy();
		loseStringImage = null;
		cancelImage.destroy();
		cancelImage = null;
		confirmImage.destroy();
		confirmImage = null;
		reLifeImage.destroy();
		reLifeImage = null;
		cancelButton.destroy();
		cancelButton = null;
		confirmButton.destroy();
		confirmButton = null;
		
		resultBlockImage2.destroy();
		resultBlockImage2 = null;
		winImage.destroy();
		winImage = null;
		hpBlockImage.destroy();
		hpBlockImage = null;
		rewardBlockImage.destroy();
		rewardBlockImage = null;
		rewardNumImage.destroy();
		rewardNumImage = null;
		
		count3Image.destroy();
		count3Image = null;
		count2Image.destroy();
		count2Image = null;
		count1Image.destroy();
		count1Image = null;
		
		printImage.destroy();
		printImage = null;
		resultContinueImage.destroy();
		resultContinueImage = null;
		chooseLevelImage.destroy();
		chooseLevelImage = null;
		chooseLevelButton.destroy();
		chooseLevelButton = null;
		blackGroundImage.destroy();
		blackGroundImage = null;
		levelRewardStrImage.destroy();
		levelRewardStrImage = null;
		extraRewardStrImage.destroy();
		extraRewardStrImage = null;
		prop0Image.destroy();
		prop0Image  = null;
		medalImage.destroy();
		medalImage = null;
		
		honorNameImage.destroy();
		honorNameImage = null;
		honorLvImage.destroy();
		honorLvImage = null;
		honorNumImage.destroy();
		honorNumImage = null;
		honorDown2Image.destroy();
		honorDown2Image = null;
		honorUp2Image.destroy();
		honorUp2Image = null;
		honorSmallNumImage.destroy();
		honorSmallNumImage = null;
		percentImage.destroy();
		percentImage = null;

		
		
		
		
		
		
		// 释放音频资源
		AudioTools.stopMusic("Music/MainGame0.mp3");
		AudioTools.stopMusic("Music/MainGame0.mp3");
		AudioTools.unloadSound("Sound/Gun0.ogg");
		AudioTools.unloadSound("Sound/Gun1.mp3");
		AudioTools.unloadSound("Sound/Gun2.mp3");
		AudioTools.unloadSound("Sound/Gun3.mp3");
		AudioTools.unloadSound("Sound/HitNormal.mp3");
		AudioTools.unloadSound("Sound/HitLaster.mp3");
		AudioTools.unloadSound("Sound/HitRocket.mp3");
		AudioTools.unloadSound("Sound/ChooseGun.mp3");
		AudioTools.unloadSound("Sound/Die_Normal.mp3");
		AudioTools.unloadSound("Sound/Die_Boom.mp3");
		AudioTools.unloadSound("Sound/Skill_Bombsavagely.mp3");
		AudioTools.unloadSound("Sound/Skill_Lightning.mp3");
		AudioTools.unloadSound("Sound/Skill_Radar.mp3");
		AudioTools.unloadSound("Sound/Skill_Shield.mp3");
		AudioTools.unloadSound("Sound/Win.mp3");
		AudioTools.unloadSound("Sound/Lose.mp3");
		AudioTools.unloadSound("Sound/Buy.mp3");
		AudioTools.unloadSound("Sound/Btn.mp3");
		AudioTools.unloadSound("Sound/LightGun.mp3");
		AudioTools.unloadSound("Sound/Boss0Shoot.mp3");
		AudioTools.unloadSound("Sound/Warning.mp3");
		AudioTools.unloadSound("Sound/HitBase.mp3");
		AudioTools.unloadSound("Sound/Ice.mp3");
		AudioTools.unloadSound("Sound/SuperEffect.mp3");
		AudioTools.unloadSound("Sound/AddHp.mp3");

		// Cleared last, after every asset is gone, so getInstance returns null once the screen is
		// torn down.
		instance = null;
	}

	@Override
	public final void onTouch() {
		
		switch (MainGame.state) {
		case 0:
			GameRole role = GameLogic.getRole();
			role.updateTarget();
			break;
		}
	}

	@Override
	public final void onKey() {

	}

	@Override
	public final void update() {
		GameGuide guide = GameGuide.getInstance();
		if (guide.guideFlags[2]==0 && guide.getState() == 2) {
			return;
		}
		
		// frameCount is not advanced while the guide gate returns early.
		if (++frameCount > 999999999) {
			frameCount = 0;
		}
		switch (state) {
		case 1:
			// Buttons are ignored until the pause panel has finished popping in, matching what
			// paint draws.
			if(animIndex<Data.popScales.length-1){
				
			}else{
				pauseContinueButton.update();
				if (pauseContinueButton.pressed) {
					Util.resetIndices();
					setState(0);
				}
				pausePlayAgainButton.update();
				// Replay resets the game logic and then repeats the setup from requestLoad: play
				// state, frame counter and shield skill.
				if (pausePlayAgainButton.pressed) {
					Util.resetIndices();
					gameLogic.reset();
					setState(0);
					frameCount = 0;
					if(Data.shieldHp>0){
						GameLogic.getSkill().activate(2);
					}
				}
				pauseMusicButton.update();
				if (pauseMusicButton.pressed) {
					Util.resetIndices();
					// Flips the audio flag and then pauses or restarts the game music to match the
					// new value.
					AudioTools.setAudioEnabled(!DeviceConfig.audioEnabled);
					if (!DeviceConfig.audioEnabled) {
						if(Data.musicIndex==0){
							
							AudioTools.pauseMusic("Music/MainGame0.mp3");
						}else{
							AudioTools.pauseMusic("Music/MainGame0.mp3");
						}
					} else {
						AudioTools.playMusic("Music/MainGame0.mp3");
					}
				
				}
				pauseMainMenuButton.update();
				if (pauseMainMenuButton.pressed) {
					Util.resetIndices();
					setState(0);
					// The screen is marked for release before the switch to ChooseLevel;
					// setState(0) runs first to clear the paused flag.
					releaseOnLeave = true;
					MainActivity.getCurrentScreen().setScreen(new ChooseLevel());
				}
			}
			
			break;
		case 2:
			
			if(animIndex<Data.popScales.length-1){
				
			}else{
				// The score moves one step per frame until the next step would reach the target,
				// then snaps to it. The threshold c is read before the step, so 1990 plus 20 with
				// the next level at 2000 crosses it and shows dialog 16.
				if (scoreDisplay + scoreStep < scoreTarget) {
					int c = Data.getNextLevelScore((int) scoreDisplay);
					scoreDisplay += scoreStep;
					if(scoreDisplay>=c&&Data.levelUpPending){
						// Clearing levelUpPending makes the level-up dialog appear at most once,
						// whichever branch crosses the threshold.
						Data.levelUpPending = false;
						MainActivity.getCurrentScreen().showDialog(new Dialog(16));
					}
				} else {
					int c = Data.getNextLevelScore((int) scoreDisplay);
					scoreDisplay = scoreTarget;
					if(scoreDisplay>=c&&Data.levelUpPending){
						Data.levelUpPending = false;
						MainActivity.getCurrentScreen().showDialog(new Dialog(16));
					}
					// Continue works only after the counter has reached its target.
					pauseContinueButton.update();
					if (pauseContinueButton.pressed) {
						System.out.println("进入选关界面");
						Util.resetIndices();
						releaseOnLeave = true;
						Data.returnFromGame = true;
						MainActivity.getCurrentScreen().changeScreen(new ChooseLevel(),false);
					}
				}
			}
			break;
		case 3:
			if (animIndex < Data.popScales.length - 1) {
				
			} else {
				// During guide plot one only confirm works, and it revives for free: full HP, the
				// gun at gunData.length - 2, skills 2 and 0 activated, skill 3 used and prop 1
				// marked not ready.
				if(guide.isPlotOneReady()){
					confirmButton.update();
					if (confirmButton.pressed) {
						Util.resetIndices();
						GameRole role = GameLogic.getRole();
						role.refillHp();
						setState(0);
						GameLogic.getRole().changeGun(Data.gunData.length-2);
						GameLogic.getUi().onRevive();
						GameLogic.getSkill().activate(2);
						GameLogic.getSkill().useSkill(3);
						GameLogic.getSkill().activate(0);
						GameLogic.getUi().propReady[1] = false;
						Data.guideRevived = true;
					}
				}else{
					// Cancel gives up the level: the failure is recorded and the game returns to
					// ChooseLevel.
					cancelButton.update();
					if (cancelButton.pressed) {
						Util.resetIndices();
						releaseOnLeave = true;
						Data.returnFromGame = true;
						Data.onLevelFailed();
						Data.levelFailed = true;
						MainActivity.getCurrentScreen().changeScreen(new ChooseLevel(),false);
						
					}
					confirmButton.update();
					if (confirmButton.pressed) {
						Util.resetIndices();
						// A paid revive costs 10 gold; with less gold the shop opens and the lose
						// panel stays.
						if(Data.gold>=10){
							Data.gold -= 10;
							GameRole role = GameLogic.getRole();
							role.refillHp();
							setState(0);
							GameLogic.getUi().onRevive();
							GameLogic.getSkill().useSkill(0);
							GameLogic.getUi().propReady[1] = false;
							GameLogic.getSkill().useSkill(3);
							
						}else{
							MainActivity.getCurrentScreen().openShop();
						}
					}
					
				}
				
			}
			break;
		}
		
	}

	@Override
	public final void onPause() {
		AudioTools.pauseMusic("Music/MainGame0.mp3");
		AudioTools.pauseMusic("Music/MainGame0.mp3");
		switch (state) {
		case 0:
			if(!GameLogic.getInstance().isPaused())
				setState(1);
			break;
		}
	}
	
	@Override
	public final void onResume() {
		// Music restarts on resume in every state, and the game stays paused until the player taps
		// continue.
		AudioTools.playMusic("Music/MainGame0.mp3");
	}
	
	public final GameLogic getGameLogic() {
		return gameLogic;
	}

	@Override
	public final void requestRelease() {
		System.out.println("清除主游戏资源");
		super.requestRelease();
		gameLogic.pause();
	}
	
	
	/**
	 * Runs once when a level is won. It first refreshes the level slots on a random roll, then
	 * sets the star rank, credits the honor reward and gold, unlocks guns on an honor level-up and
	 * saves.
	 */
	public final void onLevelWon() {
		// The first win with slot 0 at 0 fills slots 0 to 4 with levels 1 to 5.
		if(Data.getClearedCount()==0&&Data.levelSlots[0]==0){
			Data.setLevelSlot(0, 1);
			Data.setLevelSlot(1, 2);
			Data.setLevelSlot(2, 3);
			Data.setLevelSlot(3, 4);
			Data.setLevelSlot(4, 5);
		}else{
			// One roll from 0 to 99 is compared with cumulative limits that depend on how many
			// levels are open; the current slot always gets a new level except in the last branch
			// of the 3, 4 and 5 cases, where it is emptied.
			int roll = Util.randomInt(0, 99);// 抽一次，各档按累计概率
			switch (Data.getLevelCount()) {
			case 2:
				// 当前是2关
				if(roll<5){
					Data.setLevelSlot(Data.currentSlot, Data.randomLevel());
					int first = 0;
					// Each search fills the first slot holding -1; when no slot is empty the
					// recorded level stays 0.
					for (int i = 0; i < Data.levelSlots.length; i++) {
						if(Data.levelSlots[i]==-1){
							Data.setLevelSlot(i, Data.randomLevel());
							first = Data.levelSlots[i];
							break;
						}
					}
					int second = 0;
					for (int i = 0; i < Data.levelSlots.length; i++) {
						if(Data.levelSlots[i]==-1){
							Data.setLevelSlot(i, Data.randomLevel());
							second = Data.levelSlots[i];
							break;
						}
					}
					
					int third = 0;
					for (int i = 0; i < Data.levelSlots.length; i++) {
						if(Data.levelSlots[i]==-1){
							Data.setLevelSlot(i, Data.randomLevel());
							third = Data.levelSlots[i];
							break;
						}
					}
					System.out.println("当前有2关 刷新4关"+Data.levelSlots[Data.currentSlot]+" 和"+first+" 和"+second+" 和"+third);
				}else if(roll<30){
					Data.setLevelSlot(Data.currentSlot, Data.randomLevel());
					int first = 0;
					for (int i = 0; i < Data.levelSlots.length; i++) {
						if(Data.levelSlots[i]==-1){
							Data.setLevelSlot(i, Data.randomLevel());
							first = Data.levelSlots[i];
							break;
						}
					}
					int second = 0;
					for (int i = 0; i < Data.levelSlots.length; i++) {
						if(Data.levelSlots[i]==-1){
							Data.setLevelSlot(i, Data.randomLevel());
							second = Data.levelSlots[i];
							break;
						}
					}
					System.out.println("当前有2关 刷新3关"+Data.levelSlots[Data.currentSlot]+" 和"+first+" 和"+second);
				}else if(roll<60){
					Data.levelSlots[Data.currentSlot] = Data.randomLevel();
					int first = 0;
					for (int i = 0; i < Data.levelSlots.length; i++) {
						if(Data.levelSlots[i]==-1){
							Data.setLevelSlot(i, Data.randomLevel());
							first = Data.levelSlots[i];
							break;
						}
					}
					System.out.println("当前有2关 刷新2关"+Data.levelSlots[Data.currentSlot]+" 和"+first);
				}else{
					Data.setLevelSlot(Data.currentSlot, Data.randomLevel());
					System.out.println("当前有2关 刷新1关"+Data.levelSlots[Data.currentSlot]);
				}
				break;
			case 3:
				// 当前是3关
				if(roll<10){
					Data.setLevelSlot(Data.currentSlot, Data.randomLevel());
					int first = 0;
					for (int i = 0; i < Data.levelSlots.length; i++) {
						if(Data.levelSlots[i]==-1){
							Data.setLevelSlot(i, Data.randomLevel());
							first = Data.levelSlots[i];
							break;
						}
					}
					int second = 0;
					for (int i = 0; i < Data.levelSlots.length; i++) {
						if(Data.levelSlots[i]==-1){
							Data.setLevelSlot(i, Data.randomLevel());
							second = Data.levelSlots[i];
							break;
						}
					}
					System.out.println("当前有3关 刷新3关"+Data.levelSlots[Data.currentSlot]+" 和"+first+" 和"+second);
				}else if(roll<30){
					Data.setLevelSlot(Data.currentSlot, Data.randomLevel());
					int first = 0;
					for (int i = 0; i < Data.levelSlots.length; i++) {
						if(Data.levelSlots[i]==-1){
							Data.setLevelSlot(i, Data.randomLevel());
							first = Data.levelSlots[i];
							break;
						}
					}
					System.out.println("当前有3关 刷新2关"+Data.levelSlots[Data.currentSlot]+" 和"+first);
				}else if(roll<60){
					Data.setLevelSlot(Data.currentSlot, Data.randomLevel());
					System.out.println("当前有3关 刷新1关"+Data.levelSlots[Data.currentSlot]);
				}else {
					Data.levelSlots[Data.currentSlot] = -1;
					Data.curLevelPosIndex[Data.currentSlot] = -1;
				}
				
				break;
			case 4:
				// 当前是4关
				if(roll<20){
					Data.setLevelSlot(Data.currentSlot, Data.randomLevel());
					int first = 0;
					for (int i = 0; i < Data.levelSlots.length; i++) {
						if(Data.levelSlots[i]==-1){
							Data.setLevelSlot(i, Data.randomLevel());
							first = Data.levelSlots[i];
							break;
						}
					}
					System.out.println("当前有4关 刷新2关"+Data.levelSlots[Data.currentSlot]+" 和"+first);
				}else if(roll<50){
					Data.setLevelSlot(Data.currentSlot, Data.randomLevel());
					System.out.println("当前有4关 刷新1关"+Data.levelSlots[Data.currentSlot]);
				}else{
					Data.levelSlots[Data.currentSlot] = -1;
					Data.curLevelPosIndex[Data.currentSlot] = -1;
				}
				break;
			case 5:
				// 当前是5关
				if(roll<20){
					Data.setLevelSlot(Data.currentSlot, Data.randomLevel());
					
				}else{
					Data.levelSlots[Data.currentSlot] = -1;
					Data.curLevelPosIndex[Data.currentSlot] = -1;
				}
				System.out.println("当前有5关 刷新1关"+Data.levelSlots[Data.currentSlot]);
				break;
			default:
				break;
			}
			
		}
		
		GameRole role = GameLogic.getRole();
		// Integer HP percentage decides the rank: 48 of 60 HP gives 80, which is 2 stars; 95 and
		// up gives 3 and below 50 gives 1.
		int i = role.getHp()*100/role.getMaxHp();
		if(i >= 95) {
			rankImage = count3Image;
			rank = 3;
			Data.threeStarCount++;
		} else if(i >= 50) {
			rankImage = count2Image;
			rank = 2;
			Data.twoStarCount++;
		} else {
			rankImage = count1Image;
			rank = 1;
			Data.oneStarCount++;
		}
		GameLogic.getBoss();
		if(GameBoss.isActive()){
			int bossBonus = Data.bossBonus;
		}
		// Reward multiplier by rank: 1.0 for 1 star, 1.2 for 2 and 1.5 for 3.
		float level = 0;
		switch (rank) {
		case 1:
			level = 1.0f;
			break;
		case 2:
			level = 1.0f*120/100;
			break;
		case 3:
			level = 1.0f*150/100;
			break;
		}
		
		int index = Data.levelIndex;
		int score = Data.levelRewards[index][0];
		int goldReward = Data.levelRewards[index][2];
		// Base reward from the level's score and gold entries. When any prop has state 2,
		// extraReward is set to that base first, so with a base of 100 and 2 stars it becomes 100
		// + 120 = 220.
		int tempReward = Data.calcReward(score,goldReward);
		for (int j = 0; j < Data.equipPropState.length; j++) {
			System.out.println("Data.equipPropState["+j+"] = "+Data.equipPropState[j]);
			if(Data.equipPropState[j]==2){
				extraReward = tempReward;
				break;
			}
		}
		extraReward = (int) (extraReward + level * tempReward);
		
		// The honor reward and the level's gold are credited, and the new honor level is computed
		// for the unlock check below.
		Data.honorScore = Data.honorScore +extraReward;
		Data.gold = Data.gold + goldReward;
		Data.newHonorLevel = Data.getHonorLevel();
		
		if(Data.newHonorLevel>Data.oldHonorLevel){
			System.out.println("升级了");
			int level2 = Data.newHonorLevel;
			// Each still-locked gun (state -1) whose unlock level in gunPrices[j][2] is reached
			// becomes state 0; newGunIndex ends on the last gun unlocked.
			for (int j = 0; j < Data.gunPrices.length; j++) {
				if(level2>=Data.gunPrices[j][2]&&Data.gunStates[j]==-1){
					Data.gunStates[j] = 0;
					Data.newGunIndex = j;
					System.out.println("Data.NEW_OPEN_GUN_INDEX = "+Data.newGunIndex);
				}
			}
			
		}
		
		GameGuide guide = GameGuide.getInstance();
		// During guide plot one the gun swapped in by the free revive is replaced with the role's
		// last gun, and guide step 3 is marked finished.
		if(guide.isPlotOneReady()){
			role.changeGun(role.getLastGunId());
			guide.markFinished(3);
		}
		// Saved last, so the slots, stars, score, gold and unlocks are all stored together.
		Data.save();
	}


}
