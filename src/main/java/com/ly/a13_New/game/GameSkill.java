/*
 * Runs up to three player skills at once, each held by id in one of the three slots of skillSlots:
 * bomb 0, boost 1, shield 2, lightning 3, time stop 4 and radar 5. useSkill or activate puts a
 * skill id in the first free slot and resets that skill's fields. updateSkills applies damage and
 * timeouts each tick, and draw renders the active skills. draw also moves the falling bombs and
 * the radar sweep, so their speed follows the draw rate. endSkill frees a slot and restores gun
 * and prop state. loadResources must run before a bomb is activated, because the bomb animations
 * are built from the loaded images.
 */
package com.ly.a13_New.game;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.element.StandardElement;
import com.ly.a13_New.pyy.Cartoon;
import com.ly.a13_New.screen.MainGame;
import com.ly.a13_New.tools.AudioTools;
import com.ly.a13_New.tools.DeviceConfig;

import java.util.Vector;

public class GameSkill extends StandardElement {
	/*
	 * 炸弹
	 */
	private Image boomImage1;//Boom1.png
	private Image boomImage2;//Boom2.png
	private int boomCount;//炸弹个数
	private int boomDamage;//炸弹的威力
	private Cartoon[] booms;//炸弹集合
	
	/**
	 * Every slot shares this object's fields, so if one id fills two slots, both slots drive the
	 * same state.
	 */
	public int[] skillSlots = {
		-1,-1,-1
	};//技能列表，目前规定最多可以开启三个技能，记录已经启用的技能的id，值为-1说明没有启用
	
	private int freezeDuration = 6000;
	
	/*
	 * 雷达相关
	 */
	private int radarSpeed = 30;//雷达移动的速度
	private int radarX;//雷达移动的x坐标
	private Image radarImage;//雷达图片
	private long radarStartTime;//雷达使用开始的时间
	private int radarDuration;//雷达使用的持续时间
	
	/*
	 * 时间停止相关
	 */
	private long iceStartTime;//时间停止使用时间
	private int iceDuration;//时间停止使用持续时间
	private Image timeStopImage;//出现字符时图片
	private Image timeStopImage1;//出现字符时图一
	private Image timeStopImage2;//出现字符时图二
	
	/*
	 * 护盾类
	 */
	private Cartoon shieldCartoon;//护盾动画
	private Image shieldImage;//护盾的图片
	private long shieldStartTime;//护盾使用时间
	private int shieldHp;//护盾剩余的血量
	private int shieldFrame;//护盾帧，来辅助控制护盾的显示逻辑
	private long boostStartTime;//超级加速使用的时间
	private boolean shieldFlashing;	// 护盾闪烁标记
	private int shieldFlashCounter; // 盾牌闪烁计数

	/*
	 *闪电类
	 */
	private Image boltImage1;//闪电图一
	private Image boltImage2;//闪电图二
	private Cartoon boltCartoon;//闪电动画
	private int boltDamage;//闪电攻击
	private long boltStartTime;
	private int boltY;//闪电的y坐标
	private int boltLeftX;//闪电左边的x坐标
	private int boltRightX;//闪电右边的x坐标
	private int[][] boomPositions;//炸弹的位置——[0][1]为当前坐标，[2][3]为目标坐标
	/**
	 * The lightning's y moves by one entry per draw in phase 0: 500 plus the sum -110 gives a
	 * final y of 390 after seven frames.
	 */
	private int[] boltOffsets = {
		-15,-15,-20,-25,-30,10,-15
	};
	private int boltIndex = 0;//记录闪电下降的阶段

/*--------------------闪电类结束----------------------------*/											
	private int boltPhase;//闪电光下降的阶段记录
	
	/**
	 * Holds one flag per bomb (36 in all, four rows of nine columns); true means the bomb has not
	 * yet dealt its damage.
	 */
	private boolean[] boomHit = new boolean[4*9];
	

