/*
 * Runs the title screen: loadResources creates the images, buttons and audio, paint draws the
 * scene and advances a chain of frame-indexed intro animations, and update moves the falling stars
 * and handles the start button. The intro is a strict sequence, each stage starting only when the
 * previous table index reaches its end. First the cover settles through coverScales, then after a
 * short delay the two name images converge from both edges, then the start button drops in through
 * buttonYs. After that, update polls the start button, or forwards to the casino overlay kept in
 * Data while Data.casinoOpen is set.
 */
package com.ly.a13_New.screen;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.pyy.Button;
import com.ly.a13_New.pyy.MathFP;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.tools.AudioTools;
import com.ly.a13_New.tools.DeviceConfig;

public class MainMenu extends StandardScreen {
   private Image coverImage;
   private Image coverImage1;
   private Image nameImage1;
   private Image nameImage2;
   private Image eyesImage;
   private Image startImage1;
   private Image startImage2;
   private Image moreGameImage;
   private Image musicOnImage;
   private Image musicOffImage;
   private Image shopImage;
   private Image shopImage2;
   private Image helpImage;
   private Image aboutImage;
   private Image casinoImage;
   private Image starImage;
   private Button startButton;
   private Button moreGameButton;
   private Button musicButton;
   private Button shopButton;
   private Button helpButton;
   private Button aboutButton;
   private Button casinoButton;
   /**
    * Drives the start button's blink in paint, which wraps it to 0 before it could overflow an
    * int.
    */
   private int frameCount = 0;
   private int alpha = 255;
   private int fadeLevel = 0;
   private boolean initialized = false;
   /**
    * Per-paint drop-in table for the start button, indexed by buttonIndex; paint adds 67 to each
    * y, so the last entry gives 290 + 67 = 357, the y startButton was built with.
    */
   private int[] buttonXs = new int[]{400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400};
   private int[] buttonYs = new int[]{227, 228, 228, 229, 229, 230, 232, 235, 239, 244, 250, 257, 265, 274, 284, 295, 289, 284, 290, 290};
   private float[] buttonScales = new float[]{0.04F, 0.05F, 0.06F, 0.07F, 0.08F, 0.09F, 0.1F, 0.12F, 0.15F, 0.19F, 0.24F, 0.3F, 0.37F, 0.45F, 0.56F, 0.69F, 0.84F, 1.0F, 1.0F, 1.0F};
   private int buttonIndex = 0;
   private int buttonTimer;
   private int buttonAlpha = 0;
   private int titleIndex = 0;
   private float[] titleScales = new float[]{2.0F, 1.9F, 1.7F, 1.4F, 1.0F};
   /**
    * Per-paint x of the first name image; paint reads titleScales only for its length, to know the
    * last index.
    */
   private int[] titleXs = new int[]{40, 85, 155, 260, 400};
   private float zoomStart = 1.15F;
   private float zoomMax = 1.3F;
   private float[] zoomTableFloats = new float[]{
      1.3F, 1.24F, 1.19F, 1.15F, 1.12F, 1.1F, 1.08F, 1.05F, 1.03F, 1.015F, 1.0F, 1.0F, 1.0F, 1.0F
   };
   /**
    * Cover zoom per paint, easing from 1.14 to 1.0 over 20 frames.
    */
   private float[] coverScales = new float[]{
      1.14F,
      1.139F,
      1.136F,
      1.13F,
      1.12F,
      1.105F,
      1.091F,
      1.078F,
      1.066F,
      1.055F,
      1.045F,
      1.036F,
      1.028F,
      1.021F,
      1.015F,
      1.01F,
      1.006F,
      1.003F,
      1.001F,
      1.0F
   };
   private int coverIndex = 0;
   /**
    * Counts paints after the cover settles; the title first shows on the sixth such paint, when
    * the count exceeds 5.
    */
   private int titleDelay = 0;
   /**
    * Live star positions; they start equal to the reset points below, which are copied back
    * whenever a star respawns.
    */
   private int[] starXs = new int[]{-200, -50, 150, 400, 650, 850, 1000};
   private int[] starYs = new int[]{-10, -100, -200, -250, -200, -100, -10};
   private int[] starResetXs = new int[]{-200, -50, 150, 400, 650, 850, 1000};
   private int[] starResetYs = new int[]{-10, -100, -200, -250, -200, -100, -10};
   /**
    * Pixels a star travels per tick once moving; shrinks with its depth in update.
    */
   private float[] starSizes = new float[]{26.0F, 23.0F, 21.0F, 17.0F, 22.0F, 24.0F, 25.0F};
   private float[] starScales = new float[]{1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F};
   private float[] starResetSizes = new float[]{26.0F, 23.0F, 21.0F, 17.0F, 22.0F, 24.0F, 25.0F};
   private float[] starBaseScales = new float[]{1.15F, 1.14F, 1.1F, 1.08F, 1.06F, 1.1F, 1.16F};
   private int[] starTimers = new int[7];
   /**
    * Ticks each star waits before moving; after a respawn it becomes 40 plus randomInt(-5, 5).
    */
   private int[] starDelays = new int[]{30, 80, 120, 160, 140, 105, 55};
   /**
    * Only the first seven entries are read, since update loops over starXs.length.
    */
   private int[] starTargetXs = new int[]{390, 400, 400, 400, 410, 390, 410, 390, 400, 400, 400, 410, 390};
   private int[] starTargetYs = new int[]{250, 260, 250, 240, 250, 240, 240};
   private int[] starAngles = new int[7];
   private int[] starRotations = new int[7];

