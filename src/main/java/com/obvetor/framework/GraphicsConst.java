/*
 * Constants for drawing code: texture filter values, literal tag strings, eight image transform
 * codes and anchor bit flags, all read directly with no methods or state.
 */
package com.obvetor.framework;

public interface GraphicsConst {
	/**
	 * Values equal OpenGL's nearest and linear texture filter constants.
	 */
	public static final int GL_NEAREST = 0x2600;
	public static final int GL_LINEAR = 0x2601;

	public static final String TAG_IMAGE = "<Image>";
	public static final String TAG_FILTER = "<filter>";
	public static final String TAG_STRING = "<String>";
	public static final String TAG_SIZE = "<size>";
	public static final String TAG_COLOR = "<color>";

	/**
	 * The eight transform codes use each value from 0 to 7 exactly once.
	 */
	public static final int TRANS_NONE = 0;

	public static final int TRANS_ROT90 = 5;

	public static final int TRANS_ROT180 = 3;

	public static final int TRANS_ROT270 = 6;

	public static final int TRANS_MIRROR = 2;

	public static final int TRANS_MIRROR_ROT180 = 1;

	public static final int TRANS_MIRROR_ROT90 = 7;

	public static final int TRANS_MIRROR_ROT270 = 4;

	/**
	 * Horizontal flags take bits 0, 4 and 8 and vertical ones bits 12, 16 and 20, so one of each
	 * ORs without overlap, e.g. HV = 0x10 | 0x10000 = 0x10010.
	 */
	public static final int HCENTER = 1 << 4;
	public static final int VCENTER = 1 << 16;
	public static final int LEFT = 1 << 0;
	public static final int RIGHT = 1 << 8;
	public static final int TOP = 1 << 12;
	public static final int BOTTOM = 1 << 20;
	public static final int HB = HCENTER | BOTTOM;
	public static final int HT = HCENTER | TOP;
	public static final int HV = HCENTER | VCENTER;
	public static final int LB = LEFT | BOTTOM;
	public static final int LT = LEFT | TOP;
	public static final int LV = LEFT | VCENTER;
	public static final int RB = RIGHT | BOTTOM;
	public static final int RT = RIGHT | TOP;
	public static final int RV = RIGHT | VCENTER;
}
