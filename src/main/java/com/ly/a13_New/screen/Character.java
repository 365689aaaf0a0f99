/*
 * Runs the character selection screen: four head buttons on the left pick a character, and a
 * right-hand panel shows that character's stat bars, name strips, portrait and a buy or upgrade
 * button. Ownership, levels, stats and the current role live in the shared Data arrays, indexed by
 * the selected character. loadResources builds every image and button and then calls
 * selectCharacter, so it must run before paint, update or selectCharacter touch them. Each frame,
 * update polls the buttons to switch screens, open the shop or open dialogs, and paint draws the
 * screen and advances the fade of the success overlays. releaseResources destroys what
 * loadResources created.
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
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.tools.AudioTools;
import com.umeng.analytics.MobclickAgent;

public class Character extends StandardScreen
{
	/**
	 * Set by the constructor, so it refers to the most recently constructed screen of this type.
	 */
	public static Character instance = null;
	/**
	 * Set by startBuySuccess and cleared by paint once the fade has run out.
	 */
	private boolean showingBuySuccess;
	private boolean showingSkillSuccess;
   private Image successBlockImage;
   private Image buySuccessImage;
   private Image upSkillSuccessImage;
   /**
    * Shared by both success overlays. paint lowers the scale by 0.2 per frame and clamps it at
    * 1.0, then lowers the alpha until the overlay ends.
    */
   private float fadeScale = 2.0F;
   private int fadeAlpha = 255;
   private int offsetStep = 10;
   private int lastSelected = -1;
   private int pendingSelected = -1;
   private boolean enabled = true;
	/**
	 * Origin of the right-hand panel. Almost every panel coordinate in paint is an offset from
	 * baseX and baseY.
	 */
	private int baseX;
	private int baseY;
   /**
    * Layout of the head column. Head i is centred 82 px below head i-1.
    */
   private int headX;
   private int headY;
   private int headSpacing;
   public Image[] headLightImages = new Image[4];
   private Image[] headDarkImages = new Image[4];
   public Image[] characterImages = new Image[4];
   private Button[] headButtons = new Button[4];
   private Image groundUpImage;
   private Image groundDownImage;
   private Image rightBlockImage;
   private Image rightBlockPartImage;
   private Image returnImage;
   private Image shopImage;
   private Image upgrade2Image;
   private Image upgrade3Image;
   private Image buyImage;
   public Image goldNumImage;
   private Image lockImage;
   private Image joinBattleImage;
   private Image characterDownImage;
   private Image characterUpImage;
   private Image characterStrImage;
   private Image characterStr1Image;
   private Image characterGroundImage;
   private Image newBuyImage;
   private Image roleShadowImage;
   private Image roleGroundImage;
   private Button backButton;
   private Button buyButton;
   private Button shopButton;
   /**
    * Offsets from the panel origin used to place the stat bars and the description strip.
    */
   int charOffsetX;
   int charOffsetY;
   int charOffsetZ;
   /**
    * paint and update handle the panel and the buy button only in state 0, which is the field's
    * initial value.
    */
   private int state;
   /**
    * Index into the four-element image arrays and into Data.roleStates, Data.roleLevels and
    * Data.roleStats. It is changed through selectCharacter.
    */
   public int selected;
   private int frameCounter;
   private int mode;
   public Image roleNameImage;
   public int activeRole;
   public int[] bonusValues;
   /**
    * Added to the x coordinate of the right panel and the portrait. It starts at 0.
    */
   private int slideOffset;

   /**
    * Mode 0 sets Data.screenState to 2. Mode 1 first re-runs selectCharacter on Data.currentRole,
    * which re-applies the join logic, then sets the state to 3. Any other value only stores the
    * mode.
    */
   private void applyMode(int mode) {
     this.mode = mode;
     switch (this.mode) {
       case 0:
         Data.screenState = 2;
         break;
       case 1:
         selectCharacter(Data.currentRole);
         Data.screenState = 3;
         break;
       default:
         break;
     }
   }

   /**
    * Only fixes layout constants and registers the instance. No images exist until loadResources
    * runs.
    */
   public Character() {
     this.baseX = 378;
     this.baseY = 78;
     this.headX = 14;
     this.headY = 84;
     this.headSpacing = 82;
     this.charOffsetX = 228;
     this.charOffsetY = 197;
     this.charOffsetZ = 55;
     this.slideOffset = 0;
     this.bonusValues = new int[3];
     instance = this;
   }

   @Override