	private int boomStep = 40;	//炸弹下落的速度
	private int boomRowCount = 5;
	private int boomWidth = 100;	//爆炸宽度
	private int boomHeight = 90;	//爆炸高度
	private int boltDuration = 3000;	//闪电时间
	private int blastRange = 150;	//闪电效果范围
	private int shieldMaxFlash = 3; // 护盾闪烁次数
	
	private void setBoltPhase(int phase) {
		boltPhase = phase;
		switch (boltPhase) {
			
		}
	}
	
	/**
	 * An empty slot (-1) matches no case and only stays cleared. Shield, lightning, radar and time
	 * stop just free the slot, while bomb and boost also mark their prop as ready again.
	 */
	private void endSkill(int index) {//清除该技能
		int skillInfo = skillSlots[index];
		switch(skillInfo) {
			case 0://炸弹
				GameLogic.getUi().propReady[1] = true;
				break;
			case 1://超级加速
				GameRole role = GameLogic.getRole();
				// Returns the role to the gun it had before boost forced the last gun in
				// Data.gunData.
				role.changeGun(role.getLastGunId());
				GameLogic.getUi().propReady[0] = true;
				GameLogic.getRole().enterNormalMode();
				break;
		}
		skillSlots[index] = -1;//清除pos位置的技能
	}
	
	/**
	 * The shield and lightning animations are built from images loaded here, so they belong to the
	 * loaded images.
	 */
	@Override
	public final void loadResources() {
		shieldImage = GlTools.createImage("MainGame/Skill/Shield.png");
		shieldCartoon = new Cartoon(new Image[]{shieldImage}, new int[] {2});
		shieldCartoon.setFrameIndex(0);
		
		radarImage = GlTools.createImage("MainGame/Skill/Display.png");
		
		timeStopImage = GlTools.createImage("MainGame/Skill/TimeStop.png");
		timeStopImage1 =  GlTools.createImage("MainGame/Skill/TimeStop1.png");
		timeStopImage2 = GlTools.createImage("MainGame/Skill/TimeStop2.png");
		
		boomImage1 = GlTools.createImage("MainGame/Skill/Boom1.png");
		boomImage2 = GlTools.createImage("MainGame/Skill/Boom2.png");
		
		boltImage1 = GlTools.createImage("MainGame/Skill/Bolt1.png");
		boltImage2 = GlTools.createImage("MainGame/Skill/Bolt2.png");
		boltCartoon = new Cartoon(new Image[]{boltImage2}, new int[] {3});
		boltCartoon.setFrameIndex(0);
	}
	
