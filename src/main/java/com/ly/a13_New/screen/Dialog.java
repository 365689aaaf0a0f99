/*
 * Shows a modal popup whose content and behaviour depend on an integer type fixed at construction.
 * Each frame it draws a scaled-in frame with that variant's images and handles confirm, cancel or
 * close presses. A purchase spends gold or jewels held in Data, persists them with Data.save and
 * closes the dialog through the current screen. The constructor either loads images at once or
 * posts itself to the current screen for later loading. paint advances openFrame through
 * Data.popScales, and update ignores input until that animation has finished. releaseResources
 * destroys what loadResources created for the same type. Several variants read and call back into
 * other screens' singletons: ChooseGun.instance, Character.instance and Ready.instance.
 */
package com.ly.a13_New.screen;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameGuide;
import com.ly.a13_New.game.GameLogic;
import com.ly.a13_New.game.GameTools;
import com.ly.a13_New.pyy.Button;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.tools.AudioTools;
import com.ly.a13_New.tools.DeviceConfig;
import com.umeng.analytics.MobclickAgent;

public class Dialog extends StandardScreen {
   private Image activateGameImage;
   private Image activateGouYinImage;
   private Image upgradeStrImage;
   private Image upgradeRewardNumImage;
   private Image strImage;
   private Image closeSmallImage;
   private Image propSmallImage;
   private Image propNumImage;
   private Image jxjlImage;
   private Image gxnsjwImage;
   private Image tsljxImage;
   private Image honorNameImage;
   private Image honorIconImage;
   private Image blackGroundDownImage;
   private Image rewardNumImage;
   private Image gunRecommendImage;
   private Image gunLookImage;
   private Image gunGroundImage;
   private Image gunNameSmallImage;
   private Image bigGunImage;
   private Image hurtImage;
   /**
    * Outline image that paint scales in. By default it is borrowed from the shop screen's
    * smallBlockImage; types 14 (grid mode) and 15 replace it with their own copy, and only those
    * copies are destroyed in releaseResources.
    */
   private Image frameImage;
   private Image closeImage;
   private Button closeButton;
   private Image dialogButtonImage;
   private Button confirmButton;
   private Button cancelButton;
   /**
    * Top-left corner of the default frame when centred on the 800x480 canvas, computed once in
    * loadResources and used to place content in most variants.
    */
   private int offsetX;
   private int offsetY;
   private Image goldNoImage;
   private Image jewelNoImage;
   private Image confirmImage;
   private Image cancelImage;
   private Image goldImage;
   private Image jewelImage;
   private Image goldNumImage;
   private Image specializationImage;
   private Image gunNameImage;
   private Image addAtkImage;
   private Image arrowImage;
   private Image percentImage;
   private Image groundImage;
   int[][] indexBuffers = new int[][]{new int[0], new int[0], new int[0], new int[0]};
   /**
    * Centres of the three purchase slots used by types 14 and 15. Hit testing in buyPropAtSlot and
    * buyCurrentProp treats each slot as a buttonSize square around its centre.
    */
   private int[][] slotPositions = new int[][]{{300, 270}, {400, 270}, {500, 270}};
   private int buttonSize = 80;
   /**
    * Quantity granted by each slot, parallel to slotPositions. The slot index is also the first
    * index into Data.passivePropPrices and Data.propPrices, so slot 2 sells 10 units at the price
    * in row 2.
    */
   private int[] slotAmounts = new int[]{1, 3, 10};
   /**
    * Selects the variant for loading, painting, input and release. Types 3 and 6, and any value
    * not matched by a case, load nothing beyond the shared frame and buttons and react only to the
    * close button.
    */
   private int type;
   /**
    * Step of the opening animation and index into Data.popScales. paint increments it and update
    * reads it to hold back input until the last scale is reached.
    */
   private int openFrame;
   /**
    * Static selector for type 15. It is the column read from Data.propPrices and Data.propCounts
    * and the frame drawn from the Prop1Small sheet, which paint splits into three columns, so it
    * is expected to hold 0, 1 or 2. Set it before constructing a type 15 dialog.
    */
   public static int propIndex;

   /**
    * Stores the variant and restarts the opening animation. Loading happens either here or later
    * through the current screen, depending on DeviceConfig.useHandler.
    */
   public Dialog(int type) {
      System.out.println("准备加载弹板 type = " + type);
      this.type = type;
      this.openFrame = 0;
      // With useHandler set, the dialog is handed to the current screen via postElement instead of
      // calling loadResources directly, so images are not ready until that posted work runs.
      if (DeviceConfig.useHandler) {
         MainActivity.getCurrentScreen().postElement(this, 16);
      } else {
         this.loadResources();
      }

   }

