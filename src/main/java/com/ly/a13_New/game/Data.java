/*
 * Holds the game's global state as static fields: fixed balance tables for guns, roles, enemies,
 * bosses and levels, the saved player progress, and screen and flow flags that the rest of the
 * game reads and writes. The static initializer builds the 72 level, reward and wave rows from
 * chapter and stage. It then calls resetProgress, so fresh-save values exist before any load.
 * loadData resets progress and overlays what SharedPreferences holds, storing int arrays as comma
 * lists through joinInts and readInts. save writes the same keys back, but only after a load has
 * completed; the helper methods derive honor levels, gun states, map slots, skill values and
 * shield costs from these fields.
 */
package com.ly.a13_New.game;

import android.content.SharedPreferences;

import com.ly.a13_New.MainActivity;
import com.ly.a13_New.screen.Achieve;
import com.ly.a13_New.screen.StandardScreen;
import com.ly.a13_New.tools.DeviceConfig;
import com.ly.a13_New.tools.MathTools;
import com.obvetor.framework.GraphicsGL;

import java.util.Arrays;
import java.util.Vector;

/**
 * 游戏数据：存档进度、游戏数据表和流程标记
 */
public class Data {

	/** 存档文件名 */
	private static final String SAVE_NAME = "SAVE_DATA";
	/**
	 * Set at the end of loadData; save returns early while it is false, so default progress never
	 * overwrites a stored save that has not been read yet.
	 */
	private static boolean loaded = false;

	// ---------------- 货币与功勋 ----------------
	public static int gold;
	public static int jewel;
	/** 功勋值（经验） */
	public static int honorScore;
	/** 已领取升级奖励的功勋等级 */
	public static int honorLevel = 1;
	public static int latestHonorLevel;
	public static int oldHonorLevel;
	public static int newHonorLevel;
	/**
	 * Set by calcReward on every win; nothing in this class clears it.
	 */
	public static boolean levelUpPending = false;
	public static int bossBonus = 0;
	/** 每个功勋等级的累计功勋值 */
	public static int[] levelScores = {500, 1200, 2100, 3200, 4500, 6000, 7700, 9600, 11700, 14000, 16500, 19200, 22100, 25200, 28500, 32000, 35700, 39600, 43700, 48000, 52500, 57200, 62100, 67200, 72500, 78000, 83700};
	/** 评价奖励百分比，下标 3-评价 */
	public static int[] medalBonus = {50, 20, 0};