public final void loadResources() {
     // Borrows the success frame and the buy-success image from the shop. releaseResources does
     // not destroy these two.
     this.successBlockImage = MainActivity.getCurrentScreen().getShop().successBlockImage;
     this.buySuccessImage = MainActivity.getCurrentScreen().getShop().buySuccessImage;
     this.upSkillSuccessImage = GlTools.createImage("ChooseGun/UpSkillSuccess.png");
     this.groundUpImage = GlTools.createImage("ChooseLevel/GroundUp.png");
     this.groundDownImage = GlTools.createImage("ChooseGun/GroundDown.png");
     this.rightBlockImage = GlTools.createImage("ChooseGun/RightBlock.png");
     this.rightBlockPartImage = GlTools.createImage("ChooseGun/RightBlockPart.png");
     this.returnImage = GlTools.createImage("ChooseLevel/Return.png");
     this.shopImage = GlTools.createImage("ChooseLevel/Shop.png");
     this.upgrade2Image = GlTools.createImage("ChooseGun/Upgrade2.png");
     this.upgrade3Image = GlTools.createImage("ChooseGun/Upgrade3.png");
     this.buyImage = GlTools.createImage("ChooseGun/Buy.png");
     this.goldNumImage = GlTools.createImage("ChooseGun/GoldNum.png");
     this.headLightImages[0] = GlTools.createImage("ChooseGun/HeadLight0.png");
     this.headLightImages[1] = GlTools.createImage("ChooseGun/HeadLight1.png");
     this.headLightImages[2] = GlTools.createImage("ChooseGun/HeadLight2.png");
     this.headLightImages[3] = GlTools.createImage("ChooseGun/HeadLight3.png");
     this.headDarkImages[0] = GlTools.createImage("ChooseGun/HeadDark0.png");
     this.headDarkImages[1] = GlTools.createImage("ChooseGun/HeadDark1.png");
     this.headDarkImages[2] = GlTools.createImage("ChooseGun/HeadDark2.png");
     this.headDarkImages[3] = GlTools.createImage("ChooseGun/HeadDark3.png");
     this.characterImages[0] = GlTools.createImage("ChooseGun/Character0.png");
     this.characterImages[1] = GlTools.createImage("ChooseGun/Character1.png");
     this.characterImages[2] = GlTools.createImage("ChooseGun/Character2.png");
     this.characterImages[3] = GlTools.createImage("ChooseGun/Character3.png");
     this.lockImage = GlTools.createImage("ChooseLevel/Lock.png");
     this.joinBattleImage = GlTools.createImage("ChooseGun/JoinBattle.png");
     this.roleNameImage = GlTools.createImage("ChooseGun/RoleName.png");
     this.backButton = new Button(this.returnImage, 63, 25, 65552);
     this.shopButton = new Button(this.shopImage, 737, 25, 65552);
     int i = 0;
     while (i < this.headButtons.length) {
        // Worked example: x = 14+61-4 = 71 for every head. y = 84+60-3+82*i gives 141, 223, 305
        // and 387 for heads 0 to 3.
        this.headButtons[i] = new Button(this.headDarkImages[i], this.headX + 61 - 4, this.headY + 60 + this.headSpacing * i - 3, 65552);
        ++i;
     }
     this.characterDownImage = GlTools.createImage("ChooseGun/CharacterDown.png");
     this.characterUpImage = GlTools.createImage("ChooseGun/CharacterUp.png");
     this.characterStrImage = GlTools.createImage("ChooseGun/CharacterStr.png");
     this.characterStr1Image = GlTools.createImage("ChooseGun/CharacterStr1.png");
     this.characterGroundImage = GlTools.createImage("ChooseGun/CharacterGround.png");
     this.newBuyImage = GlTools.createImage("ChooseGun/NewBuy.png");
     // The position given here is replaced every frame by setPosition in paint.
     this.buyButton = new Button(this.newBuyImage, this.baseX + 300, this.baseY + 235, 65552);
     this.roleShadowImage = GlTools.createImage("ChooseGun/RoleShadow.png");
     this.roleGroundImage = GlTools.createImage("ChooseGun/RoleGround.png");
     // Must run after buyButton is created, because selectCharacter changes the button's images
     // and state.
     this.selectCharacter(Data.currentRole);
     AudioTools.playMusic("Music/MainMenu.mp3");
     AudioTools.loadSound("Sound/Buy.mp3");
   	 AudioTools.loadSound("Sound/Btn.mp3");
    }

   /**
    * Chooses button images from the role's state. Selecting an owned role that is not joined makes
    * it Data.currentRole and marks it joined. The loop first clears the first other role that is
    * joined. Example: roleStates {1,0,-1,-1} and selecting 1 gives {0,1,-1,-1} with currentRole 1.
    * A state value outside -1..1 leaves the button's images as they were.
    */
   public final void selectCharacter(int characterIndex) {
     this.selected = characterIndex;
     // role state: -1 locked, 0 owned, 1 currently joined to battle
     switch (Data.roleStates[this.selected]) {
       case -1: {
         this.buyButton.setAllImages(this.buyImage);
         this.buyButton.setEnabled(true);
         break;
       }
       case 0: {
         Data.currentRole = this.selected;
         this.buyButton.setAllImages(this.upgrade2Image);
         this.buyButton.setEnabled(true);
         int i = 0;
         while (i < Data.roleStates.length) {
           if (Data.roleStates[i] == 1) {
             Data.roleStates[i] = 0;
             break;
           }
           ++i;
         }
         Data.roleStates[this.selected] = 1;
         break;
       }
       case 1: {
         this.buyButton.setAllImages(this.upgrade2Image);
         this.buyButton.setEnabled(true);
         break;
       }
     }
     // Level 5 or higher overrides whatever image the switch chose, even for a locked role, and
     // puts the button in state 2.
     if (Data.roleLevels[this.selected] >= 5) {
       this.buyButton.setAllImages(this.upgrade3Image);
       this.buyButton.setState(2);
       return;
     }
     // A button that was left in state 2 by a maxed character goes back to state 0. Any other
     // state is kept.
     if (this.buyButton.state != 2) {
       return;
     }
     this.buyButton.setState(0);
    }

   @Override
