package com.ly.a13_New.anu;

import java.util.Vector;

/**
 * A resource manager, that holds the reference to all loaded resources.
 */
public class AnuResManager {

	/// All the loaded resources.
	public static Vector resources = new Vector();

	/**
	 * Releases all unreferenced resources.
	 */
	public static void releaseUnused() {
		int i;
		for (i = resources.size() - 1; i >= 0; i--) {
			AnuData data = (AnuData) resources.get(i);
			if (data != null && 1 > data.addRefCount(0)) {
				data.release();
				resources.remove(data);
			}
		}
	}

	public static void register(AnuData data) {
		resources.add(data);
	}

}