	// ---------------- 枪 ----------------
	/** -1 未解锁，0 可购买，1 已拥有，2 已装备 */
	public static int[] gunStates = new int[19];
	/**
	 * Five gun slots holding gun ids, or -1 for empty; slot 0 starts with gun 0, and
	 * setEquippedGun keeps gunStates in step with this array.
	 */
	public static int[] equippedGuns = new int[5];
	/** 速度，伤害，射程，射击间隔，每次弹药射击数，摆动幅度，类型，摆动周期，枪口偏移，爆炸半径，子弹出生距离，弹药花费 */
	public static int[][] gunData = {
		{40, 5, 600, 1, 1, 0, 2, 0, 70, 0, 80, 0},
		{30, 20, 520, 4, 3, 0, 0, 0, 72, 0, 80, 1},
		{28, 18, 360, 8, 1, 0, 1, 0, 72, 0, 80, 3},
		{50, 12, 600, 2, 5, 0, 2, 0, 74, 0, 85, 4},
		{34, 24, 540, 3, 4, 1, 0, 4, 72, 0, 80, 2},
		{24, 90, 560, 10, 1, 0, 3, 0, 76, 60, 85, 8},
		{36, 30, 540, 3, 4, 0, 0, 0, 72, 0, 80, 3},
		{30, 26, 380, 8, 1, 0, 1, 0, 72, 0, 80, 5},
		{52, 20, 620, 2, 5, 0, 2, 0, 74, 0, 85, 6},
		{26, 140, 580, 10, 1, 0, 3, 0, 76, 70, 85, 12},
		{38, 40, 560, 2, 5, 1, 0, 4, 72, 0, 80, 5},
		{32, 36, 400, 7, 1, 0, 1, 0, 72, 0, 80, 8},
		{54, 30, 640, 2, 5, 0, 2, 0, 74, 0, 85, 9},
		{28, 200, 600, 9, 1, 0, 3, 0, 76, 80, 85, 16},
		{40, 60, 580, 2, 5, 2, 0, 3, 72, 0, 80, 8},
		{34, 52, 420, 6, 1, 0, 1, 0, 72, 0, 80, 12},
		{56, 44, 660, 1, 6, 0, 2, 0, 74, 0, 85, 14},
		{30, 280, 620, 8, 1, 0, 3, 0, 76, 90, 85, 24},
		{42, 80, 600, 2, 5, 0, 0, 0, 72, 0, 80, 20},
		{60, 100, 700, 1, 1, 0, 0, 0, 74, 0, 85, 0}
	};
	/** 货币类型(0金币)，价格，解锁所需等级，提前解锁钻石价 */
	public static int[][] gunPrices = {
		{0, 0, 1, 0},
		{0, 1000, 1, 5},
		{0, 3000, 2, 10},
		{0, 5000, 3, 15},
		{0, 8000, 4, 20},
		{0, 10000, 5, 25},
		{0, 12000, 6, 30},
		{0, 15000, 7, 35},
		{0, 18000, 8, 40},
		{0, 20000, 9, 45},
		{0, 25000, 10, 50},
		{0, 28000, 11, 55},
		{0, 32000, 12, 60},
		{0, 40000, 13, 65},
		{0, 45000, 14, 70},
		{0, 50000, 15, 75},
		{0, 60000, 16, 80},
		{0, 70000, 18, 90},
		{0, 80000, 20, 100}
	};
	/** 枪口火焰帧数 */
	public static int[][] fireDelays = {
		{3}, {3}, {3}, {3}, {3}, {3}, {3}, {3}, {3}, {3},
		{3}, {3}, {3}, {3}, {3}, {3}, {3}, {3}, {3}, {3}
	};
	/** 子弹动画：图片编号（100+ 击中，200+ 爆炸），帧数 */
	public static int[][][] bulletFrames = {
		{{0, 101, 201}, {1, 2, 2}},
		{{1, 100, 200}, {1, 2, 2}},
		{{2, 100, 200}, {1, 2, 2}},
		{{3, 101, 201}, {1, 2, 2}},
		{{4, 100, 200}, {1, 2, 2}},
		{{5, 100, 202}, {1, 2, 2}},
		{{6, 100, 200}, {1, 2, 2}},
		{{7, 100, 200}, {1, 2, 2}},
		{{8, 101, 201}, {1, 2, 2}},
		{{9, 100, 203}, {1, 2, 2}},
		{{10, 100, 200}, {1, 2, 2}},
		{{11, 100, 200}, {1, 2, 2}},
		{{12, 101, 201}, {1, 2, 2}},
		{{13, 100, 204}, {1, 2, 2}},
		{{14, 100, 200}, {1, 2, 2}},
		{{15, 100, 200}, {1, 2, 2}},
		{{16, 101, 201}, {1, 2, 2}},
		{{17, 100, 205}, {1, 2, 2}},
		{{18, 100, 200}, {1, 2, 2}},
		{{19, 101, 201}, {1, 2, 2}}
	};
	/** 光枪等级：0 旧光枪，1 普通，2 以上新光枪 */
	public static int lightGunLevel;
	/**
	 * Not stored; loadData and save both recompute it as lightGunLevel >= 2.
	 */
	public static boolean lightGunMaxed;
	/**
	 * Derived on load as true only when the trial is not done and no level has been cleared yet;
	 * calcReward switches it off.
	 */
	public static boolean newGunTrial;
	public static boolean newGunTrialSwitched = false;
	public static boolean newGunTrialDone;
	/**
	 * Index into equippedGuns; setEquippedGun resets it to 0 when the slot it points at is
	 * emptied.
	 */
	public static int curGunIndex = 0;
	public static int newGunIndex = 0;
	/** 推荐/定位的枪，-1 无 */
	public static int focusGunIndex = -1;
	public static boolean showGunRecommend = false;
	public static boolean alternateSide = false;
	public static boolean soundToggle = false;
	public static boolean flashPending = false;
	public static boolean chooseGunPending = false;
	public static boolean returnToReady = false;

	// ---------------- 角色 ----------------
	public static int currentRole;
	/** -1 未解锁，0 已拥有，1 出战 */
	public static int[] roleStates = new int[4];
	public static int[] roleLevels = new int[4];
	/** 购买价格，升级到 1..5 级的价格 */
	public static int[][] rolePrices = {
		{0, 2000, 4000, 8000, 15000, 25000},
		{20000, 3000, 6000, 12000, 20000, 30000},
		{30000, 3000, 6000, 12000, 20000, 30000},
		{40000, 4000, 8000, 15000, 25000, 40000}
	};
	/** 攻击，速度，生命 */
	public static int[][] roleStats = {
		{60, 60, 60},
		{80, 70, 50},
		{50, 40, 90},
		{70, 90, 45}
	};
	public static int[][] roleGunBonus = {
		{10, 0, 0, 0},
		{0, 10, 0, 0},
		{0, 0, 10, 0},
		{0, 0, 0, 10}
	};
	/** 角色技能与天赋编号，[5] 暴击天赋 8/9，[6] 天赋 10/11 */
	public static int[][] equippedSkills = {
		{1, 0, 2, 3, 4, 8, 10},
		{1, 0, 2, 3, 5, 9, 11},
		{1, 0, 2, 4, 5, 8, 11},
		{1, 0, 3, 4, 5, 9, 10}
	};
	public static boolean pendingRoleSelect = false;
	public static boolean fromReady = false;

