/*
 * Holds package-private fields for a texture handle, two width/height pairs, and a path.
 */
package com.obvetor.framework;

public class ImageInfo {
	int tex;
	int width;
	int height;
	int tex_w;
	int tex_h;
	String path;
}
