/*
 * Runs the in-battle HUD: it loads and frees its images, draws the backdrop and base sprite in
 * draw, and draws the overlay layer in drawTop. That layer holds gold, the gun selector, the item
 * bar, HP and shield bars, wave progress, kill-streak reward, hints, warning and win banners,
 * buttons and the hit vignette. Per-frame input and timers run in updateBattle. The gun selector
 * is a state machine in movePhase (0 closed, 1 expanding, 2 open, 3 collapsing), and its animation
 * shares convertTimer, which setPhase resets. loadResources must run before any draw call. Most
 * game state is read from and written to the static Data, GameLogic and GameGuide objects.
 */
package com.ly.a13_New.game;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.element.StandardElement;
import com.ly.a13_New.pyy.Button;
import com.ly.a13_New.pyy.Cartoon;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.screen.Dialog;
import com.ly.a13_New.screen.MainGame;
import com.ly.a13_New.tools.AudioTools;
import com.ly.a13_New.tools.DeviceConfig;
import com.umeng.analytics.MobclickAgent;

public class GameUi extends StandardElement {
   public static boolean battleWon = false;
   private Image skillSmallBlock;
   private Image uiBackground;
   private Image crossEffect;
   private Image changeGunDown;
   private Image unlockSmallGun;
   private Image oldLightGun;
   private Image newLightGun;
   private Image hpDown;
   private Image hpUp;
   private Image hpUp2;
   private Image waveDown;
   private Image waveUp;
   private Image wavePoint;
   private Image waveTarget;
   private Image num0;
   private Image carom;
   private Image caromReward;
   private Image rewardStar;
   private Cartoon rewardCartoon;
   private Image rewardLight;
   private Image pauseImage;
   private Button pauseButtonObj;
   private int convertTimer;
   /**
    * Kills counted since the last streak payout; onEnemyKilled increments it, and updateBattle or
    * collectReward clears it.
    */
   private int killStreak;
   /**
    * Screen time of the latest kill or streak check; updateBattle ends a streak rewardInterval ms
    * after it.
    */
   private long lastRewardTime;
   private int labelX;
   private int labelY;
   /**
    * Percent scale of the streak label: a kill sets 140 and each updateBattle takes off 10 down to
    * 100, so the label shrinks back to full size in 4 updates.
    */
   private int labelScale;
   private boolean rewardShowing;
   private int lastStreak;
   private int rewardAlpha;
   private int rewardGold;
   /**
    * Reward animation stage drawn by drawTop: 0 flies the star to the gold counter, 1 flashes the
    * light, 2 floats the amount up and fades it.
    */
   private int rewardState;
   private Image successBlock;
   private Image battleWinImage;
   private boolean winShowing;
   private Image shopImage;
   private Button shopButtonObj;
   private Image num3Image;
   private Image talkBlock;
   private Image talkText;
   private boolean warningShowing;
   private int warningState;
   private Image warnImage;
   private Image prop0Image;
   private int hintTimer;
   /**
    * Equipped prop ids packed to the front by resetBattleState; -1 marks an empty display slot.
    */
   private int[] visibleProps;
   /**
    * 0 draws the normal base sprite, 1 draws the hit sprite and keeps the blood vignette lit;
    * other values draw no base.
    */
   public int baseState;
   private int shakeX;
   private int shakeY;
   public int movePhase;
   /**
    * Centre of the gun selector button; the five slot buttons fold into this point when the
    * selector is closed.
    */
   public int gunX;
   public int gunY;
   /**
    * Taken from the ChangeGunDown image size in loadResources; most hit tests use gunWidth for
    * both sides of a square.
    */
   public int gunWidth;
   public int gunHeight;
   public Image goldNumImage;
   public Image jewelImage;
   public Image goldImage;
   private Image bloodSmall;
   private Image bloodBig;
   private Image caromSmall;
   private Image[][] baseImages;
   private Image propImage;
   private Image propNumImage;
   private Image cdRect;
   private Image propLock;
   private Image skillEffectImage;
   private Image[] characterImages;
   private int baseImageIndex;
   private int[] slotCounts;
   /**
    * Per-slot cooldown in ticks, derived in resetBattleState as milliseconds * 20 / 1000.
    */
   private int[] cooldownMax;
   /**
    * True when the item in that bar slot can be used; within this class only resetBattleState and
    * onRevive set all of it back to true.
    */
   public boolean[] propReady;
   private Cartoon[] skillEffects;
   /**
    * Per-frame x and y step of each selector slot from the centre button to its gunTargets entry,
    * filled by loadResources.
    */
   private float[][] gunSlotSteps;
   /**
    * Current drawn centre of each of the five selector slots, moved by updateBattle during phases
    * 1 and 3.
    */
   private int[][] gunPositions;
   private Button[] itemButtons;
   private int moveFrames;
   private int goldX;
   private int goldY;
   private int panelX;
   private int panelY;
   private int hintIndex;
   private int warningX;
   private int warningY;
   /**
    * Leftward distance per frame for the warning banner; the ten steps sum to 800, so one pass
    * moves it 800 pixels.
    */
   private int[] warningSteps;
   /**
    * Indexes warningSteps in the slide states and counts held frames in the hold state.
    */
   private int warningStep;
   /**
    * Alpha of the blood vignette; draw sets it to 255 while the base is hit and drawTop fades it
    * by 9 per frame.
    */
   private int baseHitAlpha;
   private int hintAlpha;
   private int hintDuration;
   private int[][] itemPositions;
   private int[][] propPositions;
   private int lastTouchX;
   private int lastTouchY;
   /**
    * Open-state centre of each selector slot; the index matches the slot passed to
    * GameRole.getGunIdAt.
    */
   private int[][] gunTargets;
   /**
    * Idle time in ms after the last kill that ends a kill streak.
    */
   private int rewardInterval;
   private int rewardStartX;
   private int rewardStartY;
   private int rewardX;
   private int rewardY;
   private int rewardTargetX;
   private int rewardTargetY;
   private int glowAngle;
   /**
    * Win banner scale, shrunk from 2.0 to 1.0 before the banner fades.
    */
   private float winScale;
   private int winAlpha;

