/*
 * Image-backed touch button driven once per frame: update() tests the touch points held in Util
 * against the hit rectangle and moves between state 0 (idle), 1 (pressed) and 2 (no reaction), and
 * draw() renders the current state's image plus optional text and overlay. The rectangle (screenX,
 * screenY, width, height) comes from Util.alignPosition at construction and in setPosition, while
 * the image itself is drawn at originX/originY with the anchor. A release inside the rectangle
 * sets pressed and consumes that release point, so callers read pressed right after update().
 */
package com.ly.a13_New.pyy;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.tools.AudioTools;

/** 按钮类 */
public class Button {
    // 按钮图片
    public Image image;
    // 按钮图片集
    public Image[] images;
    /**
     * Drawn centred on the button rectangle; a scale other than 1.0 switches to the scaled GlTools
     * path.
     */
    public Image overlay;

    // 按钮坐标
    public int originX, originY;
    // 按钮锚点
    public int anchor;

    // 按钮宽度
    public int width, height;
    // 按钮位置处理后坐标
    public int screenX, screenY;
    // 绘制偏移
    public int offsetX, offsetY;
    public float scale = 1.0f;

    // 按钮文本
    public String text;
    // 是否可用
    public boolean enabled;

    // 状态：0 正常，1 按压，2 无效
    public int state;
    /**
     * setState zeroes stateTimer and each state-1 update increments it, so a press lasts
     * pressFrames + 1 = 4 updates.
     */
    private int pressFrames = 3;
    private int stateTimer = 0;

    public boolean pressed;

    /**
     * Shift the touch rectangle's corner and grow its size (shrink if negative) without moving the
     * drawing.
     */
    public int hitOffsetX;
    public int hitOffsetY;
    public int hitWidthDelta;
    public int hitHeightDelta; 
    
    public int baseWidth ;
    public int baseHeight;

    public Button(Image image,int x ,int y,int anchor) {
        images = new Image[3];
        // All three state slots share one image.
        images[0] = images[1] = images[2] = image;

        this.originX = x;
        this.originY = y;
        this.anchor = anchor;
        setState(0);

        baseWidth = images[0].getWidth();
        baseHeight = images[0].getHeight();

        width = baseWidth;
        height = baseHeight;

        int[] result = Util.alignPosition(x, y, baseWidth, baseHeight, width, height, anchor);
        screenX = result[0];
        screenY = result[1];

        text = null;
        enabled = true;

        hitOffsetX = 0;
        hitOffsetY = 0;
        hitWidthDelta = 0;
        hitHeightDelta = 0;

    }

    public Button(Image[] images, int x, int y, int anchor) {
        this.images = images;
        this.originX = x;
        this.originY = y;
        this.anchor = anchor;
        setState(0);

        baseWidth = images[0].getWidth();
        baseHeight = images[0].getHeight();

        width = baseWidth;
        height = baseHeight;

        int[] result = Util.alignPosition(originX, originY, baseWidth, baseHeight, width, height, this.anchor);
        screenX = result[0];
        screenY = result[1];

        text = null;
        enabled = true;

        hitOffsetX = 0;
        hitOffsetY = 0;
        hitWidthDelta = 0;
        hitHeightDelta = 0;

    }

    /** 按钮刷新 */
    public final void update() {
        if (!enabled) return;

        switch (state) {
            case 0:
                // 默认不按下也不高亮 每次都重置为0

                offsetY = 0;
                // 按下点在区域内：按下状态
                if (Util.upX != -1 && Util.upY != -1) {
                    // -1 marks no pending release. The rectangle includes the draw offsets and the
                    // hit adjustments.
                    if (Util.isPointInRect(Util.upX, Util.upY,
                            screenX + offsetX + hitOffsetX, screenY + offsetY + hitOffsetY, width + hitWidthDelta, height + hitHeightDelta)) {
                        setState(1);
                        pressed = true;
                        AudioTools.playSound("Sound/Btn.mp3");
                        // Consuming the release keeps buttons updated later in the same frame from
                        // firing on it.
                        Util.upX = -1;
                        Util.upY = -1;
                    }
                }

                // 触点在区域内时按钮下沉
                if (Util.downX != -1 && Util.downY != -1 &&
                        Util.isPointInRect(Util.downX, Util.downY,
                                screenX + offsetX + hitOffsetX, screenY + offsetY + hitOffsetY, width + hitWidthDelta, height + hitHeightDelta)) {
                    // Sinking is visual only; the state stays 0 until a release lands inside.
                    offsetY = 3;
                }

                // 触点在区域内时按钮下沉
                if (Util.moveX != -1 && Util.moveY != -1 &&
                        Util.isPointInRect(Util.moveX, Util.moveY,
                                screenX + offsetX + hitOffsetX, screenY + offsetY + hitOffsetY, width + hitWidthDelta, height + hitHeightDelta)) {
                    offsetY = 3;
                }

                break;

            case 1:
                // 按压状态：固定偏移
                offsetY = 3;
                stateTimer++;
                // 默认按下状态的保持帧数为4帧
                if (stateTimer > pressFrames) {
                    setState(0);
                }
                if (pressed) {
                    // pressed is cleared on the update after the press, so callers must read it
                    // right after the update() that set it.
                    pressed = false;
                }
                break;

            case 2:
                // 无效状态
                offsetY = 0;
                // update never leaves state 2; only setState does.
                pressed = false;
                break;
        }
    }

