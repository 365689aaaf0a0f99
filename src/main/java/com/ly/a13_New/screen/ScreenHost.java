/*
 * Operations the game host offers to screens and tools: clock, element posting, screen and dialog
 * switching, shop, assets, vibration and exit.
 */
package com.ly.a13_New.screen;

import android.content.res.AssetManager;

import com.ly.a13_New.element.StandardElement;

public interface ScreenHost
{
    public abstract long getTime();
    /**
     * StandardScreen posts itself with event 16 to load and 256 to release when
     * DeviceConfig.useHandler is set.
     */
    public abstract void postElement(StandardElement element, int event);
    public abstract void setScreen(StandardScreen screen);
    public abstract void changeScreen(StandardScreen screen, boolean showCover);
    public abstract void setSuspended(boolean suspended);
    public abstract void shake();
    public abstract void showDialog(StandardScreen screen);
    public abstract AssetManager getAssets();
    public abstract void quit();
    public abstract void showExitDialog();
    public abstract void closeDialog();
    public abstract void openShop();
    public abstract void closeShop();
    public abstract Shop getShop();
    public abstract void vibrate();
}
