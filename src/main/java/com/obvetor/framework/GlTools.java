/*
 * Static helpers over GraphicsGL: image creation that passes through to Image.createImage,
 * drawRegion pass-throughs, background tiling, outlined text, and scrolling single-line and
 * multi-line text. The scrolling methods keep no state of their own; the caller holds the scroll
 * offset and feeds each returned position back on the next frame.
 */
package com.obvetor.framework;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class GlTools implements GraphicsConst {

    /**
     * Every getMatrix call returns this one instance, so a matrix obtained earlier is reset by the
     * next call.
     */
    private static final Matrix MATRIX = new Matrix();// 全局可复用

    public static void resetScreen(GraphicsGL g) {
    }

    /**
     * Defaults the texture filter to GL_LINEAR.
     */
    public static Image createImage(String name) {
        return Image.createImage(name, GL_LINEAR);
    }

    public static Image createImage(String name, int filter) {
        return Image.createImage(name, filter);
    }

    public static void drawRegion(GraphicsGL g, Image src, int x_src, int y_src, int width, int height, int trans, int x_dest, int y_dest, int anchor) {
        // 转调GraphicsGL的drawRegion
        g.drawRegion(src, x_src, y_src, width, height, trans, x_dest, y_dest, anchor);
    }

    public static void drawRegion(GraphicsGL g, Image image, int x_src, int y_src, int width, int height, int trans, int x_dest, int y_dest, boolean mirror, int angle, int scale) {
        g.drawRegion(image, x_src, y_src, width, height, trans, x_dest,
                y_dest, mirror, angle, scale);
    }

    public static void drawRegion(GraphicsGL g, Image image, int x_dest, int y_dest, boolean mirror, float angle, float scale) {
        g.drawRegion(image, x_dest, y_dest, mirror, angle, scale);
    }

    /**
     * Steps from (x, y) by the image size until passing x+width and y+height, so the last column
     * or row may overhang the area; each tile is drawn one pixel up and left of its cell. Example:
     * x=0, width=100, imgWidth=40 gives columns drawn at -1, 39, 79. Image width and height must
     * be positive or the loops never advance.
     */
    public static void drawTileBG(GraphicsGL g, Image image, int x, int y, int width, int height) {
        final int imgWidth = image.getWidth();
        final int imgHeight = image.getHeight();
        final int endX = x + width;
        final int endY = y + height;
        for (int i = x; i < endX; i += imgWidth) {
            for (int j = y; j < endY; j += imgHeight) {
                g.drawImage(image, i - 1, j - 1, LT);
            }
        }
    }

    public static int m_nTextScrollStep = -3; // 移动步进

    // 画带描边的文字
    public static void drawGrossText(GraphicsGL g, String text, int x, int y, int anchor, int backColor, int foreColor) {
        // The outline is the text in backColor offset one pixel up, right, down and left; the
        // foreColor copy goes on top and stays as the current color afterwards.
        g.setColor(backColor);
        g.drawString( text, x, y - 1, anchor);
        g.drawString( text, x + 1, y, anchor);
        g.drawString( text, x, y + 1, anchor);
        g.drawString( text, x - 1, y, anchor);
        g.setColor(foreColor);
        g.drawString( text, x, y, anchor);
    }

    /**
     * Sums per-character widths from the paint, and the compound int addition truncates each step.
     * If the text is wider than strWidth, it is drawn at m_nMoveIdx+nRightLimit while its right
     * end is still at or past x; otherwise at x. Example: x=10, width 150, nRightLimit=200,
     * m_nMoveIdx=-300 draws at -100; at -400 the end would be -50 < 10, so it falls back to 10.
     * Returns the x used.
     */
    public static int drawMarqueeString(GraphicsGL g, String buffer, int x, int y,int strWidth, int anchor, int m_nMoveIdx, int nRightLimit) {
        // 取得字符串长度
        int len = buffer.length();
        float[] pos = new float[len];
        g.getTextWidths(buffer, pos);

        int nTxtWidth = 0;
        for (int i = 0; i < len; ++i) {
            nTxtWidth += pos[i];
        }
        // 文字超出宽度时改用滚动位置绘制
        if (nTxtWidth > strWidth) {
            int nMovePos = m_nMoveIdx + nRightLimit;
            if (nTxtWidth + nMovePos >= x) {
                x = nMovePos;
            }
        }
        g.drawString(buffer, x, y, anchor);
        return x;
    }

    // 多行文字，超出高度时按滚动位置绘制并首尾相接，返回本次起始纵坐标
    public static int drawText(GraphicsGL g, String[] text, int x, int y, int width, int height, int anchor, int moveY, int step) {
        int lineCount = text.length;
        int fontHeight = g.getFontHeight();
        // Five blank line heights separate the end of the text from its repeated copy.
        int gap = fontHeight * 5;
        int textHeight = fontHeight * lineCount;
        boolean scroll = textHeight > height;
        int startY;
        if (scroll) {
            startY = moveY + step;
            // Once the whole block plus one line has moved above the area top, scrolling restarts
            // at y. Example: fontHeight 20, 10 lines, moveY -215, step -2 gives -217; -217+200+20
            // = 3 < y=10, so startY becomes 10.
            if (startY + textHeight + fontHeight < y) {
                startY = y;
            }
        } else {
            // The shift binds looser than the minus, so this centres the block: (height -
            // textHeight) / 2 below y.
            startY = y + (height - textHeight >> 1);
        }
        drawText(g, text, x, y, width, height, anchor, startY);
        int nextY = startY + textHeight + gap;
        // A second copy is drawn only while its start still falls inside the area, which makes the
        // scroll wrap end to end.
        if (scroll && nextY < y + height) {
            drawText(g, text, x, y, width, height, anchor, nextY);
        }
        return startY;
    }

    // 只绘制落在区域内的行
    public static void drawText(GraphicsGL g, String[] text, int x, int y, int width, int height, int anchor, int startY) {
        int lineCount = text.length;
        int fontHeight = g.getFontHeight();
        // Moves x to the box centre or right edge so that drawString's own anchor aligns each line
        // within width.
        if ((anchor & HCENTER) != 0) {
            x += width >> 1;
        } else if ((anchor & RIGHT) != 0) {
            x += width;
        }
        for (int i = 0; i < lineCount; i++) {
            int lineY = i * fontHeight + startY;
            // Keeps lines starting from one font height above the top through the bottom edge;
            // such lines are drawn whole, not cropped.
            if (lineY >= y - fontHeight && lineY <= y + height) {
                g.drawString(text[i], x, lineY, anchor);
            }
        }
    }

     public static void fillScreen(GraphicsGL g, int color){
         g.setColor(color);
         // Fills a rectangle from the origin to 800 by 480 in the given color, which stays the
         // current color.
         g.fillRect(0, 0, 800, 480);
     }

    public static Matrix getMatrix(){
        // 复用同一个Matrix
        Matrix matrix = MATRIX;
        // Back to identity so callers start from a clean transform.
        matrix.reset();
        return matrix;
    }
    /**
     * 利用另一个Image的像素生成新Image，其实只是利用了其中一个Image的尺寸
     *
     * @param src_img 原图片
     * @param srcreg_x 小图区在原图片中的横坐标
     * @param srcreg_y 小图区在原图片中的纵坐标
     * @param reg_w 小图区在原图中的宽度
     * @param reg_h 小图区在原图中的高度
     * @param trs 变换方式
     * @return 只带尺寸信息的新Image
     */
    public static Image createImage(Image src_img, int srcreg_x, int srcreg_y,
                                    int reg_w, int reg_h, int trs) {
        final Matrix matrix = getMatrix();
        final int srcWidth = src_img.getWidth();
        final int srcHeight = src_img.getHeight();
        // Identity scale and no offset, so any trs other than the two cases below leaves the
        // region unflipped.
        int dx = 0, dy = 0, sx = 1, sy = 1;
        switch (trs) {
            case GlTools.TRANS_MIRROR_ROT180:// 上下颠倒
                dx = srcreg_x + srcWidth;
                dy = srcreg_y + srcHeight;
                sx = -1;
                sy = -1;
                break;
            case GlTools.TRANS_MIRROR: // 左右镜像
                dx = srcWidth + srcreg_x;
                sx = -1;
                break;
        }
        matrix.postScale(sx, sy);
        matrix.postTranslate(dx, dy);
        Bitmap.createBitmap(src_img.bmp, srcreg_x, srcreg_y, reg_w, reg_h, matrix, true);
        Image tar_img = new Image();
        tar_img.m_bDestroy = false;
        tar_img.ref = new ImageInfo();
        tar_img.ref.width = reg_w;
        tar_img.ref.height = reg_h;
        return tar_img;
    }
}
