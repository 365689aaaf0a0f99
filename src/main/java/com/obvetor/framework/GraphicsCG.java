/*
 * Records each draw call as an int array in lstDraw, copying in the current translation, color and
 * scale at call time, so later state changes affect only later calls. update() packs the frame's
 * records into one array and passes it to ICG.nativeDraw. It also keeps a reference-counted
 * texture cache in lstSceneImages, keyed by a path string. Entries come from the load methods and
 * addRef and leave through deleteImage or gcImages; reLoadImages rebuilds bitmap textures by
 * parsing those keys. The ICG constructor stores this object in the static inst that gcT uses.
 */
package com.obvetor.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.ly.a13_New.tools.DeviceConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GraphicsCG implements GraphicsConst
{
	static GraphicsCG inst;
	private ICG					m_mainActivity;

	private int translate_x = 0;
	private int translate_y = 0;
	/**
	 * m_dScale is kept alongside m_nScale, which setScale sets to m_dScale in 16.16 fixed point
	 * (1.5 gives 98304) and which is stamped into each record.
	 */
	private double m_dScale = 1;
	private int	m_nScale = 65535;
	// 当前颜色
	protected int gl_color = 0xffffffff;

	// 颜色分量
	protected int gl_color_r = 0xff;
	protected int gl_color_g = 0xff;
	protected int gl_color_b = 0xff;
	protected int gl_color_a = 0xff;

	private Paint m_Paint = new Paint();

	private static final int DRAW_IMG_0 = 0;// (0-3)
	private static final int DRAW_IMG_1 = 1;
	private static final int DRAW_IMG_2 = 2;
	private static final int DRAW_IMG_3 = 3;

	private static final int DRAW_LINE = 4;
	private static final int DRAW_TRIANGLE = 5;
	private static final int DRAW_TRIANGLE_F = 6;
	private static final int DRAW_RECT = 7;
	private static final int DRAW_RECT_F = 8;
	private static final int DRAW_POLYGON = 9;
	private static final int DRAW_POLYGON_F = 10;
	private static final int DRAW_COLOR = 11;
	/**
	 * Each record's first element is its int count and its second the op code below; records pile
	 * up until update() drains them.
	 */
	private ArrayList lstDraw = new ArrayList<int[]>();
	/**
	 * Maps a cache key to an ImageRec holding the ImageInfo and its reference count.
	 */
	private HashMap lstSceneImages = new HashMap<String,ImageRec>();

	protected GraphicsCG()
	{
	}
	
	public GraphicsCG(ICG a_mainActivity)
	{
		inst = this;
		m_mainActivity =a_mainActivity; 
	}

	private void drawImage(Image a_image, int clipX,
			int clipY, int width, int height, int x, int y) {
		// Takes already translated and anchored coordinates; transform and angle are fixed at 0.
		int[] draw_imgdata = { 15, DRAW_IMG_1, a_image.ref.tex, x, y, a_image.ref.tex_w, a_image.ref.tex_h, clipX, clipY, width, height, 0, 0, gl_color, m_nScale};
		lstDraw.add(draw_imgdata);
	}

	public static void gcT()
	{
		// Requires a GraphicsCG built with the ICG constructor first; otherwise inst is null.
		inst.gcImages();
	}

	private int getInt(byte[] b, int offset) {
		// 小端序读取4字节整数
		return (b[offset + 0] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
	}
	void addRef(ImageInfo a_img,String a_sRef)
	{
		// An existing key only gains a count; a_img is then ignored.
		if (haveRef(a_sRef))
		{
			ImageRec ir = (ImageRec)lstSceneImages.get(a_sRef);
			ir.nRef++;
		}else
		{
			ImageRec ir = new ImageRec();
			ir.info = a_img;
			ir.nRef = 1;
			lstSceneImages.put(a_sRef, ir);
		}
	}
	
	void deleteImage(Image a_bmp)
	{
		// Unknown paths are ignored; the native texture is freed only when the last reference
		// goes.
		if (lstSceneImages.containsKey(a_bmp.ref.path))
		{
			ImageRec ir = (ImageRec)lstSceneImages.get(a_bmp.ref.path);
			if (ir.nRef > 1)
			{
				ir.nRef--;
			}else
			{
				m_mainActivity.deleteTex(ir.info.tex);
				lstSceneImages.remove(a_bmp.ref.path);
			
			}
		}
	}

	public void drawImage(Image a_image, int x,
			int y, int a_nAnchor)
	{
		int width = a_image.getWidth();
		int height = a_image.getHeight();
		int x1 = x + translate_x;
		int y1 = y + translate_y;

		// HCENTER wins over RIGHT and VCENTER over BOTTOM. Example: width 64, x 100, translate_x
		// 10, HCENTER gives 110 - 32 = 78.
		if ((a_nAnchor & HCENTER)>0) {
			x1 -= (width >> 1);
		} else if ((a_nAnchor & RIGHT)>0) {
			x1 -= width;
		}

		if ((a_nAnchor & VCENTER)>0) {
			y1 -= (height >> 1);
		} else if ((a_nAnchor & BOTTOM)>0) {
			y1 -= height;
		}

		drawImage(a_image, 0, 0, width, height, x1, y1);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		int[] draw_imgdata = { 8, DRAW_LINE, x1 + translate_x, y1 + translate_y, x2 + translate_x, y2 + translate_y,  gl_color, m_nScale};
		lstDraw.add(draw_imgdata);
	}

	public void drawPolygon(int x1, int y1, int x2, int y2, int x3, int y3)
	{
	}

	public void drawRect(int x, int y, int width, int height)
	{
		// Stores the two corners, not width and height.
		int[] draw_imgdata = { 8, DRAW_RECT, x + translate_x, y + translate_y, x + width + translate_x, y + height + translate_y, gl_color, m_nScale };
		lstDraw.add(draw_imgdata);
	}

	public void drawRegion(Image src_img, int srcreg_x,
			int srcreg_y, int reg_w, int reg_h,
			int dest_x, int dest_y, int trs, float angle,int scale,int color)
	{
		// scale is a percent of the current scale: m_nScale 65536 with scale 150 gives 98304.
		int nDstScale = m_nScale * scale/100;

		int x = dest_x + translate_x;
		int y = dest_y + translate_y;
		// The angle is stored times 10000 as an int, so 90.5 becomes 905000; trs passes through
		// unchanged, and no anchor or mirror offset is applied.
		int[] draw_imgdata = { 15, DRAW_IMG_2, src_img.ref.tex, x, y, src_img.ref.tex_w, src_img.ref.tex_h, srcreg_x, srcreg_y, reg_w, reg_h, trs, (int)(angle*10000), color, nDstScale};
		lstDraw.add(draw_imgdata);
	}

	public void drawRegion(Image src_img, int srcreg_x,
			int srcreg_y, int reg_w, int reg_h, int trs,
			int dest_x, int dest_y, int a_nAnchor)
	{
		int png_w = (int)(reg_w * m_dScale);
		int png_h = (int)(reg_h * m_dScale);
		int x = dest_x + translate_x;
		int y = dest_y + translate_y;
		float da = 0;
		
		// Rotations become TRANS_NONE or TRANS_MIRROR plus an angle, with x or y shifted by the
		// scaled region size so the turned image covers the same box. TRANS_MIRROR and
		// TRANS_MIRROR_ROT180 pass through with angle 0, and any other value, TRANS_NONE included,
		// becomes TRANS_NONE.
		switch(trs)
		{
			case TRANS_MIRROR:
			case TRANS_MIRROR_ROT180:
				break;
			case TRANS_ROT180:
				trs = TRANS_NONE;
				x += png_w;
				y += png_h;
				da = 180;
				break;
			case TRANS_MIRROR_ROT270:
				trs = TRANS_MIRROR;
				da = 270;
				y += png_w;
				break;
			case TRANS_ROT90:
				trs = TRANS_NONE;
				x += png_h;
				da = 90;
				break;
			case TRANS_ROT270:
				trs = TRANS_NONE;
				da = 270;
				y += png_w;
				break;
			case TRANS_MIRROR_ROT90:
				trs = TRANS_MIRROR;
				x += png_h;
				da = 90;
				break;
			default:
				trs = TRANS_NONE;
				break;
		}
		if ((a_nAnchor & HCENTER)>0)
		{
			// Anchoring uses the unrotated scaled size, and the compound assignment truncates the
			// double. Example: reg_w 40, m_dScale 1.5 moves x left by 30.
			x -= (reg_w * m_dScale) / 2;
		}
		else if ((a_nAnchor & RIGHT)>0)
		{
			x -= reg_w * m_dScale;
		}

		if ((a_nAnchor & VCENTER)>0)
		{
			y -= (reg_h * m_dScale) / 2;
		}
		else if ((a_nAnchor & BOTTOM)>0)
		{
			y -= reg_h * m_dScale;
		}
		
		int[] draw_imgdata = { 15, DRAW_IMG_1, src_img.ref.tex, x, y, src_img.ref.tex_w, src_img.ref.tex_h, srcreg_x, srcreg_y, reg_w, reg_h, trs, (int)(da*10000), gl_color, m_nScale};
		lstDraw.add(draw_imgdata);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	}

	public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		int[] draw_imgdata = { 10, DRAW_TRIANGLE, x1 + translate_x, y1 + translate_y, x2 + translate_x, y2 + translate_y,
				x3 + translate_x, y3 + translate_y, gl_color, m_nScale};
		lstDraw.add(draw_imgdata);
	}

	public void fillPolygon(int x1, int y1, int x2, int y2, int x3, int y3)
	{
	}

	public void fillRect(int x, int y, int width, int height)
	{
		int[] draw_imgdata = { 8, DRAW_RECT_F, x + translate_x, y + translate_y, x + width + translate_x, y + height + translate_y, gl_color, m_nScale };
		lstDraw.add(draw_imgdata);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		int[] draw_imgdata = { 10, DRAW_TRIANGLE_F, x1 + translate_x, y1 + translate_y, x2 + translate_x, y2 + translate_y,
				x3 + translate_x, y3 + translate_y, gl_color, m_nScale };
		lstDraw.add(draw_imgdata);
	}

	public void gcImages() {
		// Frees every cached texture whatever its count, then empties the cache.
		for (Map.Entry<String, ImageRec> entry : ((Set<Map.Entry<String, ImageRec>>) lstSceneImages.entrySet())) {
			String key = entry.getKey();
			ImageRec imageRec = entry.getValue();
			System.out.println("gcImages " + key);
			m_mainActivity.deleteTex(imageRec.info.tex);
		}
		lstSceneImages.clear();
	}

	public int getABGR()
	{
		// Repacks the components as alpha, blue, green, red: 0xFF112233 becomes 0xFF332211.
		if (DeviceConfig.useAbgr)
		{
			return (gl_color_a << 24) | (gl_color_b << 16) | (gl_color_g << 8) | gl_color_r;
		}
		else
		{
			return gl_color;
		}
	}

	public int getAlpha()
	{
		return gl_color_a;
	}

	public int getColor()
	{
		return gl_color;
	}

	ImageInfo getRef(String a_sRef)
	{
		if (lstSceneImages.containsKey(a_sRef))
		{
			// Null when the key is not cached.
			return ((ImageRec)lstSceneImages.get(a_sRef)).info;
		}
		else
		{
			return null;
		}
	}

	boolean haveRef(String a_sRef)
	{
		return lstSceneImages.containsKey(a_sRef);
	}

	int nativeLoadBmp(String a_FileName)
	{
		int ret = 0;

		try
		{
			// Reads the asset in one call into a buffer sized by available(); the result is not
			// cached, and 0 comes back on IOException.
			InputStream isc = m_mainActivity.getAssets().open(a_FileName);
			byte[] buffer = new byte[isc.available()];
			isc.read(buffer);
			isc.close();
			ret = m_mainActivity.loadBmp(buffer);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return ret;
	}

	// 解码位图，扩展到2的幂尺寸后上传为纹理
	ImageInfo nativeLoadBmp(String a_FileName,int filter,boolean a_bReLoad)
	{
		ImageRec irOld = null;
		// Example key: "a.png" with filter 1 gives "<Image>a.png<filter>1". reLoadImages parses
		// this same form.
		String sKey = String.format("<Image>%s<filter>%x",a_FileName,filter);
		if (lstSceneImages.containsKey(sKey))
		{
			irOld = ((ImageRec)lstSceneImages.get(sKey));
			// A plain load of a cached key only adds a reference; a reload carries on and rebuilds
			// the texture.
			if (!a_bReLoad) irOld.nRef++;

			if (!a_bReLoad) return irOld.info;
		}

		ImageInfo iiNew;
		if (irOld == null)
		{
			iiNew = new ImageInfo();
		}else
		{
			// A reload writes into the existing ImageInfo, so everyone holding it sees the new tex
			// id.
			iiNew = irOld.info;
		}

		try
		{
			InputStream isb = m_mainActivity.getAssets().open(a_FileName);
			Bitmap bBmp = BitmapFactory.decodeStream(isb);
			isb.close();
			iiNew.width = bBmp.getWidth();
			iiNew.height = bBmp.getHeight();
			iiNew.tex_w = Image.get2n(iiNew.width);
			iiNew.tex_h = Image.get2n(iiNew.height);
			iiNew.path = sKey;
			Bitmap b = Bitmap.createBitmap(iiNew.tex_w, iiNew.tex_h,  Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			// The padded canvas is cleared to transparent and the bitmap is drawn at top-left, so
			// the padding stays transparent.
			c.drawColor(0,PorterDuff.Mode.CLEAR);
			c.drawBitmap(bBmp, 0, 0,m_Paint);

			int[] ia = new int[iiNew.tex_w * iiNew.tex_h];

			b.getPixels(ia, 0, iiNew.tex_w, 0, 0, iiNew.tex_w, iiNew.tex_h);
			iiNew.tex = m_mainActivity.loadTexARGB(ia, iiNew.tex_w, iiNew.tex_h,filter);

			// Reloads neither add a map entry nor change the count; a reload of an uncached key
			// returns an info that is never registered.
			if (!a_bReLoad)
			{
				ImageRec ir = new ImageRec();
				ir.nRef = 1;
				ir.info = iiNew;				
				lstSceneImages.put(String.format("<Image>%s<filter>%x",a_FileName,filter), ir);
			}

			bBmp.recycle();
			b.recycle();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// On IOException this returns an ImageInfo with unset fields that is not cached.
		return iiNew;
	}
	

	
	ImageInfo nativeLoadTex(String a_sFile,int a_filter)
	{
		ImageInfo ii = null;
		// Keyed by the bare file name with no filter, so a second call with another filter gets
		// the first texture.
		if (lstSceneImages.containsKey(a_sFile))
		{
			ImageRec ir = (ImageRec)lstSceneImages.get(a_sFile);
			ir.nRef++;
			ii = ir.info;
		}else
		{
			ii = new ImageInfo();	
			try
			{
				InputStream isc = m_mainActivity.getAssets().open(a_sFile);
				byte[] buffer = new byte[isc.available()];
				isc.read(buffer);
				isc.close();
				int texID = m_mainActivity.loadTex(buffer,a_filter);
				// Sizes come from the file header as little-endian ints at byte offsets 12, 16, 20
				// and 24.
				ii.width = getInt(buffer, 12);
				ii.height = getInt(buffer, 16);
				ii.tex_w = getInt(buffer, 20);
				ii.tex_h = getInt(buffer, 24);
				ii.path = a_sFile;
				ii.tex = texID;
				ImageRec ir = new ImageRec();
				ir.info = ii;
				ir.nRef = 1;
				lstSceneImages.put(a_sFile, ir);
			}catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return ii;		
	}
	
	public void reLoadImages()
	{
		for (Map.Entry<String, ImageRec> s : ((Set<Map.Entry<String, ImageRec>>) lstSceneImages.entrySet()))
		{
			System.out.println("entry.getKey() = " + s.getKey());
			ImageRec rec = s.getValue();
			String sPath = rec.info.path;
			// Only keys starting with the image or string tags are rebuilt; nativeLoadTex entries,
			// keyed by bare file name, are skipped.
			if (sPath.indexOf(TAG_IMAGE)==0)
			{
				nativeLoadBmp(sPath.substring(sPath.indexOf(TAG_IMAGE)+TAG_IMAGE.length(), sPath.indexOf(TAG_FILTER)),Integer.parseInt(sPath.substring(sPath.indexOf(TAG_FILTER)+TAG_FILTER.length()),16),true);
			}else if (sPath.indexOf(TAG_STRING)==0)
			{
				ImageText.getTextImage(sPath.substring(sPath.indexOf(TAG_STRING)+TAG_STRING.length(), sPath.indexOf(TAG_SIZE))
						, Integer.parseInt(sPath.substring(sPath.indexOf(TAG_SIZE)+TAG_SIZE.length(),sPath.indexOf(TAG_COLOR)),16),
						(int)Long.parseLong(sPath.substring(sPath.indexOf(TAG_COLOR)+TAG_COLOR.length(),sPath.indexOf(TAG_FILTER)),16),
						Integer.parseInt(sPath.substring(sPath.indexOf(TAG_FILTER)+TAG_FILTER.length()),16),	true);
			}
		}
	}

	public void setAlpha(int a_nAlpha)
	{
		// Keeps the RGB part; only the low 8 bits of the argument count.
		gl_color_a = a_nAlpha & 0xFF;
		gl_color = (gl_color & 0xFFFFFF) | (gl_color_a << 24);
	}

	public void setColor(int a_nColor)
	{
		gl_color = a_nColor;
		gl_color_a = (a_nColor >> 24) & 0xFF;
		gl_color_r = (a_nColor >> 16) & 0xFF;
		gl_color_g = (a_nColor >> 8) & 0xFF;
		gl_color_b = (a_nColor) & 0xFF;
	}

	public void setScale(Double a_fScale) {
		m_dScale = a_fScale;
		// Example: 0.5 gives 32768.
		m_nScale = (int)(m_dScale * 65536.0f);
	}

	public void translate(int dx, int dy) {
		// Sets an absolute offset rather than adding: translate(5,0) twice leaves 5.
		this.translate_x = dx;
		this.translate_y = dy;
	}

	public void update()
	{
		int l = 0;
		for (int h = 0; h < lstDraw.size(); h++)
		{
			int[] t = (int[])lstDraw.get(h);
			l += t.length;
		}
		
		int[] dd = new int[l];
		int nPos = 0;
		for (int h = 0; h < lstDraw.size(); h++)
		{
			int[] t = (int[])lstDraw.get(h);
			// Each record's first element equals its length, so copying t[0] ints fills exactly
			// its slot.
			System.arraycopy(t,0,dd,nPos,t[0]);
			nPos += t.length;
		}
		
		// Cleared before the native call; a frame with no records sends an empty array.
		lstDraw.clear();
		m_mainActivity.nativeDraw(dd);
	}
}
