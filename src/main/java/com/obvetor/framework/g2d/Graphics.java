/*
 * Draws shapes, text and bitmap regions on an Android Canvas for the GraphicsGL drawing calls.
 * setCanvas and setPaint must both run before any drawing, since those fields start null. Outline
 * and fill methods set the shared Paint's style on each call. Clipping restores the canvas to its
 * first save level and saves again, and m_gClipRect mirrors the resulting bounds. The static
 * RectF, Path and Matrix are reused by every call and every instance.
 */
package com.obvetor.framework.g2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obvetor.framework.GraphicsConst;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.ICG;
import com.obvetor.framework.Image;

public class Graphics extends GraphicsGL implements GraphicsConst {

	private static final RectF m_gRectF = new RectF();
	private static final Path m_gPath = new Path();
	/**
	 * getMatrix resets and returns this single instance, so a matrix obtained earlier is wiped by
	 * the next call.
	 */
	private static final Matrix MATRIX = new Matrix();

	private Rect m_gClipRect;
	private Paint m_oPaint;
	private Canvas m_oCanvas;
	private int m_nFontHeight;
	private FontMetrics m_oFontMetrics;
	private int m_nFontHeightHalf;

	public static void setAntiAlias(Paint p, boolean filter) {
		p.setAntiAlias(filter);
		p.setFilterBitmap(filter);
	}

	public static Matrix getMatrix() {
		Matrix m = MATRIX;
		m.reset();
		return m;
	}

	private double m_dScale = 1.0;

	public Graphics(ICG icg) {
		super(icg);
	}

	public void drawImage(Bitmap bitmap, Matrix matrix) {
		m_oCanvas.drawBitmap(bitmap, matrix, m_oPaint);
	}

	@Override
	public void drawImage(Image src, int x, int y, int anchor) {
		int w = src.getWidth();
		int h = src.getHeight();
		// Anchor bits shift the top-left corner: with w 40 and HCENTER, x 100 draws from 80, and
		// RIGHT would draw from 60. The bmp field is drawn, so src must hold a Bitmap.
		if ((anchor & HCENTER) != 0)
			x -= (w >> 1);
		else if ((anchor & RIGHT) != 0)
			x -= w;

		if ((anchor & VCENTER) != 0)
			y -= (h >> 1);
		else if ((anchor & BOTTOM) != 0)
			y -= h;
		m_oCanvas.drawBitmap(src.bmp, x, y, m_oPaint);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		m_oCanvas.drawLine(x1, y1, x2, y2, m_oPaint);
	}

	@Override
	public void drawPolygon(int x, int y, int w, int h, int arcA, int arcB) {
		m_oPaint.setStyle(Style.STROKE);
		m_gRectF.set(x, y, x + w, y + h);
		// Draws a pie slice (useCenter true) inside the oval bounds, sweeping arcB − arcA degrees.
		// Arcs of 30 and 90 give a 60-degree wedge starting at 30.
		m_oCanvas.drawArc(m_gRectF, arcA, arcB - arcA, true, m_oPaint);
	}

	@Override
	public void drawRect(int x, int y, int w, int h) {
		m_oPaint.setStyle(Style.STROKE);
		m_oCanvas.drawRect(x, y, x + w, y + h, m_oPaint);
	}

	@Override
	public void drawRegion(Image src, int sx, int sy, int width, int height, int x, int y, int trans, float degree,
			int scale, int color) {
		Bitmap bitmap = Bitmap.createBitmap(src.bmp, sx, sy, width, height);
		int spx = (width >> 1);
		int spy = (height >> 1);
		// The post-operations run in order: rotate about the region's centre, optionally mirror,
		// scale by a percentage (150 gives 1.5), then move the centre to (x, y). Width 64 and x
		// 200 give spx 32 and a shift of 168.
		Matrix m = getMatrix();
		m.postRotate(degree, spx, spy);

		if (trans == TRANS_MIRROR)
			m.postScale(-1, 1, spx, spy);
		m.postScale(scale / 100F, scale / 100F, spx, spy);

		m.postTranslate(x - spx, y - spy);

		setAntiAlias(getPaint(), true);
		drawImage(bitmap, m);
		// Anti-aliasing is switched off afterwards, not restored to its earlier setting.
		setAntiAlias(m_oPaint, false);
	}