	// ---------------- 关卡 ----------------
	/** 地图上 5 个位置的关卡编号，-1 空 */
	public static int[] levelSlots = new int[5];
	public static int[] lastLevelIndex = new int[5];
	/** 每个位置在地图上的坐标编号，-1 空 */
	public static int[] curLevelPosIndex = new int[5];
	/** 任务类型 0..3 */
	public static int[] missionTypes = new int[5];
	/**
	 * Eight candidate map coordinates; curLevelPosIndex stores indices into this table, and
	 * setLevelSlot gives each of the five slots a distinct one.
	 */
	public static int[][] levelPositions = {
		{170, 160},
		{340, 120},
		{520, 170},
		{670, 130},
		{230, 310},
		{420, 290},
		{600, 330},
		{710, 260}
	};
	public static int currentSlot = 0;
	/**
	 * Row into levelData, levelRewards and levelStates for the level being played; calcReward,
	 * getMapIndex and getDifficulty all read it.
	 */
	public static int levelIndex = 0;
	public static int levelState = 0;
	public static boolean itemReady = false;
	public static int chapter = 0;
	public static int stage = 0;
	/** 大关，小关，难度 1..4，地图 */
	public static int[][] levelData = new int[72][];
	/** 功勋奖励，难度，金币奖励 */
	public static int[][] levelRewards = new int[72][];
	/** 每波：[0] 出怪间隔毫秒，[1] 开始延时毫秒，[2] 每次出怪数，[3..6] 精英/虚弱/缓慢/强壮几率，[8..21] 怪物类型与数量 */
	public static int[][][] levelWaves = new int[72][3][];
	/**
	 * Per-level win count, incremented by calcReward.
	 */
	public static int[] levelStates = new int[72];
	/**
	 * Win counts per difficulty at index difficulty-1; their sum is getClearedCount, which widens
	 * randomLevel's range and gates newGunTrial.
	 */
	public static int[] levelClearCounts = new int[4];
	public static int threeStarCount;
	public static int twoStarCount;
	public static int oneStarCount;
	public static boolean levelFailed = false;
	public static boolean returnFromGame = false;
	public static boolean guideRevived = false;
	public static boolean guideEnabled = true;
	public static boolean levelTipPending = false;

	// ---------------- 道具、技能、护盾 ----------------
	/** 战斗道具：0 超级武器，1 狂轰乱炸，2 加血 */
	public static int[] propCounts = new int[3];
	public static int[][] propPrices = {
		{2, 2, 1},
		{5, 5, 3},
		{15, 15, 8}
	};
	public static int[] propCooldowns = {20000, 15000, 10000};
	/** 被动道具 0..6 数量，[7] 护盾等级 */
	public static int[] propNum = new int[8];
	public static int[][] passivePropPrices = {
		{3, 3, 5, 5, 3, 20, 20},
		{8, 8, 12, 12, 8, 20, 20},
		{25, 25, 40, 40, 25, 20, 20}
	};
	/** -2 未开启，-1 空，其他为被动道具编号 */
	public static int[] propSlots = new int[5];
	public static int[] propSlotPrices = {0, 10, 20, 30, 50};
	/** 本场战斗携带的被动道具 */
	public static int[] equipPropState = {-1, -1, -1, -1, -1};
	public static int[] propUseCounts = new int[5];
	public static int bonusItemCount;
	/** 技能 0..5 与天赋 6..11 的等级 */
	public static int[] skillLevels = new int[12];
	/**
	 * A new save starts it at getMaxShield(), and getShieldRepairCost charges 5 per point below
	 * that maximum.
	 */
	public static int shieldHp;

