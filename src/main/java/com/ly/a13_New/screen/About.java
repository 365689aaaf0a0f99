/*
 * Shows the about screen: the main-menu cover, the about picture, and a return button that leads
 * back to the main menu. loadResources must run before paint or update, since both use the images
 * and the button it creates. releaseResources destroys these and then nulls them, so a second call
 * would dereference null.
 */
package com.ly.a13_New.screen;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.pyy.Button;
import com.ly.a13_New.tools.AudioTools;

public class About extends StandardScreen {
    private Image coverImage;
    private Image aboutImage;
    private Image returnImage;
    private Button returnButton;

    @Override
    public final void loadResources() {
        this.coverImage = GlTools.createImage("MainMenu/MainCover.png");
        this.aboutImage = GlTools.createImage("Help/About.png");
        this.returnImage = GlTools.createImage("ChooseLevel/Return.png");
        this.returnButton = new Button(this.returnImage, 750, 50, 65552);
    }

    @Override
    public final void paint(GraphicsGL g) {
        g.drawImage(this.coverImage, 0, 0, 4097);
        // Places the image at the midpoint of an 800 by 480 area.
        g.drawImage(this.aboutImage, 800 / 2, 480 / 2, 65552);
        this.returnButton.draw(g);
    }

    @Override
    public final void releaseResources() {
        this.coverImage.destroy();
        this.coverImage = null;
        this.aboutImage.destroy();
        this.aboutImage = null;
        this.returnImage.destroy();
        this.returnImage = null;
        this.returnButton.destroy();
        this.returnButton = null;
    }

    @Override
    public final void onTouch() {

    }

    @Override
    public final void onKey() {

    }

    @Override
    public final void update() {
        // The button is updated before its pressed flag is read, so a press seen in this frame
        // switches screens at once. releaseOnLeave is set before the new MainMenu is installed.
        this.returnButton.update();
        if (this.returnButton.pressed) {
            releaseOnLeave = true;
            MainActivity.getCurrentScreen().setScreen(new MainMenu());
        }
    }

    @Override
    public final void onPause() {
        AudioTools.playMusic("Music/MainMenu.mp3");
    }

    @Override
    public final void onResume() {
        AudioTools.pauseMusic("Music/MainMenu.mp3");
    }
}
