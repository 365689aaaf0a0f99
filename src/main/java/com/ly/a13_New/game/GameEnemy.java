/*
 * Models one enemy on the battlefield. activate() rolls its type, stats, spawn point, a target
 * point near the role and a random variant; updateFrame() then runs a per-frame phase machine, and
 * draw() renders the result. Most types walk an AStar path of grid cells to their target and then
 * damage the role, or its shield, each time the attack animation ends after the cooldown. Type 2
 * instead flies straight to its target and fires bullets at random points in a fixed box.
 * takeDamage() can push hide-capable types into a half-transparent HIDE phase, and at zero hp into
 * DEAD, where rewards are paid, types 0 and -2 blast nearby units, and the corpse fades until
 * GameLogic.moveEnemy is called on it.
 */
package com.ly.a13_New.game;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.element.StandardElement;
import com.ly.a13_New.map.GameMap;
import com.ly.a13_New.pyy.AStar;
import com.ly.a13_New.pyy.Cartoon;
import com.ly.a13_New.pyy.MathFP;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.screen.MainGame;
import com.ly.a13_New.tools.AudioTools;
import com.ly.a13_New.tools.CollisionTools;
import com.ly.a13_New.tools.MathTools;

import java.util.Vector;

public class GameEnemy extends StandardElement {

	/**
	 * Phase codes stored in phase. setPhase applies the side effects of entering each one, and
	 * updateFrame and draw both switch on it.
	 */
	private static final int WALK = 0;// 行走

	private static final int ATTACK = 1;// 攻击

	private static final int DEAD = 2;// 死亡

	private static final int HIDE = 3;// 半隐身

	private static final int REAPPEAR = 4;// 重新出现

	/**
	 * Direction codes start at 1, so a direction of 0 matches no case in setDirection or in the
	 * ATTACK branch of setPhase.
	 */
	private static final int UP = 1;

	private static final int DOWN = 2;

	private static final int LEFT = 3;

	private static final int RIGHT = 4;
	
	private int attackRange;// 攻击范围

	/**
	 * Attack cooldown in frames, converted in activate: a stat of 1000 gives 1000*20/1000 = 20.
	 */
	private int cooldown;// 冷却时间

	/**
	 * Counts frames while in ATTACK. A hit lands only once it exceeds cooldown and the attack
	 * animation has finished.
	 */
	private long cooldownTimer;// 冷却计时

	/**
	 * Added to the sprite's y when drawing, and subtracted from posY in isNear and getDepth.
	 */
	private int offsetY;// 显示上的偏移量

	private int direction;// 方向

	/**
	 * Centre x in pixels. Several mirroring and bullet-offset choices compare it against 400.
	 */
	public float posX;// 位置x

	public float posY;// 位置y

	public float velX;// 位置增量x

	public float velY;// 位置增量y

	public int drawX;// 显示的左上角位置X

	public int drawY;// 显示的左上角位置Y

	/**
	 * Public because setPhase(DEAD) reads it on every enemy to count those that are still dying.
	 */
	public int phase = 0;// 阶段

	private int spawnRow;// 生成的位置(行)

	private int spawnCol;// 生成的位置(列)

	public int spriteHeight;// 当前图片的高度

	/**
	 * Current speed in pixels per frame. stop() and an active radar set it to restSpeed (0), and
	 * updateFrame later restores baseSpeed.
	 */
	public int v;// 速度;

	/** 怪物类型 */
	public int type;

	/**
	 * Direction taken on arrival at the target, chosen in activate from the random angle.
	 */
	private int arrivalDirection;// 到达目标后的方向

	public int targetX;// 目标x

	public int targetY;// 目标y

	/**
	 * Grid column of the target point, the goal cell for pathFinder.findPath.
	 */
	private int cellX;// 目标所在的列

	private int cellY;// 目标所在的行

	/**
	 * The sprite advances only on ticks divisible by this value, so it must be at least 1.
	 */
	private int animInterval;// 动画的间隔;

	public int width;

	public int height;

	/**
	 * Used for the health-bar ratio, the honour score on death, and the blast damage of exploding
	 * types.
	 */
	private int maxHp;// 血量的上限;

	private int hp; // 体力;

	private int attack;// 攻击力;

	private int reward;// 击杀奖励

	/**
	 * restSpeed is set to 0 in activate, so stopping means standing still.
	 */
	private int baseSpeed, restSpeed;// 基础速度, 停留速度;

	/**
	 * Set to -1 by setPhase and to 0 on entering DEAD, then incremented each frame while dead.
	 * setPhase(DEAD) counts enemies with a value below 3 as still dying.
	 */
	public int animFrame;// 死亡后经过的帧数

	private Image bulletImage;// 子弹图片

	private Image bulletBoomImage;// 子弹爆炸图片

	/**
	 * When set, the enemy is drawn with colour index 1 and shows a health bar, until flashTimer
	 * passes flashDuration.
	 */
	private boolean hurt;// 受伤显示

	/**
	 * Frame counter used for animation pacing. It advances only in WALK, ATTACK, DEAD and HIDE.
	 */
	private int tick;

