/*
 * Plays one sequence of an AnuData animation. play() picks a sequence and rewinds to its first
 * frame, advance() steps the frame once per call using each frame's duration and the repeat count,
 * and draw() renders every part of the current frame's frameset at a given origin. Parts are image
 * regions, drawn from the source or cropped images, or colored shapes from the data's shape
 * tables; center parts are not drawn and are only collected as anchors. The player holds one
 * reference on its data, taken in buildAnchors and returned by release() or setData().
 */
package com.ly.a13_New.anu;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;

public class AnuPlayer {
	/**
	 * Transform codes are stored in column 3 of each frame part, and their low three bits decide
	 * in draw() whether a part is a shape or an image.
	 */
	private static final int TRANSFORM_TRIANGLE = 1;
	private static final int TRANSFORM_FLIP_XY = 2;
	private static final int TRANSFORM_FILL_TRIANGLE = 3;
	private static final int TRANSFORM_FLIP_Y = 4;
	private static final int TRANSFORM_LINE = 5;
	private static final int TRANSFORM_RECT = 7;
	private static final int TRANSFORM_FILL_RECT = 9;
	private static final int TRANSFORM_ROUNDRECT = 11;
	private static final int TRANSFORM_FILL_ROUNDRECT = 13;
	private static final int TRANSFORM_CENTER = 15;

	private AnuData data;

	private int sequence;

	private int frame;

	private int repeatCount;

	private int repeatDone;

	private int originX;

	private int originY;

	/**
	 * Up to 100 rows of [part dx, part dy, point dx, point dy], filled from the center parts of
	 * sequence 0's first frame.
	 */
	private int[][] anchors = new int[100][4];

	/**
	 * Number of filled rows in anchors.
	 */
	private int pointCount;

	private boolean playing;

	/**
	 * Ticks already spent on the current frame; reset to 0 when the frame moves on.
	 */
	private int tick = 0;

	public AnuPlayer() {
	}

	public AnuPlayer(AnuData data, int originX, int originY) {
		this.data = data;
		this.originX = originX;
		this.originY = originY;
		buildAnchors();
	}

	/**
	 * The offset is relative to the sequence's first frame, so a sequence [10, 14] with offset 2
	 * gives frame 12. No range check is done.
	 */
	private void setFrameOffset(int offset) {
		this.frame = data.sequences[sequence][0] + offset;
	}

	/**
	 * Takes a reference on data and resets playback to sequence 0 with repeat count 0, so creating
	 * a player or swapping its data always rewinds it.
	 */
	private void buildAnchors() {
		data.addRefCount(1);
		play(0, 0);
		int framesetIndex = data.frames[this.frame][0];
		int[][] frame = data.frameParts[framesetIndex];
		int centerIndex;
		pointCount = 0;
		for (int i = 0; i < frame.length; i++) {
			if (frame[i][3] == TRANSFORM_CENTER) {
				centerIndex = frame[i][0];
				anchors[pointCount][0] = frame[i][1];
				anchors[pointCount][1] = frame[i][2];
				anchors[pointCount][2] = data.points[centerIndex][0];
				anchors[pointCount][3] = data.points[centerIndex][1];
				pointCount++;
			}
		}
	}

	/**
	 * Returns this player's reference but does not call AnuData.release;
	 * AnuResManager.releaseUnused frees data whose count has dropped below 1. The player cannot be
	 * used afterwards.
	 */
	public final void release() {
		if (data != null) {
			data.addRefCount(-1);
		}
		data = null;
		for (int i = 0; i < anchors.length; i++) {
			anchors[i] = null;
		}
		anchors = null;
	}

	/**
	 * repeats is the total number of runs: -1 loops forever, 3 makes advance() rewind twice and
	 * then stop, and 0 or 1 plays once. tick is not reset here.
	 */
	public final void play(int sequence, int repeats) {
		repeatDone = 0;
		this.sequence = sequence;
		setFrameOffset(0);
		playing = true;
		repeatCount = repeats;
	}

