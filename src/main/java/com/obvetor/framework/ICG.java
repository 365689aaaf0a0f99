/*
 * Activity whose static block loads the "zip" and "icg" native libraries before any use. The
 * constructor stores the instance for getInstance. The natives return int texture ids, free them,
 * and take GraphicsCG's packed draw buffer.
 */
package com.obvetor.framework;

import android.app.Activity;

public class ICG extends Activity
{
	private static ICG					inst;

	static
	{
		System.loadLibrary("zip");
		System.loadLibrary("icg");
	}
	
	protected ICG()
	{
		inst = this;
	}
	static  ICG getInstance()
	{
		return inst;
	}
	public native void nativeInitGL(String a_name,int a_width,int a_height);
	public native void nativeResize(int w, int h);        //set screen size
	public native int loadBmp(byte[] data);
	public native int loadTex(byte[] b, int a_filter);
	public native int loadTexARGB(int[] a_ARGB, int a_Width, int a_Height,int a_filter);
	public native void deleteTex(int a_ID);
	public native void nativeDraw(int[] a_DrawData);
}