	/**
	 * Enters a phase and applies its one-time effects. It resets animFrame first, so every phase
	 * except DEAD starts at -1.
	 */
	private void setPhase(int phase) {
		this.animFrame = -1;
		this.phase = phase;
		switch (this.phase) {
		case WALK:
			this.sprite.setMirrored(false);
			this.sprite.setAnchor(1048592);
			// Type 2 faces the centre line: it is mirrored when left of x=400. Types 8 and 13 do
			// the same, but use a strict > 400.
			if (this.type == 2) {
				if (this.posX >= 400) {
					this.sprite.setMirrored(false);
				} else {
					this.sprite.setMirrored(true);
				}
			}
			if ((this.type == 8) || (this.type == 13)) {
				if (this.posX > 400)
					this.sprite.setMirrored(false);
				else
					this.sprite.setMirrored(true);
			}
			break;
		case ATTACK:
			// The first hit comes sooner: with cooldown 20 the timer starts at 10, so it must
			// count past 20, which takes 11 more frames.
			this.cooldownTimer = (this.cooldown - 10);
			this.sprite.setMirrored(false);
			this.sprite.setAnchor(1048592);
			this.opaque = true;
			
			// UP keeps whatever frame index is current. RIGHT reuses the LEFT frame, mirrored.
			switch (this.direction) {
			case UP:
				this.sprite.setMirrored(false);
				break;
			case DOWN:
				this.sprite.setFrameIndex(3);
				this.sprite.setMirrored(false);
				break;
			case LEFT:
				this.sprite.setFrameIndex(2);
				this.sprite.setMirrored(false);
				break;
			case RIGHT:
				this.sprite.setFrameIndex(2);
				this.sprite.setMirrored(true);
				break;
			default:
				break;
			}
			if (this.type == 2) {
				if (this.posX >= 400) {
					this.sprite.setMirrored(false);
				} else {
					this.sprite.setMirrored(true);
				}
			}
			break;

		case DEAD:
			// Rewards are granted here, so they are paid once per transition into DEAD. takeDamage
			// returns early when hp is already at or below 0.
			Data.killCount += 1;
			Data.taskProgress += 1;
			
			// Example: maxHp 250 gives 2 honour points, or 4 when isEquipped(3) is true. maxHp 50
			// would give 0, so it is raised to 1.
			int i = this.maxHp / 100;
			if(i<=0) {
				i = 1;
			}
			Data.honorScore += Data.isEquipped(3)?i*2:i;
			this.animFrame = 0;
			sprite.setAnchor(65552);
			if (posX >= 400) {
				sprite.setMirrored(true);
			} else {
				sprite.setMirrored(false);
			}
			// Frame slot 4 holds the death sheet chosen in activate.
			this.sprite.setFrameDelay(1);
			sprite.setFrameIndex(4);
			Data.gold += reward;
			GameLogic.getGround().addNumber(reward, (int) posX, (int) posY, 0);//击杀得金币
			Vector vector = GameLogic.getEnemies();
			// This enemy is already DEAD with animFrame 0, so it counts itself. The death sound is
			// skipped once 15 or more enemies are dying at the same moment.
			Data.dyingCount = 0;
			for (int ii = 0; ii < vector.size(); ii++) {
				GameEnemy enemy = (GameEnemy)vector.elementAt(ii);
				if (enemy.phase == DEAD && enemy.animFrame < 3)
					Data.dyingCount++;
			}
			// Types 0 and -2 vibrate and use the boom sound. The break skips the normal death
			// sound.
			if(type == 0 || type == -2) {
				MainActivity.getCurrentScreen().vibrate();
				if (Data.dyingCount < 15)
					AudioTools.playSound("Sound/Die_Boom.mp3");
				break;
			}
			if (Data.dyingCount < 15)
				AudioTools.playSound("Sound/Die_Normal.mp3");
			break;	
		case HIDE:
			// Starts the HIDE timer that updateFrame compares against idleDelay.
			stateTime = MainActivity.getCurrentScreen().getTime();
			break;

		default:
			break;
		}

	}