	/**
	 * Unlike activate, this reads every skill value at level 9, gives time stop 7 s and radar 10
	 * s, and staggers the bomb drop by column rather than by index.
	 */
	public final void useSkill(int skill) {//使用该技能——skill为所使用技能的id
		for(int i = 0; i < skillSlots.length; i++) {
			if(skillSlots[i] != -1) {//说明该位置不为空，继续搜索
				continue;
			}
			switch(skill) {
				case 0://炸弹
					boomCount = 36;//记录炸弹的个数
					boomDamage = Data.getSkillValue(0, 9);
					Image[] images = {boomImage1, boomImage2};
					int[] frame = {1,8};
					if(booms == null) {//炸弹数组为空
						booms = new Cartoon[boomCount];
						for(int j = 0; j < booms.length; j++) {
							booms[j] = new Cartoon(images, frame);
							booms[j].setFrameIndex(0);
							booms[j].setVisible(true);
						}
					} else {//炸弹数组不为空，不需要重新创建
						for(int j = 0; j < booms.length; j++) {
							booms[j].setFrameIndex(0);
							booms[j].setVisible(true);
						}
					}
					for(int j = 0; j < boomHit.length; j++) {
						boomHit[j] = true;//炸弹记录为未被击中过
					}
					// For bomb j=5: column 5/4=1 gives x=100, row 5%4=1 gives target y=150, and
					// the start y is 150-40*(1*3+8)=-290, so the bomb lands after 11 draws of 40
					// px.
					boomPositions = new int[boomCount][4];
					for(int j = 0; j < boomPositions.length; j++) {//初始化炸弹的位置
						boomPositions[j][2] = j / 4 * (boomWidth) + 0;
						boomPositions[j][3] = j % 4 * (boomWidth+10) +40;
						
						boomPositions[j][0] = boomPositions[j][2];
						boomPositions[j][1] = boomPositions[j][3] - boomStep*(j/4*3+8);
					}
					AudioTools.playSound("Sound/Skill_Bombsavagely.mp3");
					break;
				case 1://超级加速
					if (GameLogic.getUi().movePhase == 2) {//如果目前飞机正在使用超级加速
						GameLogic.getUi().setPhase(3);
					}
					boostStartTime = MainActivity.getCurrentScreen().getTime();//记录开始时间
					GameLogic.getRole().changeGun(Data.gunData.length-1);
					GameLogic.getRole().enterSuperMode();
					break;
				case 2://护盾
					shieldStartTime = MainActivity.getCurrentScreen().getTime();
					shieldHp = Data.shieldHp;
					// Role 2 gets 1.5 times the stored shield; for example, 100 becomes 150.
					if(Data.currentRole == 2) {
						shieldHp = shieldHp * 3 / 2;
					}
					AudioTools.playSound("Sound/Skill_Shield.mp3");
					break;
				case 4://时间停止
					iceStartTime = MainActivity.getCurrentScreen().getTime();
					iceDuration = 7000;//持续时间为7秒
					break;
				case 5://雷达
					radarX = -radarSpeed;//雷达从屏幕左侧外开始
					radarStartTime = MainActivity.getCurrentScreen().getTime();
					radarDuration = 10000;
					AudioTools.playSound("Sound/Skill_Radar.mp3");
					break;
				case 3://闪电
					boltLeftX = 400;
					boltRightX = 400;
					boltY = 500;
					boltIndex = 0;
					setBoltPhase(0);
					boltStartTime = MainActivity.getCurrentScreen().getTime();
					boltDamage = Data.getSkillValue(3, 9);
					AudioTools.playSound("Sound/Skill_Lightning.mp3");
					break;
			}
			// Reached only after the first free slot is found; with all three slots full, the loop
			// ends and the skill is ignored.
			skillSlots[i] = skill;//搜寻到空位置，记录即可
			break;
		}
	}
	