	/**
	 * The origin is stored so that line end points, which read these fields, share the same origin
	 * as dx and dy.
	 */
	public final void draw(GraphicsGL g, int originX, int originY) {
		this.originX = originX;
		this.originY = originY;
		int currentFrame = frame;
		int framesetIndex = data.frames[currentFrame][0];
		if (data.frameParts == null) {
			return;
		}
		int[][] frame = data.frameParts[framesetIndex];

		for (int i = 0; i < frame.length; i++) {
			if (frame[i][3] == TRANSFORM_CENTER) {
				continue;
			}

			int dx = originX + frame[i][1];
			int dy = originY + frame[i][2];
			int id = frame[i][0];
			int transform = frame[i][3];

			// the low three bits 0, 2 and 4 mark image parts, anything else a shape
			if ((transform & 7) != 0 && (transform & 7) != TRANSFORM_FLIP_XY
					&& (transform & 7) != TRANSFORM_FLIP_Y) {
				// Codes that pass the bit test but match no case, such as 6, draw nothing.
				switch (transform) {
				case TRANSFORM_FILL_TRIANGLE:
				case TRANSFORM_TRIANGLE: {
					int[] polygon = data.polygons[id];
					int prevColor = g.getColor();
					g.setColor(polygon[4]);
					if (transform == TRANSFORM_TRIANGLE)
						g.drawPolygon(dx, dy, polygon[0], polygon[1], polygon[2],
								polygon[3]);
					else if (transform == TRANSFORM_FILL_TRIANGLE)
						g.fillPolygon(dx, dy, polygon[0], polygon[1], polygon[2],
								polygon[3]);
					g.setColor(prevColor);
					break;
				}
				case TRANSFORM_LINE: {
					int[] line = data.lines[id];

					int prevColor = g.getColor();
					g.setColor(line[2]);
					int dx1 = this.originX + line[0];
					int dy1 = this.originY + line[1];
					// The line runs from the part's position to the origin plus the line's own x
					// and y, so the second end point ignores the part's offset.
					g.drawLine(dx, dy, dx1, dy1);
					g.setColor(prevColor);
					break;
				}
				case TRANSFORM_ROUNDRECT:
				case TRANSFORM_FILL_ROUNDRECT: {
					int[] roundRect = data.roundRects[id];
					int prevColor = g.getColor();
					g.setColor(roundRect[4]);
					if (transform == TRANSFORM_ROUNDRECT)
						g.drawRoundRect(dx, dy, roundRect[0], roundRect[1],
								roundRect[2], roundRect[3]);
					else if (transform == TRANSFORM_FILL_ROUNDRECT)
						g.fillRoundRect(dx, dy, roundRect[0], roundRect[1],
								roundRect[2], roundRect[3]);
					g.setColor(prevColor);
					break;
				}
				case TRANSFORM_RECT:
				case TRANSFORM_FILL_RECT: {
					int[] rect = data.rects[id];

					int prevColor = g.getColor();
					g.setColor(rect[2]);
					if (transform == TRANSFORM_RECT)
						g.drawRect(dx, dy, rect[0], rect[1]);
					else if (transform == TRANSFORM_FILL_RECT)
						g.fillRect(dx, dy, rect[0], rect[1]);
					g.setColor(prevColor);
					break;
				}
				default:
					break;
				}
			} else {
				int[] region = data.regions[id];

				int imageSource; // 该部件对应原小图
				int sx;
				int sy;
				int width; // 该部件对应小图裁剪的宽度
				int height; // 该部件对应小图裁剪的高度

				imageSource = region[0];
				sx = region[1];
				sy = region[2];

				width = region[3];
				height = region[4];

				// 判断为被裁剪后的图片
				int croppedIndex = region[5];
				Image croppedImage = null;
				int croppedWidth = 0;
				int croppedHeight = 0;
				// With cropping, the whole cut image found through region column 5 is drawn from
				// 0, 0; without it, the region rectangle is cut from the source image at draw
				// time.
				if (data.cropped) {
					croppedImage = data.regionImages[croppedIndex];
					croppedWidth = croppedImage.getWidth();
					croppedHeight = croppedImage.getHeight();
				}

				// Low bits 2 select transform argument 2, low bits 4 select 1 and low bits 0
				// select 0, so code 12 draws like 4.
				if ((transform & TRANSFORM_FLIP_XY) == TRANSFORM_FLIP_XY) {
					if (!data.cropped) {
						GlTools.drawRegion(g, data.images[imageSource], sx, sy,
								width, height, 2, dx,
								dy, 4097);
					} else {
						GlTools.drawRegion(g, croppedImage, 0, 0, croppedWidth,
								croppedHeight, 2,
								dx, dy, 4097);
					}
				} else if ((transform & TRANSFORM_FLIP_Y) == TRANSFORM_FLIP_Y) {
					if (!data.cropped) {
						GlTools.drawRegion(g, data.images[imageSource], sx, sy,
								width, height, 1, dx, dy,
								4097);
					} else {
						GlTools.drawRegion(g, croppedImage, 0, 0, croppedWidth,
								croppedHeight, 1, dx, dy,
								4097);
					}
				} else {
					if (!data.cropped) {
						GlTools.drawRegion(g, data.images[imageSource], sx, sy,
								width, height, 0, dx, dy,
								4097);
					} else {
						GlTools.drawRegion(g, croppedImage, 0, 0, croppedWidth,
								croppedHeight, 0, dx, dy,
								4097);
					}
				}
			}
		}
	}

	/**
	 * Returns the reference on the old data before taking one on the new. Passing null leaves data
	 * null and the anchors unchanged.
	 */
	public final void setData(AnuData data) {
		if (this.data != null) {
			this.data.addRefCount(-1);
		}
		this.data = data;
		if (this.data != null) {
			buildAnchors();
		}
	}

	/**
	 * The range is inclusive, so [10, 14] gives 5.
	 */
	public final int getSequenceLength() {
		return data.sequences[sequence][1] + 1 - data.sequences[sequence][0];
	}

	public final int getSequenceCount() {
		return data.sequences.length;
	}

	/**
	 * Returns false only when the last run ends. A frame outside the current sequence snaps back
	 * to its start. Each frame stays for its duration in calls: with duration 3, tick goes 0 to 1,
	 * then 1 to 2, and the third call moves on. On reaching the last frame, the next call rewinds
	 * or stops without waiting for that frame's duration.
	 */
	public final boolean advance() {
		if (data.sequences == null) {
			return true;
		}

		if (frame < data.sequences[sequence][0]
				|| frame > data.sequences[sequence][1]) {
			setFrameOffset(0);
		} else {
			if (frame < data.sequences[sequence][1]) {
				if (tick >= data.frames[frame][1] - 1) {
					setFrameOffset(frame - data.sequences[sequence][0] + 1);
					tick = 0;
				} else {
					tick++;
				}
			} else {
				if (repeatCount == -1) {
					setFrameOffset(0);
				} else {
					if (repeatDone + 1 < repeatCount) {
						repeatDone++;
						setFrameOffset(0);
					} else {
						playing = false;
						return false;
					}
				}
			}
		}
		return true;
	}
}
