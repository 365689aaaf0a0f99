/*
 * Runs the game's single activity. On creation it starts the purchase SDK, stores the screen size
 * and its scale against an 800x480 design frame in DeviceConfig, and picks text sizes from the
 * requested orientation. It then attaches a ScreenManagerGL or a ScreenManager, depending on
 * whether the device reports a nonzero GL ES version. Lifecycle and key events go to whichever
 * manager DeviceConfig.useHandler selects, and static accessors let other code reach the latest
 * instance. The exit dialog saves data, logs an exit event for the current screen and quits, and a
 * successful billing callback reports to payHelper.
 */
package com.ly.a13_New;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.selbedex.FuQianMMpur;
import com.argtgames.xingjimm.R;
import com.example.smalitest.HdkLogUtils;
import com.obvetor.framework.ICG;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.game.GameLogic;
import com.ly.a13_New.pay.PayCallback;
import com.ly.a13_New.screen.MainGame;
import com.ly.a13_New.screen.ScreenHost;
import com.ly.a13_New.screen.ScreenManager;
import com.ly.a13_New.screen.ScreenManagerGL;
import com.ly.a13_New.tools.AudioTools;
import com.ly.a13_New.tools.DeviceConfig;
import com.ly.a13_New.tools.RenderController;
import com.ly.a13_New.tools.ScaleConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MainActivity extends ICG implements DialogInterface.OnClickListener,SensorEventListener,OnPurchaseListener  {
	
	/**
	 * Receives the purchase outcome. It must be assigned before a successful billing callback,
	 * because onBillingFinish calls it directly.
	 */
	public static PayCallback payHelper;	
	/**
	 * The billing point that startOrder passes to mmOrder and that onBillingFinish echoes back to
	 * payHelper. Callers set it before calling startOrder.
	 */
	public static int payCode;	
	/**
	 * The most recently created activity. Every static accessor and postMessage reads through it.
	 */
	private static MainActivity instance = null;
	private static Context appContext;
	
	/**
	 * These are static, so a manager outlives a re-created activity. onCreate reuses whichever one
	 * is already non-null.
	 */
	static ScreenManager screenManager = null;
	static ScreenManagerGL screenManagerGl = null;
	RelativeLayout rootLayout = null;
	SurfaceView surfaceView = null;
	private Vibrator vibrator = null; 	
	private Handler handler = new MainActivityHandler(this);
	/**
	 * Chooses what onPause and onResume suspend: 0 targets RenderController, 1 targets the screen
	 * manager. onCreate sets it to 1.
	 */
	int viewMode;	
	/**
	 * The last sensor reading, truncated to ints. It is overwritten only when some axis changes.
	 */
	private static int lastSensorX;
	private static int lastSensorY;
	private static int lastSensorZ;	
	

    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);     
        FuQianMMpur.mmInit(this,this);
        // On re-creation, the old instance's views are cleared. The static manager reused below
        // must be detached first, because an Android view can have only one parent.
        if(instance != null){
			instance.rootLayout.removeAllViews();			
		}
		instance = this;		
		
		ActivityManager manager = (ActivityManager)MainActivity.instance.getSystemService(Context.ACTIVITY_SERVICE);
		// The GL manager is chosen whenever reqGlEsVersion is greater than zero.
		DeviceConfig.useHandler = manager.getDeviceConfigurationInfo().reqGlEsVersion > 0 ? true : false; 
		appContext = MainActivity.instance.getApplicationContext();
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		DeviceConfig.screenWidth = displaymetrics.widthPixels;
		DeviceConfig.screenHeight = displaymetrics.heightPixels;		
		int frameWidth = 800;
		int frameHeight = 480;
		// For example, a 1280x720 display gives scaleX 1.6 and scaleY 1.5.
		DeviceConfig.scaleX = (float) DeviceConfig.screenWidth/(float)frameWidth;
		DeviceConfig.scaleY = (float) DeviceConfig.screenHeight/(float)frameHeight;
		// deviceModel is always "res480800". deviceName follows the real display, for example
		// "res1280720".
		DeviceConfig.deviceModel = "res" + frameHeight + frameWidth;
		DeviceConfig.deviceName = "res" + DeviceConfig.screenWidth + DeviceConfig.screenHeight;		
		
		int maxWidth = 0;
		// Only the requested orientation is read, not the measured size. Portrait yields 480, and
		// landscape or anything else yields 800.
		switch(this.getRequestedOrientation()){		
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			maxWidth = 800;
			break;
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			maxWidth = 480;
			break;
		default:
			maxWidth = 800;
			break;
		}	
		// The threshold of 780 separates the portrait value, 480, from the value 800.
		if(maxWidth > 780){ // landscape or unspecified orientation
			DeviceConfig.mediumSize = 24;
			DeviceConfig.sizeDelta = 8;
			ScaleConfig.textOffset = -3;
		}else{
			DeviceConfig.mediumSize = 18;
			DeviceConfig.sizeDelta = 6;
			ScaleConfig.textOffset = -2;
		}
		// This gives small, medium and large sizes of 16, 24 and 32 in landscape, and 12, 18 and
		// 24 in portrait.
		DeviceConfig.smallSize = DeviceConfig.mediumSize - DeviceConfig.sizeDelta;
		DeviceConfig.largeSize = DeviceConfig.mediumSize + DeviceConfig.sizeDelta;				
		
        setContentView(R.layout.main);
        HdkLogUtils.printObjLogs("ShowHDK", "show");
		surfaceView = new SurfaceView(MainActivity.instance);
		// RenderController receives this surface's create, change and destroy callbacks.
		surfaceView.getHolder().addCallback(RenderController.getInstance());
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		rootLayout = (RelativeLayout) findViewById(R.id.screen_main);		
		if(DeviceConfig.useHandler){
			if(screenManagerGl == null){
				screenManagerGl = new ScreenManagerGL(this);
			}			
		}else{
			if(screenManager == null){
				screenManager = new ScreenManager(this);
			}
		}
		// Adds the same manager that the branch above chose or reused.
		rootLayout.addView(DeviceConfig.useHandler?screenManagerGl:screenManager);	
				
		viewMode = 1;
		MobclickAgent.c(this);
		
    }  
    @Override
    protected void onDestroy() {  
        super.onDestroy();  
        if(screenManager != null){
			screenManager = null;
		}
		if(screenManagerGl != null){  			
  			screenManagerGl = null;  			
  		}		 				
        // Clearing both static managers makes the next onCreate construct new ones instead of
        // reusing them.
        System.gc(); 
    }      
    @Override  
    protected void onPause() {  
        
		// Any viewMode other than 0 or 1 suspends nothing.
		switch(viewMode){
		case 0:
			RenderController.setPaused(true);	
			break;
		case 1:
			if(DeviceConfig.useHandler){
				screenManagerGl.setSuspended(true);
				
			}else{
				screenManager.setSuspended(true);
			}
			break;
		}
        super.onPause();
        MobclickAgent.onPause(this);
    }  
      
    @Override  
    protected void onResume() {   
    	
		// Mirrors onPause by resuming whatever viewMode selects.
		switch(viewMode){
		case 0:
			RenderController.setPaused(false);
			break;
		case 1:
			if(DeviceConfig.useHandler){
				screenManagerGl.setSuspended(false);
			}else{
				screenManager.setSuspended(false);
			}			
			break;
		}		
        super.onResume();
        MobclickAgent.onResume(this);
    }  
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {  
    	// Returning true marks every key as handled, so Activity's default handling, such as Back
    	// finishing the activity, never runs.
    	if(DeviceConfig.useHandler){
    		screenManagerGl.onKeyDown(keyCode, keyEvent);
    	}else{
    		screenManager.onKeyDown(keyCode, keyEvent);
    	}		
        return true;  
    }  
      
    @Override  
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {  
    	if(DeviceConfig.useHandler){
    		screenManagerGl.onKeyUp(keyCode, keyEvent);
    	}else{
    		screenManager.onKeyUp(keyCode, keyEvent);
    	}  
        return true;  
    }  
      
    @Override   
    public boolean onKeyMultiple(int keyCode, int repeatCount,   
      KeyEvent keyEvent) {   
    	if(DeviceConfig.useHandler){  			
  			screenManagerGl.onKeyMultiple(keyCode, repeatCount, keyEvent);   
  		}else{  			
  			screenManager.onKeyMultiple(keyCode, repeatCount, keyEvent);   
  		}
        return true;   
    }     
    
    /**
     * Needs an existing instance; the message goes to that instance's handler.
     */
    public static void postMessage(Message message){
		instance.handler.sendMessage(message);
	}
    
    /**
     * Returns the manager matching useHandler. It is null before the first onCreate.
     */
    public static ScreenHost getCurrentScreen(){
    	return	DeviceConfig.useHandler?screenManagerGl:screenManager;
    }
    
	public static MainActivity getInstance(){
		return instance;
	}
	
	public static Context getAppContext(){
		return appContext;
	}
	
	/**
	 * Always opens the named file in private mode through the current instance.
	 */
	public static SharedPreferences getSharedPrefs(String name){
		return MainActivity.getInstance().getSharedPreferences(name, MODE_PRIVATE);
	}
	
	public static Vibrator getVibrator(){
		return instance.vibrator;
	}
	public static SurfaceView getSurfaceView(){
		return instance.surfaceView;
	}
	public static void exitApp(){		
		instance.finish();
		
	}
	
	/**
	 * Orders the billing point held in payCode. The result arrives later in onBillingFinish.
	 */
	public static void startOrder(){  //加入计费点
		
		int payID = payCode;
		HdkLogUtils.printIntLogs("MainActivity-g()--", payID);
		FuQianMMpur.mmOrder(payID);		
	}
	
	public static void resetState() {
	}
	
	@Override  
    public void onClick(DialogInterface dialog, int which) {  
		switch(which){
		case DialogInterface.BUTTON_POSITIVE:
			// Progress is saved before anything is quit, whichever screen is active.
			Data.save();
			// States 0, 1 and 7 all log "MainMenu". State 4 also stops the game logic, and
			// unlisted states log nothing.
			switch (Data.screenState) {
			case 0:
				System.out.println("主菜单退出");
				MobclickAgent.onEvent(instance, "Exit","MainMenu");
				break;
			case 1:
				System.out.println("选关界面退出");
				MobclickAgent.onEvent(instance, "Exit","MainMenu");
				break;
			case 2:
				System.out.println("选枪界面退出");
				MobclickAgent.onEvent(instance, "Exit","ChooseGun");
				break;
			case 3:
				System.out.println("人物界面退出");
				MobclickAgent.onEvent(instance, "Exit","Character");
				break;
			case 4:
				MainGame.getInstance().getGameLogic().stop();
				System.out.println("游戏中退出");
				MobclickAgent.onEvent(instance, "Exit","MainGame");
				break;
			case 5:
				System.out.println("胜利界面退出");
				MobclickAgent.onEvent(instance, "Exit", "Win");
				break;
			case 6:
				System.out.println("失败界面退出");
				MobclickAgent.onEvent(instance,"Exit", "Lose");
				break;
			case 7:
				System.out.println("帮助界面退出");
				MobclickAgent.onEvent(instance, "Exit", "MainMenu");
				break;
			}
			
			AudioTools.pauseMusic("Music/MainMenu.mp3");
			AudioTools.pauseMusic("Music/MainGame0.mp3");
			AudioTools.pauseMusic("Music/MainGame0.mp3");
			// Quits through whichever manager useHandler selects.
			ScreenHost screen =DeviceConfig.useHandler?screenManagerGl:screenManager; 
			screen.quit();
			dialog.cancel();  			
			break;		
		case DialogInterface.BUTTON_NEGATIVE:
			// Cancelling resumes the game only when in state 4 and GameLogic is paused.
			if(Data.screenState == 4 && GameLogic.getInstance().isPaused()){
				GameLogic.getInstance().setPaused(false);
			}
			dialog.cancel();
			break;
		}   
    }  
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Casting truncates toward zero, so movement below one unit on an axis does not count as a
		// change.
		int x = (int)(event.values[0]);
		int y = (int)(event.values[1]);
		int z = (int)(event.values[2]);
		
		if(x != lastSensorX || y != lastSensorY || z != lastSensorZ){
			lastSensorX = x;
			lastSensorY = y;
			lastSensorZ = z;
						
		}
		
	}
	@Override
	public void onInitFinish(int arg0) {
		Log.d("hdk", "onInitFinish---=");
		
	}
	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		// Keeps the success text unless the code is something other than 102 or 104.
		String message = "订购结果：订购成功";  
		  
        // Only codes 102 and 104 notify payHelper. Any other code just prints the reason text from
        // Purchase.getReason.
        if (code == 102 || code == 104)  
        {  
        	 Log.d("hdk", "order success---=");
        	payHelper.onPayResult(true, payCode);
        }  
        else  
        {  
            message = "订购结果：" + Purchase.getReason(code);  
        }  
        
        System.out.println(message);
		
	}
	@Override
	public void onQueryFinish(int arg0, HashMap arg1) {
		
	}
	@Override
	public void onUnsubscribeFinish(int arg0) {
		
	}
	@Override
	public void onAfterApply() {
		
	}
	@Override
	public void onAfterDownload() {
		
	}
	@Override
	public void onBeforeApply() {
		
	}
	@Override
	public void onBeforeDownload() {
		
	}
	
}
