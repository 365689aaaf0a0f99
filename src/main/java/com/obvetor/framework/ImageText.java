/*
 * Renders a string into an ARGB bitmap with sides rounded up to powers of two, uploads its pixels
 * as a texture through ICG.getInstance().loadTexARGB, and caches the ImageInfo in GraphicsCG.inst
 * under a key built from text, size, colour and filter. A cache hit skips rendering and returns a
 * fresh Image pointing at the shared ImageInfo. The two key formats mean the same text cached with
 * and without ext is stored under separate keys.
 */
package com.obvetor.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;

public class ImageText extends Image {

	public static final String FAMILY_NAME = "Courier";
	public static final int TEX_BLUE = 0xffff0000;
	public static final int TEX_RED = 0xff0000ff;
	public static final int TEX_GREEN = 0xff00ff00;

	public static final int TEX_WHITE = 0xffffffff;
	public static final int TEX_BLACK = 0xff000000;

	/**
	 * One Paint is shared by all renders, and each call overwrites its colour and text size before
	 * measuring.
	 */
	private final static Paint PAINT_FONT = new Paint();
	static {
		PAINT_FONT.setTypeface(Typeface.create(FAMILY_NAME, Typeface.NORMAL));
		PAINT_FONT.setFakeBoldText(true);
	}

	public static Image createTextImage(String str, int fSize, int fColor,
			int filter) {
		return getTextImage(str, fSize, fColor, filter, false);
	}

	public static Image createTextImage(String str, int fSize, int fColor,
			int filter, String ext) {
		return getTextImage(str, fSize, fColor, filter, ext);
	}

	public static Image createTextImage(String str, int fSize, int fColor,
			int filter, boolean unique, String ext) {
		return getTextImage(str, fSize, fColor, filter, unique,ext);
	}

	private static Image getTextImage(String text, int textSize, int color,
			int filter, String ext) {
		return getTextImage(text, textSize, color, filter, false, ext);
	}

	/**
	 * 
	 * @param unique
	 *            是否独一无二，换句话说，是否单独生成
	 */
	static Image getTextImage(String text, int textSize, int color,
			int filter, boolean unique) {
		if (text == null || text.length() == 0)
			return null;
		String key = String.format(
				"<String>%s<size>%x<color>%x<filter>%x", text,
				textSize, color, filter);
		ImageInfo info = GraphicsCG.inst.getRef(key);
		Image image = new Image();

		// On a hit without unique, the new Image shares the cached info and keeps m_bDestroy true.
		// Only the Image that rendered the texture is marked false.
		if (info != null) {
			image.ref = info;
			if (!unique)
			{
				return image;
			}
		}
		image.m_bDestroy = false;
		// With unique and a hit, no new ImageInfo is made: the cached one is refilled, gets a new
		// texture and is registered again under the same key.
		if (!unique)
			info = image.ref = new ImageInfo();

		PAINT_FONT.setColor(color);
		PAINT_FONT.setTextSize(textSize);
		int w = (int) PAINT_FONT.measureText(text);
		int texW = get2n(w);
		// Height is 1.5 × textSize, padded to a power of two. Size 20 gives height 30 and texH 32,
		// and a measured width of 100 gives texW 128.
		int texH = get2n((textSize * 3) / 2);

		Bitmap bmp_temp = Bitmap.createBitmap(texW, texH, Bitmap.Config.ARGB_8888);// Make sure this bitmap is power of 2

		Canvas c = new Canvas(bmp_temp);
		c.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		info.width = w;
		info.height = (textSize * 3) / 2;
		info.tex_w = texW;
		info.tex_h = texH;

		// The baseline sits at y = textSize, leaving half a text size below it inside info.height.
		c.drawText(text, 0, textSize, PAINT_FONT);
		int[] pixels = new int[bmp_temp.getWidth() * bmp_temp.getHeight()];
		bmp_temp.getPixels(pixels, 0, bmp_temp.getWidth(), 0, 0,
				bmp_temp.getWidth(), bmp_temp.getHeight());
		info.tex = ICG.getInstance().loadTexARGB(pixels, texW, texH, filter);
		info.path = key;
		GraphicsCG.inst.addRef(info, key);
		bmp_temp.recycle();
		return image;
	}

	/**
	 * 
	 * @param unique
	 *            是否独一无二，换句话说，是否单独生成
	 */
	private static Image getTextImage(String text, int textSize, int color,
			int filter, boolean unique, String ext) {
		if (text == null || text.length() == 0)
			return null;
		String key = String.format("font://%s,s%x,c%x,f%x,fo%s", text,
				textSize, color, filter, ext);
		ImageInfo info = GraphicsCG.inst.getRef(key);
		Image img = null;
		if (info != null) {
			img = new Image();
			img.ref = info;
		} else {
			img = new Image();
			img.m_bDestroy = false;
			info = img.ref = new ImageInfo();
			// setFlags replaces every flag on the shared Paint, so it drops the fake-bold flag set
			// in the static block for this and every later render in both overloads.
			PAINT_FONT.setFlags(Paint.ANTI_ALIAS_FLAG);

			PAINT_FONT.setColor(color);
			PAINT_FONT.setTextSize(textSize);
			int w = (int) PAINT_FONT.measureText(text);
			int texW = get2n(w);
			int texH = get2n((textSize * 3) / 2);

			Bitmap bmp_temp = Bitmap.createBitmap(texW, texH,
					Bitmap.Config.ARGB_8888);// Make sure this bitmap is power
												// of 2

			Canvas c = new Canvas(bmp_temp);
			c.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
			info.width = w;
			info.height = (textSize * 3) / 2;
			info.tex_w = texW;
			info.tex_h = texH;

			c.drawText(text, 0, textSize, PAINT_FONT);
			int[] pixels = new int[bmp_temp.getWidth() * bmp_temp.getHeight()];
			bmp_temp.getPixels(pixels, 0, bmp_temp.getWidth(), 0, 0,
					bmp_temp.getWidth(), bmp_temp.getHeight());
			info.tex = ICG.getInstance().loadTexARGB(pixels, texW, texH, filter);
			info.path = key;
			GraphicsCG.inst.addRef(info, key);
			bmp_temp.recycle();
		}
		return img;
	}

}
