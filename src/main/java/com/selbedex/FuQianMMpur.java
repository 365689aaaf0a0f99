/*
 * Stores a context, listener and Purchase instance, gives that instance app credentials, then
 * places orders by mapping a one-based charge point to a paycode. mmInit must run before mmOrder,
 * which reads the stored fields.
 */
package com.selbedex;

import android.content.Context;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class FuQianMMpur {
	//MM初始化配置代码
	public static Purchase cmPurchase;
	public static Context mContext;
	public static OnPurchaseListener cmListener;
	
	private static String[] orderKey = new String[]{
			//MM支付代码点
			"YOUR_MM_PAYCODE_1",
			"YOUR_MM_PAYCODE_2","YOUR_MM_PAYCODE_3","YOUR_MM_PAYCODE_4","YOUR_MM_PAYCODE_5"
		};
	public static void mmInit(Context paractivity, OnPurchaseListener callback) {
		//调用MM代码
			mContext = paractivity;
			cmListener = callback;
			cmPurchase = Purchase.getInstance();
			try {
				cmPurchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");
			} catch (Exception e1) {

				e1.printStackTrace();
			}
			try {
				cmPurchase.init(mContext, cmListener);
			} catch (Exception e) {

				e.printStackTrace();
			}
			
		}
	  //调用支付通道
	public static void mmOrder(int type) {//type为计费点
       
				//type==1为第一个计费点，其余依次顺延
				if(type > 0){
					// Type 1 gives index 0. Zero or negative also gives 0. Above 5, the array
					// lookup throws inside the try, and the exception is only printed.
					type = type -1;
				}
				else{
					type = 0;
				}
				try {
					cmPurchase.order(mContext, orderKey[type], cmListener);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		}
}
