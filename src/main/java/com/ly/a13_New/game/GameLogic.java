/*
 * Owns the battle subsystems as static fields and runs a background thread that updates them about
 * every 50 ms while render draws them on the caller's thread. start builds the control, ground,
 * UI, role, boss and skill objects plus the enemy and bullet Vectors, sets active and starts the
 * thread. Each loop iteration first checks the tutorial steps from GameGuide, and some of them
 * replace the normal world update. pause and stop clear active, after which run leaves its loop,
 * releases every subsystem and nulls the lists, so start must run again before further use.
 */
package com.ly.a13_New.game;

import com.obvetor.framework.GraphicsGL;
import com.ly.a13_New.anu.AnuResManager;
import com.ly.a13_New.element.StandardElement;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.screen.MainGame;

import java.util.Vector;

public class GameLogic extends StandardElement implements Runnable {
	private static GameControl control;
	private static GameGround ground;
	private static GameUi ui;
	private static GameRole role;
	private static GameBoss boss;
	private static GameSkill skill;
	/**
	 * Index 0 is the spare pool read by the obtain methods, and index 1 is the live list that
	 * render draws and run updates. moveEnemy and moveBullet shift elements between indices.
	 */
	private static Vector[] enemyLists;
	private static Vector[] bulletLists;

	private static final GameLogic instance = new GameLogic();

	private Thread thread;
	public boolean ready = true;
	/**
	 * Volatile because pause and stop write it from other threads while run checks it on every
	 * iteration.
	 */
	private volatile boolean active = false;
	private boolean paused = false;
	private int idleFrameMs = 20;
	/**
	 * Target frame period in milliseconds for the logic loop.
	 */
	private int frameMs = 50;

	/**
	 * Creates a spare only when the pool is empty, then initialises pool element 0 in place
	 * without taking it out of the pool.
	 */
	public static GameEnemy obtainEnemy(int row, int col) {
		if (enemyLists[0].size() <= 0) {
			enemyLists[0].add(new GameEnemy());
		}
		GameEnemy enemy = (GameEnemy) enemyLists[0].get(0);
		enemy.setSpecial(false);
		enemy.initNormal(row, col);
		enemy.activate();
		return enemy;
	}

	/**
	 * Loops on remove until it succeeds, then adds. The bullet must already be in the source list,
	 * or the loop never ends. Vector.add returns true, so one add finishes.
	 */
	public static void moveBullet(int fromTag, int toTag, GameBullet bullet) {
		boolean ok = false;
		while (true) {
			if (!ok) {
				boolean removed = bulletLists[fromTag].remove(bullet);
				ok = removed;
			} else {
				if (bulletLists[toTag].add(bullet)) {
					return;
				}
			}
		}
	}

	public static void moveEnemy(int fromTag, int toTag, GameEnemy enemy) {
		boolean ok = false;
		while (true) {
			if (!ok) {
				boolean removed = enemyLists[fromTag].remove(enemy);
				ok = removed;
			} else {
				if (enemyLists[toTag].add(enemy)) {
					return;
				}
			}
		}
	}

	/**
	 * Same pool access as obtainEnemy, but marks the enemy special and places it by coordinates.
	 */
	public static GameEnemy obtainEnemyAt(int x, int y) {
		if (enemyLists[0].size() <= 0) {
			enemyLists[0].add(new GameEnemy());
		}

		GameEnemy enemy = (GameEnemy) enemyLists[0].get(0);
		enemy.setSpecial(true);
		enemy.initSpecial(x, y);
		enemy.activate();
		return enemy;
	}

	public static GameLogic getInstance() {
		return instance;
	}

	public static GameControl getControl() {
		return control;
	}

	public static GameGround getGround() {
		return ground;
	}

	public static GameUi getUi() {
		return ui;
	}

	public static GameRole getRole() {
		return role;
	}

	public static GameBoss getBoss() {
		return boss;
	}

	public static GameSkill getSkill() {
		return skill;
	}

	public static Vector getEnemies() {
		return enemyLists[1];
	}

	public static Vector getBullets() {
		return bulletLists[1];
	}

	public static GameBullet obtainBullet() {
		if (bulletLists[0].size() <= 0) {
			bulletLists[0].add(new GameBullet());
		}
		GameBullet bullet = (GameBullet) bulletLists[0].get(0);
		bullet.activate();
		return bullet;
	}

	@Override
	public final void loadResources() {

	}

