/*
 * Holds an ImageInfo alongside an int named nRef.
 */
package com.obvetor.framework;

class ImageRec {
	int nRef;
	ImageInfo info;
}