	public final void draw(GraphicsGL g) {
		for(int i = 0; i < skillSlots.length; i++) {//遍历槽位
			if(skillSlots[i] == -1) {//如果获取到槽位为空，说明没有技能，跳过
				continue;
			}
			switch(skillSlots[i]) {
				case 0://炸弹
					for(int j = 0; j < booms.length; j++) {
						// Only bombs still on their falling frame (index 0) move down; once
						// switched to the explosion frame, a bomb stays in place.
						if(booms[j].getFrameIndex() == 0) {//非爆炸状况下
							boomPositions[j][1] += boomStep;
						}
						booms[j].setPosition(
							boomPositions[j][0], boomPositions[j][1]
						);
						booms[j].draw(g);
						if(booms[j].getFrameIndex() != 1) {//非爆炸状况下
							if(boomPositions[j][1] >= boomPositions[j][3]) {//该炸弹到达了目标位置
								booms[j].setFrameIndex(1);//播放爆炸帧
							}
						}
					}
					break;
				case 2://护盾
					// shieldFrame counts draws, and the shield animation advances once every fifth
					// draw.
					shieldFrame++;
					GameRole role = GameLogic.getRole();
					shieldCartoon.setPosition(role.getDrawX(), role.getDrawY()-60);
					// While flashing, the shield draws with colour index 4; updateSkills puts it
					// back to 0.
					if (shieldFlashing) {
						shieldCartoon.setColorIndex(4);
					}
					shieldCartoon.draw(g);
					if(shieldFrame % 5 == 0) {
						shieldCartoon.update();
					}
					break;
				case 5://雷达
					radarX += radarSpeed;//雷达向前移动
					// Tiles the radar image down the screen height; an image 100 px tall gives
					// 480/100+1 = 5 copies.
					for(int j = 0; j < 480 / radarImage.getHeight() + 1; j++) {//纵向重复绘制雷达
						g.drawImage(radarImage, radarX, radarImage.getHeight()*j, 4352);
					}
					// Once past the right edge it restarts 30 px off the left edge and plays the
					// sound again, so the sweep repeats until updateSkills ends the skill.
					if(radarX > 800 + radarSpeed) {//当雷达扫过后
						radarX = -radarSpeed;//雷达从头再来
						AudioTools.playSound("Sound/Skill_Radar.mp3");
					}
					break;
				case 4://绘制时间停止的画面
					g.drawImage(timeStopImage1, 0, 0, 4097);
					g.drawImage(timeStopImage2, 0, 480, 1048577);
					g.drawRegion(timeStopImage1, 0, 0, timeStopImage1.getWidth(),timeStopImage1.getHeight(),
						 2, 820, -10, 4352);
					g.drawRegion(timeStopImage2, 0, 0, timeStopImage2.getWidth(),timeStopImage2.getHeight(),
						 2, 810, 500, 1048832);
					break;
				case 3://闪电
					switch(boltPhase) {
					// Phase 0 draws the two lightning halves (the right one mirrored) while boltY
					// rises. After the last offset, the lightning switches to phase 1.
					case 0:
						g.drawImage(boltImage1, boltLeftX - 174, boltY, 4112);
						g.drawRegion(boltImage1, 0, 0, boltImage1.getWidth(),boltImage1.getHeight(),
							 2, boltRightX + 174, boltY, 4112);
						boltY += boltOffsets[boltIndex];
						boltIndex++;
						if(boltIndex >= boltOffsets.length) {//下降阶段结束
							setBoltPhase(1);
						}
						break;
					// Phase 1 keeps the halves at the final y and loops the lightning animation
					// between them until the skill ends.
					case 1:	
						g.drawImage(boltImage1, boltLeftX - 174, boltY, 4112);
						g.drawRegion(boltImage1, 0, 0, boltImage1.getWidth(),boltImage1.getHeight(),
							 2, boltRightX + 174, boltY, 4112);
						boltCartoon.setPosition(boltLeftX, boltY-15);
						boltCartoon.setMirrored(false);//无镜像
						boltCartoon.draw(g);
						boltCartoon.update();						
						break;
				}
					break;
			}
		}
	}
	
	/**
	 * Sets each image to null after destroying it, so a second call before loadResources would
	 * fail on the first destroy.
	 */
	@Override
	public final void releaseResources() {//非逻辑部分资源清除
			shieldImage.destroy();
			shieldImage = null;
			
			shieldCartoon.release();
			shieldCartoon = null;
			
			radarImage.destroy();
			radarImage = null;
			
			timeStopImage.destroy();
			timeStopImage = null;
			
			timeStopImage1.destroy();
			timeStopImage1 = null;
			
			timeStopImage2.destroy();
			timeStopImage2 = null;
			
			boomImage1.destroy();
			boomImage1 = null;
			
			boomImage2.destroy();
			boomImage2 = null;
			booms = null;// 炸弹动画持有旧图片，下次使用时重建
			
			boltImage1.destroy();
			boltImage1 = null;
			
			boltImage2.destroy();
			boltImage2 = null;
	}
	