	// ---------------- 敌人与 boss ----------------
	/** 速度，生命，攻击，攻击距离，攻击间隔毫秒，宽，高，金币，动画间隔，y 偏移，缩放 */
	public static int[][] enemyStats = {
		{2, 100, 2, 30, 1500, 36, 48, 5, 3, 0, 100},
		{2, 160, 3, 30, 1500, 40, 52, 8, 3, 0, 100},
		{3, 120, 2, 200, 2000, 48, 40, 10, 2, 40, 100},
		{1, 400, 5, 30, 2000, 56, 64, 15, 4, 0, 100},
		{3, 200, 3, 30, 1200, 40, 52, 12, 2, 0, 100},
		{2, 300, 4, 150, 2500, 44, 56, 15, 3, 0, 100},
		{1, 700, 8, 30, 2500, 64, 72, 25, 4, 0, 100},
		{3, 350, 4, 30, 1200, 40, 52, 18, 2, 0, 100},
		{4, 300, 3, 200, 1800, 48, 40, 20, 2, 40, 100},
		{2, 600, 6, 150, 2200, 48, 60, 25, 3, 0, 100},
		{1, 1200, 10, 30, 2500, 68, 76, 35, 4, 0, 100},
		{3, 700, 6, 30, 1200, 44, 56, 30, 2, 0, 100},
		{2, 900, 7, 160, 2200, 48, 60, 35, 3, 0, 100},
		{4, 600, 5, 220, 1800, 52, 44, 35, 2, 40, 100},
		{1, 2000, 14, 30, 2800, 72, 80, 50, 4, 0, 100},
		{3, 1200, 9, 30, 1200, 48, 60, 45, 2, 0, 100}
	};
	public static int[] enemyImageIds = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
	/** 图片编号（100+、200+、300+ 为第 2..4 张图），帧数 */
	public static int[][][] enemyFrames = new int[16][][];
	public static int[] dieFrameCounts = {4, 4};
	/**
	 * This table, the other three rate tables and the boss tables below each hold 12 entries, so
	 * any index used with them must stay within 0..11.
	 */
	public static float[] hpRates = {1.0F, 1.3F, 1.7F, 2.2F, 2.8F, 3.5F, 4.3F, 5.2F, 6.2F, 7.3F, 8.5F, 9.8F};
	public static float[] rewardRates = {1.0F, 1.1F, 1.2F, 1.3F, 1.4F, 1.5F, 1.6F, 1.7F, 1.8F, 1.9F, 2.0F, 2.1F};
	public static float[] hpRatesAlt = {1.5F, 2.0F, 2.6F, 3.3F, 4.1F, 5.0F, 6.0F, 7.1F, 8.3F, 9.6F, 11.0F, 12.5F};
	public static float[] rewardRatesAlt = {1.2F, 1.3F, 1.4F, 1.5F, 1.6F, 1.7F, 1.8F, 1.9F, 2.0F, 2.1F, 2.2F, 2.3F};
	/** 0 普通模式，其他为挑战模式 */
	public static int gameMode = 0;
	/** boss 射击间隔帧，出怪间隔帧 */
	public static int[][] normalAttackParams = {
		{40, 300}, {38, 290}, {36, 280}, {34, 270}, {32, 260}, {30, 250},
		{28, 240}, {26, 230}, {24, 220}, {22, 210}, {20, 200}, {18, 190}
	};
	public static int[][] challengeAttackParams = {
		{30, 250}, {28, 240}, {26, 230}, {24, 220}, {22, 210}, {20, 200},
		{18, 190}, {16, 180}, {14, 170}, {12, 160}, {10, 150}, {8, 140}
	};
	public static int[] normalHpTable = {60000, 90000, 130000, 180000, 240000, 310000, 390000, 480000, 580000, 690000, 810000, 940000};
	public static int[] challengeHpTable = {100000, 150000, 210000, 280000, 360000, 450000, 550000, 660000, 780000, 910000, 1050000, 1200000};
	public static float[] normalLevelFactors = {1.0F, 1.1F, 1.2F, 1.3F, 1.4F, 1.5F, 1.6F, 1.7F, 1.8F, 1.9F, 2.0F, 2.1F};
	public static float[] challengeLevelFactors = {1.5F, 1.6F, 1.7F, 1.8F, 1.9F, 2.0F, 2.1F, 2.2F, 2.3F, 2.4F, 2.5F, 2.6F};
	/** 怪物道路上的格子 {行, 列} */
	public static int[][] path = {{2, 10}, {3, 10}, {4, 9}, {5, 9}, {6, 10}, {7, 10}, {8, 9}, {9, 10}};
	/** 基地区域的格子 {行, 列} */
	public static int[][] blockedCells = {{10, 9}, {10, 10}, {11, 8}, {11, 9}, {11, 10}, {11, 11}};
	public static int dyingCount = 0;
	public static int killCount;
	public static int bossKillCount;

	// ---------------- 任务、成就、统计 ----------------
	/** 每日任务进度（杀敌数） */
	public static int taskProgress;
	public static boolean[] taskRewardClaimed = new boolean[3];
	/**
	 * Not part of SAVE_DATA: loadData and save both re-read it from the separate SAVE_SIGN
	 * preferences, defaulting to 1.
	 */
	public static int loginDays = 1;
	public static int comboCount;
	public static int rescueCount;
	public static int playCount;
	public static int goldSpinCount;

	// ---------------- 界面与流程 ----------------
	/** 0 主菜单，1 选关，2 选枪，3 人物，4 游戏中，5 胜利，6 失败，7 帮助，8 准备 */
	public static int screenState = 0;
	public static int screenStep = 0;
	public static int helpPage = 0;
	public static boolean casinoOpen = false;
	public static StandardScreen casinoScreen;
	/**
	 * The scale steps rise past 1 and then settle at 1.0, giving a pop-in overshoot.
	 */
	public static float[] popScales = {0.2F, 0.5F, 0.8F, 1.1F, 1.0F};
	public static int fontSize = 20;
	public static boolean activated;
	public static boolean activateHintVisible = false;
	public static boolean firstPurchaseDone;
	public static boolean overlayClosed = false;
	public static boolean paused = false;
	public static int musicIndex = 0;

	static {
		// 关卡编号 = 大关 * 6 + 小关，0 为新手关
		int[] difficulties = {1, 1, 2, 2, 3, 4};
		// Row r is chapter r/6 and stage r%6, so 72 rows give 12 chapters of 6 stages, and the map
		// index reuses the chapter. Example: row 17 is chapter 2, stage 5, difficulty 4, with
		// honor reward 100+40+80 = 220 and gold 200+200+400 = 800.
		for (int row = 0; row < levelData.length; row++) {
			int c = row / 6;
			int s = row % 6;
			int d = difficulties[s];
			levelData[row] = new int[]{c, s, d, c};
			levelRewards[row] = new int[]{100 + 20 * c + 20 * d, d, getRewardGold(c, d)};
			for (int w = 0; w < levelWaves[row].length; w++) {
				// Each wave row holds 22 ints. For row 17 (c=2, s=5), wave 2 gives: interval
				// max(600, 2000-200-500) = 1300 ms, delay 3000 ms, and 1+2/2 = 2 spawns at a time.
				// The elite, weak, slow and strong chances are 9, 16, 7 and 4. The type and count
				// pairs are (2, 14), (3, 7) and (6, 3), and the remaining pairs are zero.
				levelWaves[row][w] = new int[]{Math.max(600, 2000 - 100 * c - 100 * s), 3000, 1 + w / 2,
						Math.min(30, 2 * c + s), Math.max(0, 20 - 2 * c), Math.min(20, c + s), Math.min(30, 2 * c), 0,
						c % 16, 5 + s + 2 * w, (c + 1) % 16, w >= 1 ? 2 + s : 0, (c + 4) % 16, w == 2 ? 1 + s / 2 : 0,
						0, 0, 0, 0, 0, 0, 0, 0};
			}
		}
		for (int type = 0; type < enemyFrames.length; type++) {
			// Every enemy type gets the same table: four images (base, 100+, 200+, 300+) of 4
			// frames each.
			enemyFrames[type] = new int[][]{{0, 100, 200, 300}, {4, 4, 4, 4}};
		}
		// Gives the progress fields new-save values even when loadData returns early because no
		// activity exists.
		resetProgress();
	}

