/*
 * Runs a canvas-based game loop on its own thread. The constructor sets up the font metrics and
 * queues the first screen, and surfaceCreated starts the thread. run() then repeats two kinds of
 * frame until quit() sets the stop flag: a frame that switches screens, or a frame that handles
 * input, updates and draws. Input callbacks on the UI thread only store the latest key or touch
 * event, which the loop thread consumes on a later frame. Each frame is painted into a fixed
 * 800x480 offscreen bitmap, scaled by DeviceConfig.scaleX/scaleY, shifted for shake and posted to
 * the surface. getTime leaves out time spent suspended.
 */
package com.ly.a13_New.screen;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.g2d.Graphics;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.element.StandardElement;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameLogic;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.tools.AudioTools;
import com.ly.a13_New.tools.DebugTools;
import com.ly.a13_New.tools.DeviceConfig;

import java.util.Vector;

public class ScreenManager extends SurfaceView implements SurfaceHolder.Callback, Runnable, ScreenHost {
  /**
   * Total milliseconds spent suspended; getTime subtracts it so game time stands still while
   * paused.
   */
  private static long pausedTotal;
  /**
   * Moment the last suspension began; it stays zero until the first pause.
   */
  private static long pauseStartTime;
  private static long startTime;
  private Graphics graphics;
  private boolean ready;
  /**
   * Written by the UI thread and polled by the loop thread, so it is volatile.
   */
  private volatile boolean suspended;
  private boolean rendering;
  /**
   * When true, the next loop iteration switches to nextScreen instead of updating. It starts true
   * so the first frame enters the menu.
   */
  private boolean pendingSwitch;
  private volatile boolean stopped;
  private int initialInterval;
  /**
   * Target frame length in milliseconds, also used as the poll step while suspended. The
   * constructor sets it to 50, giving about 20 frames per second.
   */
  private int frameInterval;
  private int frameCount;
  private Thread thread;
  private Vector queue;
  private SurfaceHolder surfaceHolder;
  private StandardScreen currentScreen;
  private StandardScreen nextScreen;
  private Shop shop;
  private Canvas canvas;
  private Paint paint;
  /**
   * Only the latest key event is held, so a newer event overwrites one that has not been consumed
   * yet.
   */
  private KeyEvent pendingKey;
  private MotionEvent pendingTouch;
  /**
   * Nonzero while the shop is shown; openShop sets it to 2 and closeShop sets it to 0.
   */
  public static int shopMode;
  public static ScreenManager instance;
  /**
   * Dialog painted over the current screen; it gets touches before the shop and the screen do.
   */
  private static StandardScreen overlayScreen;
  /**
   * Every screen draws at this fixed 800x480 logical size, and the result is scaled to the real
   * surface each frame.
   */
  private static final Bitmap offscreenBitmap;
  private static final Canvas offscreenCanvas;
  private static final Matrix transform;
  /**
   * Row 0 holds x steps and row 1 holds y steps; entries never assigned stay 0. That gives x =
   * [-1,1,-1,0,1,-1,1,0] and y = [-1,0,1,-1,1,0,-1,1].
   */
  private static final int[][] shakeOffsets;
  /**
   * -1 means no shake. shake() sets it to 7, and each drawn frame uses one step and counts down.
   */
  private int shakeIndex;
  private Vibrator vibrator;

  static {
    pausedTotal = 0L;
    pauseStartTime = 0L;
    startTime = 0L;
    instance = null;
    overlayScreen = null;
    offscreenBitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
    offscreenCanvas = new Canvas(offscreenBitmap);
    transform = new Matrix();
    // 屏幕震动偏移：第一行为 x，第二行为 y
    int[][] offsets = new int[2][];
    int[] xOffsets = new int[8];
    xOffsets[0] = -1;
    xOffsets[1] = 1;
    xOffsets[2] = -1;
    xOffsets[4] = 1;
    xOffsets[5] = -1;
    xOffsets[6] = 1;
    offsets[0] = xOffsets;
    int[] yOffsets = new int[8];
    yOffsets[0] = -1;
    yOffsets[2] = 1;
    yOffsets[3] = -1;
    yOffsets[4] = 1;
    yOffsets[6] = -1;
    yOffsets[7] = 1;
    offsets[1] = yOffsets;
    shakeOffsets = offsets;
  }

