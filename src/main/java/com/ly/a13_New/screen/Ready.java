/*
 * Builds and runs the pre-game loadout screen, where seven passive props are bought and equipped
 * into five slots, three active props are bought, and the player starts a level or leaves.
 * loadResources creates the images and Buttons and selects prop 0. After that, update polls the
 * buttons and the release point in Util.upX/Util.upY each frame, and paint draws the screen and
 * advances the fade and cartoon animations. Stock, slot contents and currencies live in static
 * Data fields that dialogs and other screens share. selectPassiveProp derives the buy and equip
 * button looks and equipState from that data, and handleEquipAction acts on equipState.
 * releaseResources tears down what loadResources built.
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
import com.umeng.analytics.MobclickAgent;

public class Ready extends StandardScreen {
   private Image characterGroundImage;
   private Image upBlockImage;
   private Image downBlockImage;
   private Image rightBlockImage;
   private Image rightBlockAltImage;
   private Image addImage;
   private Image addHighlightImage;
   private Image propStrImage;
   private Image propBlockImage;
   private Image rightBlockSlotImage;
   /**
    * Three active-prop buttons stacked down the right side; index i matches Data.propCounts[i] and
    * column i of propSheetImage.
    */
   private Button[] propButtons;
   private Image curPointImage;
   private Image lockImage;
   private Image shieldLvNumImage;
   private Image shieldLvImage;
   private Image hpImage;
   private Image shieldHpNumImage;
   private Image repairImage;
   private Button repairButton;
   private Image upgradeImage;
   private Button upgradeButton;
   private Image buyLightImage;
   private Image buyDarkImage;
   private Button buyButton;
   private Image equipLightImage;
   private Image equipDarkImage;
   private Image unEquipImage;
   private Button equipButton;
   private Button headButton;
   private Image headLightImage;
   private Image unlockSmallGunImage;
   private Image startGameImage;
   private Image startGameBlockImage;
   private Button startButton;
   private Button returnButton;
   private Button shopButton;
   private Image shopImage;
   /**
    * Four buttons placed at unlockSlotPositions; they are built in loadResources and destroyed in
    * releaseResources.
    */
   private Button[] unlockSlotButtons;
   private Image propNameImage;
   private Image nameImage;
   private Image returnImage;
   private Image upgradeSuccessImage;
   private Image skillEffectImage;
   /**
    * Plays once over an equip slot after a prop is equipped; cartoonPlaying, cartoonX and cartoonY
    * say whether and where paint draws it.
    */
   private Cartoon skillEffectCartoon;
   private boolean cartoonPlaying;
   private int cartoonX;
   private int cartoonY;
   /**
    * Incremented once per paint and wrapped to 0 once it passes 9,999,999.
    */
   private int frameCounter;
   /**
    * Top-left corner of the upper panel (name, shield level, hp, repair and upgrade); most
    * positions in that panel are offsets from it.
    */
   private int panelX = 8;
   private int panelY = 72;
   /**
    * Top-left corner of the lower panel; the passive prop list, buy and equip buttons are laid out
    * relative to it.
    */
   private int bottomPanelX = 10;
   private int bottomPanelY = 194;
   private int defaultWidth = 80;
   private int defaultHeight = 80;
   /**
    * Index 0 to 6 into the passive list, Data.propNum and the seven rows of propStrImage; set only
    * through selectPassiveProp so the buttons stay in step.
    */
   public int selectedPassiveProp;
   /**
    * Index 0 to 2 of the last pressed active-prop button; it is copied into Dialog.propIndex
    * before the buy dialog opens.
    */
   public int selectedPropIndex;
   // 0 = can equip, 1 = nothing to equip, 2 = already equipped
   private int equipState;
   public Image jewelImage;
   private Image buyResultImage;
   /**
    * Borrowed from the current screen's Shop in loadResources; releaseResources does not destroy
    * it or buyResultImage.
    */
   private Image panelBackground;
   /**
    * showUpgradeFade and showBuyFade each run a zoom-then-fade overlay in paint, and they share
    * zoomScale and fadeAlpha.
    */
   private boolean showUpgradeFade;
   private boolean showBuyFade;
   /**
    * Starts at 2.0 and shrinks 0.2 per painted frame to 1.0, then fadeAlpha falls from 255 to 0.
    */
   private float zoomScale = 2.0F;
   private int fadeAlpha = 255;
   private Image groundUpImage;
   private Image groundDownImage;
   /**
    * Eight equal-width frames side by side: frames 0 to 6 are the passive props, and frame 7 is
    * drawn as the shield icon in the upper panel.
    */
   public Image passivePropSheetImage;
   public Image propSheetImage;
   public Image propNumberImage;
   public Image goldNumImage;
   public Image gunNameImage;

   /**
    * Centre of the first passive-list icon and the 60 by 60 tap box around each icon; icons are 80
    * pixels apart.
    */
   private int gunListX;
   private int gunListY;
   private int gunHitWidth;
   private int gunHitHeight;
   private int gunSpacing;

   /**
    * Origin of the five equip slots; the slot centres are derived from it in the constructor.
    */
   private int equipRowX;
   private int equipRowY;
   private int slotListX;
   private int slotListY;
   private int slotSpacing;
   private int slotHitWidth;
   private int slotHitHeight;

   /**
    * Centre of the first active-prop button; the next two are 75 pixels lower.
    */
   private int propButtonX;
   private int propButtonY;
   private int propButtonSpacing;
   private int propHitWidth;
   private int propHitHeight;

   private int headButtonX;
   private int headButtonY;

   /**
    * Centres for the four unlockSlotButtons, as a 2 by 2 grid of (x, y) pairs.
    */
   private int[][] unlockSlotPositions;

   /**
    * Only the constructor allocates the two button arrays and derives the list positions; the
    * images and buttons themselves are created later, in loadResources.
    */
   public Ready() {
      this.propButtons = new Button[3];
      this.unlockSlotButtons = new Button[4];
      // With the default panel origins, the passive list starts at (60, 284), so icon i is centred
      // at x = 60 + 80 * i.
      this.gunListX = this.bottomPanelX + 50;
      this.gunListY = this.bottomPanelY + 90;
      this.gunHitWidth = 60;
      this.gunHitHeight = 60;
      this.gunSpacing = 80;
      this.equipRowX = 28;
      this.equipRowY = 360;
      // The slot centres come out at y 390 and x 58, 122, 186, 250 and 314.
      this.slotListX = this.equipRowX + 30;
      this.slotListY = this.equipRowY + 30;
      this.slotSpacing = 64;
      this.slotHitWidth = 50;
      this.slotHitHeight = 50;
      this.propButtonX = 706;
      this.propButtonY = 210;
      this.propButtonSpacing = 75;
      this.propHitWidth = 60;
      this.propHitHeight = 60;
      this.headButtonX = 706;
      this.headButtonY = 129;
      this.unlockSlotPositions = new int[][]{{669, 275}, {739, 275}, {669, 336}, {739, 336}};
      // The static instance always points at the most recently constructed Ready.
      instance = this;
   }

   /**
    * Restarts the shared zoom and alpha from their initial values, so it also resets any buy fade
    * that is in progress.
    */
   public final void startUpgradeFade() {
      this.showUpgradeFade = true;
      this.fadeAlpha = 255;
      this.zoomScale = 2.0F;
   }

   /**
    * Same reset as startUpgradeFade, but paint fades this overlay out faster: 17 alpha per frame
    * instead of 11.
    */
   public final void startBuyFade() {
      this.showBuyFade = true;
      this.fadeAlpha = 255;
      this.zoomScale = 2.0F;
   }

   /**
    * Left empty; touch input is read in update through Button.update and Util.upX/Util.upY.
    */
   @Override
   public final void onTouch() {
   }

   /**
    * Drawing order is also stacking order: background and counters first, then the two panels, the
    * slot row and the right column, then the fade overlays, the guide and the equip cartoon on
    * top. Besides drawing, paint advances both fades and the cartoon, so they run at frame rate.
    */
   @Override
   public final void paint(GraphicsGL g) {
      this.frameCounter++;
      if (this.frameCounter > 9999999) {
         this.frameCounter = 0;
      }

      g.drawImage(this.characterGroundImage, 0, 480, 1048577);
      g.drawImage(this.groundUpImage, 0, 0, 4097);
      // Honor level, gold and jewels are drawn along the top bar at x 225, 332 and 533.
      GameTools.drawNumber(g, this.goldNumImage, false, Data.getHonorLevel(), 10, 225, 25, 65537);
      GameTools.drawNumber(g, this.goldNumImage, false, Data.gold, 10, 332, 25, 65537);
      GameTools.drawNumber(g, this.goldNumImage, false, Data.jewel, 10, 533, 25, 65537);
      g.drawImage(this.groundDownImage, 0, 480, 1048577);
      g.drawImage(this.upBlockImage, this.panelX, this.panelY, 4097);
      int nameX = this.panelX + 20;
      int nameY = this.panelY + 30;
      g.drawImage(this.nameImage, nameX, nameY, 65537);
      int frameStartX = this.panelX + 40;
      int frameStartY = this.panelY + 66 + 8;
      // frameWidth is one eighth of the sheet width, so frame 7 starts at 7 * frameWidth.
      int frameWidth = this.passivePropSheetImage.getWidth() / 8;
      int sheetHeight = this.passivePropSheetImage.getHeight();
      g.drawRegion(this.passivePropSheetImage, frameWidth * 7, 0, frameWidth, sheetHeight, 65552, frameStartX, frameStartY, false, 0, 100);
      int shieldX = this.panelX + 95;
      int shieldY = this.panelY + 66 + 8;
      g.drawImage(this.shieldLvImage, shieldX, shieldY, 65792);
      // The shield level shown here is read from Data.propNum[7].
      GameTools.drawNumber(g, this.shieldLvNumImage, false, Data.propNum[7], 10, shieldX + 10, shieldY, 65537);
      int hpX = this.panelX + 150;
      int hpY = this.panelY + 66 + 8;
      g.drawImage(this.hpImage, hpX, hpY, 65537);
      // Current hp starts 10 pixels past the hp label; the separator and the maximum follow it on
      // the same baseline.
      int hpNumX = hpX + this.hpImage.getWidth() + 10;
      GameTools.drawNumber(g, this.shieldHpNumImage, false, Data.shieldHp, 11, hpNumX, hpY, 65537);
      // Width taken by the current value: for shieldHp = 120 and a 110-pixel-wide digit sheet, 3 *
      // 110 / 11 = 30 pixels. The product is divided after multiplying, so the result can differ
      // slightly from 3 * hpDigitWidth when the width is not a multiple of 11.
      int hpTextWidth = String.valueOf(Data.shieldHp).length() * this.shieldHpNumImage.getWidth() / 11;
      int hpDigitWidth = this.shieldHpNumImage.getWidth() / 11;
      int hpNumHeight = this.shieldHpNumImage.getHeight();
      // separator glyph between current and maximum shield hp
      g.drawRegion(this.shieldHpNumImage, hpDigitWidth * 10, 0, hpDigitWidth, hpNumHeight, 0, hpNumX + hpTextWidth, hpY, 65537);
      // The maximum starts one glyph width after the separator, so for the example above it sits
      // 40 pixels right of hpNumX.
      GameTools.drawNumber(g, this.shieldHpNumImage, false, Data.getMaxShield(), 11, hpTextWidth + hpNumX + hpDigitWidth, hpY, 65537);
      this.repairButton.draw(g);
      this.upgradeButton.draw(g);
      g.drawImage(this.downBlockImage, this.bottomPanelX, this.bottomPanelY, 4097);
      g.drawImage(this.propNameImage, this.bottomPanelX + 20, this.bottomPanelY + 10 + 8, 4097);
      int sideFrameWidth = this.passivePropSheetImage.getWidth() / 8;
      int sideSheetHeight = this.passivePropSheetImage.getHeight();
      int listX = this.gunListX;
      int listY = this.gunListY;
      int spacing = this.gunSpacing;

      // Draws passive frames 0 to 6 as the seven list icons, 80 pixels apart.
      for (int slot = 0; slot < 7; slot++) {
         g.drawRegion(this.passivePropSheetImage, slot * sideFrameWidth, 0, sideFrameWidth, sideSheetHeight, 65552, listX + spacing * slot, listY, false, 0, 100);
      }

      int digitWidth = this.propNumberImage.getWidth() / 11;
      int numHeight = this.propNumberImage.getHeight();

      // A count badge appears only for props with stock above zero: glyph 10 of the 11-glyph
      // number sheet is drawn under the digits.
      for (int slotx = 0; slotx < 7; slotx++) {
         if (Data.propNum[slotx] > 0) {
            g.drawRegion(this.propNumberImage, digitWidth * 10, 0, digitWidth, numHeight, 0, listX + spacing * slotx, listY + 39, 65792);
            GameTools.drawNumber(g, this.propNumberImage, false, Data.propNum[slotx], 11, listX + spacing * slotx, listY + 39, 65537);
         }
      }

      // The cursor follows selectedPassiveProp, so it moves as soon as selectPassiveProp changes
      // it.
      g.drawImage(this.curPointImage, listX + this.selectedPassiveProp * spacing, listY + 4, 65552);
      int titleX = this.bottomPanelX + 590 - 20;
      int titleY = this.bottomPanelY + 30;
      int titleWidth = this.propStrImage.getWidth();
      // propStrImage holds seven rows, one per passive prop; prop 3 on a 700-pixel-tall sheet uses
      // rows 300 to 399.
      int titleSliceHeight = this.propStrImage.getHeight() / 7;
      g.drawRegion(this.propStrImage, 0, titleSliceHeight * this.selectedPassiveProp, titleWidth, titleSliceHeight, 0, titleX, titleY, 65792);
      this.buyButton.draw(g);
      this.equipButton.draw(g);
      int sheetSlotWidth = this.passivePropSheetImage.getWidth() / 8;
      int slotSheetHeight = this.passivePropSheetImage.getHeight();

      // Each slot shows its frame, plus the prop's own sheet frame when the stored value is 0 or
      // more; -1 shows an empty frame.
      for (int slotxx = 0; slotxx < 5; slotxx++) {
         g.drawImage(this.propBlockImage, this.slotListX + this.slotSpacing * slotxx, this.slotListY, 65552);
         if (Data.propSlots[slotxx] >= 0) {
            g.drawRegion(this.passivePropSheetImage, sheetSlotWidth * Data.propSlots[slotxx], 0, sheetSlotWidth, slotSheetHeight, 65552, this.slotListX + this.slotSpacing * slotxx, this.slotListY, false, 0, 100);
         }

         // -2 marks a locked slot
         if (Data.propSlots[slotxx] == -2) {
            g.drawImage(this.lockImage, this.slotListX + this.slotSpacing * slotxx, this.slotListY, 65552);
         }
      }

      g.drawImage(this.rightBlockImage, this.headButtonX, 243, 65552);
      this.headButton.draw(g);
      int propSlotWidth = this.propSheetImage.getWidth() / 3;
      int propSheetHeight = this.propSheetImage.getHeight();

      // Each active-prop button gets its icon from column i of the three-column propSheetImage,
      // shifted 34 pixels left of the button centre.
      for (int i = 0; i < this.propButtons.length; i++) {
         this.propButtons[i].draw(g);
         g.drawRegion(
            this.propSheetImage, propSlotWidth * i, 0, propSlotWidth, propSheetHeight, 0, this.propButtons[i].getCenterX() - 34, this.propButtons[i].getCenterY(), 65552
         );
         int propNumWidth = this.propNumberImage.getWidth() / 11;
         // Two numbers share one baseline: this call passes true with value 11, and the next draws
         // Data.propCounts[i] one digit width to its right.
         GameTools.drawNumber(
            g,
            this.propNumberImage,
            true,
            11,
            11,
            this.propButtons[i].getCenterX() + this.propHitWidth / 2 - 34,
            this.propButtons[i].getCenterY() + this.propHitWidth / 2 - 20,
            1048577
         );
         GameTools.drawNumber(
            g,
            this.propNumberImage,
            false,
            Data.propCounts[i],
            11,
            propNumWidth + (this.propButtons[i].getCenterX() + this.propHitWidth / 2) - 34,
            this.propButtons[i].getCenterY() + this.propHitWidth / 2 - 20,
            1048577
         );
      }

      g.drawImage(this.startGameBlockImage, 800, 480, 1048832);
      this.startButton.draw(g);
      this.returnButton.draw(g);
      this.shopButton.draw(g);
      // Each frame draws the background and message at (400, 240) at the current scale. The
      // message zooms from 2.0 down to 1.0 in about five frames, then fades 11 alpha per frame:
      // 255 reaches zero after 24 frames, and the flag clears.
      if (this.showUpgradeFade) {
         g.setAlpha(this.fadeAlpha);
         GlTools.drawRegion(g, this.panelBackground, 400, 240, false, 0.0F, this.zoomScale);
         GlTools.drawRegion(g, this.upgradeSuccessImage, 400, 240, false, 0.0F, this.zoomScale);
         this.zoomScale -= 0.2F;
         if (this.zoomScale < 1.0F) {
            this.zoomScale = 1.0F;
            this.fadeAlpha -= 11;
            if (this.fadeAlpha <= 0) {
               this.showUpgradeFade = false;
               this.fadeAlpha = 255;
            }
         }

         // Alpha is put back to fully opaque so the later overlays are not drawn with the fade's
         // alpha.
         g.setAlpha(255);
      }

      if (this.showBuyFade) {
         g.setAlpha(this.fadeAlpha);
         GlTools.drawRegion(g, this.panelBackground, 400, 240, false, 0.0F, this.zoomScale);
         GlTools.drawRegion(g, this.buyResultImage, 400, 240, false, 0.0F, this.zoomScale);
         this.zoomScale -= 0.2F;
         if (this.zoomScale < 1.0F) {
            this.zoomScale = 1.0F;
            // 255 / 17 = 15, so the buy message fades out over exactly 15 frames after the zoom
            // ends.
            this.fadeAlpha -= 17;
            if (this.fadeAlpha <= 0) {
               this.showBuyFade = false;
               this.fadeAlpha = 255;
            }
         }

         g.setAlpha(255);
      }

      // In guide stage 8 the guide overlay is drawn over the whole screen, and update then accepts
      // only the start button.
      GameGuide guide = GameGuide.getInstance();
      if (guide.isStage8()) {
         guide.setState(8);
         guide.render(g);
      }

      // Position is reapplied each frame before drawing, then update advances a frame; the flag
      // drops once the cartoon reports finished.
      if (this.cartoonPlaying) {
         this.skillEffectCartoon.setPosition(this.cartoonX, this.cartoonY);
         this.skillEffectCartoon.draw(g);
         this.skillEffectCartoon.update();
         if (this.skillEffectCartoon.finished) {
            this.cartoonPlaying = false;
         }
      }
   }

   /**
    * Releases everything loadResources created, in matching pairs of destroy and null, and stops
    * the menu music and the two sounds it loaded.
    */
   @Override
   public final void releaseResources() {
      this.characterGroundImage.destroy();
      this.characterGroundImage = null;
      this.upBlockImage.destroy();
      this.upBlockImage = null;
      this.downBlockImage.destroy();
      this.downBlockImage = null;
      this.rightBlockImage.destroy();
      this.rightBlockImage = null;
      this.rightBlockAltImage.destroy();
      this.rightBlockAltImage = null;
      this.passivePropSheetImage.destroy();
      this.passivePropSheetImage = null;
      this.propSheetImage.destroy();
      this.propSheetImage = null;
      this.addImage.destroy();
      this.addImage = null;
      this.addHighlightImage.destroy();
      this.addHighlightImage = null;
      this.propStrImage.destroy();
      this.propStrImage = null;
      this.propBlockImage.destroy();
      this.propBlockImage = null;
      this.rightBlockSlotImage.destroy();
      this.rightBlockSlotImage = null;
      this.lockImage.destroy();
      this.lockImage = null;
      this.shieldLvNumImage.destroy();
      this.shieldLvNumImage = null;
      this.shieldLvImage.destroy();
      this.shieldLvImage = null;
      this.hpImage.destroy();
      this.hpImage = null;
      this.shieldHpNumImage.destroy();
      this.shieldHpNumImage = null;
      this.repairImage.destroy();
      this.repairImage = null;
      this.repairButton.destroy();
      this.repairButton = null;
      this.upgradeImage.destroy();
      this.upgradeImage = null;
      this.upgradeButton.destroy();
      this.upgradeButton = null;
      this.propNumberImage.destroy();
      this.propNumberImage = null;
      this.buyLightImage.destroy();
      this.buyLightImage = null;
      this.buyDarkImage.destroy();
      this.buyDarkImage = null;
      this.buyButton.destroy();
      this.buyButton = null;
      this.equipLightImage.destroy();
      this.equipLightImage = null;
      this.equipDarkImage.destroy();
      this.equipDarkImage = null;
      this.unEquipImage.destroy();
      this.unEquipImage = null;
      this.equipButton.destroy();
      this.equipButton = null;
      this.curPointImage.destroy();
      this.curPointImage = null;
      this.headLightImage.destroy();
      this.headLightImage = null;
      this.headButton.destroy();
      this.headButton = null;
      this.unlockSmallGunImage.destroy();
      this.unlockSmallGunImage = null;

      // Both button arrays are set to null here and only the constructor allocates them, so
      // loading again needs a new Ready.
      for(int i = 0; i < this.unlockSlotButtons.length; ++i) {
         this.unlockSlotButtons[i].destroy();
         this.unlockSlotButtons[i] = null;
      }

      this.unlockSlotButtons = null;

      for(int i = 0; i < this.propButtons.length; ++i) {
         this.propButtons[i].destroy();
         this.propButtons[i] = null;
      }

      this.propButtons = null;
      this.startGameImage.destroy();
      this.startGameImage = null;
      this.startGameBlockImage.destroy();
      this.startGameBlockImage = null;
      this.startButton.destroy();
      this.startButton = null;
      this.returnImage.destroy();
      this.returnImage = null;
      this.returnButton.destroy();
      this.returnButton = null;
      this.groundUpImage.destroy();
      this.groundUpImage = null;
      this.groundDownImage.destroy();
      this.groundDownImage = null;
      this.goldNumImage.destroy();
      this.goldNumImage = null;
      this.shopImage.destroy();
      this.shopImage = null;
      this.shopButton.destroy();
      this.shopButton = null;
      this.propNameImage.destroy();
      this.propNameImage = null;
      this.nameImage.destroy();
      this.nameImage = null;
      this.jewelImage.destroy();
      this.jewelImage = null;
      this.upgradeSuccessImage.destroy();
      this.upgradeSuccessImage = null;
      this.gunNameImage.destroy();
      this.gunNameImage = null;
      this.skillEffectImage.destroy();
      this.skillEffectImage = null;
      // The Cartoon is released separately from skillEffectImage, which was destroyed just before.
      this.skillEffectCartoon.release();
      this.skillEffectCartoon = null;
      // Matches the playMusic and loadSound calls at the end of loadResources.
      AudioTools.stopMusic("Music/MainMenu.mp3");
      AudioTools.unloadSound("Sound/Buy.mp3");
      AudioTools.unloadSound("Sound/Btn.mp3");
   }

   @Override
   public final void onKey() {
   }

   /**
    * Images must be loaded before the Buttons that take them: propButtons use rightBlockSlotImage
    * and unlockSlotButtons use propBlockImage. selectPassiveProp(0) runs last because it sets
    * images on buyButton and equipButton.
    */
   @Override
   public final void loadResources() {
      // Clears any equip cartoon left from an earlier visit, so it does not replay on entry.
      this.cartoonPlaying = false;
      this.characterGroundImage = GlTools.createImage("ChooseGun/CharacterGround.png");
      this.upBlockImage = GlTools.createImage("Ready/UpBlock.png");
      this.downBlockImage = GlTools.createImage("Ready/DownBlock.png");
      this.rightBlockImage = GlTools.createImage("Ready/RightBlock.png");
      this.rightBlockAltImage = GlTools.createImage("Ready/RightBlock0.png");
      this.passivePropSheetImage = GlTools.createImage("Ready/Prop0.png");
      this.propSheetImage = GlTools.createImage("Ready/Prop1.png");
      this.addImage = GlTools.createImage("Ready/Add.png");
      this.addHighlightImage = GlTools.createImage("Ready/Add1.png");
      this.propStrImage = GlTools.createImage("Ready/PropStr.png");
      this.propBlockImage = GlTools.createImage("Ready/PropBlock0.png");
      this.rightBlockSlotImage = GlTools.createImage("Ready/RightBlock0.png");

      // The three active-prop buttons are 75 pixels apart, at y 210, 285 and 360.
      for(int i = 0; i < 3; ++i) {
         this.propButtons[i] = new Button(this.rightBlockSlotImage, this.propButtonX, this.propButtonY + this.propButtonSpacing * i, 65552);
      }

      this.lockImage = GlTools.createImage("Ready/PropLock.png");
      this.shieldLvNumImage = GlTools.createImage("Ready/ShieldLvNum.png");
      this.shieldLvImage = GlTools.createImage("Ready/ShieldLv.png");
      this.hpImage = GlTools.createImage("Ready/Hp.png");
      this.shieldHpNumImage = GlTools.createImage("Ready/ShieldHpNum.png");
      this.repairImage = GlTools.createImage("Ready/Repair.png");
      this.repairButton = new Button(this.repairImage, this.panelX + 520, this.panelY + 70 + 8, 65552);
      this.upgradeImage = GlTools.createImage("Ready/Upgrade.png");
      this.upgradeButton = new Button(this.upgradeImage, this.panelX + 400, this.panelY + 70 + 8, 65552);
      this.propNumberImage = GlTools.createImage("Ready/PropNum.png");
      this.buyLightImage = GlTools.createImage("Ready/BuyLight.png");
      this.buyDarkImage = GlTools.createImage("Ready/BuyDark.png");
      this.buyButton = new Button(this.buyLightImage, this.bottomPanelX + 400, this.bottomPanelY + 155 + 50, 65552);
      this.equipLightImage = GlTools.createImage("Ready/EquipLight.png");
      this.equipDarkImage = GlTools.createImage("Ready/EquipDark.png");
      this.unEquipImage = GlTools.createImage("Ready/UnEquip.png");
      this.equipButton = new Button(this.equipLightImage, this.bottomPanelX + 520, this.bottomPanelY + 155 + 50, 65552);
      this.curPointImage = GlTools.createImage("Ready/CurPoint.png");
      // The head button image is picked by Data.currentRole, so it matches the current character.
      this.headLightImage = GlTools.createImage("ChooseGun/HeadLight" + Data.currentRole + ".png");
      this.headButton = new Button(this.headLightImage, this.headButtonX, this.headButtonY, 65552);
      this.unlockSmallGunImage = GlTools.createImage("ChooseGun/UnLockSmallGun.png");

      for(int i = 0; i < this.unlockSlotButtons.length; ++i) {
         this.unlockSlotButtons[i] = new Button(this.propBlockImage, this.unlockSlotPositions[i][0], this.unlockSlotPositions[i][1], 65552);
      }

      this.startGameImage = GlTools.createImage("Ready/StartGame.png");
      this.startGameBlockImage = GlTools.createImage("Ready/StartGameBlock.png");
      this.startButton = new Button(this.startGameImage, 712, 448, 65552);
      this.returnImage = GlTools.createImage("ChooseLevel/Return.png");
      this.returnButton = new Button(this.returnImage, 63, 25, 65552);
      this.groundUpImage = GlTools.createImage("ChooseLevel/GroundUp.png");
      this.groundDownImage = GlTools.createImage("ChooseGun/GroundDown.png");
      this.goldNumImage = GlTools.createImage("ChooseGun/GoldNum.png");
      this.shopImage = GlTools.createImage("ChooseLevel/Shop.png");
      this.shopButton = new Button(this.shopImage, 737, 25, 65552);
      this.propNameImage = GlTools.createImage("Ready/PropName.png");
      this.nameImage = GlTools.createImage("Ready/Name.png");
      this.jewelImage = GlTools.createImage("Ready/Jewel.png");
      this.gunNameImage = GlTools.createImage("Ready/GunName.png");
      // These two images come from the current screen's Shop object rather than being created
      // here, and they are reused for the upgrade and buy overlays.
      this.panelBackground = MainActivity.getCurrentScreen().getShop().successBlockImage;
      this.buyResultImage = MainActivity.getCurrentScreen().getShop().buySuccessImage;
      this.upgradeSuccessImage = GlTools.createImage("ChooseGun/UpSkillSuccess.png");
      this.skillEffectImage = GlTools.createImage("MainGame/Ui/SkillEffect.png");
      this.skillEffectCartoon = new Cartoon(this.skillEffectImage, 5);
      AudioTools.playMusic("Music/MainMenu.mp3");
      AudioTools.loadSound("Sound/Buy.mp3");
      AudioTools.loadSound("Sound/Btn.mp3");
      // Marks the shared state as this screen (value 8) before selecting the first passive prop.
      Data.screenState = 8;
      System.out.println("Data.propNum[0]2 = " + Data.propNum[0]);
      // Sets the buy and equip button looks and equipState for prop 0 from the current stock and
      // slots.
      this.selectPassiveProp(0);
      System.out.println("Data.propNum[0]3 = " + Data.propNum[0]);
   }

   /**
    * Outside guide stage 8, every control is polled once per frame. A press opens a dialog,
    * changes the selection or slots, or leaves the screen, and Util.resetIndices is called on each
    * path that acts on a press or tap.
    */
   @Override
   public final void update() {
      GameGuide guide = GameGuide.getInstance();
      if (!guide.isStage8()) {
         this.repairButton.update();
         // Repair, upgrade and buy each open a Dialog with their own code (11, 12 and 14); the
         // dialog takes over from there.
         if (this.repairButton.pressed) {
            Dialog dialog1 = new Dialog(11);
            MainActivity.getCurrentScreen().showDialog(dialog1); Util.resetIndices();
         }

         this.upgradeButton.update();
         if (this.upgradeButton.pressed) {
            Dialog dialog2 = new Dialog(12);
            MainActivity.getCurrentScreen().showDialog(dialog2); Util.resetIndices();
         }

         this.buyButton.update();
         if (this.buyButton.pressed) {
            Util.resetIndices();
            System.out.println("购买道具");
            Dialog dialog3 = new Dialog(14);
            MainActivity.getCurrentScreen().showDialog(dialog3);
         }

         this.equipButton.update();
         if (this.equipButton.pressed) {
            System.out.println("装备道具");
            this.handleEquipAction();
            Util.resetIndices();
         }

         // Tap on the passive list: tapping an icon other than the selected one selects it.
         // Tapping the selected one equips or unequips it when it is in stock or already in a
         // slot, and otherwise opens the same buy dialog (14) as the buy button.
         if (Util.upX != -1 || Util.upY != -1) {
            for(int i = 0; i < 7; ++i) {
               // For i = 2 the box spans x 190 to 250 and y 254 to 314 around the icon centre
               // (220, 284).
               if (Util.isPointInRect(
                  Util.upX, Util.upY, this.gunListX + this.gunSpacing * i - this.gunHitWidth / 2, this.gunListY - this.gunHitHeight / 2, this.gunHitWidth, this.gunHitHeight
               )) {
                  if (this.selectedPassiveProp == i) {
                     if (Data.propNum[i] > 0 || Data.isPropEquipped(i)) {
                        this.handleEquipAction();
                     } else {
                        Dialog dialog5 = new Dialog(14);
                        MainActivity.getCurrentScreen().showDialog(dialog5);
                     }
                  } else {
                     this.selectPassiveProp(i);
                  }

                  // The reset and break stop the remaining icons from being tested against this
                  // tap.
                  Util.resetIndices();
                  break;
               }
            }
         }

         // Tap on the equip slots uses a 50 by 50 box around each slot centre. A filled slot is
         // emptied and its prop goes back to stock; a locked slot (-2) opens the unlock dialog
         // (13); an empty slot does nothing.
         if (Util.upX != -1 || Util.upY != -1) {
            for(int i = 0; i < 5; ++i) {
               if (Util.isPointInRect(
                  Util.upX, Util.upY, this.slotListX + this.slotSpacing * i - this.slotHitWidth / 2, this.slotListY - this.slotHitHeight / 2, this.slotHitWidth, this.slotHitWidth
               )) {
                  Util.resetIndices();
                  if (Data.propSlots[i] >= 0) {
                     // The stored value is the prop id, so it indexes Data.propNum directly; slot
                     // holding 3 returns one to propNum[3].
                     Data.propNum[Data.propSlots[i]]++;
                     Data.propSlots[i] = -1;
                     // Reselecting the current prop refreshes the buy and equip buttons, since
                     // this prop may have been the one just removed.
                     this.selectPassiveProp(this.selectedPassiveProp);
                  }

                  if (Data.propSlots[i] == -2) {
                     Dialog dialog7 = new Dialog(13);
                     MainActivity.getCurrentScreen().showDialog(dialog7);
                     System.out.println("解锁弹框");
                  }
               }
            }
         }

         // Only the first pressed active-prop button is handled per frame.
         for(int i = 0; i < this.propButtons.length; ++i) {
            this.propButtons[i].update();
            if (this.propButtons[i].pressed) {
               Util.resetIndices();
               this.selectedPropIndex = i;
               System.out.println("购买主动道具" + i);
               // The static Dialog.propIndex is set first, ahead of creating and showing the
               // purchase dialog (15).
               Dialog.propIndex = this.selectedPropIndex;
               Dialog dialog6 = new Dialog(15);
               MainActivity.getCurrentScreen().showDialog(dialog6);
               break;
            }
         }

         this.headButton.update();
         if (this.headButton.pressed) {
            Util.resetIndices();
            Data.fromReady = true;
            // releaseOnLeave is set before each screen change in this class; Data.fromReady
            // records that the Character screen was entered from here.
            releaseOnLeave = true;
            Character character2 = new Character();
            MainActivity.getCurrentScreen().changeScreen(character2, true);
         }

         // Start, return and shop are chained with else, so when an earlier one is pressed the
         // later ones are not updated that frame.
         this.startButton.update();
         if (this.startButton.pressed) {
            this.enterGame();
            Util.resetIndices();
         } else {
            this.returnButton.update();
            if (this.returnButton.pressed) {
               Util.resetIndices();
               releaseOnLeave = true;
               ChooseLevel chooseLevel = new ChooseLevel();
               MainActivity.getCurrentScreen().setScreen(chooseLevel);
            } else {
               this.shopButton.update();
               if (this.shopButton.pressed) {
                  MobclickAgent.onEvent(MainActivity.getInstance(), "Shop", "Ready");
                  MainActivity.getCurrentScreen().openShop();
                  Util.resetIndices();
               }
            }
         }
      } else {
         // During guide stage 8 only the start button responds, and pressing it advances
         // guide.stage before the game starts.
         this.startButton.update();
         if (this.startButton.pressed) {
            Util.resetIndices();
            guide.stage++;
            this.enterGame();
         }
      }
   }

   /**
    * Commits the loadout and switches to MainGame. It snapshots the honor level and copies the
    * slots into Data.equipPropState, then bumps the per-slot use counts and settles stock for
    * props 0 to 4. Finally it saves, logs each equipped gun and changes screen.
    */
   private void enterGame() {
      // Kept so the honor level before the match can be compared with the level after it.
      Data.oldHonorLevel = Data.getHonorLevel();

      // The copy is taken before the clearing and consuming steps below, so this match still gets
      // every equipped prop.
      for(int i = 0; i < Data.propSlots.length; ++i) {
         Data.equipPropState[i] = Data.propSlots[i];
      }

      // Counts per slot position i, not per prop id, for each slot holding a prop; this relies on
      // equipPropState being no longer than propSlots.
      for(int i = 0; i < Data.equipPropState.length; ++i) {
         if (Data.propSlots[i] >= 0) {
            Data.propUseCounts[i]++;
         }
      }

      // Props 0 to 4 with no stock left are removed from their slot; props 5 and 6 always stay. A
      // slot holding prop 2 with propNum[2] = 0 becomes -1 here.
      for(int i = 0; i < Data.propSlots.length; ++i) {
         if (Data.propSlots[i] >= 0 && Data.propNum[Data.propSlots[i]] <= 0 && Data.propSlots[i] <= 4) {
            Data.propSlots[i] = -1;
         }
      }

      // Each remaining slotted prop 0 to 4 with stock uses one unit: propNum[2] = 3 becomes 2.
      for(int i = 0; i < Data.propSlots.length; ++i) {
         if (Data.propSlots[i] >= 0 && Data.propNum[Data.propSlots[i]] > 0 && Data.propSlots[i] <= 4) {
            Data.propNum[Data.propSlots[i]]--;
         }
      }

      // Saves the settled slots and stock before any analytics or screen change.
      Data.save();

      // Sends one analytics event per equipped gun, skipping entries of -1.
      for(int i = 0; i < Data.equippedGuns.length; ++i) {
         if (Data.equippedGuns[i] != -1) {
            MobclickAgent.onEvent(MainActivity.getInstance(), "Gun", "Gun" + Data.equippedGuns[i]);
         }
      }

      releaseOnLeave = true;
      MainActivity.getCurrentScreen().changeScreen(new MainGame(), true);
   }

   /**
    * Acts on equipState as last set by selectPassiveProp: 0 equips, 2 unequips, and 1 (no stock,
    * not slotted) does nothing.
    */
   private void handleEquipAction() {
      switch(this.equipState) {
         case 0:
            // If the prop is already in a slot it is not added again; only the buttons are
            // refreshed.
            for(int i = 0; i < Data.propSlots.length; ++i) {
               if (Data.propSlots[i] == this.selectedPassiveProp) {
                  this.selectPassiveProp(this.selectedPassiveProp);
                  return;
               }
            }

            // put the prop into the first empty slot
            for(int i = 0; i < Data.propSlots.length; ++i) {
               if (Data.propSlots[i] == -1) {
                  Data.propSlots[i] = this.selectedPassiveProp;
                  // The refresh runs before the decrement, but because the prop now sits in a
                  // slot, selectPassiveProp finds it and sets equipState to 2 whatever the stock
                  // is.
                  this.selectPassiveProp(this.selectedPassiveProp);
                  Data.propNum[Data.propSlots[i]]--;
                  // Starts the effect cartoon from frame 0 over the slot just filled; paint clears
                  // cartoonPlaying when it finishes.
                  this.cartoonX = this.slotListX + i * this.slotSpacing;
                  this.cartoonY = this.slotListY;
                  this.cartoonPlaying = true;
                  this.skillEffectCartoon.setFrameIndex(0);
                  return;
               }
            }

            // no empty slot: offer to unlock a locked one
            for(int i = 0; i < Data.propSlots.length; ++i) {
               // The first locked slot found triggers the unlock dialog (13); if no slot is empty
               // or locked, nothing is changed.
               if (Data.propSlots[i] == -2) {
                  System.out.println("弹板解锁道具栏");
                  Dialog dialog1 = new Dialog(13);
                  MainActivity.getCurrentScreen().showDialog(dialog1);
                  this.selectPassiveProp(this.selectedPassiveProp);
                  return;
               }
            }
            break;
         case 2:
            // Every slot holding the selected prop is emptied and returns one unit to stock, and
            // the buttons are refreshed after each one.
            for(int i = 0; i < Data.propSlots.length; ++i) {
               if (Data.propSlots[i] == this.selectedPassiveProp) {
                  Data.propNum[Data.propSlots[i]]++;
                  Data.propSlots[i] = -1;
                  this.selectPassiveProp(this.selectedPassiveProp);
               }
            }
         // Case 2 falls through into this case, which does nothing, so both end here.
         case 1:
      }
   }

   /**
    * Sets the selection and derives the buy and equip buttons from Data alone, so it can be called
    * again after any change to stock or slots to resync them. In these buttons, state 2 always
    * goes with the dark image, and the light images reset state 2 back to 0.
    */
   public final void selectPassiveProp(int prop) {
      this.selectedPassiveProp = prop;
      // Props 5 and 6 darken the buy button while any are in stock; every other prop keeps it
      // light whatever the count.
      if (this.selectedPassiveProp != 5 && this.selectedPassiveProp != 6) {
         this.buyButton.setAllImages(this.buyLightImage);
         if (this.buyButton.state == 2) {
            this.buyButton.setState(0);
         }
      } else if (Data.propNum[this.selectedPassiveProp] > 0) {
         this.buyButton.setAllImages(this.buyDarkImage);
         this.buyButton.setState(2);
      } else {
         this.buyButton.setAllImages(this.buyLightImage);
         if (this.buyButton.state == 2) {
            this.buyButton.setState(0);
         }
      }

      // Being in any slot wins over stock: the equip button becomes unequip and equipState is 2.
      for(int i = 0; i < Data.propSlots.length; ++i) {
         if (Data.propSlots[i] == this.selectedPassiveProp) {
            this.equipButton.setAllImages(this.unEquipImage);
            if (this.equipButton.state == 2) {
               this.equipButton.setState(0);
            }

            this.equipState = 2;
            return;
         }
      }

      // Not slotted: stock above zero gives the light equip image and state 0; zero or less gives
      // the dark image, button state 2 and equipState 1.
      if (Data.propNum[this.selectedPassiveProp] > 0) {
         if (this.equipButton.state == 2) {
            this.equipButton.setState(0);
         }

         this.equipButton.setAllImages(this.equipLightImage);
         this.equipState = 0;
      } else {
         if (this.equipButton.state != 2) {
            this.equipButton.setState(2);
         }

         this.equipButton.setAllImages(this.equipDarkImage);
         this.equipState = 1;
      }
   }

   /**
    * Assigned in the constructor.
    */
   public static Ready instance = null;
}