	/** 新存档的进度 */
	private static void resetProgress() {
		gold = 2000;
		jewel = 10;
		honorScore = 0;
		honorLevel = 1;
		Arrays.fill(gunStates, -1);
		// Gun 0 starts equipped and gun 1 buyable; all other guns stay locked at -1.
		gunStates[0] = 2;
		gunStates[1] = 0;
		// fill copies into the front of the array, so each call here lists exactly as many values
		// as the array has entries.
		fill(equippedGuns, 0, -1, -1, -1, -1);
		lightGunLevel = 0;
		newGunTrialDone = false;
		currentRole = 0;
		// Role 0 starts in battle; the other three roles are locked.
		fill(roleStates, 1, -1, -1, -1);
		fill(roleLevels, 0, 0, 0, 0);
		fill(levelSlots, 0, -1, -1, -1, -1);
		fill(curLevelPosIndex, 0, -1, -1, -1, -1);
		fill(missionTypes, 0, 0, 0, 0, 0);
		Arrays.fill(levelStates, 0);
		fill(levelClearCounts, 0, 0, 0, 0);
		threeStarCount = 0;
		twoStarCount = 0;
		oneStarCount = 0;
		fill(propCounts, 3, 3, 3);
		fill(propNum, 0, 0, 0, 0, 0, 0, 0, 1);
		// Only the first carry slot is open (-1, empty); the other four are locked (-2).
		fill(propSlots, -1, -2, -2, -2, -2);
		fill(propUseCounts, 0, 0, 0, 0, 0);
		bonusItemCount = 0;
		Arrays.fill(skillLevels, 1);
		// Depends on propNum being filled first: with shield level 1 this is 100 + 50 = 150.
		shieldHp = getMaxShield();
		killCount = 0;
		taskProgress = 0;
		bossKillCount = 0;
		Arrays.fill(taskRewardClaimed, false);
		comboCount = 0;
		rescueCount = 0;
		playCount = 0;
		goldSpinCount = 0;
		activated = false;
		firstPurchaseDone = false;
	}

	/** 启动时的初始化：重置流程状态并读档 */
	public static void init() {
		screenState = 0;
		casinoOpen = false;
		loadData();
	}

	/** 读档，可重复调用 */
	public static synchronized void loadData() {
		// Without an activity there is no preferences store, so the fields keep whatever they
		// already hold and loaded stays unchanged.
		if (MainActivity.getInstance() == null) {
			return;
		}
		SharedPreferences sp = MainActivity.getSharedPrefs(SAVE_NAME);
		// Resetting first makes any key missing from the save fall back to a new-save value
		// instead of a value left over from an earlier load, which lets the method run repeatedly.
		resetProgress();
		gold = sp.getInt("gold", gold);
		jewel = sp.getInt("jewel", jewel);
		honorScore = sp.getInt("honorScore", honorScore);
		honorLevel = sp.getInt("honorLevel", honorLevel);
		readInts(sp, "gunStates", gunStates);
		readInts(sp, "equippedGuns", equippedGuns);
		lightGunLevel = sp.getInt("lightGunLevel", lightGunLevel);
		newGunTrialDone = sp.getBoolean("newGunTrialDone", newGunTrialDone);
		currentRole = sp.getInt("currentRole", currentRole);
		readInts(sp, "roleStates", roleStates);
		readInts(sp, "roleLevels", roleLevels);
		readInts(sp, "levelSlots", levelSlots);
		readInts(sp, "curLevelPosIndex", curLevelPosIndex);
		readInts(sp, "missionTypes", missionTypes);
		readInts(sp, "levelStates", levelStates);
		readInts(sp, "levelClearCounts", levelClearCounts);
		threeStarCount = sp.getInt("threeStarCount", threeStarCount);
		twoStarCount = sp.getInt("twoStarCount", twoStarCount);
		oneStarCount = sp.getInt("oneStarCount", oneStarCount);
		readInts(sp, "propCounts", propCounts);
		readInts(sp, "propNum", propNum);
		readInts(sp, "propSlots", propSlots);
		readInts(sp, "propUseCounts", propUseCounts);
		bonusItemCount = sp.getInt("bonusItemCount", bonusItemCount);
		readInts(sp, "skillLevels", skillLevels);
		shieldHp = sp.getInt("shieldHp", shieldHp);
		killCount = sp.getInt("killCount", killCount);
		taskProgress = sp.getInt("taskProgress", taskProgress);
		bossKillCount = sp.getInt("bossKillCount", bossKillCount);
		// The booleans are stored as a 0/1 list through the same int-array path, so any nonzero
		// entry reads as claimed.
		int[] claimed = new int[taskRewardClaimed.length];
		readInts(sp, "taskRewardClaimed", claimed);
		for (int i = 0; i < claimed.length; i++) {
			taskRewardClaimed[i] = claimed[i] != 0;
		}
		comboCount = sp.getInt("comboCount", comboCount);
		rescueCount = sp.getInt("rescueCount", rescueCount);
		playCount = sp.getInt("playCount", playCount);
		goldSpinCount = sp.getInt("goldSpinCount", goldSpinCount);
		activated = sp.getBoolean("activated", activated);
		firstPurchaseDone = sp.getBoolean("firstPurchaseDone", firstPurchaseDone);
		DeviceConfig.audioEnabled = sp.getBoolean("audioEnabled", DeviceConfig.audioEnabled);
		// Read into a temporary array sized like Achieve.achieveState, then copied over it.
		int[] achieveState = new int[Achieve.achieveState.length];
		readInts(sp, "achieveState", achieveState);
		System.arraycopy(achieveState, 0, Achieve.achieveState, 0, achieveState.length);
		// These two flags are derived from loaded values rather than stored.
		newGunTrial = !newGunTrialDone && getClearedCount() == 0;
		lightGunMaxed = lightGunLevel >= 2;
		loginDays = MainActivity.getSharedPrefs("SAVE_SIGN").getInt("SIGN_COUNTER", 1);
		// From here on save is allowed to write.
		loaded = true;
	}

