/*
 * Collects mutable static device and layout settings: screen size, scale factors, offsets, a
 * storage path and three text sizes derived from a base size.
 */
package com.ly.a13_New.tools;

import android.os.Build;

public class DeviceConfig
{
    public static boolean useHandler = false;
    public static boolean audioEnabled = true;
    public static boolean useAbgr = false;
    /**
     * Parsed once from the platform's SDK string when the class loads.
     */
    public static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    public static String deviceModel;
    public static String deviceName;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static float scaleX = 0.0F;
    public static float scaleY = 0.0F;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static String sdcardPath = "/sdcard";
    public static int baseSize = 18;
    public static int sizeDelta = 8;
    public static int smallSize;
    public static int mediumSize;
    public static int largeSize;

    static 
    {
        // Runs after the field initializers, so with baseSize 18 and sizeDelta 8 the sizes become
        // 10, 18 and 26. Changing either input later does not recompute them.
        smallSize = baseSize - sizeDelta;
        mediumSize = baseSize;
        largeSize = baseSize + sizeDelta;
    }
}
