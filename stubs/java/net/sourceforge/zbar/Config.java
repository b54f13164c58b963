// Stands in for net.sourceforge.zbar.Config of the ZBar Android library (its artifact holds only
// JNI code for Android CPUs): the configuration names the app passes to ImageScanner.setConfig.
package net.sourceforge.zbar;

public class Config {
	/** Scan stride across the image, in pixels. */
	public static final int X_DENSITY = 0x100;
	/** Scan stride down the image, in pixels. */
	public static final int Y_DENSITY = 0x101;
}
