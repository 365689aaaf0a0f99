/*
 * Drives the enemy waves of one level. init copies chapter, stage and level from Data and takes
 * that level's wave rows, and setWave expands a wave's type and count pairs into a flat spawn
 * order. updateWave runs per frame: after the wave's start delay it spawns enemies in batches at
 * the wave's interval, converting milliseconds at 20 frames per second. Once everything is spawned
 * and the enemy list is empty, it starts the next wave or ends the level. The getters report wave
 * progress for the UI.
 */
package com.ly.a13_New.game;

import com.ly.a13_New.map.GameMap;
import com.ly.a13_New.pyy.Util;

import java.util.Vector;

public class GameControl {
	private int chapter;// 大关

	private int stage;// 小关

	private int level;// 关卡编号，0为新手关

	private int[][] waves;// 本关的波次

	private int waveIndex;// 当前波次，从0开始

	private int[] waveTypes;// 当前波次依次出场的敌人类型

	private int spawnCount;// 当前波次已出场的敌人数

	private int clearCount;// 当前波次已消灭的敌人数

	private int waveTimer;// 当前波次经过的帧数

	private boolean finished;// 本关的波次已经结束

	public final void init() {
		chapter = Data.chapter;
		stage = Data.stage;
		level = Data.levelIndex;
		// The row is computed as chapter*6+stage, matching Data's level layout.
		waves = Data.levelWaves[getStageIndex()];
		restartLevel();
	}

	public final void restartLevel() {
		finished = false;
		setWave(0);
	}

	/** 开始第index波，按波次表的(类型,数量)排好出场顺序 */
	private void setWave(int index) {
		boolean bossWaiting = !GameBoss.isActive();
		waveIndex = index;
		Data.levelState = index;// 新手关的boss在第3波出场
		if (bossWaiting && GameBoss.isActive()) {
			GameLogic.getBoss().load();
		}
		spawnCount = 0;
		clearCount = 0;
		waveTimer = 0;
		int total = 0;
		// Negative counts are sized as zero; the fill loop below also adds nothing for them,
		// because j < count fails.
		for (int i = 8; i < 22; i += 2) {
			total += Math.max(0, waves[index][i + 1]);
		}
		waveTypes = new int[total];
		int n = 0;
		for (int i = 8; i < 22; i += 2) {
			for (int j = 0; j < waves[index][i + 1]; j++) {
				waveTypes[n++] = waves[index][i];
			}
		}
	}

	public final void updateWave() {
		if (finished) {
			return;
		}
		if (waveTimer == 0) {
			GameLogic.getUi().showWarning();// 新的一波
		}
		waveTimer++;

		Vector enemies = GameLogic.getEnemies();
		int alive = 0;
		for (int i = 0; i < enemies.size(); i++) {
			if (((GameEnemy) enemies.elementAt(i)).phase != 2) {// 未死亡
				alive++;
			}
		}
		// Enemies in phase 2 count as dead, so cleared is the number spawned minus those still
		// alive.
		clearCount = spawnCount - alive;

		int[] wave = waves[waveIndex];
		if (spawnCount < waveTypes.length) {
			// Example: a 3000 ms delay and a 1300 ms interval start spawning at frame 60 and
			// repeat every 26 frames.
			int delay = wave[1] * 20 / 1000;// 毫秒换成帧数
			int interval = Math.max(1, wave[0] * 20 / 1000);
			if (waveTimer >= delay && (waveTimer - delay) % interval == 0) {
				for (int i = 0; i < Math.max(1, wave[2]) && spawnCount < waveTypes.length; i++) {
					GameEnemy enemy = GameLogic.obtainEnemy(0, Util.randomInt(0, GameMap.columnCount - 1));
					GameLogic.moveEnemy(0, 1, enemy);
					spawnCount++;
				}
			}
		} else if (enemies.size() == 0) {// 本波的敌人全部消失
			if (waveIndex < waves.length - 1) {
				setWave(waveIndex + 1);
			} else if (!GameBoss.isActive()) {// boss关由boss结束
				finished = true;
				GameUi.showWinScreen();
			}
		}
	}

	public final void release() {
		waves = null;
		waveTypes = null;
	}

	/** 正在出场的敌人的类型 */
	public final int nextEnemyType() {
		// Reads the entry at spawnCount, so it is only in range while an enemy of the current wave
		// is being spawned, before the counter increments.
		return waveTypes[spawnCount];
	}

	public final int getStageIndex() {
		return chapter * 6 + stage;
	}

	public final int getWaveIndex() {
		return waveIndex;
	}

	public final int getWaveCount() {
		return waves.length;
	}

	public final int getWaveEnemyTotal() {
		return Math.max(1, waveTypes.length);
	}

	/** 当前波次已消灭的敌人数，波次进度条随之增长 */
	public final int getWaveEnemyCleared() {
		return clearCount;
	}

	public final int getChapter() {
		return chapter;
	}

	public final int getStage() {
		return stage;
	}

	public final int getLevel() {
		return level;
	}

	/** 当前是第几波，从1开始 */
	public final int getWave() {
		return waveIndex + 1;
	}
}
