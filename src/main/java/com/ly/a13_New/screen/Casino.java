/*
 * Runs a spin-the-wheel screen. The player pays 2000 gold or 5 jewels, a pointer steps around
 * eight slots and slows down until it stops on a slot chosen at random, and the reward is added to
 * the shared Data totals, saved and shown fading out. The state field drives everything: update
 * reads the buttons in state 0 and moves the pointer in state 1. Paint plays the opening pop,
 * blinks the start buttons, and in state 2 flashes the pointer and fades the reward. setState
 * picks the result on entering state 1 and pays out on entering state 2.
 */
package com.ly.a13_New.screen;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameTools;
import com.ly.a13_New.pyy.Button;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.tools.AudioTools;
import com.ly.a13_New.tools.MathTools;

public class Casino extends StandardScreen
{
	/**
	 * Frame counter reused by each state: blink phase in state 0, ticks since the last pointer
	 * step in state 1, frames since the payout in state 2.
	 */
	private int timer;
	/**
	 * Update ticks since the spin started; update uses it to pick the step delay.
	 */
	private int elapsedTicks;
	/**
	 * Ticks between pointer steps; the value 10 also marks the final slow approach, the only phase
	 * in which the pointer may stop.
	 */
	private int tickDelay;
	public Image goldNumImage;
	public Image hurtNumImage;
	private Image groundImage;
	private Image rewardStrImage;
	private Image goldImage;
	private Image jewelImage;
	private Image propImage;
	private Image closeImage;
	private Image pointerImage;
	private Image goldStartImage;
	private Image goldStartHighlightImage;
	private Image jewelStartImage;
	private Image jewelStartHighlightImage;
	private Button goldButton;
	private Button jewelButton;
	private Button closeButton;
	/**
	 * Slot 0-7 chosen when the spin starts.
	 */
	private int resultIndex;
	/**
	 * Slot under the pointer, wrapping from 7 to 0; it is not reset, so each spin starts where the
	 * last one stopped.
	 */
	private int pointerIndex;
	/**
	 * 0 idle, 1 spinning, 2 showing the reward.
	 */
	public int state;
	/**
	 * 0 gold, 1 jewels, 2 and 3 the props counted in propNum[0] and propNum[4]; paint draws a
	 * different icon for each.
	 */
	private int rewardType;
	private int rewardAmount;
	/**
	 * 0 gold spin, 1 jewel spin; selects the weight table, the payout table and the slot
	 * coordinates.
	 */
	private int mode = 0;
	int yOffset = 14;
	/**
	 * Slot centres going clockwise around a 3x3 ring from the top-left, so index 4 is opposite
	 * index 0; the jewel ring is the same shape shifted 216 pixels right.
	 */
	private int[][] goldSlots = new int[][] {
			{184, 152 + yOffset}, {292, 152 + yOffset}, {400, 152 + yOffset}, {400, 249 + yOffset}, {400, 346 + yOffset}, {292, 346 + yOffset}, {184, 346 + yOffset}, {184, 249 + yOffset}
	};
	private int[][] jewelSlots = new int[][] {
			{400, 152 + yOffset}, {508, 152 + yOffset}, {616, 152 + yOffset}, {616, 249 + yOffset}, {616, 346 + yOffset}, {508, 346 + yOffset}, {400, 346 + yOffset}, {400, 249 + yOffset}
	};
	/**
	 * Opacity of the reward display, lowered by 6 per frame in state 2.
	 */
	private int alpha = 255;
	/**
	 * Step of the opening scale animation in Data.popScales; update ignores input until it reaches
	 * the last step.
	 */
	public int introIndex = 0;

	public Casino(ChooseLevel screen)
	{
	}

	public Casino()
	{
	}

