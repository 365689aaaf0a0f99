/*
 * Loads an animation resource from a binary stream into int tables (sequences, frames, framesets
 * of parts, image regions, polygons, lines, rects, round rects, points), then creates the source
 * images and can cut them into one image per region. Construction registers the instance with
 * AnuResManager, reads every table in a fixed order and, unless loading is deferred, builds the
 * images right away. Players share one instance through its reference counter, and release()
 * decrements it and drops every table and image.
 */
package com.ly.a13_New.anu;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.Image;
import com.ly.a13_New.tools.DeviceConfig;
import com.ly.a13_New.tools.DeviceTools;

import java.io.DataInputStream;
import java.util.Vector;

public class AnuData {
	/// Resource path.
	public String resourcePath;
	/// Source images.
	public Image[] images;
	/**
	 * Regions are flattened from all region groups, so a part's id indexes this table directly.
	 * Column 0 holds the group index, which createImages matches against the imageNames index.
	 * Column 5 stays 0 unless createImages runs with cropping.
	 */
	public int[][] regions; // [imageSource, sourceX, sourceY, width, height, regionImages index]
	public int[][] polygons; // [four drawPolygon parameters, color]
	public int[][] lines; // [x, y, color]
	public int[][] rects; // [width, height, color]
	public int[][] roundRects; // [width, height, arcWidth, arcHeight, color]
	public int[][] points; // [dx, dy]
	public int[][] sequences; // [firstFrame, lastFrame]
	public int[][] frames; // [frameset, duration, startX, startY]
	/**
	 * The outer index is the frameset value from frames[i][0]. The partId indexes regions or one
	 * of the shape tables depending on transform, and for center parts it indexes points.
	 */
	public int[][][] frameParts; // [part][partId, dx, dy, transform]
	// 裁剪后的图片
	public Image[] regionImages;
	/**
	 * Next free slot in regionImages, advanced once for each region matched to an image, so two
	 * regions on image 0 and one on image 1 get slots 0, 1 and 2.
	 */
	public int imageCursor; // 图片顺序游标
	/// Reference counter.
	private int refCount;
	private String[] imageNames;
	/**
	 * When true, loadData leaves images and regionImages unloaded.
	 */
	private boolean deferred = false; // true: 图片延迟加载
	/**
	 * Forced to false by loadData when DeviceConfig.useHandler is set.
	 */
	public boolean cropped = false; // 是否裁剪
	// 存放选择的region
	private Vector selectedRegions = new Vector();

	/**
	 * Same as the other constructor with cropped set to false.
	 */
	public AnuData(String resourcePath, String[] imageNames, boolean deferred, int filter) {
		loadData(resourcePath, imageNames, deferred, false, filter);
	}

	public AnuData(String resourcePath, String[] imageNames, boolean deferred, boolean cropped,
			int filter) {
		loadData(resourcePath, imageNames, deferred, cropped, filter);
	}

