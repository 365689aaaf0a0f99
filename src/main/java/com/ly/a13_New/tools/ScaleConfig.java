package com.ly.a13_New.tools;

import android.graphics.Paint;

public class ScaleConfig
{
    public static Paint paint;
    public static int textOffset;
}
