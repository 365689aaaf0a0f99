/*
 * Runs the in-game shop overlay: loadResources builds the images and buttons, paint draws a pop-in
 * panel and then the offers, dialogs and reward animations, and update turns touches into state
 * changes. A purchase goes through startPurchase, which stores a pay code and registers this
 * object as MainActivity.payHelper, and the result comes back through onPayResult. That callback
 * and the confirm dialog both credit Data from shopItemPrices[selectedItem] and call
 * grantPurchaseReward. dialogState picks the input layer: 2 is the price confirmation, 3 the
 * first-purchase panel, and any other value the main list. releaseResources destroys what
 * loadResources created, so it must come after it.
 */
package com.ly.a13_New.screen;

import android.os.Message;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameTools;
import com.ly.a13_New.pay.PayCallback;
import com.ly.a13_New.pyy.Button;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.tools.AudioTools;
import com.umeng.analytics.MobclickAgent;

public class Shop extends StandardScreen implements PayCallback, Runnable {

	/**
	 * Maps jewel button k to a selectedItem value; item 0 is reached only through the gold button
	 * or gold image.
	 */
	public static final int[] shopItemIds = { 1, 2, 3, 4 };
	private Button goldButton;
	private Image goldImage;
	private Button closeButton;
	private Image closeImage2;
	private Button closeDialogButton;
	private Image closeImage1;
	private Button confirmButton;
	private Button cancelButton;
	public Image smallBlockImage;
	private Image cancelImage;
	private Image confirmImage;
	private Image buyStrImages[];
	private int dialogState;
	private Image tipsImage;
	private Image firstShopImage;
	private Button firstShopButton;
	private Image firstShopImage2;
	private Image firstSuccessStr1Image;
	private Image goldBlackImage;

	/**
	 * Indexed by selectedItem: item 0 gives this much gold plus 200 jewels, items 1 and 2 give
	 * gold, and items 3 and 4 give jewels. The same figure is shown in the confirm dialog and
	 * credited on success.
	 */
	public static final int[] shopItemPrices = { 120000, 30000, 180000, 80, 300 };
	/**
	 * Indexed by selectedItem and drawn as the quantity at the right edge of the confirm dialog.
	 */
	public static final int[] shopItemCounts = { 8, 2, 8, 3, 10 };
	private Image loadingImage;
	private Image loadPointImage;
	private Image helpImage;
	private int frameCount;
	public Image resultBlockImage;
	public Image successBlockImage;
	public Image buySuccessImage;
	private boolean showRewardFlash;
	private float rewardScale;
	private int rewardAlpha;
	private Image gunImage;
	private Image lightImage;
	/**
	 * Index into Data.popScales; it rises by one per frame until it reaches the last entry, and
	 * only then is the shop content drawn.
	 */
	public int revealIndex;
	private int goldSpin;
	private int offsetX;
	private int offsetY;
	private Image jewelBlockImage;
	private Image goldButtonImage;
	private Image goldButton2Image;
	private Button jewelButtons[];
	private Image jewelImages[];
	/**
	 * Which offer is in progress (0 to 4); it must not change between startPurchase and
	 * onPayResult, because the credit is read from it.
	 */
	private int selectedItem;
	public int coverFrame;
	private Image firstSuccessStrImage;
	private boolean showFirstText;
	private int firstTextAlpha;
	private int frameMillis;
	public int tipIndex;
	private int fps;
	private Thread frameThread;
	private Image goldDigitsImage;
	public Image coverImage;

	public Shop() {
		rewardScale = 2.0F;
		rewardAlpha = 255;
		offsetX = -90;
		offsetY = -8;
		jewelImages = new Image[4];
		buyStrImages = new Image[5];
		jewelButtons = new Button[4];
		showFirstText = false;
		firstTextAlpha = 255;
		tipIndex = 0;
		fps = 20;
		// At 20 fps this gives 50 ms per frame.
		frameMillis = 1000 / fps;
	}