	@Override
	public void drawRegion(Image img, int sx, int sy, int w, int h, int trans, int x, int y, int anchor) {
		int hw = w >> 1;
		int hh = h >> 1;

		if ((anchor & HCENTER) != 0) {
			x -= hw;
		} else if ((anchor & RIGHT) != 0) {
			x -= w;
		}

		if ((anchor & VCENTER) != 0) {
			y -= hh;
		} else if ((anchor & BOTTOM) != 0) {
			y -= h;
		}

		Matrix m = getMatrix();
		int scaleX = 1;
		int scaleY = 1;
		int pivotY;
		int pivotX;

		// flip around the pivot, then clip the drawing to the destination region
		switch (trans) {
		// Flips only vertically, about the region's middle row.
		case TRANS_MIRROR_ROT180:
			scaleY = -1;
			pivotY = sy + hh;
			pivotX = sx;
			break;
		// Flips x about the region's centre, and the translate maps sx to x. With sx 32, w 32 and
		// x 100, source columns 32..64 land on 132..100, reversed.
		case TRANS_MIRROR:
			scaleX = -1;
			pivotX = hw + sx;
			pivotY = sy;
			break;
		// Any other trans value draws the region unflipped.
		default:
			pivotY = sy;
			pivotX = sx;
			break;
		}

		m.postScale(scaleX, scaleY, pivotX, pivotY);
		m.postTranslate(x - sx, y - sy);
		// Keeping this Rect works because setClip replaces m_gClipRect with a new Rect from
		// getClipBounds instead of changing this one.
		Rect clip = m_gClipRect;// 画完恢复原来的裁剪区
		// The whole bitmap is drawn, so the clip is what limits output to the w × h destination.
		setClip(x, y, w, h);
		drawImage(img.bmp, m);
		setClip(clip.left, clip.top, clip.width(), clip.height());
	}

	@Override
	public void drawRegion(Image src, int sx, int sy, int width, int height, int rot, int x, int y, boolean mirror,
			int degree, int scale) {
		drawRegion(src, sx, sy, width, height, x, y, mirror ? TRANS_MIRROR : TRANS_NONE, degree, scale, gl_color);
	}

	@Override
	public void drawRegion(Image src, int x, int y, boolean mirror, float degree, float scale) {
		// scale becomes a truncated percentage: 0.5 gives 50 and 0.333 gives 33.
		drawRegion(src, 0, 0, src.getWidth(), src.getHeight(), x, y, mirror ? TRANS_MIRROR : TRANS_NONE, degree,
				(int) (100 * scale), gl_color);
	}

