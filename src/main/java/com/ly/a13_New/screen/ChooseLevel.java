/*
 * Runs the level-selection map screen: it loads its images and sounds, paints a draggable ground
 * map with an animated marker for each occupied level slot, a top bar, a bottom row of navigation
 * buttons, a sliding options panel and, on demand, a pop-up mission briefing. update routes
 * touches to whichever layer is in front, in the order sign-in, task list, tutorial guide, casino,
 * then the map itself, and leaves for other screens through MainActivity.getCurrentScreen(). paint
 * and update share a frame counter, the map offset and the selected slot, and paint also advances
 * the animations, so their timing follows paint calls. requestLoad builds the sign-in and task
 * sub-screens, which closeSign and closeTask later release. loadResources must have run before
 * paint or update, since both use its images and buttons without null checks.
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
import com.ly.a13_New.tools.DeviceConfig;
import com.umeng.analytics.MobclickAgent;

public class ChooseLevel extends StandardScreen {

	/**
	 * Static handle on the most recently constructed instance, set in the constructor.
	 */
	public static ChooseLevel instance = null;
	private Image groundImage;
	private int mapOffsetX;
	private int mapOffsetY;
	/**
	 * Side length in pixels of the square hit box centered on each level marker; 60 accepts
	 * releases up to 30 pixels either side of the center on each axis.
	 */
	private int touchRadius = 60;
	/**
	 * Last drag position seen by update; -1 in both means no drag is in progress, so the next move
	 * only records a start point instead of scrolling.
	 */
	private int lastTouchXInit = -1;
	private int lastTouchYInit = -1;
	/**
	 * Scroll limits for the map offset; update clamps mapOffsetX into minOffsetX..maxOffsetX and
	 * mapOffsetY likewise.
	 */
	private int maxOffsetX;
	private int maxOffsetY;
	private int minOffsetX;
	private int minOffsetY;
	/**
	 * selectedLevel indexes Data.levelData and selectedSlot indexes Data.levelSlots; a slot is
	 * only chosen when its entry is not -1, so mapImages[selectedSlot] has been loaded by the time
	 * the briefing draws it.
	 */
	private int selectedLevel = 0;
	private int selectedSlot = -1;
	/**
	 * Mission category 0 to 3 taken from Data.missionTypes; it picks the briefing title image in
	 * paint and the row of storyTexts in prepareLevel.
	 */
	private int missionType;
	private Image groundUpImage;
	private Image groundDownImage;
	private Image optionImage;
	private Button optionButton;
	private Image shopImage;
	private Button shopButton;
	private Image taskImage;
	private Image taskImageSelected;
	public Button taskButton;
	private Image characterImage;
	private Button characterButton;
	private Image achieveImage;
	private Button achieveButton;
	private Image gunImage;
	private Button gunButton;
	private Image casinoImage;
	private Button casinoButton;
	private Image cartoonImage;
	/**
	 * One marker animation per level slot, indexed by slot, so Data.levelSlots must have no more
	 * than five entries.
	 */
	private Cartoon[] cartoons;
	/**
	 * Scale for the NEW badges; paint lowers it by 0.01 per frame and snaps it back to 1 once it
	 * drops below 0.8, a pulse of about 21 frames.
	 */
	private float zoomScale = 1;
	private Image newImage;
	private Image resultBlockImage;
	private Image starImage0;
	private Image starImage1;
	private Image difficultyImage;
	private Image rewardImage;
	private Image goldSmallImage;
	private Image acceptImage;
	private Button acceptButton;
	private Image hxjyImage;
	private Image qmqlImage;
	private Image dcssImage;
	private Image jqrwImage;
	private Image[] mapImages;
	private Image mapBlockImage;
	private Image blackGroundImage;
	private Image closeImage;
	private Button closeButton;
	private Image jewelSmallImage;
	private boolean missionShown;// /显示关卡任务界面
	private int angle;
	/**
	 * Counts down by 3 on every even frame count in paint and wraps from below 70 back to 110.
	 */
	private int blinkCounter = 100;
	/**
	 * Left offset of the options panel, slid by update between -40 when closed and 37 when open,
	 * in steps of 20.
	 */
	private int optionOffsetX = -40;// /选项所在的X偏移
	private Image optionBlockImage;// /包含四个选项的块
	private Image moreGameImage;// /更多游戏
	private Button moreGameButton;
	private Image music0Image;// /音乐
	private Image musicOffImage;// /音乐关
	private Button musicButton;
	private Image helpImage;// /帮助
	private Button helpButton;
	private Image aboutImage;// /关于
	private Button aboutButton;
	/**
	 * Vertical positions for the option buttons; paint places music, help and about on
	 * optionRowsB[0] to [2] every frame.
	 */
	private int[] optionRowsA = { 130, 190, 250, 310 };
	private int[] optionRowsB = { 150, 220, 290, 310 };
	private boolean optionsOpen;// /选项是否打开
	/**
	 * Banner motion per paint: X grows by bannerSpeed and Y by bannerDrift, so 20 frames after a
	 * restart at (-1100, 850) it sits at (-200, 510).
	 */
	private int bannerSpeed = 45;
	private int bannerDrift = -17;
	private int bannerX = -1100;// 一开始达到X
	private int bannerY = 530;// 一开始达到Y
	private boolean bannerShown;
	private Image levelLineImage;// ///关卡线
	private Image lineImage;// /线
	private Image smallStrImage;// 小字符串
	private String levelText;// 关卡文本
	public Image goldNumImage;// ///显示数字
	public Image rewardNumImage;// 奖励编号图片
	/**
	 * Briefing stories by mission type, with each 'X' replaced by the level name in prepareLevel.
	 * Rows 0 to 2 hold three choices picked at random; row 3 holds one story per map and is
	 * indexed by the map number, so it must stay as long as levelNames.
	 */
	private String[][] storyTexts = {
			{
					"根据先遣队汇报，X发现研究急需的一些资源，去取回来，你将获得不菲的报酬。",
					"马上就要有大行动了！去X侦察一下敌人的情况，随时汇报！",
					"怪物们开始在X集结，去调查下究竟发生了什么事！" },
			{ "警告！X遭到大量怪物的袭击！请求支援！请求支援！", "明日，15时，X，伏击行动！杀光它们，然后活着回来！",
					"这是我们最后一道防线，绝对不能后退！" },
			{ "大部队的安全撤离需要掩护，拿起你的枪！",
					"侦查兵团已经被困在X超过20小时了，总部将派出一小队精英去营救他们！",
					"X还有一些幸存者等待救援，这次的营救任务由你负责！" },
			{ "特殊实验体暴走！！在造成巨大损失之前，消灭它们！",
					"街道某处还有幸存者，你的任务是为搜救队争取更多的时间！",
					"军事基地中有一架飞机可以载我们到安全的地方，掩护我们！",
					"生死时速！尽快消灭跑道上的怪物然后赶回来！",
					"护送最后一批平民上飞机！你负责清理机舱中的怪物，抓紧时间！",
					"救援机在不明地域紧急迫降，机上应该还有很多幸存者，把他们救回来。",
					"什么？怪物在沙漠中也可以生存？我们需要一些沙漠怪物的样本。",
					"这个地方曾经是人类繁华的都市，却被可恶的怪物们毁掉了。",
					"森林居然也有了怪物的踪影，加入调查兵团去看看！",
					"传说断肠崖上有种植物---断肠草，没有怪物敢靠近它，去收集点回来。",
					"紫水晶矿脉！一定要不惜一切代价抢到，绝不能落到怪物手中！",
					"守护好我们的堡垒，未来！给你了！" } };
	/**
	 * Level names indexed by column 3 of a Data.levelData row, the same map number that selects
	 * the map preview file.
	 */
	private String[] levelNames = { "实验室", "荒芜街道", "军事基地", "生命跑道",
			"夺命机舱", "迫降地域", "死亡沙漠", "毁坏家园", "迷幻森林", "断肠崖", "冰晶雪域", "地狱堡垒" };
	private int textIndex;
	/**
	 * Index into Data.popScales for the briefing's grow-in; it is reset to 0 whenever the briefing
	 * opens or closes.
	 */
	private int openFrame = 0;
	public boolean taskShown = false;// 是否显示任务界面
	/**
	 * signShown and taskShown put the sign-in and task sub-screens in front: paint draws them over
	 * the map and update sends input only to them.
	 */
	private boolean signShown;
	private StandardScreen signScreen;
	private StandardScreen taskScreen;
	public boolean hasAchieveAlert = false;// 成就图标
	public boolean flagH = false, flagI = false;

	/**
	 * Only publishes this instance through the static field; images, sounds and sub-screens are
	 * created later by loadResources and requestLoad.
	 */
	public ChooseLevel() {
		instance = this;

	}

	@Override
	public final void loadResources() {
		// Debug dump of each slot's level index and map position index.
		for (int i = 0; i < Data.levelSlots.length; i++) {
			System.out.println("Data.curLevelIndex[" + i + "] = "
					+ Data.levelSlots[i]);
			System.out.println("curLevelPosIndex[" + i + "] = "
					+ Data.curLevelPosIndex[i]);
		}

		// 加载地面图像
		groundImage = GlTools.createImage("ChooseLevel/ChooseLevelGround.png");
		// Centers the ground image on the 800x480 screen. A 1200x720 image gives a start offset of
		// (-200, -120) and minimum offsets of (-400, -240); the maximum offsets end up at 0, so
		// dragging stops when the map's right or bottom edge meets the screen, and it never moves
		// past the left or top edge.
		mapOffsetX = 400 - groundImage.getWidth() / 2;
		mapOffsetY = 240 - groundImage.getHeight() / 2;
		minOffsetX = (800 - groundImage.getWidth());
		minOffsetY = (480 - groundImage.getHeight());
		maxOffsetX = (groundImage.getWidth() - 800);
		maxOffsetY = (groundImage.getHeight() - 480);
		maxOffsetX = 0;
		maxOffsetY = 0;
		groundUpImage = GlTools.createImage("ChooseLevel/GroundUp.png");
		groundDownImage = GlTools.createImage("ChooseLevel/GroundDown.png");
		// 加载选项按钮
		optionImage = GlTools.createImage("ChooseLevel/Option.png");
		optionButton = new Button(optionImage, 63, 25, 65552);
		// 加载商店按钮
		shopImage = GlTools.createImage("ChooseLevel/Shop.png");
		shopButton = new Button(shopImage, 737, 25, 65552);
		// 加载任务按钮
		taskImage = GlTools.createImage("ChooseLevel/Task/TaskButton.png");
		taskImageSelected = GlTools
				.createImage("ChooseLevel/Task/TaskButton1.png");
		taskButton = new Button(taskImage, 760, 128, 65552);
		// The task button's second image slot holds its selected look.
		taskButton.images[1] = taskImageSelected;
		// 加载人物按钮
		characterImage = GlTools.createImage("ChooseLevel/Character.png");
		characterButton = new Button(characterImage, 752, 462,
				65552);
		// 加载游戏枪按钮
		gunImage = GlTools.createImage("ChooseLevel/Gun.png");
		gunButton = new Button(gunImage, 661, 462, 65552);
		// 加载成就按钮
		achieveImage = GlTools.createImage("ChooseLevel/Achieve.png");
		achieveButton = new Button(achieveImage, 570, 462, 65552);
		// 加载赌场按钮

		casinoImage = GlTools.createImage("ChooseLevel/Casino.png");
		casinoButton = new Button(casinoImage, 45, 462, 65552);

		// 加载游动图像
		cartoonImage = GlTools.createImage("ChooseLevel/ChooseLevel0.png");
		// Each marker starts on a random frame so the five markers do not animate in step.
		cartoons = new Cartoon[5];
		for (int i = 0; i < cartoons.length; i++) {
			cartoons[i] = new Cartoon(cartoonImage, 12);
			cartoons[i].frame = Util.randomInt(0, 10);
		}

		// 加载NEW图像
		newImage = GlTools.createImage("ChooseLevel/New.png");

		// 加载关卡任务界面
		resultBlockImage = GlTools.createImage("MainGame/Ui/Result/ResultBlock1.png");
		starImage0 = GlTools.createImage("ChooseLevel/Accept/Star0.png");
		starImage1 = GlTools.createImage("ChooseLevel/Accept/Star1.png");
		difficultyImage = GlTools.createImage("ChooseLevel/Accept/Difficulty.png");
		rewardImage = GlTools.createImage("ChooseLevel/Accept/Reward.png");
		acceptImage = GlTools.createImage("ChooseLevel/Accept/Accept.png");
		acceptButton = new Button(acceptImage, 400, 385, 65552);
		hxjyImage = GlTools.createImage("ChooseLevel/Accept/HXJY.png");
		qmqlImage = GlTools.createImage("ChooseLevel/Accept/QMQL.png");
		dcssImage = GlTools.createImage("ChooseLevel/Accept/DCSS.png");
		jqrwImage = GlTools.createImage("ChooseLevel/Accept/JQRW.png");
		goldSmallImage = GlTools.createImage("ChooseGun/GoldSmall.png");
		jewelSmallImage = GlTools.createImage("ChooseGun/JewelSmall.png");
		goldNumImage = GlTools.createImage("ChooseGun/GoldNum.png");
		rewardNumImage = GlTools.createImage("MainGame/Ui/Result/RewardNum.png");
		closeImage = GlTools.createImage("ChooseLevel/Accept/Close1.png");
		closeButton = new Button(closeImage, 623, 85, 65552);

		// 加载关卡地图
		mapImages = new Image[Data.levelSlots.length];
		// A map preview is loaded only for occupied slots, named by the map number in column 3 of
		// that slot's level row; empty slots keep a null entry, which releaseResources skips.
		for (int i = 0; i < mapImages.length; i++) {
			if (Data.levelSlots[i] != -1) {
				mapImages[i] = GlTools
						.createImage("ChooseLevel/Map/"
								+ ("Map" + Data.levelData[Data.levelSlots[i]][3] + ".png"));
			}
		}
		mapBlockImage = GlTools.createImage("ChooseLevel/Map/MapBlock.png");
		blackGroundImage = GlTools.createImage("ChooseLevel/Accept/BlackGround.png");

		// 加载音乐
		AudioTools.playMusic("Music/MainMenu.mp3");
		// These sounds, and the menu music started just above, are the same files that
		// releaseResources stops and unloads.
		AudioTools.loadSound("Sound/Btn.mp3");
		AudioTools.loadSound("Sound/Buy.mp3");

		// 加载选项块
		optionBlockImage = GlTools.createImage("ChooseLevel/Option/OptionBlock.png");

		// 加载更多游戏
		moreGameImage = GlTools.createImage("ChooseLevel/Option/MoreGame.png");
		// Initial option button positions; paint repositions music, help and about every frame so
		// they follow the sliding panel.
		moreGameButton = new Button(moreGameImage, optionOffsetX, optionRowsB[0],
				65552);

		// 加载音乐开关
		music0Image = GlTools.createImage("ChooseLevel/Option/Music0.png");
		musicOffImage = GlTools.createImage("ChooseLevel/Option/Music1.png");
		musicButton = new Button(music0Image, optionOffsetX, optionRowsB[1],
				65552);

		// 加载帮助
		helpImage = GlTools.createImage("ChooseLevel/Option/Help.png");
		helpButton = new Button(helpImage, optionOffsetX, optionRowsB[2],
				65552);

		// 加载关于
		aboutImage = GlTools.createImage("ChooseLevel/Option/About.png");
		aboutButton = new Button(aboutImage, optionOffsetX, optionRowsB[3],
				65552);

		// 加载关卡线
		levelLineImage = GlTools.createImage("ChooseLevel/LevelLine.png");

		// 加载线图像
		lineImage = GlTools.createImage("ChooseLevel/Line.png");

		smallStrImage = GlTools.createImage("ChooseLevel/SmallStr.png");

	}

	@Override
	public final void paint(GraphicsGL g) {

		// 绘制地面图像
		g.drawImage(groundImage, mapOffsetX, mapOffsetY, 4097);

		// Draws a marker for each occupied slot at its map position plus the current scroll
		// offset, so markers move with the map. The tint follows the difficulty in column 2 of the
		// level row: values 1 to 4 each choose a tint, and any other value keeps the tint set
		// earlier. Markers advance a frame only on even frame counts, which is half the paint
		// rate.
		for (int i = 0; i < Data.levelSlots.length; i++) {
			if (Data.levelSlots[i] != -1) {
				switch (Data.levelData[Data.levelSlots[i]][2]) {
				case 1:
					cartoons[i].setTint(0xff13ff00);
					break;
				case 2:
					cartoons[i].setTint(0xfffcff00);
					break;
				case 3:
					cartoons[i].setTint(0xffff6c00);
					break;
				case 4:
					cartoons[i].setTint(0xffff0000);
					break;
				}
				cartoons[i].setRotation(0);
				cartoons[i].setScale(100);
				int tx = Data.levelPositions[Data.curLevelPosIndex[i]][0] + mapOffsetX;
				int ty = Data.levelPositions[Data.curLevelPosIndex[i]][1] + mapOffsetY;
				cartoons[i].setPosition(tx, ty);
				cartoons[i].draw(g);
				if (frameCounter % 2 == 0)
					cartoons[i].update();

			}
		}

		// Both counters wrap so they stay small; angle steps through 0 to 357 by 3, completing a
		// full turn every 120 paints.
		if (frameCounter % 2 == 0) {
			blinkCounter -= 3;
			if (blinkCounter < 70) {
				blinkCounter = 110;
			}
		}
		angle += 3;
		if (angle >= 360) {
			angle = 0;
		}
		// frameCounter doubles as the banner timer: when it reaches 100, paint resets it and
		// restarts the banner from its start position, which also restarts the even-frame marker
		// timing.
		if (frameCounter >= 100) {
			frameCounter = 0;
			bannerShown = true;
			bannerX = -1100;
			bannerY = 850;
		}
		if (bannerShown) {
			bannerX += bannerSpeed;
			bannerY += bannerDrift;

			g.drawImage(levelLineImage, 400, bannerY, 65552);
			g.drawRegion(levelLineImage, 0, 0, levelLineImage.getWidth(),
					levelLineImage.getHeight(), 7,
					bannerX, 0, 65552);
		}

		// ///顶部
		g.drawImage(groundUpImage, 0, 0, 4097);

		// 绘制数字
		GameTools.drawNumber(g, goldNumImage, false, Data.getHonorLevel(), 10,//
				225, 25, 65537);
		// The top bar shows honor level, then gold, then jewels, each drawn in base 10 with the
		// same digit image.
		GameTools.drawNumber(g, goldNumImage, false, Data.gold, 10,//
				332, 25, 65537);
		GameTools.drawNumber(g, goldNumImage, false, Data.jewel, 10,//
				533, 25, 65537);

		// ///底下
		g.drawImage(groundDownImage, 0, 480, 1048577);

		// 绘制按钮
		shopButton.draw(g);
		optionButton.draw(g);
		achieveButton.draw(g);
		gunButton.draw(g);
		characterButton.draw(g);
		taskButton.draw(g);
		casinoButton.draw(g);

		// 绘制图标
		if (Data.newGunIndex != 0) {
			drawNewBadge(g, 661, 443);
		}

		boolean hasNewTask = false;// 有新任务
		// NEW badges appear on the task button while some task threshold is reached but its reward
		// is unclaimed, on the gun button while Data.newGunIndex is non-zero, and on the
		// achievement button when requestLoad found a claimable achievement.
		for (int i = 0; i < Task.taskThresholds.length; i++) {
			if (Data.taskProgress >= Task.taskThresholds[i]
					&& !Data.taskRewardClaimed[i]) {
				hasNewTask = true;
				break;
			}
		}
		if (hasNewTask) {
			drawNewBadge(g, 760, 88);
		}
		if (hasAchieveAlert) {
			drawNewBadge(g, 570, 443);
		}

		// ///缩放效果
		zoomScale -= 0.01;
		if (zoomScale < 0.8f) {
			zoomScale = 1;
		}

		// 绘制关卡任务界面
		if (missionShown) {
			// The briefing grows in over several paints: each paint draws the block at the next
			// Data.popScales entry, and the content is drawn only once openFrame reaches the last
			// entry. With a five-entry table the content first appears on the fifth paint.
			g.setColor(0x91000000);
			g.fillRect(0, 0, 800, 480);
			g.setColor(0xffffffff);
			g.drawRegion(resultBlockImage, 400, 240, false, 0, Data.popScales[openFrame]);
			if (openFrame >= Data.popScales.length - 1) {
				switch (missionType) {
				case 0:
					g.drawImage(dcssImage, 400, 88, 65552);
					break;
				case 1:
					g.drawImage(qmqlImage, 400, 88, 65552);
					break;
				case 2:
					g.drawImage(hxjyImage, 400, 88, 65552);
					break;
				case 3:
					g.drawImage(jqrwImage, 400, 88, 65552);
					break;
				default:
					break;
				}
				g.drawImage(mapImages[selectedSlot], 400, 119, 4112);
				g.drawImage(mapBlockImage, 400, 116, 4112);
				g.drawImage(blackGroundImage, 400, 291, 65552);
				// Wraps the story into lines of (block width / font size) - 5 characters, so a
				// 500-pixel block at size 20 gives 20 characters per line, and draws them from the
				// block's top-left corner inset by 14 and 5 pixels.
				String[] temp = Data.splitText(g, levelText,
						(resultBlockImage.getWidth() / Data.fontSize) - 5);
				g.setFontSize(Data.fontSize);
				g.setColor(0xffb7f3f3);
				GlTools.drawText(g, temp, 400 - resultBlockImage.getWidth() / 2
						+ 14, 240 - resultBlockImage.getHeight() / 2 + 5,
						resultBlockImage.getWidth(), resultBlockImage.getHeight(),
						4112,
						(240 - resultBlockImage.getHeight() / 2 + 5)
								+ (190 - 4));
				g.setColor(0xffffffff);

				// 绘制难度
				g.drawImage(difficultyImage, 365, 300, 65792);

				// Stars show the difficulty capped at three: the first loop draws starImage0 for
				// indices below the level, and the second draws starImage1 for the rest up to
				// index 2. Level 2 puts starImage0 at x 395 and 435 and starImage1 at 475, while
				// level 4 shows three starImage0.
				int level = Data.levelData[selectedLevel][2];
				if (level == 4) {
					level = 3;
				}
				for (int i = 0; i < level; i++) {
					g.drawImage(starImage0, 365 + 30 + i * 40, 300, 65552);
				}
				for (int i = 2; i >= level; i--) {
					g.drawImage(starImage1, 365 + 30 + i * 40, 300, 65552);
				}

				// 绘制奖励
				g.drawImage(rewardImage, 365, 332, 65792);
				g.drawImage(goldSmallImage, 408, 332, 65792);
				// The gold reward comes from Data.getRewardGold with columns 0 and 2 of the level
				// row; the jewel figure shown is the difficulty value itself.
				int smallLevel = Data.levelData[selectedLevel][0];
				int bigDifficulty = Data.levelData[selectedLevel][2];// ///难度
				GameTools.drawNumber(g, rewardNumImage, false, Data.getRewardGold(smallLevel, bigDifficulty), 10,//
						418, 332, 65537);
				g.drawImage(jewelSmallImage, 515, 332, 65792);
				GameTools.drawNumber(g, rewardNumImage, false, bigDifficulty, 10,//
						525, 332, 65537);
				acceptButton.draw(g);
				closeButton.setImage(closeImage);
				closeButton.draw(g);
			} else {
				openFrame++;
			}
		}

		// The tutorial guide is drawn above the briefing but below the task, sign-in and casino
		// overlays, and the state passed to it matches the stage that update handles.
		GameGuide guide = GameGuide.getInstance();
		if (guide.isIntroPending()) {
			guide.setState(0);
			guide.render(g);
		} else if (guide.isStage1()) {
			guide.setState(1);
			guide.render(g);
		} else if (guide.isStage6()) {
			guide.setState(6);
			guide.render(g);
		} else if (guide.isStage7()) {
			guide.setState(7);
			guide.render(g);
		}

		// 绘制任务界面
		if (taskShown) {
			// Each overlay dims the screen with a translucent black fill, and they are drawn in
			// the order task, sign-in, casino, so a later one covers an earlier one.
			g.setColor(0x91000000);
			g.fillRect(0, 0, 800, 480);
			g.setColor(0xffffffff);
			taskScreen.paint(g);
		}

		// 绘制签到打开界面
		if (signShown) {
			g.setColor(0x91000000);
			g.fillRect(0, 0, 800, 480);
			g.setColor(0xffffffff);
			signScreen.paint(g);
		}

		// 绘制赌场界面
		if (Data.casinoOpen) {
			g.setColor(0x91000000);
			g.fillRect(0, 0, 800, 480);
			g.setColor(0xffffffff);
			Data.casinoScreen.paint(g);
		}
		// The options panel is drawn last, above every overlay; the music icon reflects
		// DeviceConfig.audioEnabled, and the three buttons are repositioned each frame to track
		// optionOffsetX.
		g.drawImage(optionBlockImage, optionOffsetX, 220, 65552);
		if (DeviceConfig.audioEnabled) {
			musicButton.setImage(music0Image);
		} else {
			musicButton.setImage(musicOffImage);
		}

		musicButton.setPosition(optionOffsetX - 8, optionRowsB[0]);
		musicButton.draw(g);
		helpButton.setPosition(optionOffsetX - 8, optionRowsB[1]);
		helpButton.draw(g);
		aboutButton.setPosition(optionOffsetX - 8, optionRowsB[2]);
		aboutButton.draw(g);
	}

	@Override
	public final void requestLoad() {
		super.requestLoad();

		// 签到界面
		GameGuide.getInstance();
		// A non-negative result from Sign.daysSinceLastSign opens the sign-in screen with that
		// offset and starts a fresh task period: progress and claimed flags are cleared and saved
		// at once.
		int offset = Sign.daysSinceLastSign();
		if (offset >= 0) {
			signScreen = new Sign(this, offset);
			signScreen.requestLoad();
			signShown = true;

			// ///////清零任务进度
			Data.taskProgress = 0;
			for (int i = 0; i < Data.taskRewardClaimed.length; i++) {
				Data.taskRewardClaimed[i] = false;
			}
			Data.save();
		}
		// 任务界面
		System.out.println("1");
		// The task screen is always built here, because closeTask, which runs before leaving for
		// most other screens, releases it and expects it to exist.
		taskScreen = new Task(this);
		taskScreen.requestLoad();
		Data.casinoOpen = false;
		Data.screenState = 1;
		System.out.println("2");

		// 备份等级信息
		for (int i = 0; i < Data.lastLevelIndex.length; i++) {
			// Copies the current slot levels into Data.lastLevelIndex, which must not be longer
			// than Data.levelSlots.
			Data.lastLevelIndex[i] = Data.levelSlots[i];
		}
		optionsOpen = false;

		// Shows the honor dialog when the level has risen above the stored value and that stored
		// value is above 0; the gun recommendation dialog is considered only otherwise, so at most
		// one of the two opens.
		Data.latestHonorLevel = Data.getHonorLevel();
		if (Data.latestHonorLevel > Data.honorLevel
				&& Data.honorLevel > 0) {
			MainActivity.getCurrentScreen().showDialog(new Dialog(16));
		} else if (Data.focusGunIndex != -1
				&& Data.showGunRecommend) {
			MainActivity.getCurrentScreen().showDialog(new Dialog(18));
		}

		// 检查是否有可领取的成就
		Achieve.checkAchievements();
		// hasAchieveAlert is set when any achievement state equals 1 after the check; this method
		// never clears it.
		for (int i = 0; i < Achieve.achieveState.length; i++) {
			if (Achieve.achieveState[i] == 1)
				hasAchieveAlert = true;
		}
	}

	@Override
	public final void releaseResources() {
		// Must run once and only after loadResources, since it dereferences every image and button
		// field before nulling it.
		System.out.println("清除选关");
		// 释放音乐
		AudioTools.stopMusic("Music/MainMenu.mp3");
		AudioTools.unloadSound("Sound/Btn.mp3");
		AudioTools.unloadSound("Sound/Buy.mp3");

		groundImage.destroy();
		groundImage = null;

		optionImage.destroy();
		optionImage = null;
		optionButton.destroy();
		optionButton = null;

		shopImage.destroy();
		shopImage = null;
		shopButton.destroy();
		shopButton = null;

		achieveImage.destroy();
		achieveImage = null;
		achieveButton.destroy();
		achieveButton = null;

		gunImage.destroy();
		gunImage = null;
		gunButton.destroy();
		gunButton = null;

		characterImage.destroy();
		characterImage = null;
		characterButton.destroy();
		characterButton = null;

		taskImage.destroy();
		taskImage = null;
		taskImageSelected.destroy();
		taskImageSelected = null;
		taskButton.destroy();
		taskButton = null;

		casinoImage.destroy();
		casinoImage = null;
		casinoButton.destroy();
		casinoButton = null;

		cartoonImage.destroy();
		cartoonImage = null;
		for (int i = 0; i < cartoons.length; i++) {
			cartoons[i].release();
			cartoons[i] = null;
		}
		cartoons = null;

		groundUpImage.destroy();
		groundUpImage = null;
		groundDownImage.destroy();
		groundDownImage = null;

		newImage.destroy();
		newImage = null;

		resultBlockImage.destroy();
		resultBlockImage = null;
		starImage0.destroy();
		starImage0 = null;
		starImage1.destroy();
		starImage1 = null;
		difficultyImage.destroy();
		difficultyImage = null;
		rewardImage.destroy();
		rewardImage = null;
		acceptImage.destroy();
		acceptImage = null;
		acceptButton.destroy();
		acceptButton = null;
		hxjyImage.destroy();
		hxjyImage = null;
		qmqlImage.destroy();
		qmqlImage = null;
		dcssImage.destroy();
		dcssImage = null;
		jqrwImage.destroy();
		jqrwImage = null;
		goldSmallImage.destroy();
		goldSmallImage = null;
		jewelSmallImage.destroy();
		jewelSmallImage = null;
		goldNumImage.destroy();
		goldNumImage = null;
		rewardNumImage.destroy();
		rewardNumImage = null;
		closeImage.destroy();
		closeImage = null;
		closeButton.destroy();
		closeButton = null;

		mapBlockImage.destroy();
		mapBlockImage = null;
		// Only slots that had a map preview hold an image here; null entries are skipped.
		for (int i = 0; i < mapImages.length; i++) {
			if (mapImages[i] != null) {
				mapImages[i].destroy();
				mapImages[i] = null;
			}
		}
		mapImages = null;
		blackGroundImage.destroy();
		blackGroundImage = null;

		optionBlockImage.destroy();
		optionBlockImage = null;
		moreGameImage.destroy();
		moreGameImage = null;
		moreGameButton.destroy();
		moreGameButton = null;

		music0Image.destroy();
		music0Image = null;
		musicOffImage.destroy();
		musicOffImage = null;
		musicButton.destroy();
		musicButton = null;

		helpImage.destroy();
		helpImage = null;
		helpButton.destroy();
		helpButton = null;

		aboutImage.destroy();
		aboutImage = null;
		aboutButton.destroy();
		aboutButton = null;

		levelLineImage.destroy();
		levelLineImage = null;

		lineImage.destroy();
		lineImage = null;

		smallStrImage.destroy();
		smallStrImage = null;
	}

	@Override
	public final void onTouch() {
	}

	@Override
	public final void onKey() {
	}

	/**
	 * Counts update calls; paint reads its parity for animation timing and resets it at 100 to
	 * drive the banner.
	 */
	private int frameCounter = 0;

	@Override
	public final void update() {
		// The wrap keeps the counter from overflowing.
		frameCounter++;
		if (frameCounter > 99999999) {
			frameCounter = 0;
		}

		// Input goes to exactly one layer per update, in priority order sign-in, task list, guide
		// stages, casino, then the map screen itself.
		if (signShown) {
			signScreen.update();
		} else if (taskShown) {
			taskScreen.update();
		} else {
			// 游戏指南
			GameGuide guide = GameGuide.getInstance();
			// In the intro stage, any release advances the guide, and nothing else reacts during
			// this update.
			if (guide.isIntroPending()) {
				if (Util.upX != -1 || Util.upY != -1) {
					Util.resetIndices();
					AudioTools.playSound("Sound/Btn.mp3");
					guide.markFinished(0);
					guide.stage++;
				}
				return;
			} else if (guide.isStage1()) {
				// Stage 1 listens only to the gun button, which moves the guide on and opens the
				// gun screen with the selected level's stage and chapter already stored.
				gunButton.update();
				if (gunButton.pressed) {
					Util.resetIndices();
					guide.stage++;
					lastTouchXInit = -1;
					lastTouchYInit = -1;
					Data.stage = Data.levelData[selectedLevel][1];
					Data.chapter = Data.levelData[selectedLevel][0];
					closeTask();
					releaseOnLeave = true;
					MainActivity.getCurrentScreen().changeScreen(new ChooseGun(), false);
				}
				return;
			} else if (guide.isStage6()) {
				// Stage 6 accepts only a release on slot 0's marker, using the same square hit box
				// as the normal map, and opens that slot's briefing.
				if (!missionShown) {
					if (Util.upX != -1 || Util.upY != -1) {
						int tx = Data.levelPositions[Data.curLevelPosIndex[0]][0] + mapOffsetX;
						int ty = Data.levelPositions[Data.curLevelPosIndex[0]][1] + mapOffsetY;
						if (Data.levelSlots[0] != -1
								&& Util.isPointInRect(Util.upX,
										Util.upY,
										tx - touchRadius / 2,
										ty - touchRadius / 2, touchRadius,
										touchRadius)) {
							guide.stage++;
							selectedLevel = Data.levelSlots[0];
							Data.levelIndex = selectedLevel;
							selectedSlot = 0;
							Data.currentSlot = selectedSlot;
							prepareLevel();
							Util.resetIndices();
							AudioTools.playSound("Sound/Btn.mp3");
						}
					}
				}
				return;
			} else if (guide.isStage7()) {
				// Stage 7 waits for the Accept button of the open briefing, then starts the level
				// the same way the normal Accept path does.
				if (missionShown) {
					acceptButton.update();
					if (acceptButton.pressed) {
						guide.stage++;
						Util.resetIndices();
						closeTask();
						Data.stage = Data.levelData[selectedLevel][1];
						Data.chapter = Data.levelData[selectedLevel][0];
						System.out.println("进入游戏 Data.curBigLevel = "
								+ Data.chapter + " Data.curSmallLevel = "
								+ Data.stage);
						releaseOnLeave = true;
						MainActivity.getCurrentScreen()
								.changeScreen(new Ready(), false);
					}
				}
				return;
			} else if (Data.casinoOpen) {
				Data.casinoScreen.update();
			} else {

				// Dragging scrolls the map by the difference from the previous move position,
				// clamped to the scroll limits; a move from x 300 to x 320 adds 20 to mapOffsetX.
				// A release clears the anchor so the next drag does not jump by the distance
				// covered since the last one.
				if (Util.moveX != -1 || Util.moveY != -1) {
					if (lastTouchXInit != -1 && lastTouchYInit != -1) {
						mapOffsetX += Util.moveX - lastTouchXInit;
						mapOffsetY += Util.moveY - lastTouchYInit;
						if (mapOffsetX < minOffsetX) {
							mapOffsetX = minOffsetX;
						}
						if (mapOffsetY < minOffsetY) {
							mapOffsetY = minOffsetY;
						}
						if (mapOffsetX > maxOffsetX) {
							mapOffsetX = maxOffsetX;
						}
						if (mapOffsetY > maxOffsetY) {
							mapOffsetY = maxOffsetY;
						}
					}
					lastTouchXInit = Util.moveX;
					lastTouchYInit = Util.moveY;

				} else if (Util.upX != -1 || Util.upY != -1) {
					lastTouchXInit = -1;
					lastTouchYInit = -1;
				}
				// While no briefing is open, a release inside a marker's hit box selects that
				// slot; with touchRadius 60, a marker at (400, 240) uses a box starting at (370,
				// 210) that is 60 pixels across. The first matching slot wins.
				if (!missionShown) {
					if (Util.upX != -1 || Util.upY != -1) {
						for (int i = 0; i < Data.levelSlots.length; i++) {
							if (Data.levelSlots[i] != -1) {
								int tx = Data.levelPositions[Data.curLevelPosIndex[i]][0] + mapOffsetX;
								int ty = Data.levelPositions[Data.curLevelPosIndex[i]][1] + mapOffsetY;
								if (Data.levelSlots[i] != -1
										&& Util.isPointInRect(Util.upX,
												Util.upY,
												tx - touchRadius / 2,
												ty - touchRadius / 2,
												touchRadius, touchRadius)) {
									AudioTools.playSound("Sound/Btn.mp3");
									selectedLevel = Data.levelSlots[i];
									Data.levelIndex = selectedLevel;
									selectedSlot = i;
									Data.currentSlot = selectedSlot;
									System.out.println("curLevel = "
											+ selectedLevel + " dif = "
											+ Data.levelData[selectedLevel][2]);
									prepareLevel();
									Util.resetIndices();
									break;
								}
							}
						}
					}
				}

				// Each navigation button that leaves this screen first clears the drag anchor,
				// releases the task screen and flags this screen for release.
				achieveButton.update();
				if (achieveButton.pressed) {
					Util.resetIndices();
					lastTouchXInit = -1;
					lastTouchYInit = -1;
					closeTask();
					releaseOnLeave = true;
					MainActivity.getCurrentScreen().changeScreen(new Achieve(),
							false);
					Data.levelTipPending = false;
				}
				gunButton.update();
				if (gunButton.pressed) {
					Util.resetIndices();
					lastTouchXInit = -1;
					lastTouchYInit = -1;
					closeTask();
					releaseOnLeave = true;
					MainActivity.getCurrentScreen().changeScreen(new ChooseGun(),
							false);
					Data.levelTipPending = false;
				}
				// The Option button only toggles the flag; the slide itself happens further down.
				optionButton.update();
				if (optionButton.pressed) {
					Util.resetIndices();
					lastTouchXInit = -1;
					lastTouchYInit = -1;
					optionsOpen = !optionsOpen;
				}
				// Shop calls openShop and logs an analytics event, without closeTask or
				// releaseOnLeave.
				shopButton.update();
				if (shopButton.pressed) {
					Util.resetIndices();
					lastTouchXInit = -1;
					lastTouchYInit = -1;// 加入商店界面
					MobclickAgent.onEvent(MainActivity.getInstance(),
							"Shop", "ChooseLevel");
					MainActivity.getCurrentScreen().openShop();
					Util.resetIndices();
				}
				characterButton.update();
				if (characterButton.pressed) {
					Util.resetIndices();
					lastTouchXInit = -1;
					lastTouchYInit = -1;
					closeTask();
					releaseOnLeave = true;
					MainActivity.getCurrentScreen().changeScreen(new Character(),
							false);
					Data.levelTipPending = false;
				}
				// Task opens as an overlay and refreshes its states; the task screen object stays
				// loaded.
				taskButton.update();
				if (taskButton.pressed) {
					Util.resetIndices();
					lastTouchXInit = -1;
					lastTouchYInit = -1;
					taskShown = true;
					((Task) taskScreen).refreshStates();
				}
				casinoButton.update();

				// When the casino opens, the rest of this update, covering the briefing and
				// options, is skipped.
				if (casinoButton.pressed) {
					Util.resetIndices();
					lastTouchXInit = -1;
					lastTouchYInit = -1;// 加入赌场界面
					MobclickAgent.onEvent(MainActivity.getInstance(),
							"Casino", "ChooseLevel");
					Data.casinoOpen = true;
					((Casino) Data.casinoScreen).reset();

					Util.resetIndices();
				} else {
					// Close hides the briefing and resets its grow-in, while Accept stores the
					// level's stage and chapter and moves to Ready. Both are checked in the same
					// update, in that order.
					if (missionShown) {
						closeButton.update();
						if (closeButton.pressed) {
							Util.resetIndices();
							openFrame = 0;
							missionShown = false;
						}
						acceptButton.update();
						if (acceptButton.pressed) {
							Util.resetIndices();
							closeTask();
							Data.stage = Data.levelData[selectedLevel][1];
							Data.chapter = Data.levelData[selectedLevel][0];
							System.out.println("进入游戏 Data.curBigLevel = "
									+ Data.chapter + " Data.curSmallLevel = "
									+ Data.stage);
							releaseOnLeave = true;
							MainActivity.getCurrentScreen().changeScreen(
									new Ready(), false);
						}
					}

					// Slides the panel 20 pixels per update: from -40 it reaches -20, 0 and 20,
					// then is clamped at 37 on the fourth update; closing also takes four updates
					// back to -40.
					if (optionsOpen) {
						optionOffsetX += 20;
						if (optionOffsetX > 37) {
							optionOffsetX = 37;
						}
					} else {
						optionOffsetX -= 20;
						if (optionOffsetX < -40) {
							optionOffsetX = -40;
						}
					}

					/**
					 * 选项
					 */
					musicButton.update();
					// Only the first pressed option button is handled; a release that hits none of
					// them closes an open panel.
					if (musicButton.pressed) {
						// Flips the audio setting, then reads the new value to decide whether to
						// stop or restart the menu music.
						AudioTools.setAudioEnabled(!DeviceConfig.audioEnabled);
						if (!(DeviceConfig.audioEnabled))
							AudioTools.stopMusic("Music/MainMenu.mp3");
						else
							AudioTools.playMusic("Music/MainMenu.mp3");

						Util.resetIndices();
					} else {
						helpButton.update();
						if (helpButton.pressed) {
							releaseOnLeave = true;
							// Help and About share the Help screen, told apart by Data.helpPage
							// being 0 or 1, and replace this screen through setScreen.
							Data.helpPage = 0;
							MainActivity.getCurrentScreen().setScreen(new Help());
							Util.resetIndices();
						} else {
							aboutButton.update();
							if (aboutButton.pressed) {
								releaseOnLeave = true;
								Data.helpPage = 1;
								MainActivity.getCurrentScreen().setScreen(new Help());
								Util.resetIndices();
							} else {
								moreGameButton.update();
								if (moreGameButton.pressed) {
									Util.resetIndices();
								} else {
									if (Util.upX != -1 || Util.upY != -1) {
										if (optionsOpen) {
											optionsOpen = false;
											Util.resetIndices();
										}
									}
								}
							}
						}
					}

				}

			}
		}

	}

	@Override
	public final void onPause() {
		// Pausing stops the menu music, and onResume starts it again.
		AudioTools.stopMusic("Music/MainMenu.mp3");
	}

	@Override
	public final void onResume() {
		AudioTools.playMusic("Music/MainMenu.mp3");
	}

	/**
	 * Draws the NEW image at the given point at the current pulse scale.
	 */
	private void drawNewBadge(GraphicsGL g, int x, int y) {
		GlTools.drawRegion(g, newImage, x, y, false, 0.0F, zoomScale);
	}

	/**
	 * Hides and releases the task sub-screen; taskScreen must be non-null, so this may run only
	 * once per requestLoad.
	 */
	private void closeTask() {
		taskShown = false;
		taskScreen.requestRelease();
		taskScreen = null;
	}

	/**
	 * Dismisses the sign-in sub-screen for callers outside this class; it must run only while
	 * signScreen exists.
	 */
	public final void closeSign() {
		signShown = false;
		signScreen.requestRelease();
		signScreen = null;
	}

	/**
	 * 根据所选关卡生成任务描述，并打开任务界面
	 */
	private void prepareLevel() {
		// The mission type follows the slot, while the map number comes from column 3 of the
		// selected level row.
		missionType = Data.missionTypes[selectedSlot];
		int mapIndex = Data.levelData[selectedLevel][3];

		String levelName = levelNames[mapIndex];
		// Types 0 to 2 pick a random story from their row; type 3 uses the map number, so its
		// story always matches the map.
		textIndex = 0;
		switch (missionType) {
		case 0:
			textIndex = Util.randomInt(0, 2);
			break;
		case 1:
			textIndex = Util.randomInt(0, 2);
			break;
		case 2:
			textIndex = Util.randomInt(0, 2);
			break;
		case 3:
			textIndex = mapIndex;
			break;
		}
		String text = storyTexts[missionType][textIndex];
		// The loop replaces every 'X' with the level name: the text from anchor up to the X is
		// copied, and anchor moves past the X. The tail after the last X is appended after the
		// loop, so "去X侦察" with 实验室 becomes "去实验室侦察".
		String result = "";
		int anchor = 0;
		// 把文本中的X替换为关卡名
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case 'X':
				result += text.substring(anchor, i) + levelName;
				anchor = i + 1;
				break;
			}
		}
		levelText = result + text.substring(anchor);
		// Opening restarts the grow-in from the first popScales entry.
		missionShown = true;
		openFrame = 0;
	}
}
