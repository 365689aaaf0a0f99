package com.ly.a13_New.screen;

import com.obvetor.framework.GraphicsGL;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.element.StandardElement;
import com.ly.a13_New.tools.DeviceConfig;

/**
 * Base for screens and dialogs. parentScreen links a dialog back to the screen that opened it, as
 * Task does with ChooseLevel.
 */
public abstract class StandardScreen extends StandardElement
{
    public int nextScreenId = 0;
    public int pendingScreenId = 0;
    public int frameCounter = 0;
    public long lastTime = 0L;
    public boolean loadOnEnter = true;
    public boolean releaseOnLeave = false;
    public boolean finished = false;
    public void onPause() {}
    public void onResume() {}
    public abstract void onTouch();
    public abstract void onKey();
    public abstract void update();
    public abstract void paint(GraphicsGL g);
    public StandardScreen parentScreen = null;
    // In handler mode the host performs the load; otherwise it runs directly.
    public void requestLoad()
    {
        // Both branches go through MainActivity.getCurrentScreen() or this screen directly, so a
        // host must be current before a load is requested in handler mode.
        if (DeviceConfig.useHandler)
        	MainActivity.getCurrentScreen().postElement(this, 16);
        else
        	loadResources();
    }
    // In handler mode the host performs the release; otherwise it runs directly.
    public void requestRelease()
    {
        if (DeviceConfig.useHandler)
        	MainActivity.getCurrentScreen().postElement(this, 256);
        else
            releaseResources();
    }
}