	/**
	 * Entering a state also does that state's one-off work, so it must be called once per
	 * transition and not once per frame.
	 */
	private void setState(int state)
	{
		this.state = state;
		switch (this.state)
		{
			case 0:
				Util.resetIndices();
				break;
			case 1:
				this.timer = 0;
				this.elapsedTicks = 0;
				this.tickDelay = 2;
				// The roll is compared against running sums of the weights. With gold weights 28,
				// 16, 37, a roll of 50 passes the bounds 28 and 44 and stops below 81, giving slot
				// 2.
				int roll = MathTools.randomInt(0, 99);
				switch (this.mode)
				{
					// update increments goldSpinCount before calling here, so the first paid gold
					// spin sees 1. Spin 1 lands on slot 4 or 5, spin 2 on slot 0 or 1, and spin 3
					// on slot 7.
					case 0:
						// The first three gold spins have fixed outcomes.
						if (Data.goldSpinCount == 1)
							if (Util.randomInt(0, 1) == 0)
								this.resultIndex = 4;
							else
								this.resultIndex = 5;
						else if (Data.goldSpinCount == 2)
							if (Util.randomInt(0, 1) == 0)
								this.resultIndex = 0;
							else
								this.resultIndex = 1;
						else if (Data.goldSpinCount == 3)
							this.resultIndex = 7;
						else if (roll < goldRollWeights[0])
							this.resultIndex = 0;
						else if (roll < goldRollWeights[0] + goldRollWeights[1])
							this.resultIndex = 1;
						else if (roll < goldRollWeights[0] + goldRollWeights[1] + goldRollWeights[2])
							this.resultIndex = 2;
						else if (roll < goldRollWeights[0] + goldRollWeights[1] + goldRollWeights[2] + goldRollWeights[3])
							this.resultIndex = 3;
						else if (roll < goldRollWeights[0] + goldRollWeights[1] + goldRollWeights[2] + goldRollWeights[3] + goldRollWeights[4])
							this.resultIndex = 4;
						else if (roll < goldRollWeights[0] + goldRollWeights[1] + goldRollWeights[2] + goldRollWeights[3] + goldRollWeights[4] + goldRollWeights[5])
							this.resultIndex = 5;
						else if (roll < goldRollWeights[0] + goldRollWeights[1] + goldRollWeights[2] + goldRollWeights[3] + goldRollWeights[4] + goldRollWeights[5] + goldRollWeights[6])
							this.resultIndex = 6;
						else if (roll < goldRollWeights[0] + goldRollWeights[1] + goldRollWeights[2] + goldRollWeights[3] + goldRollWeights[4] + goldRollWeights[5] + goldRollWeights[6] + goldRollWeights[7])
							this.resultIndex = 7;
						break;
					case 1:
						// Example: a roll of 40 passes the bounds 19, 34 and 37 and stops below
						// 76, giving slot 3.
						if (roll < jewelRollWeights[0])
							this.resultIndex = 0;
						else if (roll < jewelRollWeights[0] + jewelRollWeights[1])
							this.resultIndex = 1;
						else if (roll < jewelRollWeights[0] + jewelRollWeights[1] + jewelRollWeights[2])
							this.resultIndex = 2;
						else if (roll < jewelRollWeights[0] + jewelRollWeights[1] + jewelRollWeights[2] + jewelRollWeights[3])
							this.resultIndex = 3;
						else if (roll < jewelRollWeights[0] + jewelRollWeights[1] + jewelRollWeights[2] + jewelRollWeights[3] + jewelRollWeights[4])
							this.resultIndex = 4;
						else if (roll < jewelRollWeights[0] + jewelRollWeights[1] + jewelRollWeights[2] + jewelRollWeights[3] + jewelRollWeights[4] + jewelRollWeights[5])
							this.resultIndex = 5;
						else if (roll < jewelRollWeights[0] + jewelRollWeights[1] + jewelRollWeights[2] + jewelRollWeights[3] + jewelRollWeights[4] + jewelRollWeights[5] + jewelRollWeights[6])
							this.resultIndex = 6;
						else if (roll < jewelRollWeights[0] + jewelRollWeights[1] + jewelRollWeights[2] + jewelRollWeights[3] + jewelRollWeights[4] + jewelRollWeights[5] + jewelRollWeights[6] + jewelRollWeights[7])
							this.resultIndex = 7;
				}

				break;
			case 2:
				// Restarts the fade for the reward display.
				this.alpha = 255;
				int result = this.resultIndex;
				switch (this.mode)
				{
					case 0:
						switch (result)
						{
							case 0:
								this.rewardType = 0;
								this.rewardAmount = 500;
								Data.gold += 500;
								break;
							case 1:
								this.rewardType = 0;
								this.rewardAmount = 100;
								Data.gold += 100;
								break;
							case 2:
								this.rewardType = 0;
								this.rewardAmount = 1600;
								Data.gold += 1600;
								break;
							case 3:
								this.rewardType = 1;
								this.rewardAmount = 10;
								Data.jewel += 10;
								break;
							case 4:
								this.rewardType = 1;
								this.rewardAmount = 3;
								Data.jewel += 3;
								break;
							case 5:
								this.rewardType = 0;
								this.rewardAmount = 4800;
								Data.gold += 4800;
								break;
							case 6:
								break;
							case 7:
								this.rewardType = 0;
								this.rewardAmount = 8888;
								Data.gold += 8888;
								break;
						}
						break;
					case 1:
						switch (result)
						{
							case 0:
								this.rewardType = 0;
								this.rewardAmount = 1600;
								Data.gold += 1600;
								break;
							case 1:
								this.rewardType = 2;
								this.rewardAmount = 1;
								Data.propNum[0]++;
								break;
							case 2:
								this.rewardType = 1;
								this.rewardAmount = 20;
								Data.jewel += 20;
								break;
							case 3:
								this.rewardType = 3;
								this.rewardAmount = 1;
								Data.propNum[4]++;
								break;
							case 4:
								break;
							case 5:
								this.rewardType = 1;
								this.rewardAmount = 50;
								Data.jewel += 50;
								break;
							case 6:
								this.rewardType = 1;
								this.rewardAmount = 3;
								Data.jewel += 3;
								break;
							case 7:
								this.rewardType = 1;
								this.rewardAmount = 10;
								Data.jewel += 10;
						}
						break;
				}
				// Saves the new balances right after the credit; resetting timer makes paint's
				// state-2 count start from zero.
				Data.save();
				this.timer = 0;
		}
	}