public final void paint(GraphicsGL gl) {
     int i;
     gl.drawImage(this.characterGroundImage, 0, 480, 1048577);
     gl.drawImage(this.groundUpImage, 0, 0, 4097);
     gl.drawImage(this.groundDownImage, 0, 480, 1048577);
     // Draws the honor level, gold and jewels with the same digit image.
     GameTools.drawNumber(gl, this.goldNumImage, false, Data.getHonorLevel(), 10, 225, 25, 65537);
     GameTools.drawNumber(gl, this.goldNumImage, false, Data.gold, 10, 332, 25, 65537);
     GameTools.drawNumber(gl, this.goldNumImage, false, Data.jewel, 10, 533, 25, 65537);
     this.backButton.draw(gl);
     this.shopButton.draw(gl);
     gl.drawImage(this.roleGroundImage, this.headX, this.headY, 4097);
     int i2 = 0;
     // The selected head uses its light image and the others their dark image. A lock or a
     // join-battle badge is centred on the button for role states -1 and 1.
     while (i2 < 4) {
        if (this.selected == i2) {
           this.headButtons[i2].setImage(this.headLightImages[i2]);
        } else {
           this.headButtons[i2].setImage(this.headDarkImages[i2]);
        }
        this.headButtons[i2].draw(gl);
        switch (Data.roleStates[i2]) {
            case -1: {
               gl.drawImage(this.lockImage, this.headButtons[i2].getX() + this.headButtons[i2].getWidth() / 2, this.headButtons[i2].getY() + this.headButtons[i2].getHeight() / 2, 65552);
               break;
            }
            case 1: {
               gl.drawImage(this.joinBattleImage, this.headButtons[i2].getX() + this.headButtons[i2].getWidth() / 2, this.headButtons[i2].getY() + this.headButtons[i2].getHeight() / 2, 65552);
               break;
            }
        }
        ++i2;
     }
     gl.drawImage(this.rightBlockImage, this.baseX + this.slideOffset, this.baseY, 4097);
     switch (this.state) {
         case 0: {
            i = this.baseX + this.slideOffset + this.charOffsetX - 10;
            int i3 = this.baseY + this.charOffsetY + 30;
            int n2 = 0;
            int n3 = 0;
            // Bar width is image width * (stat + 10*level) / 150, multiplied before the integer
            // division. Example: stat 60 at level 3 gives 90/150, so 60% of the width.
            int n4 = this.characterUpImage.getWidth() * (Data.roleStats[this.selected][0] + 10 * Data.roleLevels[this.selected]) / 150;
            int n5 = this.characterUpImage.getHeight();
            int n6 = this.baseX + this.slideOffset + this.charOffsetX - 78;
            int n7 = this.baseY + this.charOffsetY - 4;
            gl.drawImage(this.characterDownImage, i, i3, 65552);
            gl.drawRegion(this.characterUpImage, n2, n3, n4, n5, 0, n6, n7, 65537);
            n2 = 0;
            n3 = 0;
            n4 = this.characterUpImage.getWidth() * (Data.roleStats[this.selected][1] + 10 * Data.roleLevels[this.selected]) / 150;
            n5 = this.characterUpImage.getHeight();
            n6 = this.baseX + this.slideOffset + this.charOffsetX - 78;
            n7 = this.baseY + this.charOffsetY - 4 + 35;
            // The second and third bars use stats 1 and 2 and sit 35 and 70 px below the first
            // bar.
            gl.drawRegion(this.characterUpImage, n2, n3, n4, n5, 0, n6, n7, 65537);
            n2 = 0;
            n3 = 0;
            n4 = this.characterUpImage.getWidth() * (Data.roleStats[this.selected][2] + 10 * Data.roleLevels[this.selected]) / 150;
            n5 = this.characterUpImage.getHeight();
            n6 = this.baseX + this.slideOffset + this.charOffsetX - 78;
            n7 = this.baseY + this.charOffsetY - 4 + 70;
            gl.drawRegion(this.characterUpImage, n2, n3, n4, n5, 0, n6, n7, 65537);
            n2 = 0;
            // The description sheet holds four equal rows, one per character. Row selected is cut
            // out here.
            n3 = this.selected * (this.characterStrImage.getHeight() / 4);
            n4 = this.characterStrImage.getWidth();
            n5 = this.characterStrImage.getHeight() / 4;
            n6 = this.baseX + this.slideOffset + this.charOffsetX - 12;
            n7 = this.baseY + this.charOffsetY - 100 + 17;
            gl.drawRegion(this.characterStrImage, n2, n3, n4, n5, 0, n6, n7, 65552);
            // Example: x = 378+340-140+6 = 584 and y = 78+286+40 = 404. slideOffset is not added,
            // so the button does not slide with the panel.
            this.buyButton.setPosition(this.baseX + 340 - 140 + 6, this.baseY + 286 + 40);
            this.buyButton.draw(gl);
            // The portrait sits left of the panel, at baseX + slideOffset - 128, which is 250 when
            // the offset is 0. The character is drawn 5 px right of its shadow and 15 px higher.
            gl.drawImage(this.roleShadowImage, this.baseX + this.slideOffset + 58 + 28 - 16 - 198, this.baseY + 162 - 10 + 178 + 30 + 25, 1048592);
            gl.drawImage(this.characterImages[this.selected], this.baseX + this.slideOffset + 58 + 28 - 16 - 198 + 5, this.baseY + 162 - 10 + 178 + 15 + 25, 1048592);
            // The name sheet also has four rows. n2 is still 0 from the row above.
            n3 = selected * (this.roleNameImage.getHeight() / 4);
            n4 = this.roleNameImage.getWidth();
            n5 = this.roleNameImage.getHeight() / 4;
            n6 = this.baseX + this.slideOffset + 50;
            n7 = this.baseY + 77 - 14;
            gl.drawRegion(this.roleNameImage, n2, n3, n4, n5, 0, n6, n7, 1048577);
            // The second description sheet has only three rows, for characters 1 to 3, so
            // character 0 draws nothing here and row selected-1 is used.
            if (this.selected > 0) {
             i = 0;
               i2 = (this.selected - 1) * (this.characterStr1Image.getHeight() / 3);
             int n8 = this.characterStr1Image.getWidth();
               n3 = this.characterStr1Image.getHeight() / 3;
               gl.drawRegion(this.characterStr1Image, i, i2, n8, n3, 0, this.baseX + this.slideOffset + 70 + 65, this.baseY + 77 - 14, 1048577);
            }
            break;
         }
     }
     if (this.showingSkillSuccess) {
       gl.setAlpha(this.fadeAlpha);
       GlTools.drawRegion(gl, this.successBlockImage, 400, 240, false, 0.0f, this.fadeScale);
       GlTools.drawRegion(gl, this.upSkillSuccessImage, 400, 240, false, 0.0f, this.fadeScale);
       this.fadeScale -= 0.2f;
       if (this.fadeScale < 1.0f) {
         this.fadeScale = 1.0f;
         // With a step of 11, the alpha reaches 0 or below after 24 frames at scale 1.0. It is
         // then reset to 255, so the next overlay starts opaque.
         this.fadeAlpha -= 11;
         if (this.fadeAlpha <= 0) {
           this.showingSkillSuccess = false;
           this.fadeAlpha = 255;
         }
       }
       // Restores full opacity so that anything drawn afterwards is not faded.
       gl.setAlpha(255);
     }
     if (this.showingBuySuccess) {
       gl.setAlpha(this.fadeAlpha);
       GlTools.drawRegion(gl, this.successBlockImage, 400, 240, false, 0.0f, this.fadeScale);
       GlTools.drawRegion(gl, this.buySuccessImage, 400, 240, false, 0.0f, this.fadeScale);
       this.fadeScale -= 0.2f;
       if (this.fadeScale < 1.0f) {
         this.fadeScale = 1.0f;
         // With a step of 17, the buy overlay fades out in 15 frames, since 255 = 15*17.
         this.fadeAlpha -= 17;
         if (this.fadeAlpha <= 0) {
           this.showingBuySuccess = false;
           this.fadeAlpha = 255;
         }
       }
       gl.setAlpha(255);
      return;
     }
   }

   @Override