  /**
   * The static instance is set before setScreen is called, because setScreen writes through it.
   * The view registers for surface callbacks so the loop thread starts only once a surface exists.
   */
  public ScreenManager(MainActivity mainActivity) {
    super(mainActivity);
    ready = false;
    stopped = false;
    suspended = false;
    pendingSwitch = true;
    rendering = true;
    initialInterval = 20;
    frameInterval = 1;
    frameCount = 0;
    shakeIndex = -1;
    thread = null;
    queue = new Vector();
    vibrator = null;
    graphics = null;
    surfaceHolder = null;
    currentScreen = null;
    nextScreen = null;
    shop = null;
    canvas = null;
    paint = null;
    pendingKey = null;
    pendingTouch = null;
    instance = this;
    setKeepScreenOn(true);
    
    vibrator = MainActivity.getVibrator();
    paint = new Paint();
    paint.setTypeface(Typeface.create("Courier", Typeface.NORMAL));
    paint.setFakeBoldText(true);
    // Records the paint's default text size before mediumSize replaces it.
    DeviceConfig.baseSize = (int) paint.getTextSize();
    paint.setTextSize(DeviceConfig.mediumSize);
    graphics = new Graphics(null);
    graphics.setPaint(paint);
    // Uses the height of the mediumSize font; for example, a height of 20 gives offsetX 20 and
    // offsetY 10.
    DeviceConfig.offsetX = graphics.getFontHeight();
    DeviceConfig.offsetY = DeviceConfig.offsetX >> 1;
    
    surfaceHolder = getHolder();
    surfaceHolder.addCallback(this);
    setFocusable(true);
    // instance is this object here, so these lines override the defaults above; 50 ms is the frame
    // length that takes effect.
    instance.initialInterval = 20;
    instance.frameInterval = 50;
    currentScreen = new MainMenu();
    // Only queues the switch; the loop thread loads the menu on its first iteration.
    setScreen(currentScreen);
    startTime = System.currentTimeMillis();
    pausedTotal = 0L;
    Data.init();
  }

  @Override
  public final long getTime() {
    // Example: started at 1000, now 11000, with 3000 paused in total, the result is 7000.
    return System.currentTimeMillis() - pausedTotal - startTime;
  }

  @Override
  public final void postElement(StandardElement e, int state) {
	  
  }

  @Override
  public final void setScreen(StandardScreen s) {
    instance.nextScreen = s;
    instance.pendingSwitch = true;
  }