	/** 存档；读档之前不会写入 */
	public static synchronized void save() {
		// Computed before the guard, so the flag stays current even when nothing is written.
		lightGunMaxed = lightGunLevel >= 2;
		if (!loaded || MainActivity.getInstance() == null) {
			return;
		}
		loginDays = MainActivity.getSharedPrefs("SAVE_SIGN").getInt("SIGN_COUNTER", 1);
		// Mirrors the load conversion: true becomes 1 and false becomes 0.
		int[] claimed = new int[taskRewardClaimed.length];
		for (int i = 0; i < claimed.length; i++) {
			claimed[i] = taskRewardClaimed[i] ? 1 : 0;
		}
		SharedPreferences.Editor editor = MainActivity.getSharedPrefs(SAVE_NAME).edit();
		editor.putInt("gold", gold);
		editor.putInt("jewel", jewel);
		editor.putInt("honorScore", honorScore);
		editor.putInt("honorLevel", honorLevel);
		editor.putString("gunStates", joinInts(gunStates));
		editor.putString("equippedGuns", joinInts(equippedGuns));
		editor.putInt("lightGunLevel", lightGunLevel);
		editor.putBoolean("newGunTrialDone", newGunTrialDone);
		editor.putInt("currentRole", currentRole);
		editor.putString("roleStates", joinInts(roleStates));
		editor.putString("roleLevels", joinInts(roleLevels));
		editor.putString("levelSlots", joinInts(levelSlots));
		editor.putString("curLevelPosIndex", joinInts(curLevelPosIndex));
		editor.putString("missionTypes", joinInts(missionTypes));
		editor.putString("levelStates", joinInts(levelStates));
		editor.putString("levelClearCounts", joinInts(levelClearCounts));
		editor.putInt("threeStarCount", threeStarCount);
		editor.putInt("twoStarCount", twoStarCount);
		editor.putInt("oneStarCount", oneStarCount);
		editor.putString("propCounts", joinInts(propCounts));
		editor.putString("propNum", joinInts(propNum));
		editor.putString("propSlots", joinInts(propSlots));
		editor.putString("propUseCounts", joinInts(propUseCounts));
		editor.putInt("bonusItemCount", bonusItemCount);
		editor.putString("skillLevels", joinInts(skillLevels));
		editor.putInt("shieldHp", shieldHp);
		editor.putInt("killCount", killCount);
		editor.putInt("taskProgress", taskProgress);
		editor.putInt("bossKillCount", bossKillCount);
		editor.putString("taskRewardClaimed", joinInts(claimed));
		editor.putInt("comboCount", comboCount);
		editor.putInt("rescueCount", rescueCount);
		editor.putInt("playCount", playCount);
		editor.putInt("goldSpinCount", goldSpinCount);
		editor.putBoolean("activated", activated);
		editor.putBoolean("firstPurchaseDone", firstPurchaseDone);
		editor.putBoolean("audioEnabled", DeviceConfig.audioEnabled);
		editor.putString("achieveState", joinInts(Achieve.achieveState));
		// commit writes synchronously, so this call blocks until the preferences are stored.
		editor.commit();
	}

