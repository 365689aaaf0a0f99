package com.ly.a13_New.screen;

import android.content.res.AssetManager;

import com.ly.a13_New.element.StandardElement;

public interface ScreenHost
{
    public abstract long getTime();
    public abstract void postElement(StandardElement element, int event);
    public abstract void setScreen(StandardScreen screen);
    public abstract void changeScreen(StandardScreen screen, boolean animated);
    public abstract void setSoundEnabled(boolean enabled);
    public abstract void shake();
    public abstract void showDialog(StandardScreen screen);
    public abstract AssetManager getAssets2();
    public abstract void onBackPressed();
    public abstract void onResume();
    public abstract void closeDialog();
    public abstract void openShop();
    public abstract void exitApp();
    public abstract Shop getShop();
    public abstract void vibrate();
}