public final void requestLoad() {
    super.requestLoad();
    if (Data.pendingRoleSelect) {
       applyMode(1);
       Data.pendingRoleSelect = false;
    } else {
       applyMode(0);
    }
    GameGuide.getInstance();
    GameGuide.reset();
   }

   @Override
public final void releaseResources() {
    	System.out.println("清理人物界面");
    	Data.screenStep = 0;
    	this.groundUpImage.destroy();
    	this.groundUpImage = null;
    	this.groundDownImage.destroy();
    	this.groundDownImage = null;
    	this.rightBlockImage.destroy();
    	this.rightBlockImage = null;
    	this.rightBlockPartImage.destroy();
    	this.rightBlockPartImage = null;
    	this.upgrade2Image.destroy();
    	this.upgrade2Image = null;
    	this.upgrade3Image.destroy();
    	this.upgrade3Image = null;
    	this.buyImage.destroy();
    	this.buyImage = null;
    	this.goldNumImage.destroy();
    	this.goldNumImage = null;
    	int i = 0;
    	while (i < this.headLightImages.length) {
       	this.headLightImages[i].destroy();
       	this.headLightImages[i] = null;
       	++i;
    	}
    	this.headLightImages = null;
    	int i2 = 0;
    	while (i2 < this.headDarkImages.length) {
       	this.headDarkImages[i2].destroy();
       	this.headDarkImages[i2] = null;
       	++i2;
    	}
    	this.headDarkImages = null;
    	int i3 = 0;
    	while (i3 < this.characterImages.length) {
        this.characterImages[i3].destroy();
       	this.characterImages[i3] = null;
       	++i3;
    	}
    	this.characterImages = null;
    	this.lockImage.destroy();
    	this.lockImage = null;
    	this.joinBattleImage.destroy();
    	this.joinBattleImage = null;
    	this.roleNameImage.destroy();
    	this.roleNameImage = null;
    	this.upSkillSuccessImage.destroy();
    	this.upSkillSuccessImage = null;
    	this.backButton.destroy();
    	this.backButton = null;
    	this.shopButton.destroy();
    	this.shopButton = null;
    	this.buyButton.destroy();
    	this.buyButton = null;
    	int i4 = 0;
    	while (i4 < this.headButtons.length) {
    	   this.headButtons[i4].destroy();
        this.headButtons[i4] = null;
        ++i4;
    	}
    	this.headButtons = null;
     	this.characterDownImage.destroy();
    	this.characterDownImage = null;
    	this.characterUpImage.destroy();
    	this.characterUpImage = null;
    	this.characterStrImage.destroy();
    	this.characterStrImage = null;
    	this.characterStr1Image.destroy();
    	this.characterStr1Image = null;
    	this.characterGroundImage.destroy();
    	this.characterGroundImage = null;
    	this.newBuyImage.destroy();
    	this.newBuyImage = null;
    	this.roleShadowImage.destroy();
    	this.roleShadowImage = null;
    	this.roleGroundImage.destroy();
    	this.roleGroundImage = null;
    	AudioTools.stopMusic("Music/MainMenu.mp3");
    	AudioTools.unloadSound("Sound/Buy.mp3");
		AudioTools.unloadSound("Sound/Btn.mp3");
   }

   @Override
