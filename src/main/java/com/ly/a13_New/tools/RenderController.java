package com.ly.a13_New.tools;

import android.view.SurfaceHolder;

public class RenderController implements SurfaceHolder.Callback
{
    private static final RenderController instance = new RenderController();
    private static boolean paused = false;

    public static RenderController getInstance()
    {
        return instance;
    }

    public static void setPaused(boolean flag)
    {
        paused = flag;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    }
}
