/*
 * Holds a width and height as static ints shared process-wide.
 */
package com.zenbero.demydc;

public class ScreenInfo {
	public static int mWidth;
	public static int mHeight;
}
