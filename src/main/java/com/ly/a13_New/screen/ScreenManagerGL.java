/*
 * Splits the game between a logic thread and the OpenGL render thread. run() handles screen
 * switches, input and updates at a fixed interval, then asks for a render; because the render mode
 * is when-dirty, onDrawFrame paints only on those requests. Loading and releasing of resources is
 * passed to the GL thread through elementQueue by postElement, which blocks its caller until the
 * work is done. Touch coordinates are taken on the UI thread into Util's pending fields and copied
 * into the current fields by the logic thread when it next handles a touch. When the logic loop
 * stops, a final render frees images.
 */
package com.ly.a13_New.screen;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obvetor.framework.GraphicsGL;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.element.StandardElement;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameGuide;
import com.ly.a13_New.game.GameLogic;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.tools.AudioTools;
import com.ly.a13_New.tools.DebugTools;
import com.ly.a13_New.tools.DeviceConfig;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ScreenManagerGL extends GLSurfaceView implements GLSurfaceView.Renderer, ScreenHost, Runnable {
  private static long pausedTotal;
  private static long pauseStartTime;
  private static long startTime;
  /**
   * Set when the GL surface is created again after the thread already exists. The next onDrawFrame
   * only reloads images and draws nothing else.
   */
  private boolean needsReload;
  private volatile boolean stopped;
  private volatile boolean suspended;
  private boolean rendering;
  private boolean pendingSwitch;
  /**
   * While a switch is pending and this is set, the shop's cover is drawn instead of any screen.
   */
  private boolean showCover;
  private int initialInterval;
  private int frameInterval;
  private int frameCount;
  private int shakeIndex;
  private Thread thread;
  /**
   * Elements waiting for GL-thread work. New ones are inserted at the front and taken from the
   * end, so the oldest is handled first.
   */
  private Vector elementQueue;
  private GraphicsGL graphics;
  private StandardScreen currentScreen;
  private StandardScreen nextScreen;
  private Shop shop;
  private Paint paint;
  private KeyEvent pendingKey;
  private MotionEvent pendingTouch;
  /**
   * Gates touch capture in onTouchEvent; this class only ever sets it to true.
   */
  private boolean touchActive;
  public static int shopMode;
  public static ScreenManagerGL instance;
  private static StandardScreen spareScreen;
  private static StandardScreen overlayScreen;
  /**
   * Played from index 7 down: (0,1), (1,-1), (-1,0), (2,2), (0,-2), (-2,4), (4,0), (-4,-4). Unlike
   * the canvas manager, the offsets grow larger toward the end.
   */
  private static final int[][] shakeOffsets;
  private Vibrator vibrator;

  static {
    pausedTotal = 0L;
    pauseStartTime = 0L;
    startTime = 0L;
    instance = null;
    spareScreen = null;
    overlayScreen = null;
    // 屏幕震动偏移：第一行为 x，第二行为 y
    int[][] offsets = new int[2][];
    int[] xOffsets = new int[8];
    xOffsets[0] = -4;
    xOffsets[1] = 4;
    xOffsets[2] = -2;
    xOffsets[4] = 2;
    xOffsets[5] = -1;
    xOffsets[6] = 1; 
    offsets[0] = xOffsets;
    int[] yOffsets = new int[8];
    yOffsets[0] = -4;
    yOffsets[2] = 4;
    yOffsets[3] = -2;
    yOffsets[4] = 2;
    yOffsets[6] = -1;
    yOffsets[7] = 1;
    offsets[1] = yOffsets;
    shakeOffsets = offsets;
  }

  public ScreenManagerGL(MainActivity activity) {
    super(activity);
    needsReload = false;
    stopped = false;
    suspended = false;
    pendingSwitch = true;
    rendering = true;
    showCover = false;
    initialInterval = 20;
    frameInterval = 1;
    frameCount = 0;
    shakeIndex = -1;
    thread = null;
    elementQueue = new Vector();
    vibrator = null;
    graphics = null;
    currentScreen = null;
    nextScreen = null;
    shop = null;
    paint = null;
    pendingKey = null;
    pendingTouch = null;
    touchActive = true;
    instance = this;
    
    graphics = new GraphicsGL(activity);
    // GLSurfaceView requires setRenderer before setRenderMode, so the order matters.
    setRenderer(this);
    setRenderMode(RENDERMODE_WHEN_DIRTY);
    graphics.setFontSize(DeviceConfig.mediumSize);
    shopMode = 0;
    
    setKeepScreenOn(true);
    
    vibrator = MainActivity.getVibrator();
    paint = new Paint();
    paint.setTypeface(Typeface.create("Courier", 0));
    paint.setFakeBoldText(true);
    DeviceConfig.baseSize = (int)paint.getTextSize();
    paint.setTextSize(DeviceConfig.mediumSize);
    DeviceConfig.offsetY = (DeviceConfig.offsetX = graphics.getFontHeight()) >> 1;
    
    setFocusable(true);
    instance.initialInterval = 20;
    instance.frameInterval = 50;
    currentScreen = new MainMenu();
    setScreen(currentScreen);
    startTime = System.currentTimeMillis();
    pausedTotal = 0L;
    Data.init();
    AudioTools.setAudioEnabled(DeviceConfig.audioEnabled);
    // Clears any guide instance left over from an earlier run.
    GameGuide.instance = null;
  }

  @Override
  public final long getTime() {
    return System.currentTimeMillis() - pausedTotal - startTime;
  }

  // 交给渲染线程处理，并等待其处理完毕
  @Override
  public final void postElement(StandardElement element, int state) {
    // value carries the request (16 to load, 256 to release). onDrawFrame sets it to 1 when done,
    // and this loop polls every 200 ms. Only onDrawFrame sets 1, so calling this on the GL thread
    // would wait forever.
    element.value = state;
    instance.elementQueue.add(0, element);
    instance.requestRender();
    try {
      while (1 != element.value) {
        Thread.sleep(200L);
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void setScreen(StandardScreen screen) {
    instance.nextScreen = screen;
    instance.pendingSwitch = true;
    // A plain switch never shows the cover.
    instance.showCover = false;
  }

  @Override
  public final void changeScreen(final StandardScreen screen, boolean showCover) {
    instance.nextScreen = screen;
    instance.pendingSwitch = true;
    instance.showCover = showCover;
    
    // Dereferences the shop, so it must exist; it is created when the first loadOnEnter screen is
    // entered. Resets the cover animation and picks a random tip index.
    shop.coverFrame = 0;
    shop.tipIndex = Util.randomInt(0, 7);
  }

  @Override
  public final void setSuspended(boolean suspended) {
    instance.suspended = suspended;
    if (instance.currentScreen != null) {
      if (suspended) {
        pauseStartTime = System.currentTimeMillis();
        instance.currentScreen.onPause();
      } else {
        if (pauseStartTime < 1L) {
          pauseStartTime = System.currentTimeMillis();
        }
        pausedTotal = pausedTotal + (System.currentTimeMillis() - pauseStartTime);
        instance.currentScreen.onResume();
      }
    }
  }

  @Override
  public final void shake() {
    instance.shakeIndex = shakeOffsets[0].length - 1;
  }

  @Override
  public final void showDialog(StandardScreen screen) {
    overlayScreen = screen;
  }

  @Override
  public final AssetManager getAssets() {
    return instance.getResources().getAssets();
  }

  @Override
  public final void quit() {
    instance.stopped = true;
  }

  @Override
  public final void showExitDialog() {
    Message message = new Message();
    message.what = 2;
    MainActivity.postMessage(message);
  }

  @Override
  public final void closeDialog() {
    if (overlayScreen != null) {
      if (DeviceConfig.useHandler) {
    	  MainActivity.getCurrentScreen().postElement(overlayScreen, 256);
      } else {
        overlayScreen.releaseResources();
      }
      overlayScreen = null;
      // Data.overlayClosed is set only when a dialog was actually open.
      Data.overlayClosed = true;
    }
    Util.resetIndices();
  }

  @Override
  public final void openShop() {
    // Restarts the shop's reveal from 0; the shop must already exist.
    shop.revealIndex = 0;
    shopMode = 2;
    if (MainGame.getInstance() != null){
      GameLogic.getInstance().setPaused(true);
    }
  }

  @Override
  public final void closeShop() {
    shopMode = 0;
    if (MainGame.getInstance() != null){
      // The game stays paused if a dialog is still open.
      if (overlayScreen == null) {
        GameLogic.getInstance().setPaused(false);
      }
    }
  }

  @Override
  public final Shop getShop() {
    return instance.shop;
  }

  @Override
  public final void vibrate() {
    instance.vibrator.vibrate(100L);
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    StandardElement element;
    // After the GL context is recreated, textures are reloaded and this frame draws nothing else.
    if (needsReload) {
      graphics.reLoadImages();
      needsReload = false;
    } else {
      if (!stopped) {
        element = null;
        // Runs once for each element queued at the start, always taking the last (oldest) one. For
        // example, if A was posted before B, the queue is [B, A], and A is handled before B.
        for (int i = elementQueue.size() - 1; i >= 0; i--) {
          element = (StandardElement) elementQueue.get(elementQueue.size() - 1);
          // States other than 16 and 256 are simply marked done.
          switch (element.value) {
            case 16:
            	element.loadResources();
            	break;
            case 256:
            	element.releaseResources();
            	break;
          }
          
          // Setting 1 releases the caller waiting in postElement.
          element.value = 1;
          elementQueue.remove(element);
        }
        
        // If any element was handled, this frame ends after the optional cover. The screen is
        // painted on a later render request.
        if (element != null) {
          if ((pendingSwitch) && (shop != null)) {
            if (showCover) {
              shop.drawCover(graphics);
              graphics.update();
            }
          }
          return;
        }
        // During a pending switch no screen is painted, since currentScreen may not be loaded yet;
        // the cover appears only when showCover is set and the shop exists.
        if (pendingSwitch) {
          if ((shop != null) && (showCover)) {
            shop.drawCover(graphics);
            graphics.update();
          }
          return;
        }
        int offsetX = 0;
        int offsetY = 0;
        if (shakeIndex >= 0) {
	      // The scale factor here is 1, so the offsets are used as stored.
	      offsetX = shakeOffsets[0][shakeIndex] * 1;
	      offsetY = shakeOffsets[1][shakeIndex] * 1;
	      shakeIndex = shakeIndex - 1;
        }
        graphics.translate(offsetX, offsetY);
        
        currentScreen.paint(graphics);
        
        if (overlayScreen != null) {
          overlayScreen.paint(graphics);
        }
        
        if (shopMode != 0) {
          shop.paint(graphics);
        }
        graphics.update();
      } else {
        overlayScreen = null;
        graphics.gcImages();
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    pendingKey = event;
    return true;
  }

  @Override
  public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    DebugTools.clear();
    return true;
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    pendingKey = event;
    return true;
  }

  @Override
  public boolean onKeyShortcut(int keyCode, KeyEvent event) {
    DebugTools.clear();
    return true;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    pendingKey = event;
    return true;
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    // Records the real surface size before the native layer resizes.
    DeviceConfig.screenWidth = width;
    DeviceConfig.screenHeight = height;
    MainActivity.getInstance().nativeResize(width, height);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    // Native GL is set up for the 800x480 logical size. The first creation starts the logic
    // thread, and later creations only flag a reload.
    MainActivity.getInstance().nativeInitGL(MainActivity.getInstance().getPackageResourcePath(), 800, 480);
    if (thread == null) {
      thread = new Thread(this);
      thread.start();
      return;
    }
    needsReload = true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Converts to logical coordinates and keeps a copy, because the framework recycles the
    // original event.
    event.setLocation(event.getX() / DeviceConfig.scaleX, event.getY() / DeviceConfig.scaleY);
    pendingTouch = MotionEvent.obtain(event);
    
    if (pendingTouch != null) {
    	// Sorts the event by action into Util's pending fields: 0 down, 1 up, 2 move, and 7
    	// (hover) also counts as a move. Each case resets Util's indices first.
    	if ((touchActive) && (pendingTouch.getAction() == 0)) {
	      Util.resetIndices();
	      if (pendingTouch != null) {
	        Util.pendingDownX = (int) pendingTouch.getX();
	        Util.pendingDownY = (int) pendingTouch.getY();
	      }
	      return true;
	    }
	    if ((touchActive) && (pendingTouch.getAction() == 1)) {
	      Util.resetIndices();
	      if (pendingTouch != null) {
	        Util.pendingUpX = (int) pendingTouch.getX();
	        Util.pendingUpY = (int) pendingTouch.getY();
	      }
	      return true;
	    }
	    if ((touchActive) && (pendingTouch.getAction() == 2)) {
	      Util.resetIndices();
	      if (pendingTouch != null) {
	        Util.pendingMoveX = (int) pendingTouch.getX();
	        Util.pendingMoveY = (int) pendingTouch.getY();
	      }
	      return true;
	    }
	    if ((touchActive) && (pendingTouch.getAction() == 7)) {
	      Util.resetIndices();
	      if (pendingTouch != null) {
	        Util.pendingMoveX = (int) pendingTouch.getX();
	        Util.pendingMoveY = (int) pendingTouch.getY();
	      }
	    }
    }
    return true;
  }

  @Override
  public void run() {
    try {
      while (!stopped) {
        while (suspended){
          Thread.sleep(frameInterval);
        }
        
        long startTime = System.currentTimeMillis();
        this.frameCount = (1 + this.frameCount);
        
        // A switch frame does no input, update or render request in that iteration.
        if (pendingSwitch) {
          StandardScreen next = nextScreen;
          if ((currentScreen != null) && (currentScreen.releaseOnLeave)) {
            currentScreen.requestRelease();
            currentScreen = null;
            System.gc();
          }
          currentScreen = next;
          if (next.loadOnEnter) {
            // The shop is created once, on the first screen that loads on entry; changeScreen and
            // openShop rely on it existing.
            if (shop == null) {
              System.out.println("加载商城资源");
              shop = new Shop();
              shop.requestLoad();
            }
            next.requestLoad();
          }
          Util.resetIndices();
          pendingSwitch = false;
        } else {
          if (pendingTouch != null) {
            // Takes a snapshot of the latest pending coordinates before dispatch, so this frame's
            // handlers see them.
            Util.downX = Util.pendingDownX;
            Util.downY    = Util.pendingDownY;
            Util.moveX     = Util.pendingMoveX;
            Util.moveY  = Util.pendingMoveY;
            Util.upX   = Util.pendingUpX;
            Util.upY  = Util.pendingUpY;
            touchActive = true;
            int action = pendingTouch.getAction();
            // Hover is turned into an up event that is dispatched and cleared on the next frame.
            if (action == 7) {
              pendingTouch.setAction(1);
              pendingTouch.setLocation(pendingTouch.getX() / DeviceConfig.scaleX, pendingTouch.getY() / DeviceConfig.scaleY);
            } else {
              // Touch priority is dialog, then shop, then screen.
              if (overlayScreen != null) {
                overlayScreen.onTouch();
              } else  if (shopMode != 0) {
                shop.onTouch();
              } else {
                currentScreen.onTouch();
              }
              
              // Only up clears the slot, so down and move events are dispatched again each frame
              // until replaced.
              if (action == 1) {
                pendingTouch = null;
              }
            }

          }
          if (pendingKey != null) {
            int keyAction = pendingKey.getAction();
            int keyCode = pendingKey.getKeyCode();
            // Action 1 is ACTION_UP; key codes 24, 25 and 4 are volume up, volume down and back.
            if (1 == keyAction) {
              switch (keyCode) {
                case 24: {
                  AudioTools.changeVolume(AudioTools.volumeStep);
                  break;
                }
                case 25: {
                  AudioTools.changeVolume(-AudioTools.volumeStep);
                  break;
                }
                case 4: {
                  MainActivity.getCurrentScreen().showExitDialog();
                  // Back also pauses game logic when Data.screenState is 4 and the game is not
                  // already paused.
                  if ((Data.screenState == 4) && (!GameLogic.getInstance().isPaused())) {
                    GameLogic.getInstance().setPaused(true);
                  }
                  break;
                }
              }
            }
            // Every key goes to the current screen, even while a dialog or the shop is shown.
            currentScreen.onKey();
            if (1 == keyAction) {
              pendingKey = null;
            }
          }
          // Update priority is shop, then dialog, then screen.
          if (shopMode != 0) {
            shop.update();
          } else if (overlayScreen != null) {
            overlayScreen.update();
          } else {
            currentScreen.update();
          }
          
          if (rendering) {
            // Only marks the view dirty; painting happens later on the GL thread in onDrawFrame.
            requestRender();
          }
        }
        
        // Example: with a 50 ms interval and a 12 ms frame, the loop sleeps 38 ms.
        long sleepTime = this.frameInterval + startTime - System.currentTimeMillis();
        if (sleepTime > 0L) {
          Thread.sleep(sleepTime);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Lets onDrawFrame see the stopped flag and free images before the app exits.
    requestRender();
    MainActivity.exitApp();
  }

}