   /**
    * Sets the default layout coordinates and sizes the per-slot arrays: three item slots and five
    * gun selector slots. The reward star flies from (120,200) to the gold counter at (612,458).
    */
   public GameUi() {
      this.characterImages = new Image[4];
      this.baseImageIndex = 0;
      this.slotCounts = new int[3];
      this.cooldownMax = new int[3];
      this.propReady = new boolean[3];
      this.skillEffects = new Cartoon[3];
      this.gunSlotSteps = new float[5][2];
      this.gunPositions = new int[5][2];
      this.itemButtons = new Button[3];
      this.moveFrames = 5;
      this.goldX = 612;
      this.goldY = 458;
      this.panelX = 594;
      this.panelY = 36;
      this.hintIndex = -1;
      this.warningX = 803;
      this.warningY = 240;
      this.warningSteps = new int[]{35, 45, 55, 65, 75, 85, 95, 105, 115, 125};
      this.warningStep = 0;
      this.baseHitAlpha = 0;
      this.hintAlpha = 255;
      this.hintDuration = 30;
      this.itemPositions = new int[][]{{48, 475}, {140, 475}, {232, 475}};
      this.propPositions = new int[][]{{30, 100}, {75, 100}, {120, 100}, {165, 100}, {210, 100}};
      this.lastTouchX = -1;
      this.lastTouchY = -1;
      this.gunTargets = new int[][]{{487, 390}, {528, 334}, {599, 331}, {643, 388}, {599, 443}};
      this.rewardInterval = 1500;
      this.rewardStartX = 120;
      this.rewardStartY = 200;
      this.rewardX = this.rewardStartX;
      this.rewardY = this.rewardStartY;
      this.rewardTargetX = this.goldX;
      this.rewardTargetY = this.goldY;
      this.glowAngle = 0;
      this.winScale = 2.0F;
      this.winAlpha = 255;
   }

   /**
    * Draws the three item buttons with their counts, covers them with a lock while the guide is
    * unfinished, and spawns a highlight effect on them when the guide reports stage 13 done.
    */
   private void drawItemBar(GraphicsGL gl) {
      Data.getEquippedProps();
      // The prop strip holds square frames, so its height is used as the frame width and slot s is
      // cut from x = s * height.
      int frameSize = this.propImage.getHeight();
      MainActivity.getCurrentScreen().getTime();

      // The loop runs over Data.propCounts, but itemPositions has three rows, so propCounts must
      // not be longer than 3.
      for (int slot = 0; slot < Data.propCounts.length; ++slot) {
         gl.drawRegion(this.propImage, slot * frameSize, 0, frameSize, this.propImage.getHeight(), 0, this.itemPositions[slot][0], this.itemPositions[slot][1], 1048592);
         // Width of the count in pixels: digit count times one glyph of the 11-glyph strip, e.g. a
         // count of 12 takes two glyph widths.
         int numberWidth = String.valueOf(Data.propCounts[slot]).length() * this.propNumImage.getWidth() / 11;
         // The prefix glyph is placed left of the count by exactly the count's width, so it sits
         // against the digits whatever their number.
         GameTools.drawNumber(gl, this.propNumImage, true, 11, 11, this.itemPositions[slot][0] + 25 - numberWidth, this.itemPositions[slot][1] - 1, 1048832);
         GameTools.drawNumber(gl, this.propNumImage, false, Data.propCounts[slot], 11, this.itemPositions[slot][0] + 25, this.itemPositions[slot][1] - 1, 1048832);
      }

      GameGuide guide = GameGuide.getInstance();
      if (!guide.isGuideFinished()) {
         for (int slot = 0; slot < 3; ++slot) {
            // While the guide runs, every slot is covered by the cooldown rectangle and the lock,
            // 26 pixels above the slot anchor.
            gl.drawImage(this.cdRect, this.itemPositions[slot][0], this.itemPositions[slot][1] - 26, 65552);
            gl.drawImage(this.propLock, this.itemPositions[slot][0], this.itemPositions[slot][1] - 26, 65552);
         }
      }

      if (guide.isStage13Done()) {
         // Each effect is raised by half the icon height from the slot anchor, and guide.stage is
         // incremented once all three are added.
         GameLogic.getGround().addEffect(3, this.itemPositions[0][0], this.itemPositions[0][1] - this.propImage.getHeight() / 2);
         GameLogic.getGround().addEffect(3, this.itemPositions[1][0], this.itemPositions[1][1] - this.propImage.getHeight() / 2);
         GameLogic.getGround().addEffect(3, this.itemPositions[2][0], this.itemPositions[2][1] - this.propImage.getHeight() / 2);
         ++guide.stage;
      }

   }

   /**
    * Draws each carried prop icon from the 8-frame Prop0 strip at its fixed propPositions spot,
    * skipping empty (-1) entries.
    */
   private void drawCarriedProps(GraphicsGL gl) {
      int frameWidth = this.prop0Image.getWidth() / 8;
      int frameHeight = this.prop0Image.getHeight();
      // visibleProps may be at most as long as propPositions (5 rows), or the lookup goes out of
      // range.
      for (int i = 0; i < this.visibleProps.length; ++i) {
         if (this.visibleProps[i] >= 0) {
            gl.drawRegion(this.prop0Image, frameWidth * this.visibleProps[i], 0, frameWidth, frameHeight, 65552,
                  this.propPositions[i][0], this.propPositions[i][1], false, 0, 60);
         }
      }
   }

   /**
    * Returns true if skillId sits in any of the skill slots, scanning from index 0 and stopping at
    * the first match; the loop body runs once, because both paths end at the return.
    */
   public static boolean hasSkill(int skillId) {
      boolean found = false;
      GameSkill skill = GameLogic.getSkill();
      int index = 0;

      while (true) {
         if (index < skill.skillSlots.length) {
            if (skill.skillSlots[index] != skillId) {
               ++index;
               continue;
            }

            found = true;
         }

         return found;
      }
   }

   /**
    * Credits the win: notifies the game, plays the win sound, pays out the current kill streak
    * through collectReward, then moves MainGame to state 2.
    */
   public static void showWinScreen() {
      MainGame.getInstance().onLevelWon();
      AudioTools.playSound("Sound/Win.mp3");
      GameUi ui = GameLogic.getUi();
      ui.collectReward();
      MainGame.getInstance().setState(2);
   }

   /**
    * Restores per-battle HUD state: all items ready, cooldowns recomputed from the equipped props,
    * warning banner reset off screen, reward animation stopped, and the carried props repacked.
    */
   private void resetBattleState() {
      int i;
      for (i = 0; i < this.propReady.length; ++i) {
         this.propReady[i] = true;
      }

      for (i = 0; i < this.cooldownMax.length; ++i) {
         int propId = Data.getEquippedProps()[i];
         // Integer division truncates, e.g. 2500 ms gives 50 ticks and anything under 50 ms gives
         // 0; Data.getEquippedProps() must return at least three valid prop ids.
         this.cooldownMax[i] = Data.propCooldowns[propId] * 20 / 1000;
      }

      this.warningStep = 0;
      this.warningState = 0;
      this.warningShowing = false;
      this.warningX = 803;
      this.rewardShowing = false;
      // The array is sized from Data.equipPropState only on the first call and reused after that.
      if (this.visibleProps == null) {
         this.visibleProps = new int[Data.equipPropState.length];
      }

      for (i = 0; i < this.visibleProps.length; ++i) {
         this.visibleProps[i] = -1;
      }

      // pack the carried props into the first free display slots
      for (i = 0; i < Data.equipPropState.length; ++i) {
         // Each carried prop fills only the first empty slot, thanks to the break, e.g.
         // equipPropState {-1, 4, -1, 2} becomes visibleProps {4, 2, -1, -1}; props beyond the
         // slot count are dropped.
         if (Data.equipPropState[i] >= 0) {
            for (int slot = 0; slot < this.visibleProps.length; ++slot) {
               if (this.visibleProps[slot] == -1) {
                  this.visibleProps[slot] = Data.equipPropState[i];
                  break;
               }
            }
         }
      }

   }

