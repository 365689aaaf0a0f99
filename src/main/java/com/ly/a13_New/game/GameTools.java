/*
 * Static helpers for drawing an integer from a strip of digit images and for reading a text asset
 * into lines. The number drawers split the image into equal cells, shift the start point for the
 * anchor, and then draw one cell per character.
 */
package com.ly.a13_New.game;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class GameTools {
	/**
	 * 用数字图片绘制整数，im 横向排列的数字图片，cellCount 图片中的图块个数（"-"取第10个图块），
	 * sign 为 true 时只绘制第 value 个图块，x,y 输出坐标，anchor 对齐方式
	 */
	public static void drawNumber(GraphicsGL g, Image im, boolean sign, int value, int cellCount, int x, int y, int anchor) {
		String str = String.valueOf(value);
		// With an image 110 px wide and 11 cells, each cell is 10 px, so "-25" takes 30 px and
		// centring moves x left by 15.
		int w = im.getWidth() / cellCount;
		int len = str.length();
		int wpic = w * len;
		
		int h = im.getHeight();
		
		// In sign mode, value counts from 1, so value 1 draws cell 0 and the width is one cell.
		if (sign) {
			value -= 1;
			wpic = w;
		}

		if ((anchor & GlTools.HCENTER) == GlTools.HCENTER) {//水平居中
			x -= (wpic >> 1);
		} else if ((anchor & GlTools.RIGHT) == GlTools.RIGHT) {//右对齐
			x -= wpic;
		}

		if ((anchor & GlTools.VCENTER) == GlTools.VCENTER) {//垂直居中
			y -= (h >> 1);
		} else if ((anchor & GlTools.BOTTOM) == GlTools.BOTTOM) {//底部对齐
			y -= h;
		}
		if (sign) {
			GlTools.drawRegion(g, im, value * w, 0, w, h, 0, x, y, 4097);
		} else {
			for (int i = 0; i < len; i++) {
				String tmp = (str.substring(i, i + 1));
				int digit = 0;
				if (tmp.equals("-")) {
					digit = 10;
				} else {
					// Any character other than a digit or "-" would make Integer.valueOf throw;
					// String.valueOf of an int yields only those characters.
					digit = Integer.valueOf(tmp).intValue();
				}
				GlTools.drawRegion(g, im, digit * w, 0, w, h, 0, x + w * i, y, 4097);
			}
		}
	}
	
	
	public static void drawNumberScaled(GraphicsGL g, Image im, boolean sign, int value, int cellCount, int x, int y, int percent,int anchor) {
		String str = String.valueOf(value);
		// The layout width is scaled, so at 50 percent a 10 px cell steps 5 px between digits.
		int w = im.getWidth() / cellCount * percent / 100;
		int len = str.length();
		int wpic = w * len;
		
		int h = im.getHeight() * percent / 100;
		
		if (sign) {
			value -= 1;
			wpic = w;
		}

		if ((anchor & GlTools.HCENTER) == GlTools.HCENTER) {//水平居中
			x -= (wpic >> 1);
		} else if ((anchor & GlTools.RIGHT) == GlTools.RIGHT) {//右对齐
			x -= wpic;
		}

		if ((anchor & GlTools.VCENTER) == GlTools.VCENTER) {//垂直居中
			y -= (h >> 1);
		} else if ((anchor & GlTools.BOTTOM) == GlTools.BOTTOM) {//底部对齐
			y -= h;
		}
		// The source region uses the unscaled cell size, and drawRegion applies the percent when
		// drawing.
		int realW = im.getWidth() / cellCount;
		int realH = im.getHeight();
		if (sign) {
			GlTools.drawRegion(g, im, value * realW, 0, realW, realH, 4097, x, y, false, 0, percent);
		} else {
			for (int i = 0; i < len; i++) {
				String tmp = (str.substring(i, i + 1));
				int digit = 0;
				if (tmp.equals("-")) {
					digit = 10;
				} else {
					digit = Integer.valueOf(tmp).intValue();
				}
				GlTools.drawRegion(g, im, digit * realW, 0, realW, realH, 4097, x + w * i, y, false, 0, percent);
			}
		}
	}
	
	
	/**
	 * Reads a UTF-8 asset one line at a time. An empty file gives an empty array, and a failure
	 * before the array is built returns null.
	 */
	public static String[] readLines(String url) {
		Vector v = new Vector();
		String[] data = null;
		try {
			InputStream is = MainActivity.getCurrentScreen().getAssets().open(url);
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			String temp = null;
			for (;;) {
				temp = br.readLine();
				if (temp == null) {
					break;
				}
				v.add(temp);
			}
			data = new String[v.size()];
			for (int i = 0; i < data.length; i++) {
				data[i] = (String) v.get(i);
			}
			// The byte order mark survives decoding as U+FEFF, so it must be removed by hand to
			// keep the first line clean.
			if (data.length > 0 && data[0].startsWith("\ufeff")) {//去掉UTF-8的BOM
				data[0] = data[0].substring(1);
			}
			br.close();
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return data;
	}
}
