/*
 * Writes debug log lines under the "hdk" tag, pairing a caller's index label with a string, int or
 * object value.
 */
package com.example.smalitest;

import android.util.Log;

public class HdkLogUtils {

	public static void printStringLogs(String index, String parameter){
		Log.d("hdk","index is:"+index+"----parameter is:"+parameter);
	}
	
	public static void printIntLogs(String index, int parameter){
		Log.d("hdk","index is:"+index+"----parameter is:"+parameter);
	}

	public static void printObjLogs(String index, Object parameter){
		// String concatenation prints a null object as "null" and others through toString.
		Log.d("hdk","index is:"+index+"----parameter is:"+parameter);
	}
	}