	/**
	 * Every image, button and sound created here is freed by releaseResources.
	 */
	@Override
	public final void loadResources()
	{
		this.rewardStrImage = GlTools.createImage("MainMenu/Casino/RewardStr.png");
		this.goldImage = GlTools.createImage("ChooseGun/Gold.png");
		this.jewelImage = GlTools.createImage("ChooseGun/Jewel.png");
		this.propImage = GlTools.createImage("Ready/Prop0.png");
		this.closeImage = GlTools.createImage("Shop/Close2.png");
		this.goldNumImage = GlTools.createImage("ChooseGun/GoldNum.png");
		this.hurtNumImage = GlTools.createImage("ChooseGun/HurtNum.png");
		this.groundImage = GlTools.createImage("MainMenu/Casino/CasinoGround.png");
		this.pointerImage = GlTools.createImage("MainMenu/Casino/CurPoint.png");
		this.goldStartImage = GlTools.createImage("MainMenu/Casino/GoldStart.png");
		this.goldStartHighlightImage = GlTools.createImage("MainMenu/Casino/GoldStart1.png");
		this.jewelStartImage = GlTools.createImage("MainMenu/Casino/JewelStart.png");
		this.jewelStartHighlightImage = GlTools.createImage("MainMenu/Casino/JewelStart1.png");
		this.goldButton = new Button(this.goldStartImage, 290, 250 + yOffset, 65552);
		this.jewelButton = new Button(this.jewelStartImage, 512, 250 + yOffset, 65552);
		this.closeButton = new Button(this.closeImage, 648, 89, 65552);
		AudioTools.loadSound("Sound/Casino.mp3");
		AudioTools.loadSound("Sound/Casino1.mp3");
	}