	@Override
	public void drawRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		m_oPaint.setStyle(Style.STROKE);
		m_gRectF.set(x, y, x + w, y + h);
		// Canvas takes corner radii, so the arc sizes are halved: arcWidth 20 gives radius 10.
		m_oCanvas.drawRoundRect(m_gRectF, arcWidth >> 1, arcHeight >> 1, m_oPaint);
	}

	@Override
	public void drawString(String str, int x, int y, int anchor) {
		// The alignment set here stays on the shared Paint after the call.
		if ((anchor & HCENTER) != 0)
			m_oPaint.setTextAlign(Align.CENTER);
		else if ((anchor & RIGHT) != 0) {
			m_oPaint.setTextAlign(Align.RIGHT);
		} else
			m_oPaint.setTextAlign(Align.LEFT);

		// Vertical anchors move the baseline. With font height 24, VCENTER adds a quarter (6), TOP
		// adds 24, BOTTOM lifts it by 1, and no vertical bit uses y as the baseline.
		if ((anchor & VCENTER) != 0)
			y += (m_nFontHeightHalf >> 1);
		else if ((anchor & TOP) != 0)
			y += m_nFontHeight;
		else if ((anchor & BOTTOM) != 0)
			y--;

		m_oCanvas.drawText(str, x, y, m_oPaint);
	}

	@Override
	public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		m_oPaint.setStyle(Style.STROKE);
		m_oCanvas.drawLine(x1, y1, x2, y2, m_oPaint);
		m_oCanvas.drawLine(x2, y2, x3, y3, m_oPaint);
		m_oCanvas.drawLine(x3, y3, x1, y1, m_oPaint);
	}

	@Override
	public void fillPolygon(int x, int y, int w, int h, int arcA, int arcB) {
		m_oPaint.setStyle(Style.FILL);
		m_gRectF.set(x, y, x + w, y + h);
		m_oCanvas.drawArc(m_gRectF, arcA, arcB - arcA, true, m_oPaint);
	}

	@Override
	public void fillRect(int x, int y, int w, int h) {
		m_oPaint.setStyle(Style.FILL);
		m_oCanvas.drawRect(x, y, x + w, y + h, m_oPaint);
	}

	@Override
	public void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		m_oPaint.setStyle(Style.FILL);
		m_gRectF.set(x, y, x + w, y + h);
		m_oCanvas.drawRoundRect(m_gRectF, arcWidth >> 1, arcHeight >> 1, m_oPaint);
	}

	@Override
	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		m_oPaint.setStyle(Style.FILL);
		m_gPath.reset();
		m_gPath.moveTo(x1, y1);
		m_gPath.lineTo(x2, y2);
		m_gPath.lineTo(x3, y3);
		m_gPath.close();
		m_oCanvas.drawPath(m_gPath, m_oPaint);
	}

	public Canvas getCanvas() {
		return m_oCanvas;
	}

	public int getClipHeight() {
		return Math.abs(m_gClipRect.top - m_gClipRect.bottom);
	}

	public int getClipWidth() {
		return Math.abs(m_gClipRect.left - m_gClipRect.right);
	}

	public int getClipX() {
		return m_gClipRect.left;
	}

	public int getClipY() {
		return m_gClipRect.top;
	}

	@Override
	public int getFontHeight() {
		return m_nFontHeight;
	}

	@Override
	public int getFontHeightHalf() {
		return m_nFontHeightHalf;
	}

	@Override
	public Paint getPaint() {
		return m_oPaint;
	}

	@Override
	public int getTextWidths(String text, float[] widths) {
		return m_oPaint.getTextWidths(text, widths);
	}

	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		m_oPaint.setAlpha(alpha);
	}

	public void setCanvas(Canvas canvas) {
		m_oCanvas = canvas;
		// This save gives setClip a base: its restoreToCount(1) drops back past it, undoing
		// earlier clips and any later saves or transforms.
		m_oCanvas.save();
		m_gClipRect = m_oCanvas.getClipBounds();
	}

	public void setClip(float x, float y, float width, float height) {
		// Returning to the base state first makes each clip replace the previous one instead of
		// intersecting with it. Only the base state's own clip still limits it.
		m_oCanvas.restoreToCount(1);
		m_oCanvas.save();
		m_oCanvas.clipRect(x, y, x + width, y + height);
		m_gClipRect = m_oCanvas.getClipBounds();
	}

	@Override
	public void setColor(int color) {
		super.setColor(color);
		m_oPaint.setColor(color);
	}

	@Override
	public int setFontSize(int size) {
		m_oPaint.setTextSize(size);

		m_oFontMetrics = m_oPaint.getFontMetrics();
		// Height is the top-to-bottom span of the font metrics, truncated: top −22.3 and bottom
		// 5.9 give 28, with half 14.
		m_nFontHeight = (int) Math.abs(m_oFontMetrics.top - m_oFontMetrics.bottom);
		m_nFontHeightHalf = (m_nFontHeight >> 1);

		return m_nFontHeight;
	}

	public void setPaint(Paint paint) {
		m_oPaint = paint;

		// The metrics follow whatever text size the new Paint already carries.
		m_oFontMetrics = m_oPaint.getFontMetrics();
		m_nFontHeight = (int) Math.abs(m_oFontMetrics.top - m_oFontMetrics.bottom);
		m_nFontHeightHalf = (m_nFontHeight >> 1);
	}

	/**
	 * 
	 * 
	 * @param scale
	 *            scaleFactor，保留，暂不生效
	 */
	@Override
	public void setScale(Double scale) {
		m_dScale = scale;
	}

}