   @Override
   public void loadResources() {
      this.rewardStar = GlTools.createImage("MainGame/Ui/RewardStar.png");
      this.rewardCartoon = new Cartoon(this.rewardStar, 6);
      this.rewardLight = GlTools.createImage("MainGame/Ui/RewardLight.png");
      this.propNumImage = GlTools.createImage("Ready/PropNum.png");
      this.prop0Image = GlTools.createImage("Ready/Prop0.png");
      this.bloodSmall = GlTools.createImage("MainGame/Ui/BloodSmall.png");
      this.bloodBig = GlTools.createImage("MainGame/Ui/BloodBig.png");

      // Character portraits are indexed by Data.currentRole in drawTop, so that value must stay
      // below 4.
      for (int i = 0; i < this.characterImages.length; ++i) {
         this.characterImages[i] = GlTools.createImage("MainGame/Ui/Character" + String.valueOf(i) + ".png");
      }

      this.crossEffect = GlTools.createImage("MainGame/Ui/CjwqEffect.png");
      this.successBlock = GlTools.createImage("ChooseGun/SuccessBlock.png");
      this.battleWinImage = GlTools.createImage("MainGame/Ui/BattleWin.png");
      this.talkBlock = GlTools.createImage("MainGame/Ui/TalkBlock.png");
      this.talkText = GlTools.createImage("MainGame/Ui/TalkStr.png");
      this.shopImage = GlTools.createImage("MainGame/Ui/Shop.png");
      this.goldNumImage = GlTools.createImage("ChooseGun/GoldNum2.png");
      this.jewelImage = GlTools.createImage("ChooseGun/Jewel.png");
      this.goldImage = GlTools.createImage("ChooseGun/Gold.png");
      this.carom = GlTools.createImage("MainGame/Ui/Carom.png");
      this.caromSmall = GlTools.createImage("MainGame/Ui/Carom1.png");
      this.caromReward = GlTools.createImage("MainGame/Ui/CaromReward.png");
      this.num3Image = GlTools.createImage("MainGame/Ui/Num3.png");
      this.warnImage = GlTools.createImage("MainGame/Ui/Warn.png");
      this.cdRect = GlTools.createImage("ChooseGun/CdRect.png");
      this.propLock = GlTools.createImage("Ready/PropLock.png");
      this.skillEffectImage = GlTools.createImage("ChooseGun/SkillEffect.png");
      // Three separate Cartoon objects share one image, so each item slot's effect can run on its
      // own.
      this.skillEffects[0] = new Cartoon(this.skillEffectImage, 13);
      this.skillEffects[1] = new Cartoon(this.skillEffectImage, 13);
      this.skillEffects[2] = new Cartoon(this.skillEffectImage, 13);
      this.skillEffects[0].setFrameDelay(2);
      this.skillEffects[1].setFrameDelay(2);
      this.skillEffects[2].setFrameDelay(2);
      this.propImage = GlTools.createImage("Ready/Prop1.png");
      this.skillSmallBlock = GlTools.createImage("ChooseGun/SkillSmallBlock.png");

      // Item buttons are placed on the same itemPositions that drawItemBar uses for the icons, so
      // taps match what is drawn.
      for (int i = 0; i < this.itemButtons.length; ++i) {
         this.itemButtons[i] = new Button(this.skillSmallBlock, this.itemPositions[i][0], this.itemPositions[i][1], 1048592);
      }

      // Only one base set exists, so baseImageIndex must stay 0; column 0 is the normal sprite and
      // column 1 the hit sprite.
      this.baseImages = new Image[1][2];

      for (int i = 0; i < this.baseImages.length; ++i) {
         this.baseImages[i][0] = GlTools.createImage("MainGame/Ui/Base" + String.valueOf(i) + "No.png");
         this.baseImages[i][1] = GlTools.createImage("MainGame/Ui/Base" + String.valueOf(i) + "Hit.png");
      }

      this.uiBackground = GlTools.createImage("MainGame/Ui/Ui.png");
      this.changeGunDown = GlTools.createImage("MainGame/Ui/ChangeGunDown.png");
      // Hit tests use these sizes, so they are only valid after this image loads.
      this.gunWidth = this.changeGunDown.getWidth();
      this.gunHeight = this.changeGunDown.getHeight();
      this.unlockSmallGun = GlTools.createImage("ChooseGun/UnLockSmallGun.png");
      this.hpDown = GlTools.createImage("MainGame/Ui/HpDown.png");
      this.hpUp = GlTools.createImage("MainGame/Ui/HpUp.png");
      this.hpUp2 = GlTools.createImage("MainGame/Ui/HpUp2.png");
      this.waveDown = GlTools.createImage("MainGame/Ui/WaveDown.png");
      this.waveUp = GlTools.createImage("MainGame/Ui/WaveUp.png");
      this.wavePoint = GlTools.createImage("MainGame/Ui/WavePoint.png");
      this.waveTarget = GlTools.createImage("MainGame/Ui/WaveTarget.png");
      this.num0 = GlTools.createImage("MainGame/Ui/Num0.png");
      this.pauseImage = GlTools.createImage("MainGame/Ui/Pause.png");
      this.oldLightGun = GlTools.createImage("ChooseGun/OldLightGun1.png");
      this.newLightGun = GlTools.createImage("ChooseGun/NewLightGun1.png");
      this.pauseButtonObj = new Button(this.pauseImage, 788, 19, 4352);
      this.shopButtonObj = new Button(this.shopImage, 766, 448, 65552);
      this.baseImageIndex = 0;
      this.gunX = 528;
      this.gunY = 447;
      int[] offsets = new int[this.gunPositions.length];

      for (int i = 0; i < offsets.length; ++i) {
         offsets[i] = 140 - i * 27;
      }

      // per-frame step of each gun slot from the centre button to its target
      for (int i = 0; i < this.gunSlotSteps.length; ++i) {
         // Slot 0 target (487,390) from centre (528,447) over 5 frames gives a step of (-8.2,
         // -11.4).
         this.gunSlotSteps[i][0] = (float) (this.gunTargets[i][0] - this.gunX) / this.moveFrames;
         this.gunSlotSteps[i][1] = (float) (this.gunTargets[i][1] - this.gunY) / this.moveFrames;
      }

      // All slots start collapsed onto the centre button, which matches movePhase 0.
      for (int i = 0; i < this.gunPositions.length; ++i) {
         this.gunPositions[i][0] = this.gunX;
         this.gunPositions[i][1] = this.gunY;
      }

      // Called last so visibleProps and propReady exist before the first drawTop.
      this.resetBattleState();
   }

