/*
 * Plays frame animations from horizontal sprite strips: frames[i] holds frameCounts[i] equally
 * wide cells, frameIndex selects the strip and frame the cell within it. update() advances frame
 * every frameDelay calls, wraps it and sets finished at the end of a strip, and recomputes the
 * scaled size and drawX/drawY for the anchor. draw() copies the current cell from the strip using
 * the colour, tint and alpha settings. frameWidth/frameHeight must be refreshed whenever the strip
 * changes, which setFrameIndex and setFrames do.
 */
package com.ly.a13_New.pyy;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;

public class Cartoon {

    // 动画图片集
    public Image[] frames;
    public int[] frameCounts;
    public int frameIndex;
    public int frame;
    public int frameTick;
    public int frameDelay;

    public int drawX, drawY;
    public int x, y;
    public int anchor;
    /**
     * flip goes to g.drawRegion for anchors other than 65552, mirrored goes to GlTools.drawRegion
     * for 65552; setMirrored keeps both in step (2 or 0).
     */
    public int flip = 0;
    public boolean visible;
    public boolean mirrored;
    public boolean finished;
    /**
     * rotation and scale take effect only on the 65552 drawing path.
     */
    public int rotation = 0;
    public int scale = 100;
    /**
     * Percentages of the cell size giving drawWidth and drawHeight in update().
     */
    public int widthPercent = 100;
    public int heightPercent = 100;
    public int frameWidth;
    public int frameHeight;
    /**
     * Selects one of six fixed colours in draw(); other values leave g's colour as it was, and a
     * nonzero tint overrides it.
     */
    private int colorIndex = 0;
    public int alpha = 255;
    public int tint = 0x000000;

    public int drawWidth;
    public int drawHeight;

    public Cartoon(Image image, int count) {
        Image[] newFrames = new Image[] { image };
        int[] newCounts = new int[] { count };
        init(newFrames, newCounts);
        // Only this constructor calls setFrameIndex, so a Cartoon built from arrays starts
        // invisible until setFrameIndex or setVisible(true).
        setFrameIndex(0);
    }

    public Cartoon(Image[] frames, int[] counts) {
        init(frames, counts);
    }

    private void init(Image[] frames, int[] counts) {
        this.frames = frames;
        this.frameCounts = counts;
        frameIndex = 0;
        // 居中锚点
        anchor = 65552;
        flip = 0;
        frameDelay = 1;
        rotation = 0;
        scale = 100;
        widthPercent = 100;
        heightPercent = 100;
        // Cell width is strip width over frame count: a 400-wide strip of 4 frames gives 100.
        frameWidth = frames[frameIndex].getWidth() / counts[frameIndex];
        frameHeight = frames[frameIndex].getHeight();
        colorIndex = 0;
        alpha = 255;
        tint = 0x000000;
    }

    public final void update() {
        int next = frame; // draw() runs on the host's thread: frame never holds a count past the last frame
        // With frameDelay 3 the tick runs 1, 2, 0 and frame advances every third call; a frameTick
        // already at or past frameDelay, as with delay 0, advances every call.
        if (frameTick < frameDelay) {
            // 控制动画帧动画
            frameTick++;
            if (frameTick == frameDelay) {
                frameTick = 0;
                next++;
            }
        }
        else {
            next++;
        }
        // Wrapping sets finished, which stays true while the animation keeps looping, until
        // setFrameIndex or setFrames clears it.
        if(next == frameCounts[frameIndex]) {
            
            next = 0;
            finished = true;
        }
        frame = next;
        // E.g. (400 / 4) * 50 / 100 = 50 for a 4-frame, 400-wide strip at widthPercent 50.
        drawWidth = (frames[frameIndex].getWidth()/ frameCounts[frameIndex]) * widthPercent / 100;
        // 计算缩放后的高度
        drawHeight = frames[frameIndex].getHeight() * heightPercent / 100;
        // 处理锚点
        switch (anchor) {
            // Each case moves x, y by half a cell and back by half the scaled size; 65552 gives
            // drawX = x - drawWidth / 2. An unlisted anchor leaves drawX/drawY unchanged.
            case 4097:
                drawX = x + frameWidth / 2 - drawWidth / 2;
                drawY = y + frameHeight / 2 - drawHeight / 2;
                break;
            case 4112:
                drawX = x - drawWidth / 2;
                drawY = y + frameHeight / 2 - drawHeight / 2;
                break;
            case 4352:
                drawX = x - frameWidth / 2 - drawWidth / 2;
                drawY = y + frameHeight / 2 - drawHeight / 2;
                break;
            case 65537:
                drawX = x + frameWidth / 2 - drawWidth / 2;
                drawY = y - drawHeight / 2;
                break;
            case 65552:
                drawX = x - drawWidth / 2;
                drawY = y - drawHeight / 2;
                break;
            case 65792:
                drawX = x - frameWidth / 2 - drawWidth / 2;
                drawY = y - drawHeight / 2;
                break;
            case 1048577:
                drawX = x + frameWidth / 2 - drawWidth / 2;
                drawY = y - frameHeight / 2 - drawHeight / 2;
                break;
            case 1048592:
                drawX = x - drawWidth / 2;
                drawY = y - frameHeight / 2 - drawHeight / 2;
                break;
            case 1048832:
                drawX = x - frameWidth / 2 - drawWidth / 2;
                drawY = y - frameHeight / 2 - drawHeight / 2;
                break;
        }
    }