  @Override
  public final void changeScreen(final StandardScreen next, boolean showCover) {
    instance.nextScreen = next;
    instance.pendingSwitch = true;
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
        pausedTotal += System.currentTimeMillis() - pauseStartTime;
        instance.currentScreen.onResume();
      }
    }
  }

  @Override
  public final void shake() {
    instance.shakeIndex = shakeOffsets[0].length - 1;
  }

  @Override
  public final void showDialog(StandardScreen s) {
    overlayScreen = s;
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
    Message msg = new Message();
    msg.what = 2;
    MainActivity.postMessage(msg);
  }

  @Override
  public final void closeDialog() {
    // With useHandler, the release goes through postElement with state 256; otherwise resources
    // are released on the calling thread. Util.resetIndices runs even when no dialog is open.
    if (overlayScreen != null) {
      if (DeviceConfig.useHandler) {
        MainActivity.getCurrentScreen().postElement(overlayScreen, 256);
      } else {
        overlayScreen.releaseResources();
      }
      overlayScreen = null;
    }
    Util.resetIndices();
  }

  @Override
  public final void openShop() {
    shopMode = 2;
    // Game logic is paused only when a MainGame exists.
    if (MainGame.getInstance() != null) {
      GameLogic.getInstance().setPaused(true);
    }
  }

  @Override
  public final void closeShop() {
    shopMode = 0;
    if (MainGame.getInstance() != null) {
      GameLogic.getInstance().setPaused(false);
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
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes the event, so the system does not act on the back or volume keys
    // itself.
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
  public boolean onTouchEvent(MotionEvent event) {
    // Maps screen pixels to the 800x480 logical space; with scaleX 1.5, x = 600 becomes 400.
    // MotionEvent.obtain keeps a copy because the framework recycles the original event after this
    // call returns.
    event.setLocation(event.getX() / DeviceConfig.scaleX, event.getY() / DeviceConfig.scaleY);
    pendingTouch = MotionEvent.obtain(event);
    return true;
  }

  @Override
  public void run() {
    try {
      while (!stopped) {
        // While suspended, the loop sleeps in frameInterval steps and does no updating or drawing.
        while (suspended){
          Thread.sleep(frameInterval);
        }
        long startTime = System.currentTimeMillis();
        ++frameCount;
        // A switch frame does nothing else, with no input, update or drawing in that iteration.
        if (pendingSwitch) {
          StandardScreen next = nextScreen;
          // The old screen is released only if it asks for it with releaseOnLeave; otherwise it is
          // kept.
          if ((currentScreen != null) && (currentScreen.releaseOnLeave)) {
            currentScreen.requestRelease();
            currentScreen = null;
            System.gc();
          }
          currentScreen = next;
          if (next.loadOnEnter) {
            // The shop is created and loaded once, on the first screen that loads on entry.
            if (shop == null) {
              shop = new Shop();
              shop.requestLoad();
            }
            next.requestLoad();
          }
          Util.resetIndices();
          pendingSwitch = false;
        } else {
          if (pendingTouch != null) {
            int action = pendingTouch.getAction();
            // This frame does not dispatch the event; because it is now an up event, it is
            // dispatched and cleared on the next frame.
            if (action == 7) { // 鼠标移动
              pendingTouch.setAction(1); // 转为抬起，坐标已在onTouchEvent中换算
            } else {
              // Touch priority is dialog, then shop, then screen.
              if (overlayScreen != null) {
                overlayScreen.onTouch();
              } else  if (shopMode != 0) {
                shop.onTouch();
              } else {
                currentScreen.onTouch();
              }
              // The handlers called above run before the coordinates of this event are stored.
              if (pendingTouch.getAction() == 0) { // 按下
                Util.resetIndices();
                Util.downX = (int)pendingTouch.getX();
                Util.downY    = (int)pendingTouch.getY();
              } else if (pendingTouch.getAction() == 2) { // 移动
                Util.resetIndices();
                Util.moveX    = (int)pendingTouch.getX();
                Util.moveY = (int)pendingTouch.getY();
              } else if (pendingTouch.getAction() == 1) { // 抬起
                Util.resetIndices();
                Util.upX  = (int)pendingTouch.getX();
                Util.upY = (int)pendingTouch.getY();
              }
              // Only an up event clears the slot. Down and move events stay pending and are
              // dispatched again every frame until a newer event replaces them.
              if (action == 1) {
                pendingTouch = null;
              }
            }

          }
          // 硬按键
          if (pendingKey != null) {
            int keyAction = pendingKey.getAction();
            int keyCode = pendingKey.getKeyCode();
            // Action 1 is KeyEvent.ACTION_UP; key codes 24, 25 and 4 are volume up, volume down
            // and back.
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
                  break;
                }
              }
            }
            // Every key goes to the current screen, even while a dialog or the shop is shown. A
            // held key's down event stays pending, so onKey runs each frame until the up event
            // arrives.
            currentScreen.onKey();
            if (1 == keyAction) {
              pendingKey = null;
            }
          }
          // Update priority is shop, then dialog, then screen, which differs from the touch order.
          if (shopMode != 0) {
            shop.update();
          } else if (overlayScreen != null) {
            overlayScreen.update();
          } else {
            currentScreen.update();
          }

          if (rendering) {
        	  // lockCanvas returns null while no surface is available, and the frame is skipped.
        	  canvas = surfaceHolder.lockCanvas();
        	  if (canvas != null) {
        		  graphics.setCanvas(offscreenCanvas);
        		  // Clears the bitmap to opaque black before the screen, dialog and shop are
        		  // layered on in that order.
        		  GlTools.fillScreen(graphics, -16777216);
        		  currentScreen.paint(graphics);
        		  if (overlayScreen != null) {
        			  overlayScreen.paint(graphics);
        		  }
        		  if (shopMode != 0) {
        			  shop.paint(graphics);
        		  }
        		  int offsetX = 0;
        		  int offsetY = 0;
        		  if (shakeIndex >= 0) {
        			  // Shake steps are tripled; the first step (index 7) gives (0,3), and the
        			  // next (index 6) gives (3,-3).
        			  offsetX = shakeOffsets[0][shakeIndex] * 3;
        			  offsetY = shakeOffsets[1][shakeIndex] * 3;
        			  shakeIndex = shakeIndex - 1;
        		  }
        		  transform.reset();
        		  // The scale is applied before the translation, so the shake offset is in device
        		  // pixels rather than logical ones.
        		  transform.setScale(DeviceConfig.scaleX, DeviceConfig.scaleY);
        		  transform.postTranslate(offsetX, offsetY);
        		  canvas.drawBitmap(offscreenBitmap, transform, paint);
        		  surfaceHolder.unlockCanvasAndPost(canvas);
        	  }
          }
        }
        // Example: with a 50 ms interval and a 12 ms frame, the loop sleeps 38 ms; a frame that
        // runs over does not sleep.
        long sleepTime = frameInterval + startTime - System.currentTimeMillis();
        if (sleepTime > 0L) {
          Thread.sleep(sleepTime);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    MainActivity.exitApp();
  }

  @Override
  public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h) {
    DebugTools.clear();
  }

  @Override
  public void surfaceCreated(SurfaceHolder surfaceholder) {
    DebugTools.clear();
    // The thread is created only once; if the surface is created again, the running thread carries
    // on.
    if (thread == null) {
      thread = new Thread(this);
      thread.start();
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    DebugTools.clear();
  }

}