   @Override
   public final void loadResources() {
      // Game data is loaded before anything else on this screen uses Data.
      Data.loadData();
      // Audio is enabled or disabled from the device setting before the menu music starts below.
      AudioTools.setAudioEnabled(DeviceConfig.audioEnabled);
      this.coverImage = GlTools.createImage("MainMenu/MainCover.png");
      this.coverImage1 = GlTools.createImage("MainMenu/MainCover1.png");
      this.nameImage1 = GlTools.createImage("MainMenu/MainName1.png");
      this.nameImage2 = GlTools.createImage("MainMenu/MainName2.png");
      this.eyesImage = GlTools.createImage("MainMenu/MainEyes.png");
      this.startImage1 = GlTools.createImage("MainMenu/StartGame1.png");
      this.startImage2 = GlTools.createImage("MainMenu/StartGame2.png");
      this.moreGameImage = GlTools.createImage("MainMenu/MoreGame.png");
      this.musicOnImage = GlTools.createImage("MainMenu/Music0.png");
      this.musicOffImage = GlTools.createImage("MainMenu/Music1.png");
      this.shopImage = GlTools.createImage("MainMenu/Shop.png");
      this.shopImage2 = GlTools.createImage("MainMenu/Shop2.png");
      this.helpImage = GlTools.createImage("MainMenu/Help.png");
      this.aboutImage = GlTools.createImage("MainMenu/About.png");
      this.casinoImage = GlTools.createImage("MainMenu/Casino/Casino.png");
      this.starImage = GlTools.createImage("MainMenu/Star.png");
      this.startButton = new Button(this.startImage1, 400, 357, 65552);
      this.moreGameButton = new Button(this.moreGameImage, 755, 50, 65552);
      this.musicButton = new Button(this.musicOnImage, 45, 50, 65552);
      this.shopButton = new Button(this.shopImage, 45, 430, 65552);
      this.helpButton = new Button(this.helpImage, 755, 360, 65552);
      this.aboutButton = new Button(this.aboutImage, 755, 430, 65552);
      this.casinoButton = new Button(this.casinoImage, 45, 360, 65552);
      AudioTools.playMusic("Music/MainMenu.mp3");
      AudioTools.loadSound("Sound/Btn.mp3");
      AudioTools.loadSound("Sound/Buy.mp3");
      this.titleIndex = 0;
   }