    public final void setState(int newState) {
        this.state = newState;
        this.stateTimer = 0;

        // A missing image falls back to the normal one; newState must be a valid index into
        // images.
        if (images[state] != null) {
            this.image = images[state];
            
        } else {
            this.image = images[0];
        }
    }

    public final void setPosition(int x, int y) {
        originX = x;
        originY = y;

        // Size is re-read from images[0], so after setImage the rectangle fits the new image; text
        // is cleared, so set it again after moving.
        baseWidth = images[0].getWidth();
        baseHeight = images[0].getHeight();

        width = baseWidth;
        height = baseHeight;

        int[] result = Util.alignPosition(originX, originY, baseWidth, baseHeight, width, height, anchor);
        screenX = result[0];
        screenY = result[1];

        text = null;
    }

    /** 按钮绘制 */
    public final void draw(GraphicsGL g) {
        if (!enabled) return;

        switch (state) {
            case 0:
                // The image is placed at the anchor point, while text and overlay are centred on
                // the aligned rectangle.
                Util.drawImage(g, image, originX + offsetX, originY + offsetY, anchor);
                break;

            case 1:
                Util.drawImage(g, image, originX + offsetX, originY + offsetY, anchor);
                break;

            case 2:
                Util.drawImage(g, image, originX + offsetX, originY + offsetY, anchor);
                break;
        }

        if (text != null) {
            Util.drawText(g, text, screenX + width / 2 + offsetX, screenY + height / 2 + offsetY);
        }

        // 绘制覆盖物
        if (overlay != null) {
            if (scale != 1.0f) {
                GlTools.drawRegion(g, overlay, 
                    screenX + width / 2 + offsetX, screenY + height / 2 + offsetY,
                    false, 0.0f, scale);
            } else {
                // 计算覆盖物位置
                int overlayX = screenX + width / 2;
                int overlayY = screenY + height / 2;
                // 绘制覆盖物（居中锚点）
                Util.drawImage(g, overlay, overlayX + offsetX, overlayY + offsetY, 
                    65552);
            }
        }
    }

    /** 设置按钮覆盖物 */
    public final void setOverlay(Image overlay) {
        this.overlay = overlay;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            pressed = false;
        }
    }

    /**
     * Includes offsetY, so it reads 3 lower while the button is sunk.
     */
    public final int getX() {
        return screenX + offsetX;
    }

    public final int getY() {
        return screenY + offsetY;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getCenterX() {
        return screenX + width / 2 + offsetX;
    }

    public final int getCenterY() {
        return screenY + height / 2 + offsetY;
    }

    /**
     * Afterwards images is null, so setState, setPosition, setImage and setAllImages cannot be
     * used.
     */
    public final void destroy() {
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                images[i].destroy();
                images[i] = null;
            }
        }
        images = null;
        if (image != null) {
            image.destroy();
            image = null;
        }
    }

    /**
     * Unlike update(), this test ignores offsetX and offsetY.
     */
    public final boolean contains(int x, int y) {
        return Util.isPointInRect(x, y,
                screenX + hitOffsetX, screenY + hitOffsetY, width + hitWidthDelta, height + hitHeightDelta);
    }

    /**
     * Only the normal-state slot changes; the other states keep their images unless setAllImages
     * is used.
     */
    public final void setImage(Image image) {
        this.images[0] = image;
        this.image = image;
    }

    public final void setAllImages(Image newImage) {
        this.images[0] = newImage;
        this.images[1] = newImage;
        this.images[2] = newImage;
        this.image = newImage;
    }
}