	@Override
	public final void loadResources() {
		frameThread = new Thread(this);
		System.out.println("loadShop");
		loadingImage = GlTools.createImage("Public/Loading.png");
		loadPointImage = GlTools.createImage("Public/LoadPoint.png");
		coverImage = GlTools.createImage("MainMenu/MainCover.png");
		helpImage = GlTools.createImage("Help/Help.png");
		firstShopImage = GlTools.createImage("Shop/FirstShop.png");
		firstShopImage2 = GlTools.createImage("Shop/FirstShop2.png");
		firstSuccessStrImage = GlTools.createImage("Shop/FirstSuccessStr.png");
		// Loaded only while the first purchase is still pending, so releaseResources has to
		// null-check it.
		if (!Data.firstPurchaseDone)
			firstSuccessStr1Image = GlTools.createImage("Shop/FirstSuccessStr1.png");
		tipsImage = GlTools.createImage("Public/Tips.png");
		successBlockImage = GlTools.createImage("ChooseGun/SuccessBlock.png");
		buySuccessImage = GlTools.createImage("ChooseGun/BuySuccess.png");
		resultBlockImage = GlTools.createImage("MainGame/Ui/Result/ResultBlock.png");
		gunImage = GlTools.createImage("Shop/Gun.png");
		lightImage = GlTools.createImage("Shop/Light.png");
		jewelBlockImage = GlTools.createImage("Shop/JewelBlock.png");
		goldButtonImage = GlTools.createImage("Shop/GoldButton.png");
		goldButton2Image = GlTools.createImage("Shop/GoldButton2.png");
		closeImage2 = GlTools.createImage("Shop/Close2.png");
		closeImage1 = GlTools.createImage("Shop/Close1.png");
		goldImage = GlTools.createImage("Shop/Gold.png");
		for (int i = 0; i < jewelImages.length; i++)
			jewelImages[i] = GlTools.createImage((new StringBuilder()).append("Shop/Jewel").append(String.valueOf(i)).append(".png").toString());

		smallBlockImage = GlTools.createImage("Shop/SmallBlock.png");
		cancelImage = GlTools.createImage("Shop/Cancel.png");
		confirmImage = GlTools.createImage("Shop/Confirm.png");
		for (int i = 0; i < buyStrImages.length; i++)
			buyStrImages[i] = GlTools.createImage((new StringBuilder()).append("Shop/BuyStr").append(String.valueOf(i)).append(".png").toString());

		goldDigitsImage = GlTools.createImage("ChooseGun/GoldNum2.png");
		closeButton = new Button(closeImage2, 648, 89, 0x10010);
		closeDialogButton = new Button(closeImage1, 562, 128, 0x10010);
		goldButton = new Button(goldButtonImage, 540, 359, 0x10010);
		jewelButtons[0] = new Button(jewelImages[0], 220, 157, 0x10010);
		jewelButtons[1] = new Button(jewelImages[1], 340, 157, 0x10010);
		jewelButtons[2] = new Button(jewelImages[2], 460, 157, 0x10010);
		jewelButtons[3] = new Button(jewelImages[3], 580, 157, 0x10010);
		confirmButton = new Button(confirmImage, 300, 320, 0x10010);
		cancelButton = new Button(cancelImage, 500, 320, 0x10010);
		firstShopButton = new Button(firstShopImage, 160, 365, 0x10010);
		goldBlackImage = GlTools.createImage("Shop/GoldBlack.png");
	}