	public final void render(GraphicsGL g) {
		if (active) {
			int i;
			ground.drawBackground(g);

			// Draws from a toArray snapshot while the logic thread may change the Vector. If the
			// list shrank, toArray leaves null entries past its end, so the null checks skip them.
			GameEnemy[] buffer = new GameEnemy[enemyLists[1].size()];
			GameEnemy[] enemyArray = (GameEnemy[]) enemyLists[1]
					.toArray(buffer);
			int orderSize = enemyArray.length;
			int sortOrder[] = new int[orderSize];
			for (i = 0; i < orderSize; i++) {
				sortOrder[i] = i;
			}

			// Sort enemies by depth so that they are drawn back to front
			for (i = 0; i < orderSize - 1; i++) {
				if (sortOrder[i] <= enemyArray.length - 1) {
					if (enemyArray[sortOrder[i]] != null) {
						for (int j = i + 1; j < orderSize; j++)
							if (sortOrder[i] <= enemyArray.length - 1) {
								if (enemyArray[sortOrder[j]] != null) {
									if (enemyArray[sortOrder[i]].getDepth() > enemyArray[sortOrder[j]]
											.getDepth()) {
										int tmp = sortOrder[i];
										sortOrder[i] = sortOrder[j];
										sortOrder[j] = tmp;
									}
								}
							}
					}
				}
			}

			for (i = 0; i < orderSize; i++) {
				if (sortOrder[i] <= enemyArray.length - 1) {
					if (enemyArray[sortOrder[i]] != null) {
						enemyArray[sortOrder[i]].draw(g);
					}
				}
			}

			// Layer order from back to front: boss, middle ground, UI, role, bullets, UI top,
			// skills, foreground.
			boss.draw(g);

			ground.drawMiddle(g);

			ui.draw(g);

			role.draw(g);

			GameBullet[] bulletArray = new GameBullet[bulletLists[1].size()];
			GameBullet[] bullets = (GameBullet[]) bulletLists[1]
					.toArray(bulletArray);

			for (i = 0; i < bullets.length; i++) {
				if (bullets[i] != null) {
					bullets[i].draw(g);
				}
			}
			ui.drawTop(g);

			skill.draw(g);

			ground.drawForeground(g);
		}

	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public final void releaseResources() {

	}

	public final void start() {
		control = new GameControl();
		control.init();

		System.out.println("加载GameControl");
		ground = new GameGround();
		ground.load();

		System.out.println("加载GameGround");

		ui = new GameUi();
		ui.load();

		System.out.println("加载GameUi");

		role = new GameRole();
		role.load();

		System.out.println("加载GameRole");

		boss = new GameBoss();
		boss.load();

		System.out.println("加载GameBoss");

		skill = new GameSkill();
		skill.load();

		System.out.println("加载GameSkill");

		enemyLists = new Vector[3];

		for (int i = 0; i < enemyLists.length; i++) {
			enemyLists[i] = new Vector();
		}

		bulletLists = new Vector[3];
		for (int i = 0; i < bulletLists.length; i++) {
			bulletLists[i] = new Vector();
		}

		System.out.println("加载Vector");

		// active must be true before the thread starts, or run would exit at once and release
		// everything.
		active = true;
		thread = new Thread(this);
		thread.start();
		ready = false;
		System.out.println("开始线程");
	}

	/**
	 * Has the same effect on the thread as stop: the loop exits and tears everything down.
	 */
	public final void pause() {
		this.paused = false;
		active = false;
		System.out.println("停止逻辑线程");
	}

	public final void stop() {
		active = false;
		System.out.println("停止游戏中线程");
	}

	/**
	 * Resets every subsystem in place, returns MainGame to state 0, and empties all six lists,
	 * calling the static recycle once per element.
	 */
	public final void reset() {
		GameLogic.control.restartLevel();

		GameLogic.ground.reset();

		GameLogic.ui.reset();

		GameLogic.role.resetRole();

		GameLogic.boss.reset();

		GameLogic.skill.clearSkills();

		GameLogic.boss.reset();

		MainGame.getInstance().setState(0);

		for (int i = 0; i < 3; i++) {
			for (int j = GameLogic.enemyLists[i].size() - 1; j >= 0; j--) {
				GameLogic.enemyLists[i].get(j);
				GameEnemy.recycle();
				GameLogic.enemyLists[i].remove(j);
			}
		}

		for (int i = 0; i < 3; i++) {
			for (int j = GameLogic.bulletLists[i].size() - 1; j >= 0; j--) {
				GameLogic.bulletLists[i].get(j);
				GameBullet.recycle();
				GameLogic.bulletLists[i].remove(j);
			}
		}

		this.paused = false;

		System.gc();
	}

	public final boolean isPaused() {
		return this.paused;
	}

	@Override
	public void run() {
		try {

			while (active) {
				long startTime = System.currentTimeMillis();
				GameGuide gameGuide = GameGuide.getInstance();
				// During stage 9, any press or release advances the guide, and the world stays
				// frozen meanwhile.
				if (gameGuide.isStage9()) {
					if (Util.downX != -1 || Util.upX != -1) {
						gameGuide.stage = gameGuide.stage + 1;
					}
				} else if (gameGuide.isStage11Ready() && gameGuide.subStage == 0) {
					int touchX = Util.upX;
					int touchY = Util.upY;
					GameUi gameUI = GameLogic.ui;
					if (Util.isPointInRect(touchX, touchY, gameUI.gunX
							- gameUI.gunWidth / 2,
							gameUI.gunY - gameUI.gunWidth / 2,
							gameUI.gunWidth, gameUI.gunWidth)) {
						Util.resetIndices();
						gameUI.setPhase(1);
						gameGuide.subStage = 1;
					}
				} else if (gameGuide.isStage11Ready() && gameGuide.subStage == 1
						&& GameLogic.ui.movePhase == 2) {
					GameLogic.ui.checkSlotTouch();
				} else if (gameGuide.isStage14Ready()) {
					GameLogic.ui.useSlotOneItem();
				} else {
					if (!paused) {

						// Wave updates begin only after MainGame has rendered more than 40 frames.
						if (MainGame.frameCount > 40)
							GameLogic.control.updateWave();

						GameLogic.ground.updateLogic();

						ui.updateBattle();
						role.updateRole();
						boss.update();
						skill.updateSkills();

						Vector bullets = bulletLists[1];
						// Iterating from the end keeps unvisited indices valid if an update
						// removes the current element.
						for (int i = bullets.size() - 1; i >= 0; i--) {
							GameBullet bullet = (GameBullet) bullets
									.get(i);
							bullet.update();
						}

						Vector enemies = enemyLists[1];
						for (int i = enemies.size() - 1; i >= 0; i--) {
							GameEnemy enemy = (GameEnemy) enemies
									.get(i);
							enemy.updateFrame();
						}

					}

				}

				// Sleeps for whatever remains of the 50 ms frame. A frame of 65 ms gives -15 and
				// no sleep.
				long sleepMs = (startTime + this.frameMs)
						- System.currentTimeMillis();
				if (sleepMs > 0) {
					Thread.sleep(sleepMs);
				}

			}
			// Teardown runs on the logic thread after active goes false. Each subsystem is
			// released and nulled, then the lists are emptied and nulled, so render must not run
			// afterwards.
			System.out.println("清理GameLogic");
			GameLogic.control.release();
			GameLogic.control = null;

			GameLogic.ground.recycle();
			GameLogic.ground = null;

			GameLogic.ui.releaseAsync();
			GameLogic.ui = null;

			GameLogic.role.releaseAsync();
			GameLogic.role = null;

			GameLogic.boss.requestUnload();
			GameLogic.boss = null;

			GameLogic.skill.releaseImagesDeferred();
			GameLogic.skill = null;

			for (int i = 0; i < 3; i++) {
				for (int j = GameLogic.enemyLists[i].size() - 1; j >= 0; j--) {
					GameLogic.enemyLists[i].get(j);
					GameEnemy.recycle();
					GameLogic.enemyLists[i].remove(j);
				}
				GameLogic.enemyLists[i] = null;
			}

			for (int i = 0; i < 3; i++) {
				for (int j = GameLogic.bulletLists[i].size() - 1; j >= 0; j--) {
					GameLogic.bulletLists[i].get(j);
					GameBullet.recycle();
					GameLogic.bulletLists[i].remove(j);
				}
				GameLogic.bulletLists[i] = null;
			}
			GameLogic.enemyLists = null;
			GameLogic.bulletLists = null;
			AnuResManager.releaseUnused();
			System.gc();

			return;
		} catch (Exception exception) {
			// An exception ends the thread here and skips the teardown above.
			exception.printStackTrace();
		}
	}
}