public final void onTouch() {
    }

   @Override
public final void onKey() {
   }

   @Override
public final void update() {
     // Wraps back to 0 after 999999999 so the counter cannot overflow.
     ++this.frameCounter;
     if (this.frameCounter > 999999999) {
       this.frameCounter = 0;
     }
     this.backButton.update();
     // Sets the inherited releaseOnLeave flag before changing screens. Data.fromReady is one-shot:
     // when set, the screen returns to Ready and clears the flag; otherwise it goes to
     // ChooseLevel.
     if (this.backButton.pressed) {
       this.releaseOnLeave = true;
       if (Data.fromReady) {
         MainActivity.getCurrentScreen().setScreen(new Ready());
         Data.fromReady = false;
       } else {
         MainActivity.getCurrentScreen().setScreen(new ChooseLevel());
       }
       Util.resetIndices();
     }
     this.shopButton.update();
     if (this.shopButton.pressed) {
     	// Records an analytics event tagged with this screen, then opens the shop overlay.
     	MobclickAgent.onEvent(MainActivity.getInstance(), "Shop", "Character");
     	MainActivity.getCurrentScreen().openShop();
     }
     int i = 0;
     while (i < this.headButtons.length) {
       this.headButtons[i].update();
       if (this.headButtons[i].pressed) {
         // Pressing a different head selects it. Pressing the already-selected head opens dialog 4
         // only when that role is locked, the same dialog the buy button opens for a locked role.
         if (this.selected != i) {
           this.selectCharacter(i);
         } else if (Data.roleStates[i] == -1) {
           MainActivity.getCurrentScreen().showDialog(new Dialog(4));
         }
       }
       ++i;
     }
     switch (this.state) {
         case 0: {
            this.buyButton.update();
            if (this.buyButton.pressed) {
               Util.resetIndices();
               // A locked role opens dialog 4. Owned and joined roles open dialog 5. Other state
               // values do nothing.
               switch (Data.roleStates[this.selected]) {
                  case -1: {
                     MainActivity.getCurrentScreen().showDialog(new Dialog(4));
                     break;
                  }
                  case 0:
                  case 1: {
                     MainActivity.getCurrentScreen().showDialog(new Dialog(5));
                     break;
                  }
               }
            }
            break;
         }
     }
     Util.resetIndices();
    }

   @Override
public final void onPause() {
    AudioTools.pauseMusic("Music/MainMenu.mp3");
    }

   @Override
public final void onResume() {
    AudioTools.playMusic("Music/MainMenu.mp3");
    }

   /**
    * Starts the buy overlay at double scale and full opacity. paint then shrinks and fades it.
    */
   public final void startBuySuccess() {
     showingBuySuccess = true;
     fadeAlpha = 255;
     fadeScale = 2.0f;
    }
}