	/**
	 * Sets the facing and the velocity from the current v. Callers must set v before calling it,
	 * as activate does.
	 */
	private void setDirection(int direction) {
		this.direction = direction;
		switch (this.direction) {
		case UP:
			System.out.println("我靠，这是什么情况，怎么能往上跑呢");
			this.sprite.setMirrored(false);
			this.velX = 0;
			this.velY = (-this.v);
			break;
		case DOWN:
			this.sprite.setFrameIndex(1);
			this.sprite.setMirrored(false);
			// Types 8 and 13 moving down are mirrored when at or left of x=400.
			if ((this.type == 8) || (this.type == 13)) {
				if (this.posX > 400)
					this.sprite.setMirrored(false);
				else
					this.sprite.setMirrored(true);
			}
			this.velX = 0;
			this.velY = this.v;
			break;
		case LEFT:
			this.sprite.setFrameIndex(0);
			this.sprite.setMirrored(false);
			this.velX = (-this.v);
			this.velY = 0;
			break;
		case RIGHT:
			this.sprite.setFrameIndex(0);
			this.sprite.setMirrored(true);
			this.velX = this.v;
			this.velY = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Sizes the death-burst buffers at 12 particles. The burst runs 15 frames before staging
	 * starts, has 8 movement stages, and ends after 25 flash steps.
	 */
	public GameEnemy() {
		this.particles = new Image[12];
		this.particleData = new float[12][8];
		this.explodeDuration = 15;
		this.explodeStages = 8;
		this.maxFlashes = 25;
	}

	/**
	 * One AStar instance shared by every enemy.
	 */
	public static AStar pathFinder = new AStar();

	public static void recycle() {
	}

	/**
	 * Five animation slots. Slots 0 to 3 come from the type's frame table, and slot 4 is the death
	 * animation.
	 */
	private Cartoon sprite;

	/**
	 * True only for types 1 and -2, and cleared after the first hide, so an enemy hides at most
	 * once per activation.
	 */
	private boolean canHide;// 受伤时可进入半隐身

	private long stateTime;// 进入半隐身的时间

	private boolean showDisappearAnim;// 是否播放半隐身动画

	/**
	 * Frames spent at restSpeed after the radar ends. Once it passes speedInterval, baseSpeed is
	 * restored.
	 */
	private int speedTimer;

	private int flashTimer;

	/**
	 * Frames since the death animation finished. After 35, alpha starts dropping.
	 */
	private int fadeTimer;

	/**
	 * Controls the sprite alpha in draw: 255 when true, 85 when false.
	 */
	private boolean opaque = true;// 不透明显示

	/**
	 * Waypoints from pathFinder. Each row is read as [column, row].
	 */
	private int[][] path;

	private int speedInterval = 5;

	private int flashDuration = 4;

	private int alpha = 255;

	private int fadeStep = 17;

	/**
	 * When true, activate spawns at specialRow/specialCol, and type 2 also loses its random sky
	 * position.
	 */
	private boolean useSpawnPos;

	private int specialRow;

	private int specialCol;

	// -------------------敌人的暗杀特效------------------------
	private Image[] particles;

	private boolean exploding;

	/**
	 * Per-particle columns: 0,1 position; 2,3 velocity; 4 value passed to drawRegion, changed by
	 * column 7 each frame; 5 added to the x velocity; 6 number of frames before staging applies.
	 */
	private float[][] particleData;

	private int explodeTimer;

	private int explodeStage;

	/**
	 * Only the first particleCount particles (4 to 8) are drawn, but all 12 are moved.
	 */
	private int particleCount;

	private int explodeDuration;

	private int explodeStages;

	/**
	 * Counts frames after explodeDuration. It sets the burst's fading alpha and ends the burst at
	 * maxFlashes.
	 */
	private int flashCount;

	private int maxFlashes;

	@Override
	public final void loadResources() {
	}

	/**
	 * Added to each particle's y velocity every frame.
	 */
	private static final double GRAVITY = 2.3;

	/**
	 * Stores a spawn cell that activate uses when setSpecial(true) has been called.
	 */
	public final void initSpecial(int row, int col) {
		this.specialRow = row;
		this.specialCol = col;
	}

	/**
	 * Renders the enemy for its phase. It also advances the death-burst particle physics, so
	 * particles move once per draw call rather than per update.
	 */
	public final void draw(GraphicsGL g) {
		switch (this.phase) {

		case WALK:
		case ATTACK:
		case DEAD:
		case HIDE:
			if ((this.type == 8) || (this.type == 13)) {
				if (this.posX > 400)
					this.sprite.setMirrored(false);
				else
					this.sprite.setMirrored(true);
			}
			// posX/posY is the logical centre; offsetY shifts only the image.
			sprite.setPosition((int) this.posX, (int) this.posY + this.offsetY);

			// Colour priority: a dead enemy uses 0, a hurt one uses 1, and otherwise the variant
			// chosen in activate picks the tint.
			if (this.phase == DEAD) {
				sprite.setColorIndex(0);
			} else if (this.hurt) {
				sprite.setColorIndex(1);
			} else {
				switch (this.variant) {
				case 0:
					sprite.setColorIndex(0);
					break;
				case 1:
					sprite.setColorIndex(5);
					break;
				case 2:
					sprite.setColorIndex(2);
					break;
				case 3:
					sprite.setColorIndex(3);
					break;
				case 4:
					sprite.setColorIndex(4);
					break;
				}
			}
			// While dying, the sprite is re-anchored to the centre of the collision box and scaled
			// by stat column 10.
			if(phase==DEAD&&!sprite.finished){
				drawX = (int) this.posX - this.width / 2;
				drawY = (int) this.posY - (this.spriteHeight - this.height) / 2
						- this.height;
				sprite.setPosition((int) this.posX, drawY + this.height / 2);
				 sprite.setScale(Data.enemyStats[type][10]);
				 sprite.draw(g);
			}else if(this.phase!=DEAD){		
				if(this.opaque){
					sprite.setAlpha(255);
				}else{
					sprite.setAlpha(85);
				}
						sprite.draw(g);
			}else if(this.phase==DEAD&&sprite.finished){
				drawX = (int) this.posX - this.width / 2;
				drawY = (int) this.posY - (this.spriteHeight - this.height) / 2-this.height;
				sprite.setPosition((int) this.posX, drawY + this.height/2);
				sprite.setScale(Data.enemyStats[type][10]);
				// Once the death animation has finished, its last frame is held and drawn at the
				// alpha that updateFrame is lowering.
				sprite.setFrame(sprite.getFrameCount()-1);
				sprite.setAlpha(alpha);
				sprite.draw(g);
				g.setAlpha(255);
			}

			// The disappear animation advances on even global frames only, so it plays at half
			// speed.
			if ((this.phase == HIDE) && (showDisappearAnim)
					&& (this.disappearAnim != null)) {
				this.disappearAnim.setPosition((int) this.posX, (int) this.posY);
				this.disappearAnim.draw(g);
				if (MainGame.frameCount % 2 == 0)
					this.disappearAnim.update();
			}
			// Example: width 40 gives a bar 46 wide; width 50 gives 56, which is trimmed to 46.
			// With hp 30 of 60, the red fill is 23 wide.
			if (this.hurt && this.hp > 0) {
				int barWidth = 6 + this.width;
				if (barWidth > 50) {
					barWidth -= 10;
				}
				int barX = (int) this.posX - barWidth / 2;
				int barY = (int) this.posY - this.height * 4 / 3;
				int barHeight = 7;
				g.setColor(0xaa000000);
				g.fillRect(barX, barY, barWidth, barHeight);
				g.setColor(0xFFd00000);
				g.fillRect(barX, barY, barWidth * this.hp / this.maxHp, barHeight);
				g.setColor(0xffffffff);
			}
			if ((exploding) && (this.particles != null)) {
				// Alpha drops 9 per flash step. The highest step drawn is 24, giving 255-216 = 39.
				g.setAlpha(255 - this.flashCount * 9);
				for (int k = 0; k < this.particleCount; k++) {
					if (this.particles[k] != null)
						GlTools.drawRegion(g, this.particles[k],
								(int) this.particleData[k][0],
								(int) this.particleData[k][1], false,
								this.particleData[k][4], 1f);
				}
				g.setAlpha(255);
			}

			if (exploding) {
				int x;
				for (x = 0; x < this.particleData.length; x++) {

					// Before column 6's frame count, particles just fall. At stage 1 the y
					// velocity is reversed and halved, as a bounce. Later stages keep falling
					// until explodeStages is reached.
					if (this.explodeTimer < (int) this.particleData[x][6]) {
						this.particleData[x][3] = (float) (this.particleData[x][3] + GRAVITY);
						this.particleData[x][2] += this.particleData[x][5];
					} else if (this.explodeStage == 1) {
						this.particleData[x][3] = (-this.particleData[x][3] / 2);
						this.particleData[x][3] = (float) (this.particleData[x][3] + GRAVITY);
						this.particleData[x][2] += this.particleData[x][5];
					} else if (this.explodeStage < this.explodeStages) {
						this.particleData[x][3] = (float) (this.particleData[x][3] + GRAVITY);
						this.particleData[x][2] += this.particleData[x][5];
					}
				}

				// Positions integrate the new velocities. Even and odd particles change column 4
				// in opposite directions.
				for (x = 0; x < this.particleData.length; x++) {
					if (this.explodeStage < this.explodeStages) {
						this.particleData[x][0] += this.particleData[x][2];
						this.particleData[x][1] += this.particleData[x][3];
						if (x % 2 == 0) {
							this.particleData[x][4] -= this.particleData[x][7];
						} else {
							this.particleData[x][4] += this.particleData[x][7];
						}
					}
				}

				// Example: staging begins at explodeTimer 16 (more than 15). From then on each
				// frame adds one stage and one flash, so the burst ends 25 frames later.
				this.explodeTimer += 1;
				if (this.explodeTimer > this.explodeDuration) {
					this.flashCount += 1;
					if (this.flashCount >= this.maxFlashes) {
						exploding = false;
					}
					this.explodeStage += 1;
				}
			}
			break;
		case REAPPEAR:
			// REAPPEAR draws only the appear animation, which advances on even global frames.
			this.appearAnim.setPosition((int) this.posX, (int) this.posY);
			this.appearAnim.draw(g);
			if (MainGame.frameCount % 2 == 0)
				this.appearAnim.update();

			break;

		}
	}

	/**
	 * Time that must pass, as measured by getTime, before a hidden enemy starts to reappear.
	 */
	private int idleDelay = 3000;

	public final void setSpecial(boolean useSpawnPos) {
		this.useSpawnPos = useSpawnPos;
	}

	/**
	 * True when a living enemy is within range of the role, using the approximate distance between
	 * its un-offset position and a point 20 below the role's position.
	 */
	public final boolean isNear(int range) {
		boolean bool = false;
		if (this.hp <= 0)
			return false;
		GameRole role = GameLogic.getRole();
		int i = (int) this.posX - role.getPosX();
		int j = (int) this.posY - this.offsetY - (role.getPosY() + 20);

		if (Util.approxDistance(i, j) <= range)
			bool = true;
		return bool;
	}

	/**
	 * Recomputes the collision box, then tests the segment against it. drawX/drawY are also
	 * updated as a side effect.
	 */
	public final boolean isHitByLine(int x1, int y1,
			int x2, int y2) {
		this.drawX = ((int) this.posX - this.width / 2);
		this.drawY = ((int) this.posY - (this.spriteHeight - this.height) / 2 - this.height);
		return Util.isLineHittingRect(x1, y1, x2, y2,
				this.drawX, this.drawY, this.width, this.height);
	}

	/**
	 * Returns CollisionTools' result for a moving box against this enemy, or null outside WALK and
	 * ATTACK. Dead or hidden enemies therefore cannot be hit.
	 */
	public final int[] traceCollision(int x, int y,
			int w, int h, int dx, int dy) {
		int[] collisions;
		if ((this.phase != ATTACK) && (this.phase != WALK)) {
			collisions = null;
		} else {
			this.drawX = ((int) this.posX - this.width / 2);
			// Type 2's box is centred 40 pixels above posY and is treated as stationary. Other
			// types pass their own velocity.
			if (type == 2) {
				this.drawY = ((int) this.posY - this.height / 2 - 40);
				// 需要用当前时刻的坐标来检测
				collisions = CollisionTools.computeCollision(x,
						y, w, h, dx, dy,
						this.drawX, this.drawY, this.width, this.height, 0, 0);
			} else {
				this.drawY = ((int) this.posY - (this.spriteHeight - this.height)
						/ 2 - this.height);
				// 需要用当前时刻的坐标来检测
				collisions = CollisionTools
						.computeCollision(
								x,
								y,
								w,
								h,
								dx,
								dy,
								this.drawX,
								this.drawY,
								this.width,
								this.height,
								(int) this.velX,
								(int) this.velY);
			}
		}
		return collisions;
	}

	/**
	 * Drops the animations and path. activate recreates the sprite, and for types 1 and -2 the
	 * appear and disappear animations, if they are null.
	 */
	@Override
	public final void releaseResources() {
		if (this.sprite != null) {
			this.sprite = null;
		}
		if (this.appearAnim != null) {
			this.appearAnim = null;
		}
		if (this.disappearAnim != null) {
			this.disappearAnim = null;
		}
		if (this.path != null) {
			for (int i = 0; i < this.path.length; i++) {
				this.path[i] = null;
			}
			this.path = null;
		}
	}

	private Cartoon disappearAnim;// 半隐身动画

	private Cartoon appearAnim;// 重新出现动画

	/**
	 * A negative delta deals damage. Calls after hp reaches 0 are ignored, so death side effects
	 * happen once.
	 */
	public final void takeDamage(int delta) {
		if (this.hp <= 0)
			return;
		this.hp += delta;
		if (this.hp <= 0) {
			this.setPhase(DEAD);
			GameLogic.getUi().onEnemyKilled();
			return;
		}
		// Hiding is blocked while the radar or time-stop skill is active. The canHide flag is
		// consumed at the first hit that qualifies.
		if (this.canHide && !GameLogic.getSkill().isRadarActive()
				&& !GameLogic.getSkill().isTimeStopActive()) {
			this.canHide = false;
			this.showDisappearAnim = true;
			this.opaque = false;
			setPhase(HIDE);
		}
	}

	/**
	 * Sets the normal spawn cell used by activate.
	 */
	public final void initNormal(int row, int col) {
		this.spawnRow = row;
		this.spawnCol = col;
	}

	/**
	 * Boolean form of traceCollision: the same box and phase filter, true when a collision is
	 * found.
	 */
	public final boolean hitTest(int x, int y, int w,
			int h, int dx, int dy) {
		boolean bool = false;
		if ((this.phase != ATTACK) && (this.phase != WALK)) {
			bool = false;
		} else {
			this.drawX = ((int) this.posX - this.width / 2);
			int[] result;
			if (type == 2) {
				this.drawY = ((int) this.posY - this.height / 2 - 40);
				result = CollisionTools.computeCollision(x,
						y, w, h, dx, dy,
						this.drawX, this.drawY, this.width, this.height, 0, 0);
			} else {
				this.drawY = ((int) this.posY - (this.spriteHeight - this.height)
						/ 2 - this.height);
				// 需要用当前时刻的坐标来检测
				result = CollisionTools
						.computeCollision(
								x,
								y,
								w,
								h,
								dx,
								dy,
								this.drawX,
								this.drawY,
								this.width,
								this.height,
								(int) this.velX,
								(int) this.velY);
			}
			bool = result != null;
		}
		return bool;
	}

	public final int getMaxHp() {
		return this.maxHp;
	}

	/**
	 * Per-frame logic: advance the animation, then move, attack or fade depending on phase. Time
	 * stop and the boss laser freeze animation and movement, but not the dead phase.
	 */
	public final void updateFrame() {
		switch (this.phase) {

		case WALK:
		case ATTACK:
		case DEAD:
		case HIDE:
			this.tick++;
			// Wraps the counter before it can overflow.
			if (this.tick > 99999999) {
				this.tick = 0;
			}
			break;
		}

		// The death animation advances every second tick, whatever the animInterval.
		if (this.phase == DEAD) {
			if (this.tick % 2 == 0) {
				sprite.update();
			}
			animFrame++;
		} else if ((this.tick % this.animInterval == 0)
				&& (!GameLogic.getSkill().isTimeStopActive())
				&& (!GameLogic.getBoss().isLaserActive())) {
			sprite.update();
		}

		switch (this.phase) {
		case WALK:
		case HIDE:
			// Radar holds the speed at restSpeed. After it ends, 6 frames at rest (speedTimer
			// above 5) restore baseSpeed. stop() recovers the same way.
			if (GameLogic.getSkill().isRadarActive()) {
				this.v = this.restSpeed;
			}
			if ((this.v == this.restSpeed)&&(!GameLogic.getSkill().isRadarActive())) {
				this.speedTimer += 1;
				if (this.speedTimer > this.speedInterval) {
					this.speedTimer = 0;
					this.v = this.baseSpeed;
				}
			}

			// The hurt tint lasts flashDuration+1 frames, that is 5, before clearing.
			if (this.hurt) {
				this.flashTimer += 1;
				if (this.flashTimer > this.flashDuration) {
					this.flashTimer = 0;
					this.sprite.setColorIndex(0);
					this.hurt = false;
				}
			}

			if ((GameLogic.getSkill().isTimeStopActive())
					|| (GameLogic.getBoss().isLaserActive())) {
				break;
			}
			if (this.type != 2) {
				if(GameUi.battleWon){
					System.out.println("speed = "+this.v+" 当前行"+(int)this.posY / GameMap.tileHeight+" 当前列"+(int)this.posX
							/ GameMap.tileWidth+
							" 目标行 = "+this.path[0][1]+" 目标列 = "+this.path[0][0]);
					GameUi.battleWon=false;
				}
				// i and j are the column and row offsets to the first waypoint. The loop moves at
				// most one step per frame: each branch either breaks or, after dropping a reached
				// waypoint, re-examines the new first one.
				while ((this.path != null) && (this.path.length > 0)) {
					int i = this.path[0][0] - (int) this.posX
							/ GameMap.tileWidth;
					int j = this.path[0][1] - (int) this.posY
							/ GameMap.tileHeight;
					// Standing in the waypoint's cell. If more waypoints remain, the path is
					// passed through AStar.resizeRows and the loop continues.
					if ((i == 0) && (j == 0)) {
						if (this.path.length > 1) {
							
							this.path = AStar.resizeRows(this.path, 0, -1);
						} else {
							if (this.path.length != 1) {
								break;
							}
							// Last waypoint: close in on the exact target pixel, x first, by v per
							// frame. Once within v on both axes, snap to the target and start
							// attacking.
							if (this.posX + this.v < this.targetX) {
								this.posX += this.v;
							} else if (this.posX - this.v > this.targetX) {
								this.posX -= this.v;
							} else if (this.posY + this.v < this.targetY) {
								this.posY += this.v;
							} else if (this.posY - this.v > this.targetY) {
								this.posY -= this.v;
							} else {
								this.posX = this.targetX;
								this.posY = this.targetY;
								this.direction = this.arrivalDirection;
								this.canHide = false;
								setPhase(ATTACK);
							}

							break;
						}

					} else {
						// Vertical offsets are resolved before horizontal ones. The direction, and
						// with it the sprite, changes only when it actually differs.
						if (j < 0) {
							if (this.direction != UP)
								setDirection(UP);
							this.posY -= this.v;
						} else if (j > 0) {
							if (this.direction != DOWN)
								setDirection(DOWN);
							this.posY += this.v;
						} else if (i < 0) {
							if (this.direction != LEFT)
								setDirection(LEFT);
							this.posX -= this.v;
						} else if (i > 0) {
							if (this.direction != RIGHT)
								setDirection(RIGHT);
							this.posX += this.v;
						}

						break;
					}
				}

			} else {
				// Type 2 flies straight. Example: offset (30, 40) with v 5 gives steps about 10
				// from the approximate distance, and speeds 3 and 4. The abs values leave the sign
				// to the comparisons below.
				int i = this.targetX - (int) this.posX;
				int j = this.targetY - (int) this.posY;

				float steps = (float) Util.approxDistance(i, j) / this.v;
				this.velX = (i / steps);
				this.velY = (j / steps);

				this.velX = Math.abs(this.velX);
				this.velY = Math.abs(this.velY);

				if (this.posX + this.velX < this.targetX) {
					this.posX += this.velX;
				} else if (this.posX - this.velX > this.targetX) {
					this.posX -= this.velX;
				} else
					this.posX = this.targetX;
				if (this.posY + this.velY < this.targetY) {
					this.posY += this.velY;
				} else if (this.posY - this.velY > this.targetY) {
					this.posY -= this.velY;
				} else {
					this.posY = this.targetY;
				}
				// Exact equality holds only after both snaps, which then trigger the attack.
				if ((this.posX == this.targetX) && (this.posY == this.targetY))
					setPhase(ATTACK);
			}
			// Radar or time stop reveals a hiding enemy at once. Otherwise, after idleDelay it
			// moves to REAPPEAR, which returns to WALK when the appear animation finishes.
			if (this.phase == HIDE) {
				if ((GameLogic.getSkill().isRadarActive())
						|| (GameLogic.getSkill().isTimeStopActive())) {
					this.opaque = true;
					setPhase(WALK);
				} else {
					if ((this.showDisappearAnim) && (this.disappearAnim.finished)) {
						this.showDisappearAnim = false;
						this.opaque = false;
					}
					
					long now = MainActivity.getCurrentScreen().getTime();
					if(now - this.stateTime > idleDelay) {
						this.stateTime = now;
						setPhase(REAPPEAR);
					}
				}

			}

			break;
		case REAPPEAR:
			if (this.appearAnim.finished) {
				this.opaque = true;
				setPhase(WALK);
			}
			break;
		case ATTACK:
			if (this.hurt) {
				this.flashTimer += 1;
				if (this.flashTimer > this.flashDuration) {
					this.flashTimer = 0;
					this.sprite.setColorIndex(0);
					this.hurt = false;
				}
			}
			if ((GameLogic.getSkill().isTimeStopActive())
					|| (GameLogic.getBoss().isLaserActive())) {
				break;
			}
			// Counts only while time stop and the laser are inactive.
			this.cooldownTimer += 1L;
			// Type 2 cycle: frames 0 and 1 wait for the animation to end and the cooldown to pass,
			// then switch to frame 2. When frame 2 ends, a bullet fires and frame 0 resumes.
			if (this.type == 2) {
				if ((this.sprite.getFrameIndex() == 0)
						|| (this.sprite.getFrameIndex() == 1)) {
					if ((!this.sprite.finished)
							|| (this.cooldownTimer <= this.cooldown))
						break;
					this.cooldownTimer = 0L;
					this.sprite.finished = false;
					this.sprite.setFrameIndex(2);
					break;
				}
				if (this.sprite.finished) {
					
					this.sprite.finished = false;
					this.sprite.setFrameIndex(0);
					GameBullet bullet = GameLogic.obtainBullet();
					bullet.setWidth(20);
					bullet.setHeight(20);

					this.drawX = ((int) this.posX - this.width / 2);
					this.drawY = ((int) this.posY - (this.spriteHeight - this.height)
							/ 2 - this.height);
					int startX, startY;
					// The bullet starts 45 pixels toward the centre line from the sprite centre,
					// and 5 below it.
					if (this.posX >= 400) {
						// 子弹起点的偏移量
						startX = this.drawX + this.width / 2 - 45;
						startY = this.drawY + this.height / 2 + 5;
					} else {
						// 子弹起点的偏移量
						startX = this.drawX + this.width / 2 + 45;
						startY = this.drawY + this.height / 2 + 5;
					}
					bullet.setPosition(startX, startY);
					
					// Aim point is random. Dividing the offset by distance/12 gives roughly 12
					// pixels per frame: an offset of (0, 120) gives speed 10 and velocity (0, 12).
					int endX = Util.randomInt(350, 430);// 终点x
					int endY = Util.randomInt(430, 466);// 终点y
					int diffX = endX-startX;
					int diffY = endY-startY;
					float speed = Util.approxDistance(diffX, diffY) / 12f;
					
					bullet.setVelocityX(diffX / speed);
					bullet.setVelocityY(diffY / speed);

					bullet.launch();
					bullet.setKind(0);
					bullet.setDamage(1);
					bullet.setLevel(1);
					bullet.setDurability(1);
					bullet.setImages(new Image[] { this.bulletImage,
							this.bulletImage, this.bulletBoomImage }, new int[] {
							1, 1, 6 });
					GameLogic.moveBullet(0, 1, bullet);
				}

				break;

			}

			// Melee types hit each time the attack animation ends after the cooldown. Resetting
			// finished means the next hit waits for another full play.
			if (this.sprite.finished && (this.cooldownTimer > this.cooldown)) {

				this.sprite.finished = false;
				this.cooldownTimer = 0L;
				
				// An active shield absorbs the whole attack. Otherwise the role loses attack hp.
				if (GameLogic.getSkill().hasShield()) {// 有护盾时由护盾承受伤害
					System.out.println("有护盾不掉血 灭哈哈");
					GameLogic.getSkill().onShieldHit();
					GameLogic.getSkill().addShieldHp(-this.attack);
				} else {
					System.out.println("没盾了 真疼啊～");
					GameLogic.getRole().addHp(-this.attack);
				}
			}

			break;
		case DEAD:
			// Frame 2 of the death animation, on even ticks, triggers the blast and the particle
			// chance. It also resets fadeTimer.
			if ((this.sprite.getFrame() == 2) && (this.tick % 2 == 0)) {
				fadeTimer = 0;
				if (type == 0 || type == -2) {
					drawX = (int) posX - width / 2;
					drawY = (int) posY - (spriteHeight - height) / 2
							- (height);
					// Types 0 and -2 hit every enemy whose box meets a 110x110 square centred on
					// the body, including itself, which is ignored because its hp is already 0.
					// Each one loses maxHp/3: maxHp 90 deals 30. Each one is also stopped and
					// tinted hurt.
					Vector enemies = GameLogic.getEnemies();// 爆炸范围内的敌人
					for (int i = 0; i < enemies.size(); i++) {
						GameEnemy enemy = (GameEnemy) enemies
								.elementAt(i);
						if (enemy.hitTest(
								drawX + width / 2 - 55,
								drawY + height / 2 - 55, 110, 110, 0,
								0)) {
							enemy.takeDamage(-maxHp / 3);
							enemy.stop();
							enemy.hurt = true;

						}
					}

					GameBoss boss = GameLogic.getBoss();
					// The boss takes the same damage if its body overlaps the square.
					if (GameBoss.isActive()) {
						int[] result = boss.collideBodyRect(
								drawX + width / 2 - 55, drawY + height / 2
										- 55, 110, 110, 0, 0);
						if (result != null) {
							  boss.takeDamage(-maxHp/3);
							  boss.setHurt();}
					}

					GameLogic.getRole();
					// The role, or its shield, loses 10 if this enemy is within an approximate 130
					// pixels of the point (400, 480).
					if (Util.approxDistance(400-(int) this.posX, 480-(int) this.posY) < 130) {// 离 (400, 480) 不足130时主角扣10血
						if (GameLogic.getSkill().hasShield()) {
							GameLogic.getSkill().onShieldHit();
							GameLogic.getSkill().addShieldHp(-10);
						} else {
							GameLogic.getRole().addHp(-10);
						}
					}
				}
				// A 40% chance of a particle burst, when randomInt includes both ends.
				if (Util.randomInt(0, 99) < 40) {
					Util.randomInt(11, 14);
					initParticles();
				}
			}
			
			// Fade: 35 frames after finishing, alpha drops 17 per frame, so 255 reaches 0 fifteen
			// frames later and the enemy is passed to moveEnemy.
			if (sprite.finished) {
				fadeTimer += 1;
				if (fadeTimer > 35) {
					alpha -= fadeStep;
				}
				if (alpha <= 0) {
					GameLogic.moveEnemy(1, 0, this);
				}
			}

			break;
		default:
			break;
		}

	}
	
	/**
	 * Starts a death burst. Every particle is reset at the body centre with one of nine launch
	 * patterns, and even indices are mirrored to fly the other way.
	 */
	private void initParticles() {
		int rid;
		this.particleCount = Util.randomInt(4, 8);
		this.explodeTimer = 0;
		this.flashCount = 0;
		this.explodeStage = 0;
		this.exploding = true;
		// All 12 slots get a random image, though only particleCount of them are drawn.
		for (int i = 0; i < this.particles.length; i++) {
			this.particles[i] = MainGame.splitImages[Util
					.randomInt(0, MainGame.splitImages.length - 1)];
		}
		for (int  i= 0; i < this.particleData.length; i++) {

			// Launch point: 24 pixels below the centre of the collision box computed before the
			// call.
			this.particleData[i][0] = (drawX + width / 2);
			this.particleData[i][1] = (drawY + this.height / 2 + 24);

			rid = Util.randomInt(0, 8);
			switch (rid) {
			case 0:
				// Example for pattern 3: x speed 100*0.06 = 6, y speed -61*0.38 = -23.18 (upward).
				// Column 6 = 16 frames before the bounce stage.
				this.particleData[i][2] = (MathTools.randomInt(3, 5) * .06f);
				float yangle1 = MathTools.randomInt(69, 70);
				this.particleData[i][3] = (-yangle1 * .38f);
				this.particleData[i][6] = 16.0f;
				this.particleData[i][5] = -.005f;
				break;
			case 1:
				this.particleData[i][2] = (MathTools.randomInt(65, 68) * .06f);
				float yangle2 = MathTools.randomInt(64, 66);
				this.particleData[i][3] = (-yangle2 * .38f);
				this.particleData[i][6] = 16.0f;
				this.particleData[i][5] = -.03f;
				break;
			case 2:
				this.particleData[i][2] = (MathTools.randomInt(80, 80) * .06f);
				float yangle3 = MathTools.randomInt(64, 64);
				this.particleData[i][3] = (-yangle3 * .38f);
				this.particleData[i][6] = 16.0f;
				this.particleData[i][5] = -.015f;
				break;
			case 3:
				this.particleData[i][2] = (MathTools.randomInt(100, 100) * .06f);
				float yangle4 = MathTools.randomInt(61, 61);
				this.particleData[i][3] = (-yangle4 * .38f);
				this.particleData[i][6] = 16.0f;
				this.particleData[i][5] = 0.0f;
				break;
			case 4:
				this.particleData[i][2] = (MathTools.randomInt(78, 82) * .06f);
				float yangle5 = MathTools.randomInt(56, 56);
				this.particleData[i][3] = (-yangle5 * .38f);
				this.particleData[i][6] = 16.0f;
				this.particleData[i][5] = .015f;
				break;
			case 5:
				this.particleData[i][2] = (MathTools.randomInt(37, 41) * .06f);
				float yangle6 = MathTools.randomInt(50, 51);
				this.particleData[i][3] = (-yangle6 * .38f);
				this.particleData[i][6] = 16.0f;
				this.particleData[i][5] = .03f;
				break;
			case 6:
				this.particleData[i][2] = (MathTools.randomInt(3, 5) * .06f);
				float yangle7 = MathTools.randomInt(48, 49);
				this.particleData[i][3] = (-yangle7 * .38f);
				this.particleData[i][6] = 16.0f;
				this.particleData[i][5] = .005f;
				break;
			case 7:
				this.particleData[i][2] = (MathTools.randomInt(38, 41) * .06f);
				float yangle8 = MathTools.randomInt(58, 59);
				this.particleData[i][3] = (-yangle8 * .38f);
				this.particleData[i][6] = 15.0f;
				this.particleData[i][5] = .0075f;
				break;
			case 8:
				this.particleData[i][2] = (MathTools.randomInt(40, 43) * .06f);
				float angle9 = MathTools.randomInt(56, 57);
				this.particleData[i][3] = (-angle9 * .38f);
				this.particleData[i][6] = 15.0f;
				this.particleData[i][5] = .0075f;
				break;
			}

			// Per-frame change to column 4, an even value from 8 to 16.
			this.particleData[i][7] = (Util.randomInt(4, 8) * 2);
			// Even particles get negated x speed and x drift. Together with draw's alternating
			// update of column 4, the burst is mirrored.
			if (i % 2 == 0) {
				this.particleData[i][2] = (-this.particleData[i][2]);
				this.particleData[i][5] = (-this.particleData[i][5]);
			}
			this.particleData[i][4] = 0.0F;
		}
	}

	/**
	 * 0 normal, 1 fast elite, 2 weak, 3 slow and tough, 4 strong. draw maps it to a tint.
	 */
	private int variant;// 怪物变异类型

	private int eliteChance, weakChance, slowChance, strongChance; // 各变异类型的概率

	/** 根据类型初始化 */
	public final void activate() {
		// Resets the enemy for a new spawn. It takes the next type from GameLogic's control, then
		// derives the images, position, target, path and stats. Variant and difficulty scaling are
		// applied last, so maxHp reflects every modifier.
		this.animFrame = -1;
		this.hurt = false;
		this.alpha = 255;
		this.type = GameLogic.getControl().nextEnemyType();
		this.showDisappearAnim = false;
		this.canHide = false;

		// Only types 1 and -2 get appear and disappear animations and may hide.
		if ((this.type == 1) || (this.type == -2)) {

			Image[] appearImages = { MainGame.appearImage };
			int[] appearFrames = { 6 };
			if (this.appearAnim == null)
				this.appearAnim = new Cartoon(appearImages, appearFrames);
			Image[] disappearImages = { MainGame.disappearImage };
			int[] disappearFrames = { 6 };
			if (this.disappearAnim == null)
				this.disappearAnim = new Cartoon(disappearImages, disappearFrames);
			this.canHide = true;
			this.appearAnim.setAnchor(1048592);
			this.disappearAnim.setAnchor(1048592);
			this.appearAnim.setFrameIndex(0);
			this.disappearAnim.setFrameIndex(0);
		}

		int[] frameIds = Data.enemyFrames[this.type][0];
		int[] frameCounts = Data.enemyFrames[this.type][1];
		Image[] images = new Image[5];

		// Frame ids choose the sheet: 0 to 99 sheet 0, 100 to 199 sheet 1, 200 to 299 sheet 2, 300
		// and above sheet 3.
		for (int i = 0; i < frameIds.length; i++) {
			if (frameIds[i] >= 300) {
				images[i] = MainGame.enemyImages[this.type][3];
			} else if (frameIds[i] >= 200) {
				images[i] = MainGame.enemyImages[this.type][2];
			} else if (frameIds[i] >= 100) {
				images[i] = MainGame.enemyImages[this.type][1];
			} else if (frameIds[i] >= 0) {
				images[i] = MainGame.enemyImages[this.type][0];
			}
		}
		// Normal types draw a random death sheet from all but the last. Types 0 and -2 use the
		// last one.
		int dieIndex = MathTools.randomInt(0,
				MainGame.dieImages.length - 2);
		if (this.type == 0 || this.type == -2) {
			dieIndex = MainGame.dieImages.length - 1;
		}
		images[4] = MainGame.dieImages[dieIndex];

		// Counts for slots 0 to 3 come from the type table, and slot 4 from the chosen death
		// sheet.
		int[] allFrameCounts = new int[5];

		for (int k = 0; k < frameCounts.length; k++) {
			allFrameCounts[k] = frameCounts[k];
		}
		allFrameCounts[4] = Data.dieFrameCounts[dieIndex];
		// Reuses the existing Cartoon, so a recycled enemy keeps its object but gets fresh frames.
		if (this.sprite == null)
			this.sprite = new Cartoon(images, allFrameCounts);
		else {
			this.sprite.setFrames(images, allFrameCounts);
		}

		this.sprite.setColorIndex(0);
		this.sprite.setAlpha(255);
		this.sprite.setAnchor(1048592);

		if (images[0] == null) {
			System.out.println("img[o] = null" + " enemyType = " + this.type);
			this.spriteHeight = images[0].getHeight();
		} else {
			this.spriteHeight = 80;
		}

		this.spriteHeight = images[0].getHeight();

		this.bulletImage = MainGame.bulletShootImage;

		this.bulletBoomImage = MainGame.enemyBulletBoomImage;
		int stageIndex = GameLogic.getControl().getStageIndex();
		
		// A special spawn cell overrides the normal one. It is applied again after the type-2 sky
		// position so that it also wins for type 2.
		if (this.useSpawnPos) {
			this.spawnRow = this.specialRow;
			this.spawnCol = this.specialCol;
		}
		this.posX = GameMap.pixelX(this.spawnCol);
		this.posY = GameMap.pixelY(this.spawnRow);
		// 类型2在屏幕上方随机出现
		if (this.type == 2) {

			// Type 2 starts above the visible area, anywhere from x -300 to 1100.
			this.posX = Util.randomInt(-300, 1100);
			this.posY = Util.randomInt(-200, -100);
		}

		if (this.useSpawnPos) {
			this.posX = GameMap.pixelX(this.spawnCol);
			this.posY = GameMap.pixelY(this.spawnRow);
		}
		GameRole role = GameLogic.getRole();
		
		// The target sits around the role, offset by cos and sin of an angle from 40 to 140,
		// scaled by 125 (250 for type 2, which uses 45 to 135). It is lowered by 70 and raised by
		// the sine term.
		int angle = MathTools.randomInt(40, 140);//水平与目标连线的夹角     0度向正右  180度向正左
		this.targetX = (role.getPosX() + MathFP.cos(angle * 25736 / 360) * 125 / 4096);
		
		this.targetY = (role.getPosY() + 70 - MathFP.sin(angle * 25736 / 360) * 125 / 4096);
		
		
		// 类型2的目标位置
		if (this.type == 2) {
			angle = MathTools.randomInt(45, 135);
			this.targetX = (role.getPosX() + MathFP.cos(angle * 25736 / 360) * 250 / 4096);
			
			this.targetY = (role.getPosY() + 70 - MathFP.sin(angle * 25736 / 360) * 250 / 4096);
		}


		this.cellY = (this.targetY / GameMap.tileHeight);
		this.cellX = (this.targetX / GameMap.tileWidth);
		// Example: angle 45 arrives facing LEFT, 135 faces RIGHT, 90 faces DOWN. For type 2, below
		// 90 is LEFT and the rest RIGHT.
		if((angle >= 0) && (angle < 50)) {
			arrivalDirection = LEFT;
		}else if((angle > 130) && (angle <= 180)) {
			arrivalDirection = RIGHT;
		}else{
			arrivalDirection = DOWN;
		}
		// 类型2到达后的朝向
		if(type == 2) {
			if((angle >= 0) && (angle < 90)) {
				arrivalDirection = LEFT;
			}else{
				arrivalDirection = RIGHT;
			}
		}

		this.v = Data.enemyStats[this.type][0];
		this.restSpeed = 0;
		this.hp = Data.enemyStats[this.type][1];
		this.attack = Data.enemyStats[this.type][2];


		// Example: 80 cleared levels gives extraLevels (80-68)/6+1 = 3, and a rate index of 80/6 =
		// 13, clamped to 11.
		int level = Data.getClearedCount();// 关卡

		int extraLevels = 0;
		if(level>68){
			extraLevels = ((level-68)/6+1);
		}
		int rateIndex = level/6;
		if(rateIndex>11){
			rateIndex=11;
		}
		// Mode 0 adds 0.7 hp rate and 0.05 reward rate per extra level. Other modes use their own
		// rate tables, with no extra levels.
		if(Data.gameMode==0){
			this.hp = (int) (this.hp * (Data.hpRates[rateIndex] + extraLevels * 0.7F));
			
			double reward0 = Data.enemyStats[this.type][7];
			this.reward = (int) (reward0*(Data.rewardRates[rateIndex]+0.05*extraLevels));
		}else{
			this.hp = (int) (this.hp*Data.hpRatesAlt[rateIndex]);
			this.reward = (int) (Data.enemyStats[this.type][7]*Data.rewardRatesAlt[rateIndex]);
		}

		this.attackRange = Data.enemyStats[this.type][3];
		this.cooldown = (Data.enemyStats[this.type][4] * 20 / 1000);// 时间换成帧数
		this.animInterval = Data.enemyStats[this.type][8];
		this.offsetY = Data.enemyStats[this.type][9];

		// Must follow the speed assignment, since setDirection copies v into the velocity.
		// setPhase(WALK) then applies the walking mirroring.
		setDirection(DOWN);
		setPhase(WALK);

		// 显示宽高
		this.width = Data.enemyStats[this.type][5];
		this.height = Data.enemyStats[this.type][6];


		// Type 2 flies and gets no path. Others path from the spawn cell to the target cell.
		if (this.type != 2) {
			if ((this.direction == UP) || (this.direction == DOWN)) {
				
				this.path = pathFinder.findPath(this.spawnCol, this.spawnRow,
						this.cellX, this.cellY, 0);
			} else {
				this.path = pathFinder.findPath(this.spawnCol, this.spawnRow,
						this.cellX, this.cellY, 1);
			}
		} 
		
		int waveIndex = GameLogic.getControl().getWaveIndex();

		this.eliteChance = Data.levelWaves[stageIndex][waveIndex][3];

		this.weakChance = Data.levelWaves[stageIndex][waveIndex][4];

		this.strongChance = Data.levelWaves[stageIndex][waveIndex][6];

		this.slowChance = Data.levelWaves[stageIndex][waveIndex][5];

		// Bands are tested in the order elite, slow, weak, strong. Example with chances 10, 5, 20,
		// 5: rolls 0 to 9 give elite, 10 to 14 slow, 15 to 34 weak, 35 to 39 strong, and the rest
		// normal.
		int roll = MathTools.randomInt(0, 99);// 随机数
		if (roll < this.eliteChance) {
			this.variant = 1;

			this.v = (this.v * 200 / 100);// 加速

			// Doubling is capped: speed 3 becomes 6, but 5 becomes 10 and is cut to 8.
			if (this.v > 8) {
				this.v = 8;
			}

			this.hp = (this.hp * 250 / 100);

			this.attack = (this.attack * 250 / 100);

			this.reward = this.reward * 15 / 10;

		} else if (roll < this.eliteChance + this.slowChance) {
			this.v = (this.v * 70 / 100);// 减速
			this.variant = 3;

			this.hp *= 5;

			this.attack = (this.attack * 150 / 100);
			this.reward *= 2;

		} else if (roll < this.eliteChance + this.slowChance
				+ this.weakChance) {
			this.variant = 2;
			this.hp = (this.hp * 70 / 100);
			this.attack = (this.attack * 100 / 100);
		} else if (roll < this.eliteChance + this.slowChance
				+ this.weakChance + this.strongChance) {
			this.variant = 4;
			this.v = (this.v * 120 / 100);
			this.hp = (this.hp * 200 / 100);
			this.attack = (this.attack * 150 / 100);

			this.reward = this.reward * 3 / 2;

		} else {
			this.variant = 0;
		}

		if (Data.isEquipped(2)) {
			this.reward *= 2;
		}

		// Integer scaling can reach 0 (1*70/100), so speed is kept at least 1 before being saved
		// as baseSpeed.
		if (this.v <= 0) {
			this.v = 1;
		}
		this.baseSpeed = this.v;
		// Every enemy keeps 60% of its hp, then difficulty scales it. Example: 100 becomes 60, and
		// difficulty 3 makes it 108.
		this.hp = (this.hp * 60 / 100);
		switch(Data.getDifficulty()){
		case 2:
			this.hp = (this.hp * 14 / 10);
			break;
		case 3:
			this.hp = (this.hp * 18 / 10);
			break;
		case 4:
			this.hp = (this.hp * 16 / 10);
			break;
		
		}

		// Saved after all scaling, so the health bar starts full.
		this.maxHp = this.hp;
	}

	/**
	 * Halts movement. updateFrame restores baseSpeed after speedInterval frames while no radar is
	 * active.
	 */
	public final void stop() {
		this.v = this.restSpeed;
	}
	
	/**
	 * Depth from the un-offset y. Type 2 adds 38, and dead enemies get a value 150 lower.
	 */
	public final int getDepth() {
		int n = 0;
		if(type==2){
			n=38;
		}
		if(phase==DEAD){
			return n+((int)posY - this.offsetY-150);
		}
		return n+((int)posY - this.offsetY);
	}

	/**
	 * Shows the hurt tint and health bar until updateFrame clears the flag.
	 */
	public final void setHurt() {
		this.hurt = true;
	}

	public final int getPosX() {
		return (int) this.posX;
	}

	public final int getPosY() {
		return (int) this.posY;
	}

}