   /**
    * Creates the images and buttons for the current type. The per-type set loaded here must match
    * the one destroyed in releaseResources, because release calls destroy on those fields without
    * null checks.
    */
   @Override
   public final void loadResources() {
      System.out.println("load Dialog-----------------------");
      this.frameImage = MainActivity.getCurrentScreen().getShop().smallBlockImage;
      this.closeImage = GlTools.createImage("ChooseGun/Dialog/Close1.png");
      this.dialogButtonImage = GlTools.createImage("ChooseGun/Dialog/DialogButton.png");
      // All three buttons are created for every type with the shared close and dialog-button
      // images. The switch then moves or reskins them per variant. Some variants never draw
      // cancel, but it is still created and destroyed.
      this.closeButton = new Button(this.closeImage, 561, 128, 65552);
      this.confirmButton = new Button(this.dialogButtonImage, 303, 324, 65552);
      this.cancelButton = new Button(this.dialogButtonImage, 497, 324, 65552);
      // Centres the frame on the 800x480 canvas. For example, a 500x300 frame gives offsetX 150
      // and offsetY 90. This is computed from the borrowed shop frame before types 14 and 15
      // replace frameImage, so their content offsets still follow the shop frame's size.
      this.offsetX = 400 - this.frameImage.getWidth() / 2;
      this.offsetY = 240 - this.frameImage.getHeight() / 2;
      switch(this.type) {
      case 0:
         this.groundImage = GlTools.createImage("ChooseGun/Dialog/DialogGround.png");
         this.confirmImage = GlTools.createImage("ChooseGun/Dialog/Confirm.png");
         this.confirmButton.setPosition(400, 342);
         this.confirmButton.setAllImages(this.confirmImage);
         break;
      case 1:
         this.groundImage = GlTools.createImage("ChooseGun/Dialog/DialogGround.png");
         this.goldNoImage = GlTools.createImage("ChooseGun/Dialog/Gold_No.png");
         this.jewelNoImage = GlTools.createImage("ChooseGun/Dialog/Jewel_No.png");
         this.confirmImage = GlTools.createImage("ChooseGun/Dialog/Confirm.png");
         this.cancelImage = GlTools.createImage("ChooseGun/Dialog/Cancel.png");
         this.confirmButton.setAllImages(this.confirmImage);
         this.cancelButton.setAllImages(this.cancelImage);
         break;
      case 2:
         this.groundImage = GlTools.createImage("ChooseGun/Dialog/DialogGround.png");
         this.goldNoImage = GlTools.createImage("ChooseGun/Dialog/Gold_No.png");
         this.jewelNoImage = GlTools.createImage("ChooseGun/Dialog/Jewel_No.png");
         this.confirmImage = GlTools.createImage("ChooseGun/Dialog/Confirm.png");
         this.cancelImage = GlTools.createImage("ChooseGun/Dialog/Cancel.png");
         this.confirmButton.setAllImages(this.confirmImage);
         this.cancelButton.setAllImages(this.cancelImage);
         break;
      // These types load nothing extra. paint, update and releaseResources also have empty cases
      // for them.
      case 3:
      case 6:
      default:
         break;
      case 4:
         this.groundImage = GlTools.createImage("ChooseGun/Dialog/DialogGround.png");
         this.goldImage = GlTools.createImage("ChooseGun/Gold.png");
         this.goldNumImage = GlTools.createImage("ChooseGun/GoldNum.png");
         this.strImage = GlTools.createImage("ChooseGun/Dialog/Str1.png");
         this.confirmImage = GlTools.createImage("ChooseGun/Dialog/Confirm.png");
         this.confirmButton.setPosition(400, 334);
         this.confirmButton.setAllImages(this.confirmImage);
         break;
      case 5:
         this.groundImage = GlTools.createImage("ChooseGun/Dialog/DialogGround.png");
         this.goldImage = GlTools.createImage("ChooseGun/Gold.png");
         this.goldNumImage = GlTools.createImage("ChooseGun/GoldNum.png");
         this.strImage = GlTools.createImage("ChooseGun/Dialog/Str4.png");
         this.confirmImage = GlTools.createImage("ChooseGun/Dialog/Confirm.png");
         this.confirmButton.setPosition(400, 334);
         this.confirmButton.setAllImages(this.confirmImage);
         break;
      case 7:
         this.confirmImage = GlTools.createImage("ChooseGun/Dialog/Confirm.png");
         this.confirmButton.setPosition(400, 324);
         this.confirmButton.setAllImages(this.confirmImage);
         this.specializationImage = GlTools.createImage("ChooseGun/Dialog/Specialization.png");
         this.gunNameImage = GlTools.createImage("ChooseGun/Dialog/GunName.png");
         this.addAtkImage = GlTools.createImage("ChooseGun/Dialog/AddAtk.png");
         this.percentImage = GlTools.createImage("ChooseGun/Dialog/Percent.png");
         this.groundImage = GlTools.createImage("ChooseGun/Dialog/DialogGround.png");
         this.goldImage = GlTools.createImage("ChooseGun/Gold.png");
         this.jewelImage = GlTools.createImage("ChooseGun/Jewel.png");
         this.goldNumImage = GlTools.createImage("ChooseGun/GoldNum.png");
         break;
      // Setting activateHintVisible makes paint show only the ActivateGouYin hint, with no frame
      // or animation. update clears the flag on the first tap, which starts the normal framed
      // activation prompt.
      case 8:
         this.activateGameImage = GlTools.createImage("ChooseGun/Dialog/ActivateGame.png");
         this.confirmImage = GlTools.createImage("ChooseGun/Dialog/Confirm.png");
         this.cancelImage = GlTools.createImage("ChooseGun/Dialog/Cancel.png");
         this.confirmButton.setAllImages(this.confirmImage);
         this.cancelButton.setAllImages(this.cancelImage);
         Data.activateHintVisible = true;
         this.activateGouYinImage = GlTools.createImage("ChooseGun/Dialog/ActivateGouYin.png");
         break;
      case 9:
         System.out.println("修复光束");
         this.confirmImage = GlTools.createImage("ChooseGun/Dialog/Confirm.png");
         this.confirmButton.setPosition(400, 324);
         this.confirmButton.setAllImages(this.confirmImage);
         this.groundImage = GlTools.createImage("ChooseGun/Dialog/DialogGround.png");
         break;
      // No setAllImages call here, so confirm keeps the shared DialogButton image. paint overlays
      // a jewel icon and the number 88 on it, matching the 88 jewels that update charges.
      case 10:
         System.out.println("升级光束");
         this.confirmButton.setPosition(400, 324);
         this.groundImage = GlTools.createImage("ChooseGun/Dialog/DialogGround.png");
         this.upgradeStrImage = GlTools.createImage("ChooseGun/Dialog/UpgradeStr.png");
         this.addAtkImage = GlTools.createImage("ChooseGun/Dialog/AddAtk.png");
         this.arrowImage = GlTools.createImage("ChooseGun/Dialog/Arrow.png");
         this.upgradeRewardNumImage = GlTools.createImage("MainGame/Ui/Result/RewardNum.png");
         break;
      case 11:
         System.out.println("修复护盾");
         this.confirmImage = GlTools.createImage("ChooseGun/Dialog/Confirm.png");
         this.confirmButton.setPosition(400, 324);
         this.confirmButton.setAllImages(this.confirmImage);
         this.groundImage = GlTools.createImage("ChooseGun/Dialog/DialogGround.png");
         this.strImage = GlTools.createImage("ChooseGun/Dialog/Str2.png");
         this.goldImage = GlTools.createImage("ChooseGun/Gold.png");
         break;
      case 12:
         System.out.println("升级护盾");
         this.confirmImage = GlTools.createImage("ChooseGun/Dialog/Confirm.png");
         this.confirmButton.setPosition(400, 340);
         this.confirmButton.setAllImages(this.confirmImage);
         this.groundImage = GlTools.createImage("ChooseGun/Dialog/DialogGround.png");
         this.strImage = GlTools.createImage("ChooseGun/Dialog/Str0.png");
         this.jewelImage = GlTools.createImage("ChooseGun/Jewel.png");
         break;
      case 13:
         System.out.println("解锁道具框");
         this.confirmImage = GlTools.createImage("ChooseGun/Dialog/Confirm.png");
         this.confirmButton.setPosition(400, 324);
         this.confirmButton.setAllImages(this.confirmImage);
         this.groundImage = GlTools.createImage("ChooseGun/Dialog/DialogGround.png");
         this.strImage = GlTools.createImage("ChooseGun/Dialog/Str3.png");
         break;
      // Grid mode (any prop other than 5 and 6) swaps in a smaller frame and close button and
      // sells through three slots. Props 5 and 6 use a single confirm purchase. releaseResources
      // repeats this test, so it relies on selectedPassiveProp holding the same value when the
      // dialog is released.
      case 14:
         Ready ready = Ready.instance;
         System.out.println("购买被动道具");
         if (ready.selectedPassiveProp != 5 && ready.selectedPassiveProp != 6) {
            this.frameImage = GlTools.createImage("ChooseGun/Dialog/SmallBlock.png");
            this.closeSmallImage = GlTools.createImage("ChooseGun/Dialog/Close1.png");
            this.closeButton.setAllImages(this.closeSmallImage);
            this.closeButton.setPosition(532, 180);
         } else {
            this.strImage = GlTools.createImage("ChooseGun/Dialog/Str6.png");
            this.confirmImage = GlTools.createImage("ChooseGun/Dialog/Confirm.png");
            this.confirmButton.setPosition(400, 342);
            this.confirmButton.setAllImages(this.confirmImage);
            this.groundImage = GlTools.createImage("ChooseGun/Dialog/DialogGround.png");
         }

         this.jewelImage = GlTools.createImage("ChooseGun/JewelSmall.png");
         break;
      case 15:
         System.out.println("购买被动道具");
         this.frameImage = GlTools.createImage("ChooseGun/Dialog/SmallBlock.png");
         this.closeSmallImage = GlTools.createImage("ChooseGun/Dialog/Close1.png");
         this.closeButton.setAllImages(this.closeSmallImage);
         this.closeButton.setPosition(532, 180);
         this.jewelImage = GlTools.createImage("ChooseGun/JewelSmall.png");
         this.propSmallImage = GlTools.createImage("Ready/Prop1Small.png");
         this.propNumImage = GlTools.createImage("Ready/PropNum.png");
         break;
      // Loading this variant grants the reward itself: gold rises by 1000 plus 100 per
      // Data.honorLevel, and jewels by 5. For example, honorLevel 3 gives 1300 gold. The grant is
      // saved before honorLevel is recomputed, so it uses the old level, while paint later
      // computes its displayed figure from the updated Data.honorLevel.
      case 16:
         Data.gold = Data.honorLevel * 100 + 1000 + Data.gold;
         Data.jewel += 5;
         Data.save();
         Data.honorLevel = Data.getHonorLevel();
         this.tsljxImage = GlTools.createImage("ChooseGun/Dialog/Tsljx.png");
         this.gxnsjwImage = GlTools.createImage("ChooseGun/Dialog/Gxnsjw.png");
         this.jxjlImage = GlTools.createImage("ChooseGun/Dialog/Jxjl.png");
         this.honorNameImage = GlTools.createImage("ChooseGun/Honor/HonorName.png");
         this.honorIconImage = GlTools.createImage("ChooseGun/Honor/HonorIcon.png");
         this.confirmImage = GlTools.createImage("ChooseGun/Dialog/Confirm.png");
         this.confirmButton.setPosition(400, 344);
         this.confirmButton.setAllImages(this.confirmImage);
         this.groundImage = GlTools.createImage("ChooseGun/Dialog/BlackGroundUp.png");
         this.blackGroundDownImage = GlTools.createImage("ChooseGun/Dialog/BlackGroundDown.png");
         this.goldImage = GlTools.createImage("ChooseGun/Gold.png");
         this.jewelImage = GlTools.createImage("ChooseGun/Jewel.png");
         this.rewardNumImage = GlTools.createImage("ChooseGun/Dialog/RewardNum.png");
         break;
      case 17:
         this.groundImage = GlTools.createImage("ChooseGun/Dialog/DialogGround.png");
         this.confirmImage = GlTools.createImage("ChooseGun/Dialog/Confirm.png");
         this.confirmButton.setPosition(400, 342);
         this.confirmButton.setAllImages(this.confirmImage);
         this.strImage = GlTools.createImage("ChooseGun/Dialog/Str5.png");
         break;
      case 18:
         this.gunRecommendImage = GlTools.createImage("ChooseGun/Dialog/GunRecommend.png");
         this.gunLookImage = GlTools.createImage("ChooseGun/Dialog/GunLook.png");
         this.gunGroundImage = GlTools.createImage("ChooseGun/Dialog/GunGround.png");
         this.confirmButton.setPosition(400, 344);
         this.confirmButton.setAllImages(this.gunLookImage);
         this.gunNameSmallImage = GlTools.createImage("ChooseGun/GunName.png");
         // The big gun picture is chosen by Data.focusGunIndex. For example, index 4 loads
         // ChooseGun/BigGun4.png.
         this.bigGunImage = GlTools.createImage("ChooseGun/BigGun" + String.valueOf(Data.focusGunIndex) + ".png");
         this.hurtImage = GlTools.createImage("ChooseGun/Hurt.png");
      }

   }