   /**
    * Shows row hintIndex of the 10-row hint strip from full alpha; hintTimer is not reset here, so
    * a hint replacing one on screen inherits the elapsed time.
    */
   public void showHint(int hintIndex) {
      this.hintIndex = hintIndex;
      this.hintAlpha = 255;
   }

   /**
    * Draws the HUD backdrop, the base sprite for baseState, and the rotating boost glow over the
    * role.
    */
   public void draw(GraphicsGL gl) {
      gl.drawImage(this.uiBackground, 400, 480, 1048592);
      GameRole role = GameLogic.getRole();
      switch (this.baseState) {
         case 0:
            gl.drawImage(this.baseImages[this.baseImageIndex][0], role.getDrawX(), role.getDrawY(), 1048592);
            break;
         case 1:
            gl.drawImage(this.baseImages[this.baseImageIndex][1], role.getDrawX(), role.getDrawY(), 1048592);
            // Re-lights the vignette only after it has fully faded, so a lasting hit state flashes
            // it again every 29 frames (255 / 9 rounded up).
            if (this.baseHitAlpha <= 0) {
               this.baseHitAlpha = 255;
            }
            break;
         default:
            break;
      }

      if (GameLogic.getSkill().hasBoost()) {
         GameRole boostedRole = GameLogic.getRole();
         GlTools.drawRegion(gl, this.crossEffect, boostedRole.getDrawX(), boostedRole.getDrawY(), false, this.glowAngle, 1.0F);
         // The glow turns 2 degrees per frame and wraps to 0 at 360, one full turn every 180
         // frames.
         this.glowAngle += 2;
         if (this.glowAngle >= 360) {
            this.glowAngle = 0;
         }
      }

   }

   /**
    * Tests a point against the selector: while it is not closed, the five slot rectangles
    * (gunWidth by gunHeight) come first, then the centre button square; while closed, only the
    * centre square counts.
    */
   public boolean isGunTouched(int x, int y) {
      boolean touched = false;
      if (this.movePhase != 0) {
         for (int slot = 0; slot < this.gunPositions.length; ++slot) {
            if (Util.isPointInRect(x, y, this.gunPositions[slot][0] - this.gunWidth / 2, this.gunPositions[slot][1] - this.gunHeight / 2, this.gunWidth, this.gunHeight)) {
               return true;
            }
         }

         if (Util.isPointInRect(x, y, this.gunX - this.gunWidth / 2, this.gunY - this.gunWidth / 2, this.gunWidth, this.gunWidth)) {
            touched = true;
         }
         return touched;
      }

      if (Util.isPointInRect(x, y, this.gunX - this.gunWidth / 2, this.gunY - this.gunWidth / 2, this.gunWidth, this.gunWidth)) {
         touched = true;
      }

      return touched;
   }

   /**
    * Destroys every image created by loadResources, releases the Cartoons, and nulls the fields;
    * drawing before loadResources runs again would dereference null.
    */
   @Override
   public void releaseResources() {
      this.rewardStar.destroy();
      this.rewardStar = null;
      this.rewardCartoon.release();
      this.rewardCartoon = null;
      this.rewardLight.destroy();
      this.rewardLight = null;
      this.propNumImage.destroy();
      this.propNumImage = null;
      this.prop0Image.destroy();
      this.prop0Image = null;
      this.bloodSmall.destroy();
      this.bloodSmall = null;
      this.bloodBig.destroy();
      this.bloodBig = null;

      for (int i = 0; i < this.characterImages.length; ++i) {
         this.characterImages[i].destroy();
         this.characterImages[i] = null;
      }

      this.characterImages = null;
      this.crossEffect.destroy();
      this.crossEffect = null;
      this.successBlock.destroy();
      this.successBlock = null;
      this.battleWinImage.destroy();
      this.battleWinImage = null;
      this.caromReward.destroy();
      this.caromReward = null;
      this.caromSmall.destroy();
      this.caromSmall = null;
      this.carom.destroy();
      this.carom = null;
      this.num0.destroy();
      this.num0 = null;
      this.uiBackground.destroy();
      this.uiBackground = null;
      this.changeGunDown.destroy();
      this.changeGunDown = null;
      this.unlockSmallGun.destroy();
      this.unlockSmallGun = null;
      this.hpDown.destroy();
      this.hpDown = null;
      this.hpUp.destroy();
      this.hpUp = null;
      this.hpUp2.destroy();
      this.hpUp2 = null;
      this.waveDown.destroy();
      this.waveDown = null;
      this.waveUp.destroy();
      this.waveUp = null;
      this.wavePoint.destroy();
      this.wavePoint = null;
      this.waveTarget.destroy();
      this.waveTarget = null;

      for (int row = 0; row < this.baseImages.length; ++row) {
         for (int col = 0; col < this.baseImages[row].length; ++col) {
            this.baseImages[row][col].destroy();
            this.baseImages[row][col] = null;
         }

         this.baseImages[row] = null;
      }

      this.baseImages = null;
      this.pauseImage.destroy();
      this.pauseImage = null;
      this.propImage.destroy();
      this.propImage = null;
      this.cdRect.destroy();
      this.cdRect = null;
      this.propLock.destroy();
      this.propLock = null;
      this.skillSmallBlock.destroy();
      this.skillSmallBlock = null;
      this.goldNumImage.destroy();
      this.goldNumImage = null;
      this.jewelImage.destroy();
      this.jewelImage = null;
      this.goldImage.destroy();
      this.goldImage = null;
      this.shopImage.destroy();
      this.shopImage = null;
      this.num3Image.destroy();
      this.num3Image = null;
      this.talkBlock.destroy();
      this.talkBlock = null;
      this.talkText.destroy();
      this.talkText = null;
      this.warnImage.destroy();
      this.warnImage = null;
      this.oldLightGun.destroy();
      this.oldLightGun = null;
      this.newLightGun.destroy();
      this.newLightGun = null;
      this.skillEffectImage.destroy();
      this.skillEffectImage = null;

      for (int i = 0; i < this.skillEffects.length; ++i) {
         this.skillEffects[i].release();
         this.skillEffects[i] = null;
      }

      this.skillEffects = null;
   }