	@Override
	public final void paint(GraphicsGL gl)
	{
		// Draws the background at the current pop scale and moves one step per frame. Until the
		// last scale is reached, nothing else is drawn and update takes no input.
		gl.drawRegion(this.groundImage, 400, 240, false, 0.0F, Data.popScales[introIndex]);
		if (introIndex < Data.popScales.length - 1) {
			++introIndex;
		}
		else {
			gl.drawImage(this.groundImage, 400, 240, 65552);
			this.closeButton.draw(gl);
			this.goldButton.draw(gl);
			this.jewelButton.draw(gl);
			// Shows the current gold and jewel balances.
			GameTools.drawNumber(gl, this.goldNumImage, false, Data.gold, 10, 205, 99, 65537);
			GameTools.drawNumber(gl, this.goldNumImage, false, Data.jewel, 10, 414, 99, 65537);
			switch (this.state) {
				case 0:
					++this.timer;
					// Swaps the button images every 5 frames: frames 0-4 normal, 5-9 highlighted.
					if (this.timer % 10 < 5) {
						this.goldButton.setImage(this.goldStartImage);
						this.jewelButton.setImage(this.jewelStartImage);
					}
					else {
						this.goldButton.setImage(this.goldStartHighlightImage);
						this.jewelButton.setImage(this.jewelStartHighlightImage);
					}
					break;
				case 1:
					if (this.mode == 0)
						gl.drawImage(this.pointerImage, this.goldSlots[this.pointerIndex][0], this.goldSlots[this.pointerIndex][1], 65552);
					else
						gl.drawImage(this.pointerImage, this.jewelSlots[this.pointerIndex][0], this.jewelSlots[this.pointerIndex][1], 65552);
					break;
				case 2:
					++this.timer;
					// For the first 24 frames the pointer shows only when timer % 8 < 4, giving
					// three blinks on the winning slot.
					if ((this.timer <= 24) && (this.timer % 8 < 4))
						if (this.mode == 0)
							gl.drawImage(this.pointerImage, this.goldSlots[this.pointerIndex][0], this.goldSlots[this.pointerIndex][1], 65552);
						else {
							gl.drawImage(this.pointerImage, this.jewelSlots[this.pointerIndex][0], this.jewelSlots[this.pointerIndex][1], 65552);
						}
					if (this.timer == 24)
						AudioTools.playSound("Sound/Casino1.mp3");
					// After the blinks, the reward fades: 255 minus 6 per frame reaches 3 after 42
					// frames and goes below zero on the 43rd, which clamps alpha and returns to
					// idle.
					if (this.timer > 24) {
						gl.setAlpha(this.alpha);
						gl.drawImage(this.rewardStrImage, 400, 240, 65552);
						if (this.rewardType == 0) {
							gl.drawImage(this.goldImage, 463, 240, 65792);
							GameTools.drawNumber(gl, this.goldNumImage, false, this.rewardAmount, 10, 473, 240, 65537);
						}
						else if (this.rewardType == 2) {
							// The prop image is a strip of eight equal slices; type 2 shows slice
							// 0 and type 3 slice 4.
							int sliceWidth = this.propImage.getWidth() / 8;
							int height = this.propImage.getHeight();
							gl.drawRegion(this.propImage, sliceWidth * 0, 0, sliceWidth, height, 0, 483, 240, 65792);
							GameTools.drawNumber(gl, this.hurtNumImage, false, this.rewardAmount, 10, 493, 240, 65537);
						}
						else if (this.rewardType == 3)
						{
							int sliceWidth = this.propImage.getWidth() / 8;
							int height = this.propImage.getHeight();
							gl.drawRegion(this.propImage, sliceWidth * 4, 0, sliceWidth, height, 0, 483, 240, 65792);
							GameTools.drawNumber(gl, this.hurtNumImage, false, this.rewardAmount, 10, 493, 240, 65537);
						}
						else
						{
							gl.drawImage(this.jewelImage, 463, 240, 65792);
							GameTools.drawNumber(gl, this.hurtNumImage, false, this.rewardAmount, 10, 473, 240, 65537);
						}
						this.alpha -= 6;
						if (this.alpha <= 0) {
							this.alpha = 0;
							setState(0);
						}
						// Restores full opacity so later drawing is not faded.
						gl.setAlpha(255);
					}
					break;
			}
			
		}
	}

	@Override
	public final void onTouch()
	{
	}

	@Override
	public final void requestLoad()
	{
		// reset makes each reopening replay the intro and start idle.
		super.requestLoad();
		
		reset();
	}