   /**
    * Type 4 purchase of the role selected on the Character screen, paid in gold. On success it
    * marks the role's state 0, logs an analytics event for roles 1 to 3 (role 0 has no case),
    * reselects the role, saves, plays a sound, starts the Character success effect and closes.
    * When gold is short it only opens the shop, without closing this dialog here.
    */
   private void buyRole() {
      Character character = Character.instance;
      this.confirmButton.update();
      if (this.confirmButton.pressed) {
         for(int index = 0; index < Data.roleStates.length; ++index) {
            int[] states = Data.roleStates;
         }

         // Column 0 of a role's price row is the purchase price, the same value paint shows for
         // type 4.
         int cost = Data.rolePrices[character.selected][0];
         if (Data.gold >= cost) {
            Data.gold -= cost;
            Data.roleStates[character.selected] = 0;
            switch(character.selected) {
            case 1:
               MobclickAgent.onEvent(MainActivity.getInstance(), "BuyRole", "YuJie");
               break;
            case 2:
               MobclickAgent.onEvent(MainActivity.getInstance(), "BuyRole", "DaShu");
               break;
            case 3:
               MobclickAgent.onEvent(MainActivity.getInstance(), "BuyRole", "LuoLi");
            }

            // Reselecting after roleStates changes lets the Character screen refresh its view of
            // the now-owned role before saving.
            character.selectCharacter(character.selected);
            Data.save();
            AudioTools.playSound("Sound/Buy.mp3");
            character.startBuySuccess();
            MainActivity.getCurrentScreen().closeDialog();
         } else {
            MainActivity.getCurrentScreen().openShop();
         }
      }

   }

   /**
    * Type 5 level-up of the selected role, paid in gold. The price comes from the column one past
    * the current level. For example, a role at level 2 costs rolePrices[selected][3]; on success
    * the level becomes 3 and the next upgrade reads column 4.
    */
   private void upgradeRole() {
      Character character = Character.instance;
      this.confirmButton.update();
      if (this.confirmButton.pressed) {
         for(int index = 0; index < Data.roleStates.length; ++index) {
            int[] states = Data.roleStates;
         }

         int cost = Data.rolePrices[character.selected][Data.roleLevels[character.selected] + 1];
         if (Data.gold >= cost) {
            Data.gold -= cost;
            // The level is raised before selectCharacter and save, so both see the new level.
            Data.roleLevels[character.selected]++;
            switch(character.selected) {
            case 0:
               MobclickAgent.onEvent(MainActivity.getInstance(), "AddAbility", "TeJing");
               break;
            case 1:
               MobclickAgent.onEvent(MainActivity.getInstance(), "AddAbility", "YuJie");
               break;
            case 2:
               MobclickAgent.onEvent(MainActivity.getInstance(), "AddAbility", "DaShu");
               break;
            case 3:
               MobclickAgent.onEvent(MainActivity.getInstance(), "AddAbility", "LuoLi");
            }

            character.selectCharacter(character.selected);
            Data.save();
            AudioTools.playSound("Sound/Buy.mp3");
            character.startBuySuccess();
            MainActivity.getCurrentScreen().closeDialog();
         } else {
            MainActivity.getCurrentScreen().openShop();
         }
      }

   }

   /**
    * Type 13 unlock of the next locked prop slot, paid in jewels. The slot chosen and the price
    * charged come from the same first-locked-slot search that paint uses for type 13, so the
    * displayed and charged price agree.
    */
   private void buyPassiveItem() {
      Ready ready = Ready.instance;
      this.confirmButton.update();
      if (this.confirmButton.pressed) {
         int slotIndex = -1;

         // first still locked slot (-2)
         for(int index = 0; index < Data.propSlots.length; ++index) {
            if (Data.propSlots[index] == -2) {
               slotIndex = index;
               break;
            }
         }

         // Each slot has its own unlock price in Data.propSlotPrices, indexed by the slot position
         // found above.
         int cost = Data.propSlotPrices[slotIndex];
         if (Data.jewel >= cost) {
            Data.jewel -= cost;
            // Changing the slot from -2 to -1 removes it from the locked search, so the next type
            // 13 dialog targets the following slot.
            Data.propSlots[slotIndex] = -1;
            Data.save();
            AudioTools.playSound("Sound/Buy.mp3");
            ready.startBuyFade();
            MainActivity.getCurrentScreen().closeDialog();
         } else {
            MainActivity.getCurrentScreen().openShop();
         }
      }

   }

   /**
    * Type 14 passive-prop purchase in jewels. In grid mode a tap on one of three slots buys 1, 3
    * or 10 units at that slot's price. Props 5 and 6 instead use the confirm button, price row 0
    * and a quantity of 1. A successful purchase updates Data.propNum, saves, refreshes the Ready
    * screen's selection and closes.
    */
   private void buyPropAtSlot() {
      Ready ready = Ready.instance;
      if (ready.selectedPassiveProp != 5 && ready.selectedPassiveProp != 6) {
         // A value of -1 in upX or upY means no release position is recorded, so nothing is tested
         // this frame.
         if (Util.upX != -1 && Util.upY != -1) {
            for(int slot = 0; slot < this.slotPositions.length; ++slot) {
               // Worked example: slot 0 is centred at (300,270), so with buttonSize 80 it covers x
               // 260 to 340 and y 230 to 310. A release at (330,250) therefore buys slot 0's
               // single unit.
               if (Util.isPointInRect(Util.upX, Util.upY, this.slotPositions[slot][0] - this.buttonSize / 2, this.slotPositions[slot][1] - this.buttonSize / 2, this.buttonSize, this.buttonSize)) {
                  // Clearing the recorded touch once a slot is hit stops the same release from
                  // being processed again on the next update.
                  Util.resetIndices();
                  int cost = Data.passivePropPrices[slot][ready.selectedPassiveProp];
                  if (Data.jewel >= cost) {
                     switch(ready.selectedPassiveProp) {
                     case 0:
                        MobclickAgent.onEvent(MainActivity.getInstance(), "BuyProp", "GongJiLi+" + this.slotAmounts[slot]);
                        break;
                     case 1:
                        MobclickAgent.onEvent(MainActivity.getInstance(), "BuyProp", "GongJiSuDu+" + this.slotAmounts[slot]);
                        break;
                     case 2:
                        MobclickAgent.onEvent(MainActivity.getInstance(), "JinBiShuangBei+" + this.slotAmounts[slot]);
                        break;
                     case 3:
                        MobclickAgent.onEvent(MainActivity.getInstance(), "GongXunShuangBei+" + this.slotAmounts[slot]);
                        break;
                     case 4:
                        MobclickAgent.onEvent(MainActivity.getInstance(), "BaoJiLv+" + this.slotAmounts[slot]);
                     }

                     Data.jewel -= cost;
                     Data.propNum[ready.selectedPassiveProp] += this.slotAmounts[slot];
                     Data.save();
                     AudioTools.playSound("Sound/Buy.mp3");
                     ready.startBuyFade();
                     ready.selectPassiveProp(ready.selectedPassiveProp);
                     MainActivity.getCurrentScreen().closeDialog();
                  } else {
                     MainActivity.getCurrentScreen().closeDialog();
                     MainActivity.getCurrentScreen().showDialog(new Dialog(2));
                  }
                  // Only the first slot containing the release point is handled.
                  break;
               }
            }
         }
      } else {
         this.confirmButton.update();
         if (this.confirmButton.pressed) {
            int cost = Data.passivePropPrices[0][ready.selectedPassiveProp];
            if (Data.jewel >= cost) {
               if (ready.selectedPassiveProp == 5) {
                  MobclickAgent.onEvent(MainActivity.getInstance(), "BuyProp", "WuXianGongJiLi");
               } else {
                  MobclickAgent.onEvent(MainActivity.getInstance(), "BuyProp", "WuXianBaoJiLv");
               }

               Data.jewel -= cost;
               Data.propNum[ready.selectedPassiveProp] += 1;
               Data.save();
               AudioTools.playSound("Sound/Buy.mp3");
               ready.startBuyFade();
               ready.selectPassiveProp(ready.selectedPassiveProp);
               MainActivity.getCurrentScreen().closeDialog();
            } else {
               MainActivity.getCurrentScreen().openShop();
            }
         }
      }

   }

