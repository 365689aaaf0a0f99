/*
 * Extends GraphicsCG with font state and convenience overloads. Strings are turned into textures
 * by ImageText and queued as images. Font height is derived as 1.5 times the size, so setFontSize
 * must run before the font height getters return anything but 0.
 */
package com.obvetor.framework;

import android.graphics.Paint;

public class GraphicsGL extends GraphicsCG {

	private Paint m_oPaint = new Paint();

	private int m_nFontSize;

	private int m_nFontHeight;
	
	private int m_nFontHeightHalf;

	public GraphicsGL(ICG a_mainActivity)
	{
		super(a_mainActivity);
	}

	public void drawRegion(Image src_img, int src_png_x, int src_png_y, int png_w, int png_h, int trs, int dec_x, int dec_y, boolean issprite_flipy, int a_angle, int a_scale)
	{
		// The passed trs is ignored; only the mirror flag decides.
		trs = issprite_flipy ?TRANS_MIRROR : TRANS_NONE;
		drawRegion(src_img, src_png_x, src_png_y, png_w, png_h, dec_x, dec_y, trs, a_angle, a_scale, gl_color);
	}

	public void drawRegion(Image src_img, int dec_x, int dec_y, boolean issprite_flipy, float a_nRotate, float a_nScale)
	{
		// The float scale becomes a percent: 0.5 gives 50.
		drawRegion(src_img, 0, 0, src_img.getWidth(), src_img.getHeight(), dec_x, dec_y, (issprite_flipy ? TRANS_MIRROR : TRANS_NONE), a_nRotate, (int)(a_nScale*100), gl_color);
	}

	public void drawString(String a_strString, int a_X, int a_Y, int a_AnchorID)
	{
		// Uses the current font size and color with nearest filtering.
		Image img = ImageText.createTextImage(a_strString,m_nFontSize, gl_color, GL_NEAREST);
		drawImage(img, a_X, a_Y, a_AnchorID);
	}

	public int getFontHeight()
	{
		return m_nFontHeight;
	}
	
	public int getFontHeight(int a_nTextSize) {
		return  (a_nTextSize * 3) >> 1; 
	}

	public int getFontHeightHalf()
	{
		return m_nFontHeightHalf;
	}

	public Paint getPaint()
	{
		return m_oPaint;
	}

	public int getTextWidths(String n_Text, float[] n_Widths)
	{
		return m_oPaint.getTextWidths(n_Text, n_Widths);
	}

	public int setFontSize(int a_textSize)
	{
		m_nFontSize = a_textSize;
		m_oPaint.setTextSize(m_nFontSize);
		// Example: size 21 gives height 31 and half height 15.
		m_nFontHeight = (a_textSize * 3 ) >> 1; 
		m_nFontHeightHalf = (m_nFontHeight  >> 1);
		
		return m_nFontHeight;
	}
}