	/**
	 * Reads the stream strictly in file order: a short version, a UTF name, then each table
	 * prefixed by its count. Counts read as a byte allow up to 127 entries, and counts read as a
	 * short allow up to 32767. Any read failure is caught and printed, leaving the later tables
	 * null, and image creation still runs afterwards unless loading is deferred.
	 */
	private void loadData(String resourcePath, String[] imageNames, boolean deferred, boolean cropped,
			int filter) {
		// Registered first, so the instance is in the manager's list even when reading fails
		// later.
		AnuResManager.register(this);
		this.resourcePath = resourcePath;
		this.imageNames = imageNames;
		this.deferred = deferred;
		this.cropped = cropped;
		// A set useHandler overrides the cropped argument, so images stay whole and players draw
		// from the source images.
		if (DeviceConfig.useHandler) {
			this.cropped = false;
		}
		images = new Image[imageNames.length];
		int i, j;

		try {
			DataInputStream dis = DeviceTools.openStream(resourcePath);
			@SuppressWarnings("unused")
			short versionCode = dis.readShort();
			@SuppressWarnings("unused")
			String versionName = dis.readUTF();
			byte sequenceCount = dis.readByte();
			sequences = new int[sequenceCount][];
			for (i = 0; i < sequenceCount; i++) {
				sequences[i] = new int[2];
				sequences[i][0] = dis.readShort();
				sequences[i][1] = dis.readShort();
			}
			short frameCount = dis.readShort();
			frames = new int[frameCount][];
			for (i = 0; i < frameCount; i++) {
				frames[i] = new int[4];
				frames[i][0] = dis.readShort();
				frames[i][1] = dis.readByte();
				frames[i][2] = dis.readShort();
				frames[i][3] = dis.readShort();
			}
			// A short is read and discarded between the frame and frameset tables; it must still
			// be consumed to keep the following reads aligned.
			dis.readShort();
			short framesetCount = dis.readShort();
			frameParts = new int[framesetCount][][];
			for (i = 0; i < framesetCount; i++) {
				short partCount = dis.readShort();
				frameParts[i] = new int[partCount][];
				for (j = 0; j < partCount; j++) {
					frameParts[i][j] = new int[4];
					frameParts[i][j][0] = dis.readShort();
					frameParts[i][j][1] = dis.readShort();
					frameParts[i][j][2] = dis.readShort();
					frameParts[i][j][3] = dis.readByte();
				}
			}
			// Another unused short, consumed before the region groups.
			dis.readShort();
			byte regionsArrayCount = dis.readByte();
			Vector vtRegions = new Vector();
			// Each group i holds the regions of source image i. The group index is stored in
			// column 0 instead of as nesting, so the result is one flat table.
			for (i = 0; i < regionsArrayCount; i++) {
				short regionCount = dis.readShort();
				for (j = 0; j < regionCount; j++) {
					int[] oneRegion = new int[6];
					oneRegion[0] = i;
					oneRegion[1] = dis.readShort();
					oneRegion[2] = dis.readShort();
					oneRegion[3] = dis.readShort();
					oneRegion[4] = dis.readShort();
					vtRegions.addElement(oneRegion);
				}
			}
			regions = new int[vtRegions.size()][];
			for (i = 0; i < regions.length; i++) {
				regions[i] = (int[]) vtRegions.get(i);
			}
			// Colors in the shape tables are read as full 4-byte ints, while sizes and offsets are
			// read as shorts.
			short polygonCount = dis.readShort();
			polygons = new int[polygonCount][];
			for (i = 0; i < polygonCount; i++) {
				polygons[i] = new int[5];
				polygons[i][0] = dis.readShort();
				polygons[i][1] = dis.readShort();
				polygons[i][2] = dis.readShort();
				polygons[i][3] = dis.readShort();
				polygons[i][4] = dis.readInt();
			}
			short lineCount = dis.readShort();
			lines = new int[lineCount][];
			for (i = 0; i < lineCount; i++) {
				lines[i] = new int[3];
				lines[i][0] = dis.readShort();
				lines[i][1] = dis.readShort();
				lines[i][2] = dis.readInt();
			}
			short rectCount = dis.readShort();
			rects = new int[rectCount][];
			for (i = 0; i < rectCount; i++) {
				rects[i] = new int[3];
				rects[i][0] = dis.readShort();
				rects[i][1] = dis.readShort();
				rects[i][2] = dis.readInt();
			}
			short roundRectCount = dis.readShort();
			roundRects = new int[roundRectCount][];
			for (i = 0; i < roundRectCount; i++) {
				roundRects[i] = new int[5];
				roundRects[i][0] = dis.readShort();
				roundRects[i][1] = dis.readShort();
				roundRects[i][2] = dis.readShort();
				roundRects[i][3] = dis.readShort();
				roundRects[i][4] = dis.readInt();
			}
			short pointCount = dis.readShort();
			points = new int[pointCount][];
			for (i = 0; i < pointCount; i++) {
				points[i] = new int[2];
				points[i][0] = dis.readShort();
				points[i][1] = dis.readShort();
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 如果不是延迟加载图片
		if (!this.deferred) {
			createImages(filter);
		}
	}

	/**
	 * Loads each named image in order. When cropping, it cuts every region whose group matches
	 * that image into its own image, records the region's slot in regions[j][5] and, at the end,
	 * destroys the source images and sets images to null, so players must then draw from
	 * regionImages.
	 */
	private void createImages(int filter) {
		try {
			int i;
			// 裁剪的话，创建regionImages
			if (cropped) {
				regionImages = new Image[regions.length];
			}
			for (i = 0; i < imageNames.length; i++) {
				Image sourceImage = GlTools.createImage(imageNames[i], filter);
				if (cropped) {
					for (int j = 0; j < regions.length; j++) {
						if (regions[j][0] == i) {
							int x = regions[j][1];
							int y = regions[j][2];
							int width = regions[j][3];
							int height = regions[j][4];
							if (sourceImage != null) {
								boolean ok = false;
								// If selectedRegions holds any Integer region indices, only those
								// regions get a cut image. Every matched region still takes a
								// slot, so unselected ones leave null entries in regionImages.
								if (selectedRegions.size() != 0) {
									for (int m = 0; m < selectedRegions.size(); m++) {
										if (j == ((Integer) selectedRegions.get(m)).intValue()) {
											ok = true;
											break;
										}
									}
								} else {
									ok = true;
								}
								if (ok) {
									regionImages[imageCursor] = GlTools.createImage(
											sourceImage, x, y, width, height, 0);
								}
							}
							// 调用method设置帧部件时需要找到裁剪后的图片资源
							regions[j][5] = imageCursor;
							imageCursor++;
						}
					}
				}
				// Stored even when cropping so that the loop below destroys it; without cropping
				// this is the image players draw from.
				images[i] = sourceImage;// 裁剪的话，下面销毁
			}

			// 裁剪的话，销毁images
			if (cropped && images != null) {
				for (i = 0; i < images.length; i++) {
					if (images[i] != null) {
						images[i].destroy();
						images[i] = null;
					}
				}
				images = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the given amount to the resource's internal reference counter.
	 *
	 * @return The new reference count.
	 */
	final synchronized public int addRefCount(int count) {
		// A count of 0 just reads the current value; AnuResManager uses that to decide when to
		// release.
		refCount += count;
		return refCount;
	}

	/**
	 * Decrements the reference counter and releases all data.
	 */
	public final void release() {
		// Everything is freed whatever the counter reads afterwards, so after this call every
		// table, including sequences and frames, is null.
		addRefCount(-1);
		if (regions != null) {
			for (int i = 0; i < regions.length; i++) {
				regions[i] = null;
			}
			regions = null;
		}

		if (polygons != null) {
			for (int i = 0; i < polygons.length; i++) {
				polygons[i] = null;
			}
			polygons = null;
		}

		if (lines != null) {
			for (int i = 0; i < lines.length; i++) {
				lines[i] = null;
			}
			lines = null;
		}

		if (rects != null) {
			for (int i = 0; i < rects.length; i++) {
				rects[i] = null;
			}
			rects = null;
		}

		if (roundRects != null) {
			for (int i = 0; i < roundRects.length; i++) {
				roundRects[i] = null;
			}
			roundRects = null;
		}

		if (points != null) {
			for (int i = 0; i < points.length; i++) {
				points[i] = null;
			}
			points = null;
		}

		if (sequences != null) {
			for (int i = 0; i < sequences.length; i++) {
				sequences[i] = null;
			}
			sequences = null;
		}

		if (frames != null) {
			for (int i = 0; i < frames.length; i++) {
				frames[i] = null;
			}
			frames = null;
		}

		if (frameParts != null) {
			for (int i = 0; i < frameParts.length; i++) {
				if (frameParts[i] != null) {
					for (int j = 0; j < frameParts[i].length; j++) {
						frameParts[i][j] = null;
					}
					frameParts[i] = null;
				}
			}
			frameParts = null;
		}
		resourcePath = null;
		if (imageNames != null) {
			for (int i = 0; i < imageNames.length; i++) {
				imageNames[i] = null;
			}
			imageNames = null;
		}

		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				if (images[i] != null) {
					images[i].destroy();
					images[i] = null;
				}
			}
			images = null;
		}
		if (selectedRegions != null) {
			selectedRegions.clear();
			selectedRegions = null;
		}
		// Entries are checked one by one because unselected regions leave null slots.
		if (regionImages != null) {
			for (int i = 0; i < regionImages.length; i++) {
				if (regionImages[i] != null) {
					regionImages[i].destroy();
					regionImages[i] = null;
				}
			}
			regionImages = null;
		}
	}
}