   /**
    * Type 15 purchase of the prop chosen by the static propIndex, paid in jewels. A release inside
    * one of the three slots adds that slot's amount to Data.propCounts. Unlike buyPropAtSlot, it
    * does not clear the recorded touch, and a shortfall opens the shop.
    */
   private void buyCurrentProp() {
      if (Util.upX != -1 && Util.upY != -1) {
         for(int slot = 0; slot < this.slotPositions.length; ++slot) {
            if (Util.isPointInRect(Util.upX, Util.upY, this.slotPositions[slot][0] - this.buttonSize / 2, this.slotPositions[slot][1] - this.buttonSize / 2, this.buttonSize, this.buttonSize)) {
               int cost = Data.propPrices[slot][propIndex];
               if (Data.jewel >= cost) {
                  Data.jewel -= cost;
                  Data.propCounts[propIndex] += this.slotAmounts[slot];
                  switch(propIndex) {
                  case 0:
                     MobclickAgent.onEvent(MainActivity.getInstance(), "BuyProp", "ChaoJiWuQi+" + this.slotAmounts[slot]);
                     break;
                  case 1:
                     MobclickAgent.onEvent(MainActivity.getInstance(), "KuangHongLuanZha+" + this.slotAmounts[slot]);
                     break;
                  case 2:
                     MobclickAgent.onEvent(MainActivity.getInstance(), "BuyProp", "JiaXue+" + this.slotAmounts[slot]);
                  }

                  Data.save();
                  AudioTools.playSound("Sound/Buy.mp3");
                  // The Ready screen's fade is started only when Data.screenState is 8.
                  if (Data.screenState == 8) {
                     Ready.instance.startBuyFade();
                  }

                  // When a MainGame instance exists and GameLogic is paused, a successful purchase
                  // unpauses it before the dialog closes. The close button for type 15 does the
                  // same in update.
                  if (MainGame.getInstance() != null && GameLogic.getInstance().isPaused()) {
                     GameLogic.getInstance().setPaused(false);
                  }

                  MainActivity.getCurrentScreen().closeDialog();
               } else {
                  MainActivity.getCurrentScreen().openShop();
               }
               break;
            }
         }
      }

   }