   @Override
   public final void paint(GraphicsGL g) {
      this.frameCount++;
      if (this.frameCount > 999999999) {
         this.frameCount = 0;
      }

      // The y shift keeps the cover's offset tied to its zoom: at scale 1.14 it is 240 + 240 *
      // 0.14 = 273, at 1.0 exactly 240.
      GlTools.drawRegion(
         g,
         this.coverImage,
         400,
         (int)(240.0F + 240.0F * (this.coverScales[this.coverIndex] - 1.0F)),
         false,
         0.0F,
         this.coverScales[this.coverIndex]
      );

      // Stars are drawn between the two cover layers, so coverImage1 is painted over them.
      for (int i = 0; i < this.starXs.length; i++) {
         GlTools.drawRegion(g, this.starImage, this.starXs[i], this.starYs[i], false, this.starRotations[i], this.starScales[i]);
      }

      // The front layer zooms 1.5 times as far as the back one: 1 + 0.14 * 1.5 = 1.21 on the first
      // paint, 1.0 at the end.
      GlTools.drawRegion(g, this.coverImage1, 400, 240, false, 0.0F, 1.0F + (this.coverScales[this.coverIndex] - 1.0F) * 1.5F);
      // One table step per paint; nothing below is drawn until the cover reaches its last entry.
      if (this.coverIndex < this.coverScales.length - 1) {
         this.coverIndex++;
      } else {
         this.titleDelay++;
         if (this.titleDelay > 5) {
            g.drawImage(this.nameImage1, this.titleXs[this.titleIndex], 100, 65792);
            // Mirrored about the 800-pixel width: index 0 places the images at 40 and 760, the
            // last index places both at 400.
            g.drawImage(this.nameImage2, 800 - this.titleXs[this.titleIndex], 100, 65537);
            if (this.titleIndex < this.titleScales.length - 1) {
               this.titleIndex++;
               // The shake fires once, on the paint that moves the title to its final index.
               if (this.titleIndex == this.titleScales.length - 1) {
                  MainActivity.getCurrentScreen().shake();
               }

               if (this.titleIndex < this.titleScales.length - 9) {
                  return;
               }
            }

            // Both start images share position and scale so they zoom in together.
            g.drawRegion(
               this.startImage2,
               this.buttonXs[this.buttonIndex],
               this.buttonYs[this.buttonIndex] + 40 + 27,
               false,
               0.0F,
               this.buttonScales[this.buttonIndex]
            );
            g.drawRegion(
               this.startImage1,
               this.buttonXs[this.buttonIndex],
               this.buttonYs[this.buttonIndex] + 40 + 27,
               false,
               0.0F,
               this.buttonScales[this.buttonIndex]
            );
            // The button advances one entry per paint; the blink, casino overlay and timer only
            // run once it reaches the last entry.
            if (this.buttonIndex < this.buttonYs.length - 1) {
               this.buttonIndex++;
               this.buttonTimer = 0;
               this.buttonAlpha = 0;
            } else {
               this.buttonTimer++;
               // Alpha drops by 17 per frame over a 14-frame cycle, from 255 to 255 - 13 * 17 =
               // 34, then jumps back to 255.
               g.setAlpha(255 - this.frameCount % 14 * 17);
               this.startButton.draw(g);
               g.setAlpha(255);
               if (this.buttonTimer > 1) {
                  g.setAlpha(this.buttonAlpha);
                  this.buttonAlpha += 85;
                  if (this.buttonAlpha >= 255) {
                     this.buttonAlpha = 255;
                  }
               } else {
                  g.setAlpha(0);
               }

               g.setAlpha(255);
               // The casino is painted last over a full-screen fill, so it sits above the whole
               // menu.
               if (Data.casinoOpen) {
                  g.setColor(-1862270976);
                  g.fillRect(0, 0, 800, 480);
                  g.setColor(-1);
                  Data.casinoScreen.paint(g);
               }
            }
         }
      }
   }

   @Override
   public final void onTouch() {
   }

   @Override
   public final void onKey() {
   }

