/*
 * A slide-in panel over the level-choice screen lists three tasks, each with a progress threshold
 * and a gold or jewel reward. refreshStates puts the panel at x 1000 with a negative speed and
 * recomputes each row's state from Data, so update slides it left to 400. The close button or the
 * parent's task button reverses the speed until the panel passes 1000, and then the parent's
 * taskShown flag is cleared. Claiming a reachable row credits Data, marks the row claimed and
 * saves. loadResources must run before refreshStates, paint or update, because all three use the
 * buttons.
 */
package com.ly.a13_New.screen;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameTools;
import com.ly.a13_New.pyy.Button;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.tools.AudioTools;

public class Task extends StandardScreen
{
    private Image jewelIcon;
    private Image goldIcon;
    private Image goldNumImage;
    private Image hurtNumImage;
    private Image resultBlockImage;
    private Image blackBlockImage;
    private Image taskStrImages[];
    private Image taskNumImage;
    private Image receiveImage0;
    private Image receiveImage1;
    private Image receiveImage2;
    private Image shareImage;
    private Image closeImage;
    private Button closeButton;
    private Button taskButtons[];
    /**
     * Horizontal anchor for the whole panel; every draw and button position is an offset from it,
     * and update keeps it within 400 to 1000.
     */
    public int baseX;
    /**
     * Vertical centre of each row; index i lines up with taskRewards, taskStates, taskThresholds
     * and taskButtons.
     */
    public int rowY[];
    /**
     * Movement per update while sliding in; closing uses its negation, +100.
     */
    public int slideInSpeed;
    public int slideSpeed;
    /**
     * Per row {kind, amount}: kind 0 is added to Data.gold and drawn with the gold icon, and any
     * other kind goes to Data.jewel with the jewel icon.
     */
    public int taskRewards[][];
    /**
     * Row state: 0 threshold not reached, 1 reached and unclaimed, 2 claimed; only rows in state 1
     * react to presses in update.
     */
    public int taskStates[];
    public static int taskThresholds[] = {
        100, 500, 1000
    };
    /**
     * Only sizes the arrays and stores the parent, which paint and update cast to ChooseLevel; no
     * images or buttons exist until loadResources runs.
     */
    public Task(ChooseLevel chooseLevel)
    {
        taskStrImages = new Image[6];
        taskButtons = new Button[3];
        baseX = 400;
        rowY = (new int[] {
            130, 240, 350
        });
        slideInSpeed = -100;
        slideSpeed = slideInSpeed;
        taskRewards = (new int[][] {
            {
                0, 2000
            }, {
                0, 4000
            }, {
                1, 5
            }
        });
        taskStates = new int[3];
        parentScreen = chooseLevel;
    }
    @Override
    public final void loadResources()
    {
        jewelIcon = GlTools.createImage("ChooseGun/Jewel.png");
        goldIcon = GlTools.createImage("ChooseGun/Gold.png");
        goldNumImage = GlTools.createImage("ChooseGun/GoldNum.png");
        hurtNumImage = GlTools.createImage("ChooseGun/HurtNum.png");
        resultBlockImage = GlTools.createImage("MainGame/Ui/Result/ResultBlock1.png");
        blackBlockImage = GlTools.createImage("ChooseLevel/Task/BlackBlock.png");
        for(int i = 0; i < taskStrImages.length; i++)
            taskStrImages[i] = GlTools.createImage((new StringBuilder()).append("ChooseLevel/Task/TaskStr").append(String.valueOf(i)).append(".png").toString());

        taskNumImage = GlTools.createImage("ChooseLevel/Task/TaskNum.png");
        receiveImage0 = GlTools.createImage("ChooseLevel/Task/Receive0.png");
        receiveImage1 = GlTools.createImage("ChooseLevel/Task/Receive1.png");
        receiveImage2 = GlTools.createImage("ChooseLevel/Task/Receive2.png");
        shareImage = GlTools.createImage("ChooseLevel/Task/Share.png");
        // All three buttons start with the unreached image; refreshStates swaps the image per
        // state and paint moves the buttons each frame.
        taskButtons[0] = new Button(receiveImage0, baseX + 100, rowY[0] + 20, 65552);
        taskButtons[1] = new Button(receiveImage0, baseX + 100, rowY[1] + 20, 65552);
        taskButtons[2] = new Button(receiveImage0, baseX + 100, rowY[2] + 20, 65552);
        closeImage = GlTools.createImage("ChooseGun/Dialog/Close1.png");
        closeButton = new Button(closeImage, baseX + 90, rowY[0] - 50, 65552);
    }
    @Override
    public final void paint(GraphicsGL g)
    {
        g.drawImage(resultBlockImage, baseX, rowY[1], 65552);
        g.drawImage(blackBlockImage, baseX, rowY[0], 65552);
        g.drawImage(blackBlockImage, baseX, rowY[1], 65552);
        g.drawImage(blackBlockImage, baseX, rowY[2], 65552);
        g.drawImage(taskStrImages[0], baseX - 210, rowY[0] - 40, 4097);
        g.drawImage(taskStrImages[0], baseX - 210, rowY[1] - 40, 4097);
        g.drawImage(taskStrImages[0], baseX - 210, rowY[2] - 40, 4097);
        g.drawImage(taskStrImages[3], baseX + 70, rowY[0] - 20, 65792);
        g.drawImage(taskStrImages[3], baseX + 70, rowY[1] - 20, 65792);
        g.drawImage(taskStrImages[3], baseX + 70, rowY[2] - 20, 65792);
        for(int i = 0; i < taskRewards.length; i++)
            if(taskRewards[i][0] == 0)
            {
                GameTools.drawNumber(g, goldNumImage, false, taskRewards[i][1], 10, baseX + 70 + 50, rowY[i] - 20, 65552);
                g.drawImage(goldIcon, baseX + 70 + 120, rowY[i] - 20, 65552);
            } else
            {
                GameTools.drawNumber(g, hurtNumImage, false, taskRewards[i][1], 10, baseX + 70 + 50, rowY[i] - 20, 65552);
                g.drawImage(jewelIcon, baseX + 70 + 120, rowY[i] - 20, 65552);
            }

        for(int i = 0; i < taskThresholds.length; i++)
        {
            g.drawImage(taskStrImages[1], baseX - 210, rowY[i] + 35, 65537);
            // Pixel width of the threshold's digits, one cell of the 11-cell number strip per
            // digit; for 500 on a 220-pixel strip this is 3 * 220 / 11 = 60.
            int thresholdWidth = String.valueOf(taskThresholds[i]).length() * taskNumImage.getWidth() / 11;
            // Progress is capped at the threshold when shown: with progress 700, the 500 row shows
            // 500 and the 1000 row shows 700.
            if(Data.taskProgress < taskThresholds[i])
                GameTools.drawNumber(g, taskNumImage, false, Data.taskProgress, 11, (baseX - 210) + (thresholdWidth / 2) + taskStrImages[1].getWidth(), rowY[i] + 35, 65552);
            else
                GameTools.drawNumber(g, taskNumImage, false, taskThresholds[i], 11, (baseX - 210) + (thresholdWidth / 2) + taskStrImages[1].getWidth(), rowY[i] + 35, 65552);
            int digitWidth = taskNumImage.getWidth() / 11;
            // Draws the strip's cell at index 10 between the progress number and the threshold
            // number; the threshold and a trailing label then continue to its right.
            g.drawRegion(taskNumImage, digitWidth * 10, 0, taskNumImage.getWidth() / 11, taskNumImage.getHeight(), 0, (baseX - 210) + thresholdWidth + taskStrImages[1].getWidth(), rowY[i] + 35, 65537);
            GameTools.drawNumber(g, taskNumImage, false, taskThresholds[i], 11, (baseX - 210) + (digitWidth + thresholdWidth) + taskStrImages[1].getWidth(), rowY[i] + 35, 65537);
            g.drawImage(taskStrImages[2], (baseX - 210) + (digitWidth + thresholdWidth) + taskStrImages[1].getWidth() + thresholdWidth, rowY[i] + 35, 65537);
        }

        for(int i = 0; i < taskButtons.length; i++)
        {
            // Repositioned every frame so the buttons follow baseX while it slides.
            taskButtons[i].setPosition(baseX + 140, rowY[i] + 20);
            taskButtons[i].draw(g);
        }

        closeButton.setPosition(baseX + 190 + 10 + 23, rowY[0] - 45);
        closeButton.draw(g);
        ((ChooseLevel)parentScreen).taskButton.draw(g);
    }
    @Override
    public final void releaseResources()
    {
        jewelIcon.destroy();
        jewelIcon = null;
        goldIcon.destroy();
        goldIcon = null;
        hurtNumImage.destroy();
        hurtNumImage = null;
        goldNumImage.destroy();
        goldNumImage = null;
        resultBlockImage.destroy();
        resultBlockImage = null;
        blackBlockImage.destroy();
        blackBlockImage = null;
        for(int i = 0; i < taskStrImages.length; i++)
        {
            taskStrImages[i].destroy();
            taskStrImages[i] = null;
        }

        taskStrImages = null;
        taskNumImage.destroy();
        taskNumImage = null;
        receiveImage0.destroy();
        receiveImage0 = null;
        receiveImage1.destroy();
        receiveImage1 = null;
        receiveImage2.destroy();
        receiveImage2 = null;
        shareImage.destroy();
        shareImage = null;
        for(int i = 0; i < taskButtons.length; i++)
        {
            taskButtons[i].destroy();
            taskButtons[i] = null;
        }

        taskButtons = null;
        closeButton.destroy();
        closeButton = null;
    }
    @Override
    public final void onTouch(){}
    @Override
    public final void onKey(){}
    @Override
    public final void update()
    {
        // Example: after refreshStates, 1000 becomes 900, 800 ... 400 and then clamps; closing at
        // +100 climbs back to 1000, and the next step reaches 1100, which clears taskShown and
        // clamps to 1000.
        baseX += slideSpeed;
        if(baseX < 400)
            baseX = 400;
        else
        if(baseX > 1000)
        {
            ((ChooseLevel)parentScreen).taskShown = false;
            baseX = 1000;
        }
        for(int i = 0; i < taskButtons.length; i++)
            if(taskStates[i] == 1)
            {
                taskButtons[i].update();
                if(taskButtons[i].pressed)
                {
                    Util.resetIndices();
                    if(taskRewards[i][0] == 0)
                        Data.gold += taskRewards[i][1];
                    else
                        Data.jewel += taskRewards[i][1];
                    // Recording the claim in Data is what puts this row in state 2 the next time
                    // refreshStates runs.
                    Data.taskRewardClaimed[i] = true;
                    taskButtons[i].setAllImages(receiveImage2);
                    taskButtons[i].setState(2);
                    AudioTools.playSound("Sound/Buy.mp3");
                    Data.save();
                }
            }

        closeButton.update();
        if(closeButton.pressed)
        {
            // Reverses the slide instead of hiding at once; the panel disappears only when update
            // pushes baseX past 1000.
            slideSpeed = -slideInSpeed;
            AudioTools.playSound("Sound/Btn.mp3");
        }
        ((ChooseLevel)parentScreen).taskButton.update();
        // The parent's task button also closes the panel; paint draws it last so it stays above
        // the panel.
        if(((ChooseLevel)parentScreen).taskButton.pressed)
        {
            slideSpeed = -slideInSpeed;
            Util.resetIndices();
        }
    }
    /**
     * Must follow loadResources because it uses taskButtons and the receive images. Example:
     * progress 600 with claims {true, false, false} gives states 2, 1, 0 for thresholds 100, 500,
     * 1000.
     */
    public final void refreshStates()
    {
        slideSpeed = slideInSpeed;
        baseX = 1000;
        for(int i = 0; i < taskStates.length; i++)
            if(Data.taskProgress < taskThresholds[i])
            {
                taskStates[i] = 0;
                taskButtons[i].setAllImages(receiveImage0);
                taskButtons[i].setState(2);
            } else
            if(Data.taskProgress >= taskThresholds[i] && !Data.taskRewardClaimed[i])
            {
                taskStates[i] = 1;
                taskButtons[i].setAllImages(receiveImage1);
            } else
            {
                taskStates[i] = 2;
                taskButtons[i].setAllImages(receiveImage2);
                taskButtons[i].setState(2);
            }

    }
}
