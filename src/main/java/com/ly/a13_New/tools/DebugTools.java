/*
 * Keeps static debug state that is set up at class load: a line array, a four-entry label list, an
 * index starting at -1, a paint reference and a log buffer; clear() does nothing.
 */
package com.ly.a13_New.tools;

import android.graphics.Paint;

public class DebugTools
{
    public static void clear()
    {
        
        
    }

    private static String emptyLines[] = {
        ""
    };
    private static final String labels[] = {
        "\u6700\u5927\u5185\u5B58", "\u603B\u5185\u5B58", "\u5DF2\u7528\u5185\u5B58", "\u53EF\u7528\u5185\u5B58"
    };
    private static int lastIndex = -1;
    private static String lines[];

    private static Paint paint;

    private static StringBuffer logBuffer;

    static 
    {
        lines = emptyLines;
        // Copies the reference held in ScaleConfig.paint at class-load time, so a later
        // reassignment of that field is not seen here.
        paint = ScaleConfig.paint;
        logBuffer = new StringBuffer();
    }
}