	@Override
	public final void paint(GraphicsGL glGraphics) {
		frameCount++;
		// Wraps the counter after 9,999,999 frames so it cannot overflow.
		if (frameCount > 0x98967f)
			frameCount = 0;
		// Dims the whole 800x480 screen with a translucent black before drawing the panel.
		glGraphics.setColor(0x91000000);
		glGraphics.fillRect(0, 0, 800, 480);
		glGraphics.setColor(0xffffffff);
		// Pop-in effect: the panel is drawn at a scale that steps through Data.popScales, one
		// entry per frame.
		glGraphics.drawRegion(resultBlockImage, 400, 240, false, 0.0F, Data.popScales[revealIndex]);
		if (revealIndex >= Data.popScales.length - 1) {
			glGraphics.drawImage(gunImage, 250, 310, 0x10010);
			glGraphics.drawRegion(gunImage, 0, 0, gunImage.getWidth(), gunImage.getHeight(), 2, 550, 310, 0x10010);
			glGraphics.drawImage(jewelBlockImage, 400, 157, 0x10010);
			glGraphics.drawImage(goldBlackImage, offsetX + 400, offsetY + 320, 0x10010);
			// The light sprite turns 3 degrees per frame behind the gold icon, so one full turn
			// takes 120 frames.
			GlTools.drawRegion(glGraphics, lightImage, offsetX + 400, offsetY + 320, false, goldSpin, 1.0F);
			goldSpin += 3;
			if (goldSpin >= 360)
				goldSpin = 0;
			glGraphics.drawImage(goldImage, offsetX + 400 - 5, offsetY + 320, 0x10010);
			closeButton.draw(glGraphics);
			goldButton.draw(glGraphics);
			for (int i = 0; i < jewelButtons.length; i++) {
				// Image is reassigned every frame before drawing.
				jewelButtons[i].setImage(jewelImages[i]);
				jewelButtons[i].draw(glGraphics);
			}

			glGraphics.drawImage(goldButton2Image, 540, 291, 0x10010);
			if (!Data.firstPurchaseDone) {
				glGraphics.drawImage(firstSuccessStr1Image, 400, 58, 0x100010);
			}
			if (dialogState == 2) {
				glGraphics.setColor(0x91000000);
				glGraphics.fillRect(0, 0, 800, 480);
				glGraphics.setColor(0xffffffff);
				glGraphics.drawImage(smallBlockImage, 400, 240, 0x10010);
				int tmp_n0;
				// Items 1 and 2 are shown in units of 10000, so the width comes from the shortened
				// number. For example, 180000 becomes 18, which is 2 digits, times one glyph
				// width, which is goldDigitsImage width / 10.
				if (selectedItem == 1 || selectedItem == 2)
					tmp_n0 = String.valueOf(shopItemPrices[selectedItem] / 10000).length() * goldDigitsImage.getWidth() / 10;
				else
					tmp_n0 = String.valueOf(shopItemPrices[selectedItem]).length() * goldDigitsImage.getWidth() / 10;
				// Width of the quantity number; for example, a count of 8 is 1 digit, one glyph
				// wide.
				int i = String.valueOf(shopItemCounts[selectedItem]).length() * goldDigitsImage.getWidth() / 10;
				if (selectedItem == 1 || selectedItem == 2) {
					// Right-aligned row ending at x=569: the lead-in text, then the price, then
					// the unit image, with the quantity drawn at 569. Each x is found by
					// subtracting the widths computed above.
					glGraphics.drawImage(buyStrImages[0], 569 - i - buyStrImages[1].getWidth() - tmp_n0, 175, 0x10100);
					GameTools.drawNumber(glGraphics, goldDigitsImage, false, shopItemPrices[selectedItem] / 10000, 10, 569 - i - buyStrImages[1].getWidth(), 175, 0x10100);
					glGraphics.drawImage(buyStrImages[1], 569 - i, 175, 0x10100);
				} else if (selectedItem == 0) {
					glGraphics.drawImage(buyStrImages[0], 569 - buyStrImages[4].getWidth() - i, 175, 0x10100);
					glGraphics.drawImage(buyStrImages[4], 569 - i, 175, 0x10100);
				} else {
					glGraphics.drawImage(buyStrImages[0], 569 - i - buyStrImages[2].getWidth() - tmp_n0, 175, 0x10100);
					GameTools.drawNumber(glGraphics, goldDigitsImage, false, shopItemPrices[selectedItem], 10, 569 - i - buyStrImages[2].getWidth(), 175, 0x10100);
					glGraphics.drawImage(buyStrImages[2], 569 - i, 175, 0x10100);
				}
				GameTools.drawNumber(glGraphics, goldDigitsImage, false, shopItemCounts[selectedItem], 10, 569, 175, 0x10100);
				glGraphics.drawImage(buyStrImages[3], 400, 236, 0x10010);
				// confirmButton is shared with the first-purchase panel, which moves it to
				// (400,324), so its position is set again every frame here.
				confirmButton.setPosition(300, 320);
				confirmButton.draw(glGraphics);
				cancelButton.draw(glGraphics);
				closeDialogButton.draw(glGraphics);
			} else if (dialogState == 3) {
				glGraphics.drawImage(smallBlockImage, 400, 240, 0x10010);
				glGraphics.drawImage(firstShopImage2, 400, 210, 0x10010);
				confirmButton.setPosition(400, 324);
				confirmButton.draw(glGraphics);
				closeDialogButton.draw(glGraphics);
			}
			if (showRewardFlash) {
				glGraphics.setAlpha(rewardAlpha);
				GlTools.drawRegion(glGraphics, successBlockImage, 400, 240, false, 0.0F, rewardScale);
				GlTools.drawRegion(glGraphics, buySuccessImage, 400, 240, false, 0.0F, rewardScale);
				// The success badge shrinks by 0.2 per frame from 2.0 to 1.0. It then fades by 11
				// alpha per frame, so 24 frames take it from 255 to 0 or below, and the values are
				// reset for the next purchase.
				rewardScale -= 0.2F;
				if (rewardScale < 1.0F) {
					rewardScale = 1.0F;
					rewardAlpha -= 11;
					if (rewardAlpha <= 0) {
						showRewardFlash = false;
						rewardAlpha = 0xff;
					}
				}
				// Restores full opacity so later drawing is not faded.
				glGraphics.setAlpha(0xff);
			}
			if (showFirstText) {
				glGraphics.setAlpha(firstTextAlpha);
				GlTools.drawRegion(glGraphics, firstSuccessStrImage, 400, 240, false, 0.0F, 1.0F);
				// Fades by 4 per frame, so the first-purchase text stays for 64 frames before it
				// is hidden.
				firstTextAlpha -= 4;
				if (firstTextAlpha <= 0) {
					showFirstText = false;
					firstTextAlpha = 0xff;
				}
				glGraphics.setAlpha(0xff);
			}
		} else {
			// The content is skipped until the pop-in scale has reached its final entry.
			revealIndex++;
		}
	}