	/**
	 * Reads skill values from the player's current levels in Data.skillLevels; apart from that, it
	 * fills the first free slot exactly as useSkill does.
	 */
	public final void activate(int skill) {//使用该技能——skill为所使用技能的id

		for(int i = 0; i < skillSlots.length; i++) {
			if(skillSlots[i] != -1) {//说明该位置不为空，继续搜索
				continue;
			}
			switch(skill) {
				case 0://炸弹
					boomCount = 36;//记录炸弹的个数
					boomDamage = Data.getSkillValue(0, Data.skillLevels[0]);
					Image[] images = {boomImage1, boomImage2};
					int[] frame = {1,8};
					if(booms == null) {//炸弹数组为空
						booms = new Cartoon[boomCount];
						for(int j = 0; j < booms.length; j++) {
							booms[j] = new Cartoon(images, frame);
							booms[j].setFrameIndex(0);
							booms[j].setVisible(true);
						}
					} else {//炸弹数组不为空，不需要重新创建
						for(int j = 0; j < booms.length; j++) {
							booms[j].setFrameIndex(0);
							booms[j].setVisible(true);
						}
					}
					for(int j = 0; j < boomHit.length; j++) {
						boomHit[j] = true;//炸弹记录为未被击中过
					}
					boomPositions = new int[boomCount][4];
					for(int j = 0; j < boomPositions.length; j++) {//初始化炸弹的位置
						boomPositions[j][2] = j / 4 * (boomWidth) + 0;
						boomPositions[j][3] = j % 4 * (boomWidth+10) +40;
						
						boomPositions[j][0] = boomPositions[j][2];
						// In this version each bomb starts 40 px higher than the one before it.
						// Bomb j=5 starts at 150-40*13=-370 and lands after 13 draws, and the last
						// bomb lands last.
						boomPositions[j][1] = boomPositions[j][3] - boomStep*(j*1+8);
					}
					AudioTools.playSound("Sound/Skill_Bombsavagely.mp3");
					break;
				case 1://超级加速		
					if (GameLogic.getUi().movePhase == 2) {//如果目前飞机正在使用超级加速
						GameLogic.getUi().setPhase(3);
					}
					boostStartTime = MainActivity.getCurrentScreen().getTime();//记录开始时间
					GameLogic.getRole().changeGun(Data.gunData.length-1);
					GameLogic.getRole().enterSuperMode();
					break;
				case 2://护盾
					shieldStartTime = MainActivity.getCurrentScreen().getTime();
					shieldHp = Data.shieldHp;
					if(Data.currentRole == 2) {
						shieldHp = shieldHp * 3 / 2;
					}
					AudioTools.playSound("Sound/Skill_Shield.mp3");
					break;
				case 4://时间停止
					iceStartTime = MainActivity.getCurrentScreen().getTime();
					AudioTools.playSound("Sound/Ice.mp3");
					// Level 1 gives 3000 ms and level 3 gives 4000 ms.
					iceDuration = 3000 + (Data.skillLevels[4] - 1) * 500;//基础持续时间为3秒
					break;
				case 5://雷达
					radarX = -radarSpeed;//雷达从屏幕左侧外开始
					radarStartTime = MainActivity.getCurrentScreen().getTime();
					// Level 1 gives 2000 ms and level 3 gives 4000 ms.
					radarDuration = 2000 + 1000 * (Data.skillLevels[5] - 1);//雷达基础持续2秒
					AudioTools.playSound("Sound/Skill_Radar.mp3");
					break;
				case 3://闪电
					boltLeftX = 400;
					boltRightX = 400;
					boltY = 500;
					boltIndex = 0;
					setBoltPhase(0);
					boltStartTime = MainActivity.getCurrentScreen().getTime();
					boltDamage = Data.getSkillValue(3, Data.skillLevels[3]);
					AudioTools.playSound("Sound/Skill_Lightning.mp3");
					break;
			}
			skillSlots[i] = skill;//搜寻到空位置，记录即可
			break;
		}
	}
	