   /**
    * Only the animated phases 1 and 3 restart convertTimer; phases 0 and 2 leave it unchanged.
    */
   public void setPhase(int phase) {
      this.movePhase = phase;
      switch (this.movePhase) {
         case 1:
            this.convertTimer = 0;
            return;
         case 3:
            this.convertTimer = 0;
            return;
         default:
      }
   }

   /**
    * Draws the HUD overlay in layers, bottom to top, and advances the reward, hint, warning, win
    * and vignette animations by one frame each call, so it must run once per frame.
    */
   public void drawTop(GraphicsGL gl) {
      gl.drawImage(this.goldImage, this.goldX - 20, this.goldY + 4, 65552);
      GameTools.drawNumber(gl, this.goldNumImage, false, Data.gold, 10, this.goldX, this.goldY + 4, 65537);
      GameRole role = GameLogic.getRole();

      for (int slot = 0; slot < this.gunPositions.length; ++slot) {
         gl.drawImage(this.changeGunDown, this.gunPositions[slot][0], this.gunPositions[slot][1], 65552);
         // The small gun strip has one frame per entry in Data.gunData.
         int frameWidth = this.unlockSmallGun.getWidth() / Data.gunData.length;
         int frameHeight = this.unlockSmallGun.getHeight();
         // Gun id 0 uses its own art: during an unswitched new-gun trial, or with no trial at
         // light gun level 0 or above 1. At level 1, or once the trial has switched, it falls
         // through to frame 0 of the strip.
         if (role.getGunIdAt(slot) == 0) {
            if (Data.newGunTrial) {
               if (!Data.newGunTrialSwitched) {
                  gl.drawImage(this.newLightGun, this.gunPositions[slot][0], this.gunPositions[slot][1], 65552);
                  continue;
               }
            } else {
               if (Data.lightGunLevel == 0) {
                  gl.drawImage(this.oldLightGun, this.gunPositions[slot][0], this.gunPositions[slot][1], 65552);
                  continue;
               }

               if (Data.lightGunLevel != 1) {
                  gl.drawImage(this.newLightGun, this.gunPositions[slot][0], this.gunPositions[slot][1], 65552);
                  continue;
               }
            }
         }

         gl.drawRegion(this.unlockSmallGun, role.getGunIdAt(slot) * frameWidth, 0, frameWidth, frameHeight, 0, this.gunPositions[slot][0], this.gunPositions[slot][1], 65552);
      }

      gl.drawImage(this.changeGunDown, this.gunX, this.gunY, 65552);
      int frameWidth = this.unlockSmallGun.getWidth() / Data.gunData.length;
      int frameHeight = this.unlockSmallGun.getHeight();
      // While a boost is active, the centre button shows lastGunId if it is non-zero; otherwise it
      // applies the same light-gun art rules to the current gun.
      if (GameLogic.getSkill().hasBoost()) {
         if (role.getLastGunId() != 0) {
            gl.drawRegion(this.unlockSmallGun, role.lastGunId * frameWidth, 0, frameWidth, frameHeight, 0, this.gunX, this.gunY, 65552);
            System.out.println("555 role.getGunId = " + role.getGunIdAt(Data.curGunIndex) + " Data.curGunIndex = " + Data.curGunIndex);
         } else if (Data.newGunTrial) {
            if (!Data.newGunTrialSwitched) {
               System.out.println("111");
               gl.drawImage(this.newLightGun, this.gunX, this.gunY, 65552);
            } else {
               System.out.println("000");
               gl.drawRegion(this.unlockSmallGun, role.getGunIdAt(Data.curGunIndex) * frameWidth, 0, frameWidth, frameHeight, 0, this.gunX, this.gunY, 65552);
            }
         } else if (Data.lightGunLevel == 0) {
            System.out.println("222");
            gl.drawImage(this.oldLightGun, this.gunX, this.gunY, 65552);
         } else if (Data.lightGunLevel != 1) {
            System.out.println("444");
            gl.drawImage(this.newLightGun, this.gunX, this.gunY, 65552);
         } else {
            System.out.println("333");
            gl.drawRegion(this.unlockSmallGun, role.getGunIdAt(Data.curGunIndex) * frameWidth, 0, frameWidth, frameHeight, 0, this.gunX, this.gunY, 65552);
         }
      } else if (role.getGunIdAt(Data.curGunIndex) == 0) {
         if (Data.newGunTrial) {
            if (!Data.newGunTrialSwitched) {
               gl.drawImage(this.newLightGun, this.gunX, this.gunY, 65552);
            } else {
               gl.drawRegion(this.unlockSmallGun, role.getGunIdAt(Data.curGunIndex) * frameWidth, 0, frameWidth, frameHeight, 0, this.gunX, this.gunY, 65552);
            }
         } else if (Data.lightGunLevel == 0) {
            gl.drawImage(this.oldLightGun, this.gunX, this.gunY, 65552);
         } else if (Data.lightGunLevel != 1) {
            gl.drawImage(this.newLightGun, this.gunX, this.gunY, 65552);
         } else {
            gl.drawRegion(this.unlockSmallGun, role.getGunIdAt(Data.curGunIndex) * frameWidth, 0, frameWidth, frameHeight, 0, this.gunX, this.gunY, 65552);
         }
      } else {
         gl.drawRegion(this.unlockSmallGun, role.getGunIdAt(Data.curGunIndex) * frameWidth, 0, frameWidth, frameHeight, 0, this.gunX, this.gunY, 65552);
      }

      this.drawItemBar(gl);
      GameRole hudRole = GameLogic.getRole();
      gl.drawImage(this.hpDown, 5, 0, 4097);
      // Fill width is proportional with the multiply before the divide, e.g. a 200 px bar at 30 of
      // 120 HP draws 50 px; a max HP of 0 would throw.
      gl.drawRegion(this.hpUp, 0, 0, this.hpUp.getWidth() * hudRole.getHp() / hudRole.getMaxHp(), this.hpUp.getHeight(), 0, 105, 33, 4097);
      gl.drawRegion(this.hpUp2, 0, 0, this.hpUp2.getWidth() * Data.shieldHp / Data.getMaxShield(), this.hpUp2.getHeight(), 0, 105, 53, 4097);
      gl.drawImage(this.characterImages[Data.currentRole], 47, 75, 1048592);
      this.drawCarriedProps(gl);
      // Wave bar math: targetX is the right end of the current wave's segment, and pointX goes
      // back from it by the share of enemies left. E.g. width 300, 3 waves, wave 0, 4 of 10
      // cleared: barLeft 250, targetX 350, pointX 350 - 100 * 6 / 10 = 290.
      int barLeft = 400 - this.waveUp.getWidth() / 2;
      int waveCount = GameLogic.getControl().getWaveCount();
      int targetX = barLeft + (GameLogic.getControl().getWaveIndex() + 1) * this.waveUp.getWidth() / waveCount;
      int waveTotal = GameLogic.getControl().getWaveEnemyTotal();
      int waveCleared = GameLogic.getControl().getWaveEnemyCleared();
      // waveCount and waveTotal must be non-zero, or these integer divisions throw.
      int pointX = targetX - this.waveUp.getWidth() / waveCount * (waveTotal - waveCleared) / waveTotal;
      gl.drawImage(this.waveDown, 630, 45, 65552);
      int barStart = 400 - this.waveUp.getWidth() / 2;
      int barHeight = this.waveUp.getHeight();
      // The fill is cropped to pointX - barStart and drawn with the same +230 offset as the marker
      // and target, so they line up.
      gl.drawRegion(this.waveUp, 0, 0, pointX - barStart, barHeight, 0, barStart + 230 - 1, 45, 65537);
      gl.drawImage(this.wavePoint, pointX + 230, 45, 65552);
      gl.drawImage(this.waveTarget, targetX + 230, 55, 1048592);
      if (this.rewardShowing) {
         switch (this.rewardState) {
            case 0:
               // The star moves 40 px right and 20 px down per frame and is clamped per axis; from
               // (120,200) to (612,458) both axes arrive on frame 13.
               this.rewardX += 40;
               this.rewardY += 20;
               if (this.rewardX >= this.rewardTargetX) {
                  this.rewardX = this.rewardTargetX;
               }

               if (this.rewardY >= this.rewardTargetY) {
                  this.rewardY = this.rewardTargetY;
               }

               if (this.rewardX == this.rewardTargetX && this.rewardY == this.rewardTargetY) {
                  this.rewardState = 1;
                  this.rewardAlpha = 255;
               }

               this.rewardCartoon.setPosition(this.rewardX, this.rewardY);
               this.rewardCartoon.draw(gl);
               this.rewardCartoon.update();
               break;
            case 1:
               gl.setAlpha(this.rewardAlpha);
               gl.drawImage(this.rewardLight, this.rewardTargetX + 50, this.rewardTargetY, 65552);
               // Alpha falls 17 per frame from 255, so the flash lasts 10 frames until it reaches
               // 85; the gold is credited at that switch.
               this.rewardAlpha -= 17;
               gl.setAlpha(255);
               if (this.rewardAlpha <= 85) {
                  this.rewardAlpha = 255;
                  this.rewardState = 2;
                  Data.gold += this.rewardGold;
               }
               break;
            case 2:
               gl.setAlpha(this.rewardAlpha);
               // The amount rises 3 px per frame while fading 17 per frame, leaving after 15
               // frames.
               this.rewardY -= 3;
               gl.drawImage(this.caromSmall, this.rewardX + 70, this.rewardY, 65792);
               GameTools.drawNumber(gl, this.goldNumImage, false, this.rewardGold, 10, this.rewardX + 75, this.rewardY, 65537);
               this.rewardAlpha -= 17;
               gl.setAlpha(255);
               if (this.rewardAlpha <= 0) {
                  this.rewardAlpha = 255;
                  this.rewardShowing = false;
                  this.rewardState = 0;
               }
               break;
            default:
               break;
         }
      } else if (this.killStreak >= 5) {
         GlTools.drawRegion(gl, this.carom, this.labelX + 20, this.labelY - 16, false, 0.0F, this.labelScale / 100.0F);
         GameTools.drawNumberScaled(gl, this.num0, false, this.killStreak, 11, this.labelX, this.labelY, this.labelScale, 65792);
      }

      if (this.hintIndex != -1) {
         int textWidth = this.talkText.getWidth();
         // The talk strip stacks 10 hint rows, and hintIndex selects the row.
         int lineHeight = this.talkText.getHeight() / 10;
         gl.drawImage(this.talkBlock, 300, 318, 4112);
         gl.drawRegion(this.talkText, 0, this.hintIndex * lineHeight, textWidth, lineHeight, 4112, 300, 370, false, -17, 100);
         ++this.hintTimer;
         // The timer must exceed hintDuration, so a hint stays for 31 frames.
         if (this.hintTimer > this.hintDuration) {
            this.hintTimer = 0;
            this.hintIndex = -1;
         }
      }

      if (this.warningShowing) {
         switch (this.warningState) {
            case 0:
               // Slide-in: from x 803 the ten steps move 800 px, leaving the banner at x 3.
               this.warningX -= this.warningSteps[this.warningStep];
               gl.drawImage(this.warnImage, this.warningX, this.warningY, 65537);
               ++this.warningStep;
               if (this.warningStep >= this.warningSteps.length) {
                  this.warningStep = 0;
                  this.warningState = 1;
               }
               break;
            case 1:
               // Holds the banner still for 40 frames, reusing warningStep as the frame counter.
               gl.drawImage(this.warnImage, this.warningX, this.warningY, 65537);
               ++this.warningStep;
               if (this.warningStep >= 40) {
                  this.warningStep = 0;
                  this.warningState = 2;
               }
               break;
            case 2:
               // Slide-out reuses the same steps, moving from x 3 to -797, then resets to 803 so
               // the next showWarning starts off screen.
               this.warningX -= this.warningSteps[this.warningStep];
               gl.drawImage(this.warnImage, this.warningX, this.warningY, 65537);
               ++this.warningStep;
               if (this.warningStep >= this.warningSteps.length) {
                  this.warningStep = 0;
                  this.warningState = 0;
                  this.warningShowing = false;
                  this.warningX = 803;
                  GameGuide guide = GameGuide.getInstance();
                  // When the banner ends while the guide is at stage 13, the guide's tick counter
                  // is set to 10000.
                  if (guide.stage == 13) {
                     guide.tickCount = 10000;
                  }
               }
               break;
            default:
               break;
         }
      }

      if (this.winShowing) {
         System.out.println("赢啦");
         gl.setAlpha(this.winAlpha);
         GlTools.drawRegion(gl, this.successBlock, 400, 240, false, 0.0F, this.winScale);
         GlTools.drawRegion(gl, this.battleWinImage, 400, 240, false, 0.0F, this.winScale);
         // Scale drops 0.2 per frame to the 1.0 clamp (about 5 frames), then alpha drops 10 per
         // frame, reaching 0 after 26 frames.
         this.winScale -= 0.2F;
         if (this.winScale < 1.0F) {
            this.winScale = 1.0F;
            this.winAlpha -= 10;
            if (this.winAlpha <= 0) {
               this.winShowing = false;
               this.winAlpha = 255;
               // When the fade ends, this pays out the streak and moves MainGame to state 2, as
               // showWinScreen does, without its level-won call or sound.
               GameLogic.getUi().collectReward();
               MainGame.getInstance().setState(2);
            }
         }

         gl.setAlpha(255);
      }

      this.pauseButtonObj.draw(gl);
      this.shopButtonObj.draw(gl);
      // The vignette is drawn only while MainGame.state is 0.
      if (MainGame.state == 0) {
         gl.setAlpha(this.baseHitAlpha);
         if (this.baseHitAlpha > 0) {
            // The four blood images sit at the screen corners, nudged by the shake offsets, which
            // are scaled differently per corner.
            gl.drawRegion(this.bloodSmall, 0, 0, this.bloodSmall.getWidth(), this.bloodSmall.getHeight(), 3, 0 - this.shakeX * 3, 0 - this.shakeY * 6, 4097);
            gl.drawRegion(this.bloodBig, 0, 0, this.bloodBig.getWidth(), this.bloodBig.getHeight(), 2, this.shakeX + 800, 0 - this.shakeY, 4352);
            gl.drawRegion(this.bloodSmall, 0, 0, this.bloodSmall.getWidth(), this.bloodSmall.getHeight(), 2, 0 - this.shakeX, this.shakeY + 480, 1048577);
            gl.drawImage(this.bloodSmall, this.shakeX * 5 + 800, this.shakeY * 5 + 480, 1048832);
            this.baseHitAlpha -= 9;
            // New random shake offsets are picked only when a fade ends, so each flash keeps one
            // fixed position.
            if (this.baseHitAlpha <= 0) {
               this.baseHitAlpha = 0;
               this.shakeX = Util.randomInt(5, 10);
               this.shakeY = Util.randomInt(5, 10);
            }
         }

         gl.setAlpha(255);
      }

   }