	@Override
	public final void onPayResult(boolean flag, int i) {
		// The parameter i is the pay code set in startPurchase, so code 5 matches selectedItem 0;
		// failed payments change nothing.
		if (flag) {
			switch (i) {
			default:
				break;

			case 1: // '\001'
				MobclickAgent.onEvent(MainActivity.getInstance(), "Buy2");
				Data.gold += shopItemPrices[selectedItem];
				AudioTools.playSound("Sound/Buy.mp3");
				grantPurchaseReward();
				// Saves after grantPurchaseReward, so the first-purchase bonus is stored together
				// with the purchase.
				Data.save();
				break;

			case 2: // '\002'
				MobclickAgent.onEvent(MainActivity.getInstance(), "Buy3");
				Data.gold += shopItemPrices[selectedItem];
				AudioTools.playSound("Sound/Buy.mp3");
				grantPurchaseReward();
				Data.save();
				break;

			case 3: // '\003'
				MobclickAgent.onEvent(MainActivity.getInstance(), "Buy4");
				Data.jewel += shopItemPrices[selectedItem];
				AudioTools.playSound("Sound/Buy.mp3");
				grantPurchaseReward();
				Data.save();
				break;

			case 4: // '\004'
				MobclickAgent.onEvent(MainActivity.getInstance(), "Buy5");
				Data.jewel += shopItemPrices[selectedItem];
				AudioTools.playSound("Sound/Buy.mp3");
				grantPurchaseReward();
				Data.save();
				break;

			case 5: // '\005'
				MobclickAgent.onEvent(MainActivity.getInstance(), "Buy1");
				Data.gold += shopItemPrices[selectedItem];
				Data.jewel += 200;
				AudioTools.playSound("Sound/Buy.mp3");
				grantPurchaseReward();
				Data.save();
				break;
			}
		}
	}

	@Override
	public final void releaseResources() {
		successBlockImage.destroy();
		successBlockImage = null;
		buySuccessImage.destroy();
		buySuccessImage = null;
		resultBlockImage.destroy();
		resultBlockImage = null;
		gunImage.destroy();
		gunImage = null;
		closeImage2.destroy();
		closeImage2 = null;
		closeImage1.destroy();
		closeImage1 = null;
		goldImage.destroy();
		goldImage = null;
		for (int i = 0; i < jewelImages.length; i++) {
			jewelImages[i].destroy();
			jewelImages[i] = null;
		}

		jewelImages = null;
		smallBlockImage.destroy();
		smallBlockImage = null;
		cancelImage.destroy();
		cancelImage = null;
		confirmImage.destroy();
		confirmImage = null;
		lightImage.destroy();
		lightImage = null;
		jewelBlockImage.destroy();
		jewelBlockImage = null;
		goldButtonImage.destroy();
		goldButtonImage = null;
		goldButton2Image.destroy();
		goldButton2Image = null;
		for (int i = 0; i < buyStrImages.length; i++) {
			buyStrImages[i].destroy();
			buyStrImages[i] = null;
		}

		buyStrImages = null;
		goldDigitsImage.destroy();
		goldDigitsImage = null;
		closeButton.destroy();
		closeButton = null;
		closeDialogButton.destroy();
		closeDialogButton = null;
		loadingImage.destroy();
		loadingImage = null;
		coverImage.destroy();
		coverImage = null;
		loadPointImage.destroy();
		loadPointImage = null;
		helpImage.destroy();
		helpImage = null;
		tipsImage.destroy();
		tipsImage = null;
		goldBlackImage.destroy();
		goldBlackImage = null;
		firstShopImage.destroy();
		firstShopImage = null;
		firstShopImage2.destroy();
		firstShopImage2 = null;
		firstSuccessStrImage.destroy();
		firstSuccessStrImage = null;
		if (firstSuccessStr1Image != null) {
			firstSuccessStr1Image.destroy();
			firstSuccessStr1Image = null;
		}
	}