	/**
	 * Expects to be called once per game tick. It only handles damage, hits and timeouts, since
	 * visual movement happens in draw.
	 */
	public final void updateSkills() {//技能更新方法
		for(int i = 0; i < skillSlots.length; i++) {//遍历所有槽位
			if(skillSlots[i] == -1) {//如果获取到槽位为空，说明没有技能，跳过
				continue;
			}
			switch(skillSlots[i]) {
				case 0://炸弹
					for(int j = 0; j < booms.length; j++) {
						// Bomb animations advance only on even game frames, which halves the
						// explosion speed relative to the tick rate.
						if(MainGame.frameCount % 2 == 0) {
							booms[j].update();	//动画更新
						}
						// Damage applies once per bomb, on the third frame of the explosion
						// sequence; clearing boomHit stops it from repeating on later ticks.
						if(booms[j].getFrameIndex() == 1 && 
								booms[j].frame == 2 && booms[j].visible && boomHit[j]) {//爆炸帧的命中判定
							boomHit[j] = false;//该炸弹记录为已经命中
							Vector enemies = GameLogic.getEnemies();
							for(int k = 0; k < enemies.size(); k++) {
								GameEnemy enemy = (GameEnemy)enemies.elementAt(k);//敌人
								if(enemy.hitTest(boomPositions[j][0] - boomWidth/2, 
										boomPositions[j][1], boomWidth, boomHeight, 0, 0)) {
									// takeDamage takes a signed change, so passing the negative
									// max HP removes the enemy's full health.
									enemy.takeDamage(-enemy.getMaxHp());
									enemy.stop();//停止动作
									enemy.setHurt();//进入受伤状态
								}							
							}
							GameBoss boss = GameLogic.getBoss();
							if(boss.collidesWith(boomPositions[j][0] - boomWidth/2, 
									boomPositions[j][1], boomWidth, boomHeight, 0, 0)) {
								// Each bomb that overlaps the boss removes a twentieth of its max
								// HP, and ret[4] names the weak point that receives the bomb's own
								// damage.
								boss.takeDamage(-boss.getMaxHp()/20);
								boss.setHurt();
							}
							int[] ret = boss.hitTestBullet(boomPositions[j][0] - boomWidth/2, 
									boomPositions[j][1], boomWidth, boomHeight, 0, 0);	//炸弹的碰撞
							if(ret != null) {
								boss.damageWeakPoint(ret[4], -boomDamage);
								boss.flashWeakPoint(ret[4]);
							}
						}
						if(booms[j].getFrameIndex() == 1 && booms[j].visible) {//爆炸时
							if(booms[j].finished) {
								booms[j].setVisible(false);
								// The skill ends when the bomb at the last index has finished its
								// explosion, and endSkill then frees this slot.
								if(j == booms.length - 1) {//最后一个炸弹爆炸完毕
									endSkill(i);
								}
							}
						}
					}
					break;
				case 1://超级加速
					// Boost has a fixed length of 6000 ms measured from boostStartTime.
					if(MainActivity.getCurrentScreen().getTime() - boostStartTime > 6000L) {//大于持续时间
						endSkill(i);
					}
					break;
				case 2://护盾
					// The flash lasts until the counter exceeds shieldMaxFlash; with 3, that is
					// four ticks after onShieldHit.
					if (shieldFlashing) {
						shieldFlashCounter++;
						if (shieldFlashCounter > shieldMaxFlash) {
							shieldFlashCounter = 0;
							shieldCartoon.setColorIndex(0);
							shieldFlashing = false;
						}
					}
					break;
				case 5://雷达
					if(MainActivity.getCurrentScreen().getTime() - radarStartTime > radarDuration) {//雷达超过持续时间
						endSkill(i);
						// Returning here skips any slots after this one for the rest of this tick.
						return;//直接返回
					}
					break;
				case 4://时间停止
					if(MainActivity.getCurrentScreen().getTime() - iceStartTime > iceDuration) {
						endSkill(i);
						return;//直接返回
					}
					break;
				case 3://闪电更新
					switch(boltPhase) {
						case 1:	
							// During phase 1, damage keeps applying on every tick, counted 3000 ms
							// from activation, which includes the fall in phase 0.
							if(MainActivity.getCurrentScreen().getTime() - boltStartTime > boltDuration) {//闪电超过持续时间
								endSkill(i);
							}
							Vector enemies = GameLogic.getEnemies();
							for(int j = 0; j < enemies.size(); j++) {
								GameEnemy enemy = (GameEnemy)enemies.elementAt(j);//敌人
								if(enemy.isNear(blastRange)) {//敌人已经到达闪电的范围
									enemy.takeDamage(-boltDamage);
									enemy.stop();
									enemy.setHurt();
								}
							}
							Vector bullets = GameLogic.getBullets();
							for (int j = 0; j < bullets.size(); j++) {
								GameBullet bullet = (GameBullet)bullets.elementAt(j);
								// Bullets with mode 0 are never affected by the lightning.
								if (bullet.mode == 0) {
									continue;
								}
								if (bullet.isInRange(blastRange)) {
									bullet.applyDurabilityChange(-boltDamage);
								}
							}
							break;
					}
					break;
			}//每个技能的更新
		}
	}
	
