// Stand-in for the Umeng analytics SDK (com.umeng.analytics), which cannot be had here.
// Only the members the game calls; it records nothing, as no part of the game reads it back.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	/** start-up */
	public static void c(Context context) {
	}

	public static void onEvent(Context context, String event) {
	}

	public static void onEvent(Context context, String event, String label) {
	}
}