	public final void drawCover(GraphicsGL glgraphics) {
		glgraphics.drawImage(coverImage, 400, 240, 0x10010);
		glgraphics.drawImage(loadingImage, 630, 440, 0x10010);
		// Cycles 0, 1, 2 and 3 loading dots over four frames.
		if (coverFrame % 4 != 0)
			if (coverFrame % 4 == 1) {
				glgraphics.drawImage(loadPointImage, 740, 450, 0x10010);
			} else if (coverFrame % 4 == 2) {
				glgraphics.drawImage(loadPointImage, 740, 450, 0x10010);
				glgraphics.drawImage(loadPointImage, 760, 450, 0x10010);
			} else {
				glgraphics.drawImage(loadPointImage, 740, 450, 0x10010);
				glgraphics.drawImage(loadPointImage, 760, 450, 0x10010);
				glgraphics.drawImage(loadPointImage, 780, 450, 0x10010);
			}
		int i = helpImage.getWidth();
		// Help.png is a vertical strip of 9 tips; tipIndex picks the row, and the first 24 px of
		// each row are skipped.
		int j = helpImage.getHeight() / 9;
		glgraphics.drawImage(tipsImage, 105, 55, 0x10100);
		glgraphics.drawRegion(helpImage, 24, j * tipIndex, i - 24, j, 0, 105, 55, 0x10001);
		coverFrame++;
		// Wraps the counter after 99,999,999 frames.
		if (coverFrame > 0x5f5e0ff)
			coverFrame = 0;
	}

	@Override
	public final void onTouch() {
	}

	@Override
	public final void onKey() {
	}