	/**
	 * Applies a signed change to both the active shield and the stored Data.shieldHp, and floors
	 * the stored value at 0. When the active shield reaches zero, only the first shield slot found
	 * is cleared, and not while the guide reports plot one as ready.
	 */
	public final void addShieldHp(int hp) {
		shieldHp += hp;
		Data.shieldHp += hp;
		if(Data.shieldHp < 0) {
			Data.shieldHp = 0;
		}
		if(shieldHp <= 0 ) {
			for(int i = 0; i < skillSlots.length; i++) {
				if(skillSlots[i] == 2){//搜寻到护盾技能
					if(!GameGuide.getInstance().isPlotOneReady()) {
						endSkill(i);//清除护盾槽位
					}
					break;
				}
			}
		}
	}
	
	/**
	 * With DeviceConfig.useHandler set, loading is posted to the current screen as request 16
	 * instead of running here; the release below posts 256.
	 */
	public final void load() {
		if(DeviceConfig.useHandler) {
			MainActivity.getCurrentScreen().postElement(this, 16);
		} else {
			loadResources();
		}
	}
	
	public final void releaseImagesDeferred() {
		if(DeviceConfig.useHandler) {
			MainActivity.getCurrentScreen().postElement(this, 256);
		} else {
			releaseResources();
		}
	}
	
	/*
	 * 清除所有已经生效的技能
	 */
	public final void clearSkills() {
		// Empty slots pass safely through endSkill, so any active boost still restores the gun and
		// props.
		for(int i = 0; i < skillSlots.length; i++) {
			endSkill(i);
		}
	}
	
	/*
	 * 是否有护盾
	 */
	public final boolean hasShield() {
		// A shield in a slot counts only while its remaining HP is above zero.
		boolean ret = false;
		for(int i = 0; i < skillSlots.length; i++) {
			if(skillSlots[i] == 2) {
				if (shieldHp > 0) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Only sets the flag; draw and updateSkills run the flash.
	 */
	public final void onShieldHit() {
		shieldFlashing = true;
	}
	
	/*
	 * 是否有雷达
	 */
	public final boolean isRadarActive() {
		boolean ret = false;
		for(int i = 0; i < skillSlots.length; i++) {
			if(skillSlots[i] == 5) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/*
	 * 是否有时间停止
	 */
	public final boolean isTimeStopActive() {
		boolean ret = false;
		for(int i = 0; i < skillSlots.length; i++) {
			if(skillSlots[i] == 4) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/*
	 * 是否有超级加速
	 */
	public final boolean hasBoost() {
		boolean ret = false;
		for(int i = 0; i < skillSlots.length; i++) {
			if(skillSlots[i] == 1) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * When the first equipped skill is id 1 and the UI reports having it, this ends whatever skill
	 * sits in slot 0.
	 */
	public final void autoEndBombs() {
		if (Data.getEquippedSkills()[0] == 1 && GameLogic.getUi().hasSkill(Data.getEquippedSkills()[0])) {
			endSkill(0);
		}
	}
}
