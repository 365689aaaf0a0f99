/*
 * Holds one loaded picture in one of two forms, picked by DeviceConfig.useHandler: an ImageInfo
 * from GraphicsCG.inst, or a Bitmap decoded from the current screen's assets. Each form leaves the
 * other field unset, so the size getters and destroy must run under the same flag value the load
 * used.
 */
package com.obvetor.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ly.a13_New.MainActivity;
import com.ly.a13_New.tools.DeviceConfig;

import java.io.IOException;
import java.io.InputStream;

// CG图片
public class Image {

	private static final String SUFFIX_TEX = ".tex";
	boolean m_bDestroy = true;

	ImageInfo ref = null;
	public Bitmap bmp = null;
	Image() {

	}

	/**
	 * filter reaches only the native loader. On an IOException the trace is printed and bmp stays
	 * null.
	 */
	public static Image createImage(String filename, int filter) {
		Image image = new Image();
		if (DeviceConfig.useHandler) {
			image.ref = GraphicsCG.inst.nativeLoadBmp(filename, filter, false);
		} else {
			InputStream is = null;
			try {
				is = MainActivity.getCurrentScreen().getAssets().open(filename);
				image.bmp = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		image.m_bDestroy = false;
		return image;
	}

	/**
	 * Returns the smallest power of two not below data, never under 2: 100 gives 128, 128 stays
	 * 128, and 1 gives 2.
	 */
	public static int get2n(int data) {
		int i = 2;
		while (i < data)
			i *= 2;
		return i;
	}

	public void destroy() {
		m_bDestroy = true;
		if (DeviceConfig.useHandler) {
			GraphicsCG.inst.deleteImage(this);
		} else {
			if (ref != null) {
				if (ref.path == null)
					ref = null;
			}
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
			}
		}
	}

	public int getHeight() {
		if (DeviceConfig.useHandler) {
			return ref != null ? ref.height : 0;
		} else {
			return bmp.getHeight();
		}

	}

	/**
	 * Reads only ref, so in bitmap mode it gives 0.
	 */
	public int getTexHeight() {
		return ref != null ? ref.tex_h : 0;
	}

	public int getTexWidth() {
		return ref != null ? ref.tex_w : 0;
	}

	public int getWidth() {
		if (DeviceConfig.useHandler) {
			return ref != null ? ref.width : 0;
		} else {
			return bmp.getWidth();
		}

	}
}
