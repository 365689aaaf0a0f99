/*
 * Runs a screen with two tabs, help and about, plus a return button. Data.helpPage chooses the
 * starting tab, and update swaps tabs when a tab button is pressed. The background is borrowed
 * from the shop's cover image, while every other image is loaded here and destroyed in
 * releaseResources.
 */
package com.ly.a13_New.screen;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.pyy.Button;
import com.ly.a13_New.tools.AudioTools;

public class Help extends StandardScreen
{
    /**
     * 0 shows the help page and 1 the about page. Any other value draws no page.
     */
    private int tab;
    private Image difficultyBlockImage;
    private Image help0Image;
    private Image help1Image;
    private Image about0Image;
    private Image about1Image;
    private Button helpTabButton;
    private Button aboutTabButton;
    private Image backgroundImage;
    private Image helpImage;
    private Image aboutImage;
    private Image characterImage;
    private Image returnImage;
    private Button returnButton;
    
    public Help() {
        this.tab = 0;
    }
    
    /**
     * The two tab buttons always get opposite image variants: tab 0 pairs help0 with about1, and
     * tab 1 pairs help1 with about0. Any other value stores the tab but leaves both images
     * unchanged.
     */
    private void selectTab(final int tab) {
        this.tab = tab;
        switch (this.tab) {
            case 0: {
                this.aboutTabButton.setImage(this.about1Image);
                this.helpTabButton.setImage(this.help0Image);
                break;
            }
            case 1: {
                this.aboutTabButton.setImage(this.about0Image);
                this.helpTabButton.setImage(this.help1Image);
                break;
            }
        }
    }
    
    @Override
	public final void loadResources() {
        this.difficultyBlockImage = GlTools.createImage("Help/DifficultyBlock.png");
        this.help0Image = GlTools.createImage("Help/Help0.png");
        this.help1Image = GlTools.createImage("Help/Help1.png");
        this.about0Image = GlTools.createImage("Help/About0.png");
        this.about1Image = GlTools.createImage("Help/About1.png");
        // Borrowed from the shop, so releaseResources does not destroy it.
        this.backgroundImage = MainActivity.getCurrentScreen().getShop().coverImage;
        this.helpImage = GlTools.createImage("Help/Help.png");
        this.aboutImage = GlTools.createImage("Help/About2.png");
        this.returnImage = GlTools.createImage("Help/Return.png");
        this.characterImage = GlTools.createImage("ChooseGun/Character3.png");
        // These initial images are replaced right away by selectTab below, which must run after
        // both buttons exist.
        this.helpTabButton = new Button(this.help0Image, 325, 30, 65552);
        this.aboutTabButton = new Button(this.about0Image, 475, 30, 65552);
        this.returnButton = new Button(this.returnImage, 750, 50, 65552);
        AudioTools.playMusic("Music/MainMenu.mp3");
        AudioTools.loadSound("Sound/Btn.mp3");
        this.selectTab(Data.helpPage);
        Data.screenState = 7;
    }
    
    @Override
	public final void paint(final GraphicsGL gl) {
        // The background, block and character are drawn first, so the tab buttons, the page and
        // the return button appear on top.
        gl.drawImage(this.backgroundImage, 0, 0, 4097);
        gl.drawImage(this.difficultyBlockImage, 400, 0, 4112);
        gl.drawImage(this.characterImage, 840, 510, 1048832);
        this.aboutTabButton.draw(gl);
        this.helpTabButton.draw(gl);
        switch (this.tab) {
            case 0: {
                gl.drawImage(this.helpImage, 400, 260, 65552);
                break;
            }
            case 1: {
                gl.drawImage(this.aboutImage, 400, 260, 65552);
                break;
            }
        }
        this.returnButton.draw(gl);
    }
    
    @Override
	public final void releaseResources() {
    	// Destroys and nulls each image loaded in loadResources, then stops the music and unloads
    	// the button sound.
    	System.out.println("清除帮助");
   	 	this.difficultyBlockImage.destroy();
	   	this.difficultyBlockImage = null;
	   	this.help0Image.destroy();
	   	this.help0Image = null;
	   	this.help1Image.destroy();
	   	this.help1Image = null;
	   	this.about0Image.destroy();
	   	this.about0Image = null;
	   	this.about1Image.destroy();
	   	this.about1Image = null;
	   	this.helpImage.destroy();
	   	this.helpImage = null;
	   	this.aboutImage.destroy();
	   	this.aboutImage = null;
	   	this.returnImage.destroy();
	   	this.returnImage = null;
	   	this.returnButton.destroy();
	   	this.returnButton = null;
	   	this.characterImage.destroy();
	   	this.characterImage = null;
	    AudioTools.stopMusic("Music/MainMenu.mp3");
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
        this.returnButton.update();
        if (this.returnButton.pressed) {
            this.releaseOnLeave = true;
            MainActivity.getCurrentScreen().setScreen(new ChooseLevel());
        }
        this.aboutTabButton.update();
        if (this.aboutTabButton.pressed) {
            this.selectTab(1);
        }
        this.helpTabButton.update();
        if (this.helpTabButton.pressed) {
            this.selectTab(0);
        }
    }
    
    @Override
	public final void onPause() {
        AudioTools.pauseMusic("Music/MainMenu.mp3");
    }
    
    @Override
	public final void onResume() {
        AudioTools.playMusic("Music/MainMenu.mp3");
    }
}