   /**
    * Per-frame input and timer update: advances the gun selector state machine from the release
    * point Util.upX/upY, ends idle kill streaks, handles item, pause and shop buttons.
    */
   public void updateBattle() {
      GameGuide guide = GameGuide.getInstance();
      switch (this.movePhase) {
         case 0:
            // The selector opens only with no boost active and the guide allowing the UI; at guide
            // stage 11, sub-stage 0 becomes 1, which checkSlotTouch later waits for.
            if (!GameLogic.getSkill().hasBoost() && guide.isUiUnlocked() && Util.isPointInRect(Util.upX, Util.upY, this.gunX - this.gunWidth / 2, this.gunY - this.gunWidth / 2, this.gunWidth, this.gunWidth)) {
               Util.resetIndices();
               this.setPhase(1);
               if (guide.isStage11Ready() && guide.subStage == 0) {
                  guide.subStage = 1;
               }
            }
            break;
         case 1:
            ++this.convertTimer;
            // With moveFrames 5, timer values 1 to 5 apply a step and 6 snaps. The snap undoes the
            // truncation of the int casts, e.g. slot 0 x goes 528, 519, 510, 501, 492, 483, then
            // snaps to 487.
            if (this.convertTimer > this.moveFrames) {
               this.setPhase(2);

               for (int slot = 0; slot < this.gunPositions.length; ++slot) {
                  this.gunPositions[slot][0] = this.gunTargets[slot][0];
                  this.gunPositions[slot][1] = this.gunTargets[slot][1];
               }
               break;
            }

            for (int slot = 0; slot < this.gunPositions.length; ++slot) {
               this.gunPositions[slot][0] = (int) (this.gunPositions[slot][0] + this.gunSlotSteps[slot][0]);
               this.gunPositions[slot][1] = (int) (this.gunPositions[slot][1] + this.gunSlotSteps[slot][1]);
            }
            break;
         case 2:
            // A tap on the centre button closes the selector without changing gun.
            if (Util.isPointInRect(Util.upX, Util.upY, this.gunX - this.gunWidth / 2, this.gunY - this.gunWidth / 2, this.gunWidth, this.gunWidth)) {
               Util.resetIndices();
               this.setPhase(3);
               break;
            }

            for (int slot = 0; slot < this.gunPositions.length; ++slot) {
               // A tap on a slot closes the selector; the gun is switched only if that slot holds
               // a gun (id not -1), and picking any slot but 0 turns the guide help off.
               if (Util.isPointInRect(Util.upX, Util.upY, this.gunPositions[slot][0] - this.gunWidth / 2, this.gunPositions[slot][1] - this.gunWidth / 2, this.gunWidth, this.gunWidth)) {
                  Util.resetIndices();
                  this.setPhase(3);
                  GameRole role = GameLogic.getRole();
                  if (role.getGunIdAt(slot) != -1) {
                     role.selectGun(slot);
                     if (slot != 0) {
                        GameGuide.turnHelpOff();
                     }
                  }
                  break;
               }
            }
            break;
         case 3:
            ++this.convertTimer;
            if (this.convertTimer > this.moveFrames) {
               this.setPhase(0);

               for (int slot = 0; slot < this.gunPositions.length; ++slot) {
                  this.gunPositions[slot][0] = this.gunX;
                  this.gunPositions[slot][1] = this.gunY;
               }
               break;
            }

            // Collapsing subtracts the same steps, with the same truncation drift, and snaps every
            // slot back onto the centre when the timer passes moveFrames.
            for (int slot = 0; slot < this.gunPositions.length; ++slot) {
               this.gunPositions[slot][0] = (int) (this.gunPositions[slot][0] - this.gunSlotSteps[slot][0]);
               this.gunPositions[slot][1] = (int) (this.gunPositions[slot][1] - this.gunSlotSteps[slot][1]);
            }
            break;
         default:
            break;
      }

      long now = MainActivity.getCurrentScreen().getTime();
      // Shrinks the streak label from the 140 pop back to 100 over 4 updates.
      this.labelScale -= 10;
      if (this.labelScale <= 100) {
         this.labelScale = 100;
      }

      // a streak ends once no kill happened for rewardInterval ms
      if (!this.rewardShowing && now - this.lastRewardTime >= this.rewardInterval) {
         // lastRewardTime is renewed even with no kills, so an idle check repeats every interval.
         this.lastRewardTime = now;
         // Reward is k + (k / 10 + 1)^2 * 3 / 2 in integer math, e.g. k = 5 gives 6, k = 12 gives
         // 18, k = 25 gives 38. Streaks under 5 are cleared and pay nothing.
         this.rewardGold = this.killStreak * 1 + (this.killStreak / 10 + 1) * (this.killStreak / 10 + 1) * 3 / 2;
         this.lastStreak = this.killStreak;
         this.killStreak = 0;
         if (this.lastStreak >= 5) {
            this.rewardShowing = true;
            this.rewardX = this.rewardStartX;
            this.rewardY = this.rewardStartY;
            this.rewardState = 0;
            this.rewardAlpha = 255;
         }
      }

      // Item buttons respond only after the guide is finished.
      if (GameGuide.getInstance().isGuideFinished()) {
         Data.getEquippedProps();

         for (int slot = 0; slot < this.itemButtons.length; ++slot) {
            this.itemButtons[slot].update();
            if (this.itemButtons[slot].pressed && this.propReady[slot] && Data.propCounts[slot] > 0) {
               GameRole role = GameLogic.getRole();
               // The heal item in slot 2 is used up only when HP is below max; at full HP a press
               // does nothing.
               if (slot != 2 || role.getHp() != role.getMaxHp()) {
                  this.propReady[slot] = false;
                  Data.propCounts[slot]--;
               }

               switch (slot) {
                  case 0:
                     // Slot 0 casts skill 1 and slot 1 casts skill 0.
                     GameLogic.getSkill().useSkill(1);
                     break;
                  case 1:
                     GameLogic.getSkill().useSkill(0);
                     break;
                  case 2:
                     if (role.getHp() != role.getMaxHp()) {
                        AudioTools.playSound("Sound/AddHp.mp3");
                        GameLogic.getGround().addEffect(9, role.getPosX(), role.getPosY() - 30);
                        role.refillHp();
                        // The heal sets its slot back to ready right away, so it only limits use
                        // by count.
                        this.propReady[slot] = true;
                     }
                     break;
                  default:
                     break;
               }
            } else if (this.itemButtons[slot].pressed && this.propReady[slot] && Data.propCounts[slot] <= 0) {
               GameLogic.getInstance().setPaused(true);
               Dialog.propIndex = slot;
               MainActivity.getCurrentScreen().showDialog(new Dialog(15));
               System.out.println("道具不足");
            }
         }
      }

      this.pauseButtonObj.update();
      if (this.pauseButtonObj.pressed) {
         System.out.println("pause");
         // Pause moves MainGame to state 1.
         MainGame.getInstance().setState(1);
      }

      this.shopButtonObj.update();
      if (this.shopButtonObj.pressed) {
         System.out.println("enemyNum = " + GameLogic.getEnemies().size());
         GameLogic.getEnemies().size();
         // Logs a shop-opened analytics event tagged as coming from battle before opening the
         // shop.
         MobclickAgent.onEvent(MainActivity.getInstance(), "Shop", "Battle");
         MainActivity.getCurrentScreen().openShop();
         Util.resetIndices();
      }
   }