	@Override
	public final void releaseResources()
	{
		// Frees what loadResources created, so paint must not run again before loadResources.
		this.rewardStrImage.destroy();
		this.rewardStrImage = null;
		this.goldImage.destroy();
		this.goldImage = null;
		this.jewelImage.destroy();
		this.jewelImage = null;
		this.propImage.destroy();
		this.propImage = null;
		this.closeImage.destroy();
		this.closeImage = null;
		this.goldNumImage.destroy();
		this.goldNumImage = null;
		this.hurtNumImage.destroy();
		this.hurtNumImage = null;
		this.goldStartImage.destroy();
		this.goldStartImage = null;
		this.jewelStartImage.destroy();
		this.jewelStartImage = null;
		this.goldStartHighlightImage.destroy();
		this.goldStartHighlightImage = null;
		this.jewelStartHighlightImage.destroy();
		this.jewelStartHighlightImage = null;
		this.groundImage.destroy();
		this.groundImage = null;
		this.pointerImage.destroy();
		this.pointerImage = null;
		this.goldButton.destroy();
		this.goldButton = null;
		this.jewelButton.destroy();
		this.jewelButton = null;
		AudioTools.unloadSound("Sound/Casino.mp3");
		AudioTools.unloadSound("Sound/Casino1.mp3");
	}

	@Override
	public final void onKey()
	{
	}

	@Override
	public final void update()
	{
		// Input and pointer movement wait for the intro animation that paint advances.
		if (introIndex >= Data.popScales.length - 1)
		switch (this.state) {
			case 0:
				this.closeButton.update();
				if (this.closeButton.pressed) {
					// Only clears the flag; closing the screen happens elsewhere.
					Data.casinoOpen = false;
				}
				this.goldButton.update();
				if (this.goldButton.pressed) {
					this.mode = 0;
					// A gold spin costs 2000; with less, the shop opens and no spin starts.
					if (Data.gold >= 2000) {
						Data.gold -= 2000;

						// Counted before setState so the fixed first three outcomes are keyed 1,
						// 2, 3.
						Data.goldSpinCount += 1;
						setState(1);
					} else {
						MainActivity.getCurrentScreen().openShop();
					}
					Util.resetIndices();
				}
				this.jewelButton.update();
				if (this.jewelButton.pressed) {
					this.mode = 1;
					// A jewel spin costs 5 jewels and has no fixed outcomes.
					if (Data.jewel >= 5) {
						Data.jewel -= 5;
						setState(1);
					} else {
						MainActivity.getCurrentScreen().openShop();
					}
					Util.resetIndices();
				}
				break;
			case 1:
				++this.timer;
				++this.elapsedTicks;
				// The pointer slows down over time and stops on the result slot.
				if (this.elapsedTicks < 30)
					this.tickDelay = 2;
				else if (this.elapsedTicks < 50)
					this.tickDelay = 5;
				else if (Math.abs(this.resultIndex - this.pointerIndex) == 4) {
					this.tickDelay = 10;
				}
				if (this.timer >= this.tickDelay) {
					// The pointer stops only after the delay is 10, so the last four steps are
					// slow. Example: result 2, the pointer reaches 6 after tick 50, then steps 7,
					// 0, 1, 2 and stops one delay later.
					if ((this.pointerIndex == this.resultIndex) && (this.tickDelay == 10)) {
						setState(2);
					} else {
						this.timer = 0;
						++this.pointerIndex;

						AudioTools.playSound("Sound/Casino.mp3");
						// Keeps pointerIndex inside the eight-slot tables.
						if (this.pointerIndex >= 8)
							this.pointerIndex = 0;
					}
				}
				break;
		}
	}

	// Percent weights of the eight slots for the gold and jewel spins.
	private static final int[] goldRollWeights = {
			28, 16, 37, 0, 1, 15, 0, 3
	};
	/**
	 * Both tables sum to 100. Gold slots 3 and 6 and jewel slot 4 have weight 0, so the roll never
	 * chooses them, and the fixed gold spins use only slots 0, 1, 4, 5 and 7.
	 */
	private static final int[] jewelRollWeights = {
			19, 15, 3, 36, 0, 1, 20, 6
	};

	/**
	 * Restarts the intro and returns to idle; pointerIndex, mode and resultIndex keep their
	 * values.
	 */
	public final void reset() {
		introIndex = 0;
		this.timer = 0;
		this.elapsedTicks = 0;
		this.tickDelay = 2;
		state = 0;
	}
}