   /**
    * Draws a translucent black layer over the full 800x480 canvas, then the frame at the current
    * pop scale. While the animation runs, paint returns after the frame and advances one step per
    * call. With a popScales array of length 6, calls one to five draw only the frame and content
    * appears from the sixth. Type 8 skips the frame entirely while its hint is showing.
    */
   @Override
   public final void paint(GraphicsGL gl) {
      gl.setColor(0x91000000);
      gl.fillRect(0, 0, 800, 480);
      gl.setColor(0xffffffff);
      // opening animation: scale the frame up before drawing the content
      if (this.type != 8 || !Data.activateHintVisible) {
         gl.drawRegion(this.frameImage, 400, 240, false, 0.0F, Data.popScales[this.openFrame]);
         if (this.openFrame < Data.popScales.length - 1) {
            ++this.openFrame;
            return;
         }
      }

      // These locals are scratch values reused across cases, so their names do not describe every
      // use. cost, declared inside case 0, shares the switch's scope and is reassigned by later
      // cases before each use.
      int num;
      int propCount;
      int index;
      ChooseGun chooseGun;
      switch(this.type) {
      case 0:
         gl.drawImage(this.groundImage, 400, this.offsetY + 42, 4112);
         chooseGun = ChooseGun.instance;
         num = chooseGun.gunName.getWidth();
         // The gun name sheet is a vertical strip with one row per gun, sized from the number of
         // entries in Data.gunStates. The row at selectedIndex is cut out.
         propCount = chooseGun.gunName.getHeight() / Data.gunStates.length;
         gl.drawRegion(chooseGun.gunName, 0, chooseGun.selectedIndex * propCount, num, propCount, 0, 230, 135, 4097);
         gl.drawImage(chooseGun.bigGunImages[chooseGun.selectedIndex], 345, 222, 65552);
         // Column 1 of a gun's price row is the amount shown here and charged in update. Column 0
         // selects the currency, and only 0 (gold) is handled there.
         int cost = Data.gunPrices[chooseGun.selectedIndex][1];
         gl.drawImage(chooseGun.goldImage, 425, 256, 65792);
         GameTools.drawNumber(gl, chooseGun.goldNum, false, cost, 10, 435, 256, 65537);
         this.confirmButton.draw(gl);
         break;
      case 1:
         gl.drawImage(this.groundImage, 400, this.offsetY + 32, 4112);
         gl.drawImage(this.goldNoImage, 400, 210, 65552);
         this.confirmButton.draw(gl);
         this.cancelButton.draw(gl);
         break;
      case 2:
         gl.drawImage(this.groundImage, 400, this.offsetY + 32, 4112);
         gl.drawImage(this.jewelNoImage, 400, 210, 65552);
         this.confirmButton.draw(gl);
         this.cancelButton.draw(gl);
         break;
      case 3:
      case 6:
      default:
         break;
      case 4:
         Character character = Character.instance;
         gl.drawImage(this.groundImage, 400, this.offsetY + 42, 4112);
         gl.drawImage(this.strImage, 400, this.offsetY + 72 + 20, 4112);
         // Same price buyRole charges: column 0 of the selected role's row.
         num = Data.rolePrices[character.selected][0];
         gl.drawImage(this.goldImage, 350, 260, 65792);
         GameTools.drawNumber(gl, this.goldNumImage, false, num, 10, 360, 260, 65537);
         this.confirmButton.draw(gl);
         int offX = 400 - this.frameImage.getWidth() / 2;
         int offY = 240 - this.frameImage.getHeight() / 2;
         propCount = character.roleNameImage.getWidth();
         // roleNameImage holds four stacked role names, and the selected role's row is drawn.
         index = character.roleNameImage.getHeight() / 4;
         gl.drawRegion(character.roleNameImage, 0, character.selected * index, propCount, index, 0, offX + 40, offY + 35 + 15, 4097);
         break;
      case 5:
         Character upgradeCharacter = Character.instance;
         gl.drawImage(this.groundImage, 400, this.offsetY + 42, 4112);
         gl.drawImage(this.strImage, 400, this.offsetY + 72 + 20, 4112);
         // Same price upgradeRole charges: the column one past the role's current level.
         num = Data.rolePrices[upgradeCharacter.selected][Data.roleLevels[upgradeCharacter.selected] + 1];
         gl.drawImage(this.goldImage, 350, 260, 65792);
         GameTools.drawNumber(gl, this.goldNumImage, false, num, 10, 360, 260, 65537);
         this.confirmButton.draw(gl);
         int dialogX = 400 - this.frameImage.getWidth() / 2;
         int dialogY = 240 - this.frameImage.getHeight() / 2;
         propCount = upgradeCharacter.roleNameImage.getWidth();
         index = upgradeCharacter.roleNameImage.getHeight() / 4;
         gl.drawRegion(upgradeCharacter.roleNameImage, 0, upgradeCharacter.selected * index, propCount, index, 0, dialogX + 40, dialogY + 35 + 15, 4097);
         break;
      case 7:
         gl.drawImage(this.groundImage, 400, this.offsetY + 32, 4112);
         Character infoCharacter = Character.instance;
         num = this.specializationImage.getWidth();
         propCount = this.specializationImage.getHeight() / 4;
         // Both the specialization and gun-name sheets have four rows and are indexed by the
         // Character screen's activeRole.
         gl.drawRegion(this.specializationImage, 0, infoCharacter.activeRole * propCount, num, propCount, 0, this.offsetX + 40, this.offsetY + 40, 4097);
         propCount = this.gunNameImage.getWidth();
         index = this.gunNameImage.getHeight() / 4;
         gl.drawRegion(this.gunNameImage, 0, infoCharacter.activeRole * index, propCount, index, 0, this.offsetX + 40, this.offsetY + 40 + 85, 1048577);
         gl.drawImage(this.addAtkImage, this.offsetX + 40 + propCount + 10, this.offsetY + 40 + 85, 1048577);
         // The bonus percentage shown comes from Data.roleGunBonus, indexed by the selected role
         // and the active role.
         propCount = Data.roleGunBonus[infoCharacter.selected][infoCharacter.activeRole];
         GameTools.drawNumber(gl, this.goldNumImage, false, propCount, 10, this.offsetX + 90 + 50, this.offsetY + 40 + 120, 65537);
         // Places the percent sign just after the number. The digit width is one tenth of the
         // digit strip, times the digit count, plus 5. For example, a 200-pixel strip and a bonus
         // of 15 give 20 x 2 + 5 = 45.
         int x = this.goldNumImage.getWidth() / 10 * String.valueOf(propCount).length() + 5;
         // Only the left half of the percent image is drawn.
         int w = this.percentImage.getWidth() / 2;
         int h = this.percentImage.getHeight();
         gl.drawRegion(this.percentImage, 0, 0, w, h, 0, this.offsetX + 90 + x + 50, this.offsetY + 40 + 120, 65537);
         this.confirmButton.draw(gl);
         break;
      case 8:
         if (Data.activateHintVisible) {
            gl.drawImage(this.activateGouYinImage, 400, 240, 65552);
         } else if (this.openFrame >= Data.popScales.length - 1) {
            gl.drawImage(this.activateGameImage, 400, 215, 65552);
            this.confirmButton.draw(gl);
            this.cancelButton.draw(gl);
         }
         break;
      case 9:
         gl.drawImage(this.groundImage, 400, this.offsetY + 32, 4112);
         chooseGun = ChooseGun.instance;
         this.confirmButton.draw(gl);
         break;
      case 10:
         gl.drawImage(this.groundImage, 400, this.offsetY + 32, 4112);
         chooseGun = ChooseGun.instance;
         // Three layouts follow, for lightGunLevel 0, 1 and anything higher. Each shows the power
         // at the current and next level, scaled by 20. For example, a power of 5 is shown as 100.
         if (Data.lightGunLevel == 0) {
            GlTools.drawRegion(gl, chooseGun.oldLightGun, 290, 216, false, 0.0F, 0.8F);
            GlTools.drawRegion(gl, chooseGun.bigGunImages[0], 490, 216, false, 0.0F, 0.8F);
            cost = Data.getLightGunPower(Data.lightGunLevel) * 20;
            GameTools.drawNumber(gl, this.upgradeRewardNumImage, false, cost, 10, 290, this.offsetY + 40 + 130, 65537);
            gl.drawImage(this.arrowImage, 380, this.offsetY + 40 + 120 - 40 + 40, 65537);
            cost = Data.getLightGunPower(Data.lightGunLevel + 1) * 20;
            GameTools.drawNumber(gl, this.upgradeRewardNumImage, false, cost, 10, 490, this.offsetY + 40 + 130, 65537);
            GlTools.drawRegion(gl, this.upgradeStrImage, this.offsetX + 26 + this.upgradeStrImage.getWidth() / 2, this.offsetY + 30 + this.upgradeStrImage.getHeight() / 2, false, 0.0F, 0.8F);
            GlTools.drawRegion(gl, this.addAtkImage, this.offsetX + 26 + this.upgradeStrImage.getWidth() / 2 + this.upgradeStrImage.getWidth() - 22, this.offsetY + 30 + this.upgradeStrImage.getHeight() / 2 + 55, false, 0.0F, 0.8F);
         } else if (Data.lightGunLevel == 1) {
            GlTools.drawRegion(gl, chooseGun.bigGunImages[0], 270, 216, false, 0.0F, 0.8F);
            GlTools.drawRegion(gl, chooseGun.newLightGun, 470, 216, false, 0.0F, 0.8F);
            cost = Data.getLightGunPower(Data.lightGunLevel) * 20;
            GameTools.drawNumber(gl, this.upgradeRewardNumImage, false, cost, 10, 270, this.offsetY + 40 + 130, 65537);
            gl.drawImage(this.arrowImage, 375, this.offsetY + 40 + 120 - 40 + 40, 65537);
            cost = Data.getLightGunPower(Data.lightGunLevel + 1) * 20;
            GameTools.drawNumber(gl, this.upgradeRewardNumImage, false, cost, 10, 470, this.offsetY + 40 + 130, 65537);
            GlTools.drawRegion(gl, this.upgradeStrImage, this.offsetX + 26 + this.upgradeStrImage.getWidth() / 2, this.offsetY + 30 + this.upgradeStrImage.getHeight() / 2, false, 0.0F, 0.8F);
            GlTools.drawRegion(gl, this.addAtkImage, this.offsetX + 26 + this.upgradeStrImage.getWidth() / 2 + this.upgradeStrImage.getWidth() - 22 - 20, this.offsetY + 30 + this.upgradeStrImage.getHeight() / 2 + 55, false, 0.0F, 0.8F);
         } else {
            gl.drawImage(chooseGun.newLightGun, 300, 210, 65552);
            gl.drawImage(this.upgradeStrImage, this.offsetX + 40 + 10 + 140, this.offsetY + 42, 4097);
            gl.drawImage(this.addAtkImage, this.offsetX + 40 + 10 + 140, this.offsetY + 40 + 85, 1048577);
            cost = Data.getLightGunPower(Data.lightGunLevel) * 20;
            GameTools.drawNumber(gl, this.upgradeRewardNumImage, false, cost, 10, this.offsetX + 90 + 140 - 110, this.offsetY + 40 + 120, 65537);
            // Width of the first number plus 5, used to place the arrow and the second number
            // after it.
            num = this.upgradeRewardNumImage.getWidth() / 10 * String.valueOf(cost).length() + 5;
            gl.drawImage(this.arrowImage, this.offsetX + 90 + num + 10 + 140 - 110, this.offsetY + 40 + 120, 65537);
            cost = Data.getLightGunPower(Data.lightGunLevel + 1) * 20;
            GameTools.drawNumber(gl, this.upgradeRewardNumImage, false, cost, 10, this.offsetX + 90 + num + 10 + this.arrowImage.getWidth() + 10 + 140 - 110, this.offsetY + 40 + 120, 65537);
         }

         this.confirmButton.draw(gl);
         // A jewel icon and the fixed figure 88 are drawn over the confirm button. These match the
         // 88 jewels charged by update for this type.
         gl.drawImage(chooseGun.jewelImage, this.confirmButton.getX() + 30, this.confirmButton.getY() + this.confirmButton.getHeight() / 2, 65552);
         GameTools.drawNumber(gl, chooseGun.hurtNum, false, 88, 10, this.confirmButton.getX() + 52, this.confirmButton.getY() + this.confirmButton.getHeight() / 2, 65537);
         break;
      case 11:
         Ready ready = Ready.instance;
         gl.drawImage(this.groundImage, 400, this.offsetY + 32, 4112);
         gl.drawImage(this.strImage, 400, this.offsetY + 62, 4112);
         gl.drawImage(this.goldImage, 350, 260, 65792);
         // Shows the same Data.getShieldRepairCost value that update charges, using the Ready
         // screen's digit strip.
         GameTools.drawNumber(gl, ready.goldNumImage, false, Data.getShieldRepairCost(), 10, 360, 260, 65537);
         this.confirmButton.draw(gl);
         break;
      case 12:
         Ready ready1 = Ready.instance;
         gl.drawImage(this.groundImage, 400, this.offsetY + 42, 4112);
         gl.drawImage(this.strImage, 400, this.offsetY + 62, 4112);
         gl.drawImage(this.jewelImage, 390, 260, 65792);
         // Shows the same Data.getShieldUpgradeCost value that update charges in jewels.
         GameTools.drawNumber(gl, ready1.goldNumImage, false, Data.getShieldUpgradeCost(), 10, 400, 260, 65537);
         this.confirmButton.draw(gl);
         break;
      case 13:
         gl.drawImage(this.groundImage, 400, this.offsetY + 42, 4112);
         gl.drawImage(this.strImage, 400, this.offsetY + 72, 4112);
         // Repeats the first-locked-slot search from buyPassiveItem, so the price shown is the one
         // that will be charged.
         index = -1;

         for(int index2 = 0; index2 < Data.propSlots.length; ++index2) {
            if (Data.propSlots[index2] == -2) {
               index = index2;
               break;
            }
         }

         cost = Data.propSlotPrices[index];
         Ready slotReady = Ready.instance;
         gl.drawImage(slotReady.jewelImage, 370, 260, 65792);
         GameTools.drawNumber(gl, slotReady.goldNumImage, false, cost, 10, 380, 260, 65537);
         this.confirmButton.draw(gl);
         break;
      case 14:
         Ready ready2 = Ready.instance;
         // Each slot draws the selected prop's cell from an eight-column passive-prop sheet, with
         // the cell height taken from the Ready screen's propSheetImage. Below it come the slot's
         // quantity and its price from Data.passivePropPrices.
         propCount = ready2.passivePropSheetImage.getWidth() / 8;
         int cellHeight = ready2.propSheetImage.getHeight();
         if (ready2.selectedPassiveProp != 5 && ready2.selectedPassiveProp != 6) {
            for(index = 0; index < this.slotPositions.length; ++index) {
               gl.drawRegion(ready2.passivePropSheetImage, propCount * ready2.selectedPassiveProp, 0, propCount, cellHeight, 65552, this.slotPositions[index][0] - 24, this.slotPositions[index][1] - 24 - 3, false, 0, 80);
               GameTools.drawNumber(gl, ready2.propNumberImage, true, 11, 11, this.slotPositions[index][0] + 10, this.slotPositions[index][1] - 18 - 3, 65792);
               GameTools.drawNumber(gl, ready2.propNumberImage, false, this.slotAmounts[index], 11, this.slotPositions[index][0] + 10, this.slotPositions[index][1] - 18 - 3, 65537);
               gl.drawImage(this.jewelImage, this.slotPositions[index][0] - 3 - 9, this.slotPositions[index][1] + 22, 65792);
               GameTools.drawNumber(gl, ready2.propNumberImage, false, Data.passivePropPrices[index][ready2.selectedPassiveProp], 11, this.slotPositions[index][0] + 3 - 9, this.slotPositions[index][1] + 22, 65537);
            }
         } else {
            gl.drawImage(this.groundImage, 400, this.offsetY + 42, 4112);
            gl.drawImage(this.strImage, 400, this.offsetY + 72, 4112);
            cost = Data.passivePropPrices[0][ready2.selectedPassiveProp];
            gl.drawImage(ready2.jewelImage, 370, 260, 65792);
            GameTools.drawNumber(gl, ready2.goldNumImage, false, cost, 10, 380, 260, 65537);
            this.confirmButton.draw(gl);
         }
         break;
      case 15:
         // The small prop sheet is split into three columns and propIndex picks one. Each slot
         // shows the same icon with its own quantity and Data.propPrices entry.
         propCount = this.propSmallImage.getWidth() / 3;
         index = this.propSmallImage.getHeight();

         for(int index3 = 0; index3 < this.slotPositions.length; ++index3) {
            gl.drawRegion(this.propSmallImage, propCount * propIndex, 0, propCount, index, 0, this.slotPositions[index3][0] - 23, this.slotPositions[index3][1] - 22, 65552);
            GameTools.drawNumber(gl, this.propNumImage, true, 11, 11, this.slotPositions[index3][0] + 10, this.slotPositions[index3][1] - 18 - 3, 65792);
            GameTools.drawNumber(gl, this.propNumImage, false, this.slotAmounts[index3], 11, this.slotPositions[index3][0] + 10, this.slotPositions[index3][1] - 18 - 3, 65537);
            gl.drawImage(this.jewelImage, this.slotPositions[index3][0] - 3 - 6, this.slotPositions[index3][1] + 22, 65792);
            GameTools.drawNumber(gl, this.propNumImage, false, Data.propPrices[index3][propIndex], 11, this.slotPositions[index3][0] + 3 - 6, this.slotPositions[index3][1] + 22, 65537);
         }
         break;
      case 16:
         gl.drawImage(this.groundImage, 400, this.offsetY + 100, 65552);
         gl.drawImage(this.blackGroundDownImage, 400, this.offsetY + 100 + 100, 65552);
         // The honor icon sheet is a 7 by 4 grid. Level L sits at column L % 7 and row L / 7; for
         // example, level 9 is column 2, row 1.
         int honorW = this.honorIconImage.getWidth() / 7;
         int honorH = this.honorIconImage.getHeight() / 4;
         int honorLv = Data.getHonorLevel();
         int sx = honorLv % 7;
         int sy = honorLv / 7;
         gl.drawRegion(this.honorIconImage, sx * honorW, sy * honorH, honorW, honorH, 65552, this.offsetX + 80, this.offsetY + 100, false, 0, 250);
         gl.drawImage(this.tsljxImage, this.offsetX + 235, this.offsetY + 80, 65552);
         gl.drawImage(this.gxnsjwImage, this.offsetX + 260, this.offsetY + 130, 65792);
         int tw = this.honorNameImage.getWidth();
         // The honor name sheet has 28 rows, and the name for level L is row L - 1, so level 1
         // uses the first row.
         int th = this.honorNameImage.getHeight() / 28;
         gl.drawRegion(this.honorNameImage, 0, (honorLv - 1) * th, tw, th, 0, this.offsetX + 260 + 8, this.offsetY + 130, 65537);
         gl.drawImage(this.jxjlImage, this.offsetX + 30, this.offsetY + 200, 65537);
         gl.drawImage(this.goldImage, this.offsetX + 180, this.offsetY + 200, 65792);
         // Displayed gold reward, computed from Data.honorLevel after loadResources recomputed it.
         // The jewel figure is the fixed 5 granted there.
         cost = 1000 + Data.honorLevel * 100;
         GameTools.drawNumber(gl, this.rewardNumImage, true, 11, 11, this.offsetX + 180 + 20, this.offsetY + 200, 65792);
         GameTools.drawNumber(gl, this.rewardNumImage, false, cost, 11, this.offsetX + 180 + 20, this.offsetY + 200, 65537);
         gl.drawImage(this.jewelImage, this.offsetX + 180 + 135, this.offsetY + 200, 65792);
         GameTools.drawNumber(gl, this.rewardNumImage, true, 11, 11, this.offsetX + 180 + 155, this.offsetY + 200, 65792);
         GameTools.drawNumber(gl, this.rewardNumImage, false, 5, 11, this.offsetX + 180 + 155, this.offsetY + 200, 65537);
         this.confirmButton.draw(gl);
         break;
      case 17:
         chooseGun = ChooseGun.instance;
         gl.drawImage(this.groundImage, 400, this.offsetY + 42, 4112);
         gl.drawImage(this.strImage, 400, this.offsetY + 72, 4112);
         propCount = Data.gunPrices[chooseGun.selectedIndex][3];
         gl.drawImage(chooseGun.jewelImage, 370, 260, 65792);
         GameTools.drawNumber(gl, chooseGun.goldNum, false, propCount, 10, 380, 260, 65537);
         this.confirmButton.draw(gl);
         break;
      case 18:
         gl.drawImage(this.gunGroundImage, 400, 224, 65552);
         gl.drawImage(this.gunRecommendImage, 400, 102, 65552);
         gl.drawImage(this.bigGunImage, 395, 224, 65552);
         num = this.gunNameSmallImage.getWidth();
         // The small gun name sheet has 19 rows, and the focused gun's row is drawn.
         propCount = this.gunNameSmallImage.getHeight() / 19;
         // The name and damage are drawn at reduced alpha, which is restored to 255 before the
         // button so the button is drawn opaque.
         gl.setAlpha(170);
         gl.drawRegion(this.gunNameSmallImage, 0, propCount * Data.focusGunIndex, num, propCount, 0, this.offsetX + 40, this.offsetY + 58, 4097);
         gl.drawImage(this.hurtImage, 460, 290, 65792);
         ChooseLevel chooseLevel = ChooseLevel.instance;
         // Displayed damage is twice column 1 of the gun's data, raised by half for guns 6 and 18
         // using integer arithmetic. For example, a value of 35 gives 70, or 105 for those two
         // guns.
         cost = 2 * Data.gunData[Data.focusGunIndex][1];
         if (Data.focusGunIndex == 6 || Data.focusGunIndex == 18) {
            cost = cost * 3 / 2;
         }

         GameTools.drawNumber(gl, chooseLevel.goldNumImage, false, cost, 10, 470, 290, 65537);
         gl.setAlpha(255);
         this.confirmButton.draw(gl);
      }

      // The close button and, during tutorial stage 3, the guide overlay are drawn last so they
      // sit above the content. They are skipped while the type 8 hint is showing.
      if (this.type != 8 || !Data.activateHintVisible) {
         this.closeButton.draw(gl);
         GameGuide guide = GameGuide.getInstance();
         if (guide.isStage3()) {
            guide.setState(3);
            guide.render(gl);
         }
      }

   }

