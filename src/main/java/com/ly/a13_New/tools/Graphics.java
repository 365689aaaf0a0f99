/*
 * Implements GraphicsConst and keeps one static RectF and one static Path, shared by all users of
 * the class.
 */
package com.ly.a13_New.tools;

import android.graphics.Path;
import android.graphics.RectF;

import com.obvetor.framework.GraphicsConst;

public class Graphics implements GraphicsConst
{
    private static final RectF tmpRect = new RectF();
    private static final Path tmpPath = new Path();
}
