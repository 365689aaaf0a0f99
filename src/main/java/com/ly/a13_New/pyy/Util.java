/*
 * Holds shared static state and geometry helpers: a random source, a base size, a Matrix, and
 * down, move, up and pending touch coordinates that resetIndices sets back to -1. The helpers
 * build on one another: isLineHittingRect takes its step count from approxDistance and tests each
 * step with isRectOverlapping, while alignPosition and the scaled sine and cosine give drawing
 * positions. The drawing helpers pass straight through to GraphicsGL.
 */
package com.ly.a13_New.pyy;

import android.graphics.Matrix;

import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;

import java.util.Random;

public class Util {
    public static Matrix matrix;
    public static int baseSize;
    public static Random random = new Random();
    public static int downX = -1;
    public static int downY = -1;

    static {
        // Static initialisers run in textual order, so this block runs before the field
        // initialisers from moveX onward, and those later initialisers then overwrite what this
        // block assigns to those fields.
        baseSize = 20;
        matrix = new Matrix();
        random = new Random();
        downX = -1;
        downY = -1;
        moveX = -1;
        moveY = -1;
        upX = -1;
        upY = -1;
        pendingDownX = -1;
        pendingDownY = -1;
        pendingMoveX = -1;
        pendingMoveY = -1;
        pendingUpX = -1;
        pendingUpY = 1;
    }

    /**
     * Returns a value from min to max inclusive: the remainder lies between -(max - min) and max -
     * min, so its absolute value plus min stays in range, e.g. min 1 and max 6 give 1 to 6. If max
     * equals min - 1, the divisor is zero and the call throws.
     */
    public static int randomInt(int min, int max) {
        if(random == null) {
            random = new Random();
        }

        return Math.abs(random.nextInt() % (max - min + 1)) + min;
    }

    public static int moveX = -1;
    public static int moveY = -1;
    public static int upX = -1;
    public static int upY = -1;
    public static int pendingDownX = -1;
    public static int pendingDownY = -1;
    public static int pendingMoveX = -1;
    public static int pendingMoveY = -1;
    public static int pendingUpX = -1;
    public static int pendingUpY = 1;

    public static void resetIndices() {
        Util.downX = -1;
        Util.downY = -1;
        Util.moveX = -1;
        Util.moveY = -1;
        Util.upX = -1;
        Util.upY = -1;
        Util.pendingDownX = -1;
        Util.pendingDownY = -1;
        Util.pendingMoveX = -1;
        Util.pendingMoveY = -1;
        Util.pendingUpX = -1;
        Util.pendingUpY = -1;
    }

    public static void drawImage(GraphicsGL g, Image image, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    public static void drawText(GraphicsGL g, String s, int x, int y) {
        g.drawString(s, x, y, 3);
    }

    /**
     * Edges count as inside: the point (10, 10) lies in the rectangle at (0, 0) of size 10 by 10.
     */
    public static boolean isPointInRect(int x, int y, int rx, int ry, int rw, int rh) {
        return x >= rx && x <= rx + rw && y >= ry && y <= ry + rh;
    }

    /**
     * Touching edges count as overlap, since every comparison is inclusive.
     */
    public static boolean isRectOverlapping(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return y1 + h1 >= y2 && y1 <= y2 + h2 && x1 + w1 >= x2 && x1 <= x2 + w2;
    }

    // Returns the top-left position of a curH x curV box placed relative to the
    // given area according to the anchor flags; unknown anchors give (0, 0).
    public static int[] alignPosition(int x, int y, int width, int height, int curH, int curV, int anchor) {
        int curX = 0;
        int curY = 0;
        switch (anchor) {
            case 4097:
                curX = width / 2 + x - curH / 2;
                curY = height / 2 + y - curV / 2;
                break;
            case 4112:
                curX = x - curH / 2;
                curY = height / 2 + y - curV / 2;
                break;
            case 4352:
                curX = x - width / 2 - curH / 2;
                curY = height / 2 + y - curV / 2;
                break;
            case 65537:
                curX = width / 2 + x - curH / 2;
                curY = y - curV / 2;
                break;
            case 65552:
                curX = x - curH / 2;
                curY = y - curV / 2;
                break;
            case 65792:
                curX = x - width / 2 - curH / 2;
                curY = y - curV / 2;
                break;
            case 1048577:
                curX = width / 2 + x - curH / 2;
                curY = y - height / 2 - curV / 2;
                break;
            case 1048592:
                curX = x - curH / 2;
                curY = y - height / 2 - curV / 2;
                break;
            case 1048832:
                curX = x - width / 2 - curH / 2;
                curY = y - height / 2 - curV / 2;
                break;
        }
        return new int[] {
                curX, curY
        };
    }

    // Approximates sqrt(x * x + y * y) with shifts only.
    public static int approxDistance(int x, int y) {
        if (x < 0) {
            x = -x;
        }
        if (y < 0) {
            y = -y;
        }
        // Swaps so that y holds the larger component; the return then weights it by 246/256 and
        // the smaller one by 102/256. For (3, 4): 246*4 + 102*3 = 1290, and shifting right by 8
        // gives 5.
        if (x >= y) {
            x = x + y;
            y = x - y;
            x = x - y;
        }
        return ((((((((y << 8) + (y << 3)) - (y << 4)) - (y << 1)) + (x << 7)) - (x << 5)) + (x << 3)) - (x << 1)) >> 8;
    }

    public static boolean isLineHittingRect(int x1, int y1, int x2, int y2, int rx, int ry, int rw, int rh) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        // Takes about one step per 20 units of length, and at least one step. For (0, 0) to (100,
        // 0), approxDistance gives 96, so num is 4 and dx is 25; 20 by 20 squares centred at x =
        // 0, 25, 50 and 75 are tested, and the end point itself is not sampled.
        int num = Math.max(1, approxDistance(dx, dy) / 20);
        dx = dx / num;
        dy = dy / num;
        int offsetX = 20;
        int offsetY = 20;
        for (int i = 0; i < num; i++) {
            if (isRectOverlapping(x1 + dx * i - offsetX / 2, y1 + dy * i - offsetY / 2, offsetX, offsetY, rx, ry, rw, rh)) {
                return true;
            }
        }
        return false;
    }

    // 25736 is 2 * PI in 12-bit fixed point; the result is scaled back by 4096.
    public static float cosScaled(int r, int angle) {
        // Converts degrees to the fixed-point angle, so 90 degrees becomes 6434.
        return (float) r * MathFP.cos((int) (25736.0F * angle / 360.0F)) / 4096.0F;
    }

    public static float sinScaled(int r, int angle) {
        // Uses the same conversion as cosScaled, but the product is negated.
        return -(float) r * MathFP.sin((int) (25736.0F * angle / 360.0F)) / 4096.0F;
    }
}