   public void setBaseState(int state) {
      this.baseState = state;
   }

   /**
    * Loads resources now, or, when DeviceConfig.useHandler is set, posts this element to the
    * current screen with code 16.
    */
   public void load() {
      if (DeviceConfig.useHandler) {
         MainActivity.getCurrentScreen().postElement(this, 16);
      } else {
         this.loadResources();
      }

   }

   /**
    * Frees resources now, or, when DeviceConfig.useHandler is set, posts this element with code
    * 256.
    */
   public void releaseAsync() {
      if (DeviceConfig.useHandler) {
         MainActivity.getCurrentScreen().postElement(this, 256);
      } else {
         this.releaseResources();
      }

   }

   public void reset() {
      this.resetBattleState();
   }

   /**
    * Ends the current streak immediately with the same reward formula as updateBattle; for 5 or
    * more kills it starts the reward animation and adds the gold right away.
    */
   public void collectReward() {
      this.rewardGold = this.killStreak * 1 + (this.killStreak / 10 + 1) * (this.killStreak / 10 + 1) * 3 / 2;
      this.lastStreak = this.killStreak;
      this.killStreak = 0;
      if (this.lastStreak >= 5) {
         this.rewardShowing = true;
         this.rewardX = this.rewardStartX;
         this.rewardY = this.rewardStartY;
         this.rewardState = 0;
         this.rewardAlpha = 255;
         Data.gold += this.rewardGold;
      }

   }