	@Override
	public final void update() {
		if (dialogState == 2) {
			int i = smallBlockImage.getWidth();
			int j = smallBlockImage.getHeight();
			// A press anywhere outside the dialog box, which is centred at (400,240) with the size
			// of smallBlockImage, closes the dialog.
			if (Util.downX != -1 && Util.downY != -1 && !Util.isPointInRect(Util.downX, Util.downY, 400 - i / 2, 240 - j / 2, i, j)) {
				dialogState = 0;
				Util.resetIndices();
			}
			closeDialogButton.update();
			if (closeDialogButton.pressed) {
				dialogState = 0;
				Util.resetIndices();
			}
			confirmButton.update();
			// This path credits the selected item directly, with the same amounts and events as
			// onPayResult, and then closes the dialog.
			if (confirmButton.pressed) {
				switch (selectedItem) {
				case 0: // '\0'
					MobclickAgent.onEvent(MainActivity.getInstance(), "Buy1");
					Data.gold += shopItemPrices[selectedItem];
					Data.jewel += 200;
					AudioTools.playSound("Sound/Buy.mp3");
					grantPurchaseReward();
					Data.save();
					break;

				case 1: // '\001'
					MobclickAgent.onEvent(MainActivity.getInstance(), "Buy2");
					Data.gold += shopItemPrices[selectedItem];
					AudioTools.playSound("Sound/Buy.mp3");
					grantPurchaseReward();
					Data.save();
					break;

				case 2: // '\002'
					MobclickAgent.onEvent(MainActivity.getInstance(), "Buy3");
					Data.gold += shopItemPrices[selectedItem];
					AudioTools.playSound("Sound/Buy.mp3");
					grantPurchaseReward();
					Data.save();
					break;

				case 3: // '\003'
					MobclickAgent.onEvent(MainActivity.getInstance(), "Buy4");
					Data.jewel += shopItemPrices[selectedItem];
					AudioTools.playSound("Sound/Buy.mp3");
					grantPurchaseReward();
					Data.save();
					break;

				case 4: // '\004'
					MobclickAgent.onEvent(MainActivity.getInstance(), "Buy5");
					Data.jewel += shopItemPrices[selectedItem];
					AudioTools.playSound("Sound/Buy.mp3");
					grantPurchaseReward();
					Data.save();
					break;
				}
				dialogState = 0;
				Util.resetIndices();
			}
			cancelButton.update();
			if (cancelButton.pressed) {
				dialogState = 0;
				Util.resetIndices();
			}
		} else if (dialogState == 3) {
			int i = smallBlockImage.getWidth();
			int j = smallBlockImage.getHeight();
			if (Util.downX != -1 && Util.downY != -1 && !Util.isPointInRect(Util.downX, Util.downY, 400 - i / 2, 240 - j / 2, i, j)) {
				dialogState = 0;
				Util.resetIndices();
			}
			closeDialogButton.update();
			if (closeDialogButton.pressed) {
				dialogState = 0;
				Util.resetIndices();
			}
			confirmButton.update();
			if (confirmButton.pressed) {
				dialogState = 0;
				Util.resetIndices();
			}
		} else {
			closeButton.update();
			if (closeButton.pressed) {
				MainActivity.getCurrentScreen().closeShop();
				Util.resetIndices();
			}
			goldButton.update();
			// The gold button and a touch released on the gold icon both start purchase 0. The
			// icon's hit box is moved by the same offsetX and offsetY used to draw it.
			if (goldButton.pressed) {
				selectedItem = 0;
				startPurchase();
				Util.resetIndices();
			}
			if (Util.isPointInRect(Util.upX, Util.upY, 400 - goldImage.getWidth() / 2 + offsetX, 320 - goldImage.getHeight() / 2 + offsetY, goldImage.getWidth(),
					goldImage.getHeight())) {
				selectedItem = 0;
				startPurchase();
				Util.resetIndices();
				AudioTools.playSound("Sound/Btn.mp3");
			}
			for (int k = 0; k < jewelButtons.length; k++) {
				jewelButtons[k].update();
				if (jewelButtons[k].pressed) {
					// Jewel button k buys item shopItemIds[k], which is items 1 to 4.
					selectedItem = shopItemIds[k];
					startPurchase();
					Util.resetIndices();
				}
			}

			boolean flag = Data.firstPurchaseDone;
		}
	}

	@Override
	public void run() {
		try {
			while (true) {
				// The expression works out to about frameMillis, so each pass sleeps one frame;
				// the loop ends only when an exception such as an interrupt is caught.
				long l1 = (System.currentTimeMillis() + frameMillis) - System.currentTimeMillis();
				if (l1 > 0L)
					Thread.sleep(l1);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void startPurchase() {
		// Registers this screen to receive the payment callback before the request is posted.
		MainActivity.payHelper = this;
		switch (selectedItem) {
		default:
			break;

		case 1: // '\001'
			System.out.println("\u8D2D\u4E70\u5C0F\u91D1\u5E01");
			MainActivity.payCode = 1;
			break;

		case 2: // '\002'
			System.out.println("\u8D2D\u4E70\u5927\u91D1\u5E01");
			MainActivity.payCode = 2;
			break;

		case 3: // '\003'
			System.out.println("\u8D2D\u4E70\u5C0F\u5B9D\u77F3");
			MainActivity.payCode = 3;
			break;

		case 4: // '\004'
			System.out.println("\u8D2D\u4E70\u5927\u5B9D\u77F3");
			MainActivity.payCode = 4;
			break;

		case 0: // '\0'
			System.out.println("\u8D2D\u4E70\u5927\u793C\u5305");
			// The bundle, item 0, uses pay code 5, while items 1 to 4 use their own index as the
			// code.
			MainActivity.payCode = 5;
			break;
		}
		Message message = new Message();
		// Message code 4 asks MainActivity to begin the payment for payCode.
		message.what = 4;
		MainActivity.postMessage(message);
	}

	private void grantPurchaseReward() {
		// Restarts the success badge animation at full size and full opacity.
		showRewardFlash = true;
		rewardAlpha = 0xff;
		rewardScale = 2.0F;
		// 首次购买额外奖励
		if (!Data.firstPurchaseDone) {
			Data.firstPurchaseDone = true;
			Data.gold += 10000;
			Data.jewel += 20;
			Data.bonusItemCount++;
			showFirstText = true;
			firstTextAlpha = 0xff;
		}
	}

}