   @Override
   public final void update() {
      for (int i = 0; i < this.starXs.length; i++) {
         this.starTimers[i]++;
         // Distance from y 230; a star spawning at y -10 gives 240.
         int yDiff = 230 - this.starYs[i];
         if (yDiff >= 230) {
            // Above the screen top the star keeps its full step size and a jittered scale, e.g. a
            // random 10 adds about 0.32.
            this.starScales[i] = this.starBaseScales[i] + Util.randomInt(-10, 10) / 31.0F;
            this.starSizes[i] = this.starResetSizes[i];
         } else {
            // Below the top both scale and step shrink linearly, reaching half at y 115 and zero
            // at 230.
            this.starScales[i] = yDiff * this.starBaseScales[i] / 230.0F;
            this.starSizes[i] = yDiff * this.starResetSizes[i] / 230.0F;
         }

         // A star respawns once its step falls under one pixel or it passes 50 above its target,
         // e.g. y over 200 for target 250.
         if (this.starSizes[i] < 1.0F || this.starYs[i] > this.starTargetYs[i] - 50) {
            this.starXs[i] = this.starResetXs[i];
            this.starYs[i] = this.starResetYs[i];
            this.starTimers[i] = 0;
            this.starDelays[i] = Util.randomInt(-5, 5) + 40;
            // a reset ends this star's update this tick
            continue;
         } else if (this.starTimers[i] >= this.starDelays[i]) {
            float xMove = this.starTargetXs[i] - this.starXs[i];
            float yMove = this.starTargetYs[i] - this.starYs[i];
            // Dividing the rough distance by the step size makes each move cover about starSizes
            // pixels along the line to the target; star 3 from (400, -250) to (400, 240) covers
            // 490 in steps of 17.
            float moveSteps = Util.approxDistance(this.starXs[i] - this.starTargetXs[i], this.starYs[i] - this.starTargetYs[i]) / this.starSizes[i];
            this.starXs[i] = (int)(xMove / moveSteps + this.starXs[i]);
            this.starYs[i] = (int)(yMove / moveSteps + this.starYs[i]);
            // The heading is taken from the new position, so the drawn rotation follows the
            // current direction of travel.
            this.starAngles[i] = MathFP.atan2(this.starTargetYs[i] - this.starYs[i], this.starTargetXs[i] - this.starXs[i]);
            this.starRotations[i] = 90 - this.starAngles[i];
         }
      }

      // Input is only handled after the button's drop-in ends, and the casino overlay takes it
      // instead while open.
      if (this.buttonIndex >= this.buttonYs.length - 1) {
         if (Data.casinoOpen) {
            Data.casinoScreen.update();
         } else {
            this.startButton.update();
            if (this.startButton.pressed) {
               this.releaseOnLeave = true;
               // Indices are reset before the level chooser replaces this screen.
               Util.resetIndices();
               MainActivity.getCurrentScreen().setScreen(new ChooseLevel());
            }
         }
      }
   }

   @Override
   public final void releaseResources() {
      System.out.println("开始清除主菜单");
      this.coverImage.destroy();
      this.coverImage = null;
      this.coverImage1.destroy();
      this.coverImage1 = null;
      this.nameImage1.destroy();
      this.nameImage1 = null;
      this.nameImage2.destroy();
      this.nameImage2 = null;
      this.eyesImage.destroy();
      this.eyesImage = null;
      this.startImage1.destroy();
      this.startImage1 = null;
      this.startImage2.destroy();
      this.startImage2 = null;
      this.moreGameImage.destroy();
      this.moreGameImage = null;
      this.musicOnImage.destroy();
      this.musicOnImage = null;
      this.musicOffImage.destroy();
      this.musicOffImage = null;
      this.shopImage.destroy();
      this.shopImage = null;
      this.shopImage2.destroy();
      this.shopImage2 = null;
      this.helpImage.destroy();
      this.helpImage = null;
      this.aboutImage.destroy();
      this.aboutImage = null;
      this.starImage.destroy();
      this.starImage = null;
      this.casinoImage.destroy();
      this.casinoImage = null;
      this.startButton.destroy();
      this.startButton = null;
      this.moreGameButton.destroy();
      this.moreGameButton = null;
      this.musicButton.destroy();
      this.musicButton = null;
      this.shopButton.destroy();
      this.shopButton = null;
      this.helpButton.destroy();
      this.helpButton = null;
      this.aboutButton.destroy();
      this.aboutButton = null;
      this.casinoButton.destroy();
      this.casinoButton = null;
      // Stops the music and unloads both sounds loaded in loadResources.
      AudioTools.stopMusic("Music/MainMenu.mp3");
      AudioTools.unloadSound("Sound/Buy.mp3");
      AudioTools.unloadSound("Sound/Btn.mp3");
   }

   @Override
   public final void onPause() {
      // Pauses the menu music while the app is paused; onResume plays it again.
      AudioTools.pauseMusic("Music/MainMenu.mp3");
   }

   @Override
   public final void onResume() {
      AudioTools.playMusic("Music/MainMenu.mp3");
   }

   @Override
   public final void requestLoad() {
      super.requestLoad();
      // Every load request builds a fresh casino overlay, starts it closed and puts the level
      // index back to 0.
      Data.casinoScreen = new Casino();
      Data.casinoScreen.requestLoad();
      Data.casinoOpen = false;
      Data.levelIndex = 0;
   }
}