   /**
    * Destroys the shared buttons and button images, then the images loaded for this type.
    * Destroyed fields are nulled, so this is expected to run once per dialog. The borrowed shop
    * frame is left alone except where types 14 and 15 loaded their own.
    */
   @Override
   public final void releaseResources() {
      System.err.println("清除弹板");
      this.dialogButtonImage.destroy();
      this.dialogButtonImage = null;
      this.closeImage.destroy();
      this.closeImage = null;
      this.closeButton.destroy();
      this.closeButton = null;
      this.confirmButton.destroy();
      this.confirmButton = null;
      this.cancelButton.destroy();
      this.cancelButton = null;
      switch(this.type) {
      case 0:
         this.groundImage.destroy();
         this.groundImage = null;
         break;
      case 1:
         this.groundImage.destroy();
         this.groundImage = null;
         this.goldNoImage.destroy();
         this.goldNoImage = null;
         this.jewelNoImage.destroy();
         this.jewelNoImage = null;
         this.confirmImage.destroy();
         this.confirmImage = null;
         this.cancelImage.destroy();
         this.cancelImage = null;
         break;
      case 2:
         this.groundImage.destroy();
         this.groundImage = null;
         this.goldNoImage.destroy();
         this.goldNoImage = null;
         this.jewelNoImage.destroy();
         this.jewelNoImage = null;
         this.confirmImage.destroy();
         this.confirmImage = null;
         this.cancelImage.destroy();
         this.cancelImage = null;
         break;
      case 3:
      case 6:
      default:
         break;
      case 4:
         this.groundImage.destroy();
         this.groundImage = null;
         this.goldImage.destroy();
         this.goldImage = null;
         this.goldNumImage.destroy();
         this.goldNumImage = null;
         this.strImage.destroy();
         this.strImage = null;
         this.confirmImage.destroy();
         this.confirmImage = null;
         break;
      case 5:
         this.goldImage.destroy();
         this.goldImage = null;
         this.goldNumImage.destroy();
         this.goldNumImage = null;
         this.groundImage.destroy();
         this.groundImage = null;
         this.strImage.destroy();
         this.strImage = null;
         this.confirmImage.destroy();
         this.confirmImage = null;
         break;
      case 7:
         this.goldImage.destroy();
         this.goldImage = null;
         this.jewelImage.destroy();
         this.jewelImage = null;
         this.goldNumImage.destroy();
         this.goldNumImage = null;
         this.confirmImage.destroy();
         this.confirmImage = null;
         this.specializationImage.destroy();
         this.specializationImage = null;
         this.gunNameImage.destroy();
         this.gunNameImage = null;
         this.addAtkImage.destroy();
         this.addAtkImage = null;
         this.percentImage.destroy();
         this.percentImage = null;
         this.groundImage.destroy();
         this.groundImage = null;
         break;
      case 8:
         this.activateGameImage.destroy();
         this.activateGameImage = null;
         this.confirmImage.destroy();
         this.confirmImage = null;
         this.cancelImage.destroy();
         this.cancelImage = null;
         this.activateGouYinImage.destroy();
         this.activateGouYinImage = null;
         break;
      case 9:
         this.groundImage.destroy();
         this.groundImage = null;
         this.confirmImage.destroy();
         this.confirmImage = null;
         break;
      case 10:
         this.groundImage.destroy();
         this.groundImage = null;
         this.upgradeStrImage.destroy();
         this.upgradeStrImage = null;
         this.addAtkImage.destroy();
         this.addAtkImage = null;
         this.arrowImage.destroy();
         this.arrowImage = null;
         this.upgradeRewardNumImage.destroy();
         this.upgradeRewardNumImage = null;
         break;
      case 11:
         this.groundImage.destroy();
         this.groundImage = null;
         this.confirmImage.destroy();
         this.confirmImage = null;
         this.strImage.destroy();
         this.strImage = null;
         this.goldImage.destroy();
         this.goldImage = null;
         break;
      case 12:
         this.groundImage.destroy();
         this.groundImage = null;
         this.confirmImage.destroy();
         this.confirmImage = null;
         this.strImage.destroy();
         this.strImage = null;
         this.jewelImage.destroy();
         this.jewelImage = null;
         break;
      case 13:
         this.groundImage.destroy();
         this.groundImage = null;
         this.confirmImage.destroy();
         this.confirmImage = null;
         this.strImage.destroy();
         this.strImage = null;
         break;
      case 14:
         Ready ready = Ready.instance;
         // Must take the same branch as loadResources did for type 14, because each branch
         // destroys only the images that branch created.
         if (ready.selectedPassiveProp != 5 && ready.selectedPassiveProp != 6) {
            this.frameImage.destroy();
            this.frameImage = null;
            this.closeSmallImage.destroy();
            this.closeSmallImage = null;
         } else {
            this.confirmImage.destroy();
            this.confirmImage = null;
            this.strImage.destroy();
            this.strImage = null;
            this.groundImage.destroy();
            this.groundImage = null;
         }

         this.jewelImage.destroy();
         this.jewelImage = null;
         break;
      case 15:
         this.frameImage.destroy();
         this.frameImage = null;
         this.closeSmallImage.destroy();
         this.closeSmallImage = null;
         this.jewelImage.destroy();
         this.jewelImage = null;
         this.propSmallImage.destroy();
         this.propSmallImage = null;
         this.propNumImage.destroy();
         this.propNumImage = null;
         break;
      case 16:
         this.tsljxImage.destroy();
         this.tsljxImage = null;
         this.gxnsjwImage.destroy();
         this.gxnsjwImage = null;
         this.jxjlImage.destroy();
         this.jxjlImage = null;
         this.honorNameImage.destroy();
         this.honorNameImage = null;
         this.honorIconImage.destroy();
         this.honorIconImage = null;
         this.groundImage.destroy();
         this.groundImage = null;
         this.blackGroundDownImage.destroy();
         this.blackGroundDownImage = null;
         this.confirmImage.destroy();
         this.confirmImage = null;
         this.goldImage.destroy();
         this.goldImage = null;
         this.jewelImage.destroy();
         this.jewelImage = null;
         this.rewardNumImage.destroy();
         this.rewardNumImage = null;
         break;
      case 17:
         this.groundImage.destroy();
         this.groundImage = null;
         this.strImage.destroy();
         this.strImage = null;
         break;
      case 18:
         this.gunRecommendImage.destroy();
         this.gunRecommendImage = null;
         this.gunLookImage.destroy();
         this.gunLookImage = null;
         this.gunGroundImage.destroy();
         this.gunGroundImage = null;
         this.gunNameSmallImage.destroy();
         this.gunNameSmallImage = null;
         this.bigGunImage.destroy();
         this.bigGunImage = null;
         this.hurtImage.destroy();
         this.hurtImage = null;
      }

   }