   /**
    * Extends the streak: every 30th kill shows hint 0, and renewing lastRewardTime keeps the
    * streak alive for another rewardInterval ms.
    */
   public void onEnemyKilled() {
      ++this.killStreak;
      if (this.killStreak % 30 == 0) {
         this.showHint(0);
      }

      this.labelX = 120;
      this.labelY = 200;
      // The label pop is skipped during a reward animation, because the label is not drawn then.
      if (!this.rewardShowing) {
         this.labelScale = 140;
      }

      this.lastRewardTime = MainActivity.getCurrentScreen().getTime();
   }

   /**
    * Only raises the flag; the banner's position and state come from resetBattleState or the end
    * of the previous slide-out.
    */
   public void showWarning() {
      this.warningShowing = true;
   }

   public void onRevive() {
      for (int i = 0; i < this.propReady.length; ++i) {
         this.propReady[i] = true;
      }

   }

   /**
    * Reports readiness of item slot 1 only, the slot that casts skill 0.
    */
   public boolean isSlotReady() {
      return this.propReady[1];
   }

   public Button getPauseButton() {
      return this.pauseButtonObj;
   }

   /**
    * Guided gun tap: only slot 1 responds to the release point. Inside this branch the slot is 1,
    * so a successful switch turns the guide help off. At stage 11 with sub-stage 1 (set when
    * updateBattle opened the selector), it advances the guide stage.
    */
   public void checkSlotTouch() {
      GameGuide guide = GameGuide.getInstance();
      int slot = 0;

      while (slot < this.gunPositions.length) {
         if (slot == 1 && Util.isPointInRect(Util.upX, Util.upY, this.gunPositions[slot][0] - this.gunWidth / 2, this.gunPositions[slot][1] - this.gunWidth / 2, this.gunWidth, this.gunWidth)) {
            Util.resetIndices();
            this.setPhase(3);
            GameRole role = GameLogic.getRole();
            if (role.getGunIdAt(slot) != -1) {
               role.selectGun(slot);
               if (guide.isStage11Ready() && guide.subStage == 1) {
                  guide.subStage = 0;
                  ++guide.stage;
               }

               if (slot != 0) {
                  GameGuide.turnHelpOff();
               }
            }
            break;
         }

         ++slot;
      }

   }

   /**
    * Guided use of item slot 1: on press it spends one item and casts skill 0 without checking
    * count or readiness, then marks guide step 2 finished.
    */
   public void useSlotOneItem() {
      GameGuide guide = GameGuide.getInstance();
      this.itemButtons[1].update();
      if (this.itemButtons[1].pressed) {
         this.propReady[1] = false;
         Data.propCounts[1]--;
         GameLogic.getSkill().useSkill(0);
         guide.markFinished(2);
      }

   }
}
