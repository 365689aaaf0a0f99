/*
 * Turns message codes into UI changes on MainActivity. Codes 0 and 1 swap the single child of
 * rootLayout and record the choice in viewMode. Code 2 shows a two-button dialog built from
 * GameConst.messages. Code 4 logs and calls MainActivity.startOrder.
 */
package com.ly.a13_New;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.example.smalitest.HdkLogUtils;
import com.ly.a13_New.game.GameConst;
import com.ly.a13_New.tools.DeviceConfig;

final class MainActivityHandler extends Handler{

	final MainActivity activity;
	
	MainActivityHandler(MainActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message message){
		switch(message.what){							
		case 0:
			// Clearing first leaves exactly one child view, so viewMode always names the visible
			// one.
			activity.rootLayout.removeAllViewsInLayout();
			activity.rootLayout.addView(activity.surfaceView);
			activity.viewMode = 0;
			break;
		case 1:
			activity.rootLayout.removeAllViewsInLayout();
			// DeviceConfig.useHandler picks the GL screen manager over the plain one.
			activity.rootLayout.addView(DeviceConfig.useHandler?MainActivity.screenManagerGl:MainActivity.screenManager);
			activity.viewMode = 1;
			break;
		case 2:				
			AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(GameConst.messages[0]);
			builder.setMessage(GameConst.messages[1]);
			// Both buttons report to the activity, which must tell them apart by the button
			// argument.
			builder.setPositiveButton(GameConst.messages[2], activity);
			builder.setNegativeButton(GameConst.messages[3], activity);
			builder.create().show();
			
			break;	 			
		// Code 3 and any other unlisted code do nothing.
		case 4:
		{  			
			HdkLogUtils.printObjLogs("Lcom/ly/a13_New/a", "pswitch_4");
			MainActivity.startOrder();  //开启计费点
		}
  			break;
		}		
	}
}