   /**
    * Runs the dialog's input each frame. While the opening animation plays, input is ignored.
    * During tutorial stage 3, only the confirm button is checked, whatever the type. Otherwise the
    * close button is checked first and, when pressed, ends the update before any variant logic.
    * The variant switch then handles purchases, confirmations and cancels.
    */
   @Override
   public final void update() {
      // ignore input while the opening animation is still running
      if ((this.type != 8 || !Data.activateHintVisible) && this.openFrame < Data.popScales.length - 1) {
         return;
      }

      GameGuide guide = GameGuide.getInstance();
      if (guide.isStage3()) {
         // tutorial: buying gun 1 is free of the gold check
         ChooseGun chooseGun = ChooseGun.instance;
         this.confirmButton.update();
         if (this.confirmButton.pressed) {
            // The tutorial purchase always targets gun 1, regardless of which gun was selected. It
            // then advances the guide stage so this branch stops applying. If gun 1's currency
            // column is not 0, the press has no effect.
            chooseGun.selectedIndex = 1;
            int resource = Data.gunPrices[chooseGun.selectedIndex][0];
            int price = Data.gunPrices[chooseGun.selectedIndex][1];
            if (resource == 0) {
               Data.gold -= price;
               Data.gunStates[chooseGun.selectedIndex] = 1;
               chooseGun.selectGun(chooseGun.selectedIndex);
               MobclickAgent.onEvent(MainActivity.getInstance(), "BuyGun", "BuyGun1");
               Data.save();
               AudioTools.playSound("Sound/Buy.mp3");
               chooseGun.startUnlockFlash();
               guide.stage++;
               MainActivity.getCurrentScreen().closeDialog();
            }
         }
      } else {
         this.closeButton.update();
         if (this.closeButton.pressed) {
            // Closing the gun recommendation clears Data.showGunRecommend, just as confirming it
            // does.
            if (this.type == 18) {
               Data.showGunRecommend = false;
            }

            MainActivity.getCurrentScreen().closeDialog();
            // For types 2 and 15, closing also unpauses GameLogic when a MainGame instance exists
            // and the logic is paused.
            if ((this.type == 2 || this.type == 15) && MainGame.getInstance() != null && GameLogic.getInstance().isPaused()) {
               GameLogic.getInstance().setPaused(false);
               return;
            }
         } else {
            ChooseGun chooseGun;
            switch(this.type) {
            case 0:
               chooseGun = ChooseGun.instance;
               this.confirmButton.update();
               if (this.confirmButton.pressed) {
                  int resource = Data.gunPrices[chooseGun.selectedIndex][0];
                  int price = Data.gunPrices[chooseGun.selectedIndex][1];
                  // Only gold-priced guns (currency column 0) are bought here. For other values
                  // the press does nothing. A gold shortfall opens the shop while this dialog
                  // stays open.
                  if (resource == 0) {
                     if (Data.gold >= price) {
                        Data.gold -= price;
                        Data.gunStates[chooseGun.selectedIndex] = 1;
                        chooseGun.selectGun(chooseGun.selectedIndex);
                        MobclickAgent.onEvent(MainActivity.getInstance(), "BuyGun", "BuyGun" + chooseGun.selectedIndex);
                        Data.save();
                        AudioTools.playSound("Sound/Buy.mp3");
                        chooseGun.startUnlockFlash();
                        MainActivity.getCurrentScreen().closeDialog();
                     } else {
                        MainActivity.getCurrentScreen().openShop();
                     }
                  }
               }
               break;
            case 1:
               this.confirmButton.update();
               if (this.confirmButton.pressed) {
                  MobclickAgent.onEvent(MainActivity.getInstance(), "Shop", "NoGold");
                  // The shop is opened before this dialog is closed, and the break skips the
                  // cancel check on that frame.
                  MainActivity.getCurrentScreen().openShop();
                  MainActivity.getCurrentScreen().closeDialog();
                  break;
               }

               this.cancelButton.update();
               if (this.cancelButton.pressed) {
                  MainActivity.getCurrentScreen().closeDialog();
                  return;
               }
               break;
            case 2:
               this.confirmButton.update();
               if (this.confirmButton.pressed) {
                  MobclickAgent.onEvent(MainActivity.getInstance(), "Shop", "NoJewel");
                  MainActivity.getCurrentScreen().openShop();
                  MainActivity.getCurrentScreen().closeDialog();
               } else {
                  this.cancelButton.update();
                  if (this.cancelButton.pressed) {
                     if (this.type == 2 && MainGame.getInstance() != null && GameLogic.getInstance().isPaused()) {
                        GameLogic.getInstance().setPaused(false);
                     }

                     MainActivity.getCurrentScreen().closeDialog();
                     return;
                  }
               }
               break;
            case 3:
            case 6:
            default:
               break;
            case 4:
               this.buyRole();
               break;
            case 5:
               this.upgradeRole();
               break;
            case 7:
               this.confirmButton.update();
               if (this.confirmButton.pressed) {
                  MainActivity.getCurrentScreen().closeDialog();
               }
               break;
            case 8:
               int cost;
               // The first recorded release anywhere dismisses the hint and clears the touch, so
               // the same tap cannot hit the confirm or cancel buttons that appear next. openFrame
               // is still 0 here because paint never advanced it while the hint was showing, so
               // the framed prompt then animates in from the start.
               if (Data.activateHintVisible) {
                  if (Util.upX != -1) {
                     Util.resetIndices();
                     Data.activateHintVisible = false;
                     return;
                  }
               } else {
                  this.confirmButton.update();
                  if (this.confirmButton.pressed) {
                     MobclickAgent.onEvent(MainActivity.getInstance(), "Buy0");
                     System.out.println("购买激活");
                     // Activation grants 5000 gold. It sets gun 4's state to 1 unless it is 2.
                     // Role 1 is unlocked if its state is -1; otherwise 10000 more gold is given.
                     // For example, a player who already owns role 1 receives 15000 gold in total.
                     Data.activated = true;
                     Data.gold += 5000;
                     if (Data.gunStates[4] != 2) {
                        Data.gunStates[4] = 1;
                     }

                     if (Data.roleStates[1] == -1) {
                        Data.roleStates[1] = 0;
                        MobclickAgent.onEvent(MainActivity.getInstance(), "BuyRole", "YuJie");
                     } else {
                        Data.gold += 10000;
                     }

                     Data.save();
                     MainActivity.getCurrentScreen().closeDialog();
                     AudioTools.playSound("Sound/Buy.mp3");
                     return;
                  }

                  this.cancelButton.update();
                  if (this.cancelButton.pressed) {
                     MainActivity.getCurrentScreen().closeDialog();
                     return;
                  }
               }
               break;
            case 9:
               this.confirmButton.update();
               if (this.confirmButton.pressed) {
                  chooseGun = ChooseGun.instance;
                  // Fixed price of 200 jewels. Success raises lightGunLevel by one.
                  cost = 200;
                  if (Data.jewel >= cost) {
                     Data.jewel -= cost;
                     Data.lightGunLevel++;
                     Data.save();
                     AudioTools.playSound("Sound/Buy.mp3");
                     chooseGun.startUnlockFlash();
                     MainActivity.getCurrentScreen().closeDialog();
                  } else {
                     MainActivity.getCurrentScreen().openShop();
                  }
               }
               break;
            case 10:
               this.confirmButton.update();
               if (this.confirmButton.pressed) {
                  chooseGun = ChooseGun.instance;
                  // Fixed price of 88 jewels, the figure paint draws on the button. Success raises
                  // lightGunLevel and logs a BuyGun event for gun 0.
                  cost = 88;
                  if (Data.jewel >= cost) {
                     Data.jewel -= cost;
                     ++Data.lightGunLevel;
                     MobclickAgent.onEvent(MainActivity.getInstance(), "BuyGun", "BuyGun" + "0");
                     Data.save();
                     AudioTools.playSound("Sound/Buy.mp3");
                     chooseGun.startUnlockFlash();
                     MainActivity.getCurrentScreen().closeDialog();
                  } else {
                     MainActivity.getCurrentScreen().openShop();
                  }
               }
               break;
            case 11:
               this.confirmButton.update();
               if (this.confirmButton.pressed) {
                  Ready ready = Ready.instance;
                  cost = Data.getShieldRepairCost();
                  if (Data.gold >= cost) {
                     MobclickAgent.onEvent(MainActivity.getInstance(), "RepairShield");
                     Data.gold -= cost;
                     // A successful repair refills shieldHp to Data.getMaxShield.
                     Data.shieldHp = Data.getMaxShield();
                     Data.save();
                     AudioTools.playSound("Sound/Buy.mp3");
                     ready.startBuyFade();
                     MainActivity.getCurrentScreen().closeDialog();
                  } else {
                     MainActivity.getCurrentScreen().openShop();
                  }
               }
               break;
            case 12:
               this.confirmButton.update();
               if (this.confirmButton.pressed) {
                  Ready ready = Ready.instance;
                  cost = Data.getShieldUpgradeCost();
                  if (Data.jewel >= cost) {
                     MobclickAgent.onEvent(MainActivity.getInstance(), "UpgradeShield");
                     Data.jewel -= cost;
                     // propNum[7] is incremented before shieldHp is refilled from
                     // Data.getMaxShield.
                     Data.propNum[7]++;
                     Data.shieldHp = Data.getMaxShield();
                     Data.save();
                     AudioTools.playSound("Sound/Buy.mp3");
                     ready.startUpgradeFade();
                     MainActivity.getCurrentScreen().closeDialog();
                  } else {
                     MainActivity.getCurrentScreen().openShop();
                  }
               }
               break;
            case 13:
               this.buyPassiveItem();
               break;
            case 14:
               this.buyPropAtSlot();
               break;
            case 15:
               this.buyCurrentProp();
               break;
            case 16:
               this.confirmButton.update();
               if (this.confirmButton.pressed) {
                  MainActivity.getCurrentScreen().closeDialog();
               }
               break;
            case 17:
               chooseGun = ChooseGun.instance;
               this.confirmButton.update();
               if (this.confirmButton.pressed) {
                  // Column 3 of the selected gun's price row is the jewel price shown by paint for
                  // type 17. Success sets the gun's state to 0 and reselects it.
                  cost = Data.gunPrices[chooseGun.selectedIndex][3];
                  if (Data.jewel >= cost) {
                     Data.jewel -= cost;
                     Data.gunStates[chooseGun.selectedIndex] = 0;
                     chooseGun.selectGun(chooseGun.selectedIndex);
                     Data.save();
                     AudioTools.playSound("Sound/Buy.mp3");
                     chooseGun.startUnlockFlash();
                     MainActivity.getCurrentScreen().closeDialog();
                  } else {
                     MainActivity.getCurrentScreen().openShop();
                  }
               }
               break;
            case 18:
               this.confirmButton.update();
               if (this.confirmButton.pressed) {
                  // Confirming closes the dialog, clears the recorded touch and sets the inherited
                  // releaseOnLeave flag before switching to a new ChooseGun screen. It also clears
                  // the recommendation flag so the dialog is not shown again.
                  MainActivity.getCurrentScreen().closeDialog();
                  Util.resetIndices();
                  releaseOnLeave = true;
                  MainActivity.getCurrentScreen().changeScreen(new ChooseGun(), false);
                  Data.showGunRecommend = false;
                  Data.showGunRecommend = false;
               }
            }
         }
      }

   }

   /**
    * Input is polled in update through Util's recorded release position and each Button's update,
    * so the touch and key hooks do nothing.
    */
   @Override
   public final void onTouch() {
   }

   @Override
   public final void onKey() {
   }
}