    public final void setFrameIndex(int index) {
        visible = true;
        frameIndex = index;
        finished = false;
        frame = 0;
        frameWidth = frames[frameIndex].getWidth() / frameCounts[frameIndex];
        frameHeight = frames[frameIndex].getHeight();
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void draw(GraphicsGL g) {
        if (!visible)
            return;

        switch (colorIndex) {
            case 0:
                g.setColor(0xFFFFFFFF);
                break;
            case 1:
                g.setColor(0xFFFF0000);
                break;
            case 2:
                g.setColor(0xFF00FF00);
                break;
            case 3:
                g.setColor(0xFF3661FF);
                break;
            case 4:
                g.setColor(0xFFFFFF00);
                break;
            case 5:
                g.setColor(0xFFFF3C3C);
                break;
        }
        if (tint != 0) {
            g.setColor(tint);
        }

        g.setAlpha(alpha);

        if (anchor == 65552) {
            // The source cell starts at frame * frameWidth on the strip's top edge.
            GlTools.drawRegion(g, frames[frameIndex], frame * frameWidth, 0, frameWidth, frameHeight,
                    65552,
                    x, y,
                    mirrored, rotation, scale);
        }
        else {
            g.drawRegion(frames[frameIndex], frame * frameWidth, 0, frameWidth, frameHeight,
                    flip,
                    x, y,
                    anchor);
        }
        // Only the colour is reset to opaque white; the alpha set above stays on g.
        g.setColor(0xffffffff);
    }

    public final void setVisible(boolean v) {
        visible = v;
    }

    /**
     * frameIndex is kept, so the new arrays need an entry at it.
     */
    public final void setFrames(Image[] newFrames, int[] newCounts) {
        frames = newFrames;
        frameCounts = newCounts;
        finished = false;
        frame = 0;
        frameWidth = frames[frameIndex].getWidth() / frameCounts[frameIndex];
        frameHeight = frames[frameIndex].getHeight();
    }

    public final int getFrame() {
        return frame;
    }

    public final void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        if (mirrored) {
            flip = 2;
        }
        else {
            flip = 0;
        }
    }

    public final int getFrameCount() {
        return frameCounts[frameIndex];
    }

    public final void setFrame(int f) {
        frame = f;
    }

    public final int getFrameIndex() {
        return frameIndex;
    }

    /** 设置角色缩放比例 */
    public final void setScale(int s) {
        scale = s;
    }

    /** 设置角色旋转角度 */
    public final void setRotation(int r) {
        rotation = r;
    }

    /**
     * Afterwards frames and frameCounts are null, so update, draw and setFrameIndex cannot be
     * used.
     */
    public final void release() {
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null) {
                frames[i].destroy();
                frames[i] = null;
            }
        }
        frames = null;
        frameCounts = null;
    }

    /** 设置角色锚点 */
    public final void setAnchor(int a) {
        anchor = a;
    }

    /** 设置角色帧延迟（每帧显示次数） */
    public final void setFrameDelay(int delay) {
        frameDelay = delay;
    }

    /** 设置角色染色颜色 */
    public final void setTint(int color) {
        tint = color;
    }

    public final void setColorIndex(int index) {
        colorIndex = index;
    }

    /** 设置角色透明度 */
    public final void setAlpha(int a) {
        alpha = a;
    }

}