	/**
	 * Entries past values.length keep their old contents; passing more values than target holds
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static void fill(int[] target, int... values) {
		System.arraycopy(values, 0, target, 0, values.length);
	}

	/**
	 * Joins with commas and no spaces, e.g. {2, 0, -1} becomes "2,0,-1"; an empty array gives an
	 * empty string, which readInts treats as absent.
	 */
	private static String joinInts(int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/**
	 * A missing or empty value leaves target untouched. Stored entries beyond target.length are
	 * ignored, and a shorter list updates only a prefix. A non-numeric entry throws
	 * NumberFormatException.
	 */
	private static void readInts(SharedPreferences sp, String key, int[] target) {
		String text = sp.getString(key, null);
		if (text == null || text.length() == 0) {
			return;
		}
		String[] parts = text.split(",");
		for (int i = 0; i < parts.length && i < target.length; i++) {
			target[i] = Integer.parseInt(parts[i].trim());
		}
	}

	// ---------------- 功勋 ----------------
	/** 功勋值所在的等级下标 0..26 */
	public static int getLevelIndex(int score) {
		// Returns the first index whose cumulative score exceeds score, and clamps to 26 at or
		// above the last entry. Example: 1199 gives 1, 1200 gives 2, and 90000 gives 26.
		for (int i = 0; i < levelScores.length; i++) {
			if (score < levelScores[i]) {
				return i;
			}
		}
		return levelScores.length - 1;
	}

	/** 功勋等级 1..27 */
	public static int getHonorLevel() {
		// A score of 0 gives level 1, and 500 gives level 2.
		return getLevelIndex(honorScore) + 1;
	}

	/** 下一功勋等级所需的累计功勋值 */
	public static int getNextLevelScore(int score) {
		// At the top level this returns the final entry, 83700, even after score has passed it.
		return levelScores[getLevelIndex(score)];
	}

	public static int getLevelUpExp() {
		return getNextLevelScore(honorScore);
	}

	/** 关卡胜利：返回基础功勋奖励并记录通关 */
	public static int calcReward(int score, int goldReward) {
		// Records a win for the current levelIndex: the clear count for its difficulty (index
		// difficulty-1) and its per-level count both rise, and playCount increments. The score
		// passed in is returned unchanged.
		levelUpPending = true;
		newGunTrial = false;
		levelClearCounts[levelData[levelIndex][2] - 1]++;
		levelStates[levelIndex]++;
		playCount++;
		return score;
	}

	/** 任务卡上的金币奖励 */
	public static int getRewardGold(int chapter, int difficulty) {
		// Example: chapter 0 at difficulty 1 gives 200 + 0 + 100 = 300.
		return 200 + 100 * chapter + 100 * difficulty;
	}

	// ---------------- 枪 ----------------
	public static boolean hasGun(int gunId) {
		// States 1 (owned) and 2 (equipped) both count; 0 and -1 do not.
		return gunStates[gunId] >= 1;
	}

	public static int getGunCount() {
		int count = 0;
		for (int i = 0; i < gunStates.length; i++) {
			if (gunStates[i] >= 1) {
				count++;
			}
		}
		return count;
	}

	private static boolean contains(int[] values, int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return true;
			}
		}
		return false;
	}

	/** 把枪装到槽位上（-1 卸下） */
	public static void setEquippedGun(int slot, int gunId) {
		// slot must be 0..4, and gunId either -1 or a valid index into gunStates; the change is
		// saved immediately.
		int old = equippedGuns[slot];
		equippedGuns[slot] = gunId;
		if (gunId >= 0) {
			gunStates[gunId] = 2;
		}
		// The replaced gun drops back to owned only if no other slot still holds it. Example: with
		// gun 3 in slots 1 and 2, clearing slot 1 leaves gun 3 at state 2.
		if (old >= 0 && old != gunId && !contains(equippedGuns, old)) {
			gunStates[old] = 1;
		}
		if (gunId < 0 && slot == curGunIndex) {
			curGunIndex = 0; // 轮盘所在槽位被清空，回到光枪
		}
		save();
	}

	/** 清空槽位（枪已移到别的槽位时保持已装备） */
	public static void clearEquippedGun(int slot) {
		setEquippedGun(slot, -1);
	}

	/** 光枪每帧伤害 */
	public static int getLightGunPower(int level) {
		// Level 0 or below gives 5; level 1 gives 8 and level 2 gives 12.
		if (level <= 0) {
			return 5;
		}
		return 4 + 4 * level;
	}

	// ---------------- 角色 ----------------
	public static int[] getEquippedSkills() {
		// Returns the shared row for currentRole itself, so changes made by a caller alter the
		// table.
		return equippedSkills[currentRole];
	}

	// ---------------- 关卡 ----------------
	/** 把关卡放到地图的位置上，并选一个空闲坐标和任务类型 */
	public static void setLevelSlot(int slot, int levelRow) {
		levelSlots[slot] = levelRow;
		// Collects every position not held by another slot. This slot's own previous position
		// counts as free, so it may be picked again.
		Vector free = new Vector();
		for (int pos = 0; pos < levelPositions.length; pos++) {
			boolean used = false;
			for (int i = 0; i < curLevelPosIndex.length; i++) {
				if (i != slot && curLevelPosIndex[i] == pos) {
					used = true;
				}
			}
			if (!used) {
				free.addElement(Integer.valueOf(pos));
			}
		}
		// At most four other slots hold positions, so at least four of the eight remain free.
		curLevelPosIndex[slot] = ((Integer) free.elementAt(MathTools.randomInt(0, free.size() - 1))).intValue();
		// Stage-5 rows always get mission type 3; the others get a random type from MathTools.
		missionTypes[slot] = levelData[levelRow][1] == 5 ? 3 : MathTools.randomInt(0, 2);
	}

	/** 随机一个不在地图上的关卡，范围随通关数增加 */
	public static int randomLevel() {
		// Row 0 is never drawn because the lower bound is 1. The upper bound starts at row 10 and
		// grows by one per clear, up to row 71. With at least 10 candidates and only 5 map slots,
		// the redraw loop always finds a row that is not already on the map.
		int max = Math.min(levelData.length - 1, 10 + getClearedCount());
		int row;
		boolean onMap;
		do {
			row = MathTools.randomInt(1, max);
			onMap = false;
			for (int i = 0; i < levelSlots.length; i++) {
				if (levelSlots[i] == row) {
					onMap = true;
				}
			}
		} while (onMap);
		return row;
	}

	public static int getLevelCount() {
		int count = 0;
		for (int i = 0; i < levelSlots.length; i++) {
			if (levelSlots[i] != -1) {
				count++;
			}
		}
		return count;
	}

	/** 通关次数 */
	public static int getClearedCount() {
		int count = 0;
		for (int i = 0; i < levelClearCounts.length; i++) {
			count += levelClearCounts[i];
		}
		return count;
	}

	public static int getMapIndex() {
		// The map index equals the level's chapter, from the static initializer's row layout.
		return levelData[levelIndex][3];
	}

	public static int getDifficulty() {
		return levelData[levelIndex][2];
	}

	/** 关卡失败：推荐一把枪 */
	public static void onLevelFailed() {
		// First choice is the buyable gun (state 0) with the highest damage column gunData[i][1],
		// with ties keeping the lower index. Failing that, it picks the first locked gun. Gun 0 is
		// never considered, and -1 means there is nothing to recommend.
		int best = -1;
		for (int i = 1; i < gunStates.length; i++) {
			if (gunStates[i] == 0 && (best == -1 || gunData[i][1] > gunData[best][1])) {
				best = i;
			}
		}
		for (int i = 1; i < gunStates.length && best == -1; i++) {
			if (gunStates[i] == -1) {
				best = i;
			}
		}
		focusGunIndex = best;
		showGunRecommend = best != -1;
		playCount++;
		save();
	}

	// ---------------- 道具、技能、护盾 ----------------
	/** 三个战斗道具按钮对应的道具 */
	public static int[] getEquippedProps() {
		// A new array each call, so callers may modify it.
		return new int[]{0, 1, 2};
	}

	/** 本场战斗是否携带该被动道具 */
	public static boolean isEquipped(int propId) {
		return contains(equipPropState, propId);
	}

	/** 道具是否放在携带栏里 */
	public static boolean isPropEquipped(int propId) {
		return contains(propSlots, propId);
	}

	/**
	 * 技能/天赋数值：0 轰炸伤害，1 超级武器伤害，3 闪电伤害，8 双倍暴击几率%，9 四倍暴击几率%，10 子弹速度+%，11 换弹时间-%
	 */
	public static int getSkillValue(int id, int level) {
		// Level 1 gives the base value, and each further level adds a fixed step. Example: id 0 at
		// level 3 gives 3000 + 1000*2 = 5000. Ids outside 0..11 return 0.
		int lv = level - 1;
		switch (id) {
		case 0:
			return 3000 + 1000 * lv;
		case 1:
			return 200 + 50 * lv;
		case 2:
			return 100 + 20 * lv;
		case 3:
			return 2000 + 800 * lv;
		case 4:
			return 3000 + 500 * lv;
		case 5:
			return 2000 + 1000 * lv;
		case 6:
		case 7:
			return 5 + 5 * lv;
		case 8:
			return 10 + 2 * lv;
		case 9:
			return 5 + lv;
		case 10:
			return 10 + 5 * lv;
		case 11:
			return 10 + 3 * lv;
		default:
			return 0;
		}
	}

	/** 护盾最大值，随护盾等级增加 */
	public static int getMaxShield() {
		// Shield level 1 gives 150, and level 2 gives 200.
		return 100 + 50 * propNum[7];
	}

	public static int getShieldRepairCost() {
		// Example: with a maximum of 150 and shieldHp at 90, the repair costs 60*5 = 300.
		return (getMaxShield() - shieldHp) * 5;
	}

	public static int getShieldUpgradeCost() {
		return 10 + 10 * propNum[7];
	}

	// ---------------- 界面 ----------------
	/** 按每行字数拆分任务文字 */
	public static String[] splitText(GraphicsGL g, String text, int charsPerLine) {
		// Splits on newlines, then cuts each paragraph into chunks of n characters, so "abcde"
		// with 2 gives "ab", "cd", "e". n is at least 1 even for zero or negative input. An empty
		// paragraph adds one empty line, so inner blank lines survive; String.split drops trailing
		// empty strings, so blank lines at the end do not.
		int n = Math.max(1, charsPerLine);
		Vector lines = new Vector();
		String[] paragraphs = text.split("\n");
		for (int p = 0; p < paragraphs.length; p++) {
			String para = paragraphs[p];
			if (para.length() == 0) {
				lines.addElement(para);
			}
			for (int i = 0; i < para.length(); i += n) {
				lines.addElement(para.substring(i, Math.min(para.length(), i + n)));
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
