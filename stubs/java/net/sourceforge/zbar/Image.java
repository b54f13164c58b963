// Stands in for net.sourceforge.zbar.Image of the ZBar Android library (its artifact holds only
// JNI code for Android CPUs): a frame of the given size and format whose data the scanner reads.
package net.sourceforge.zbar;

public class Image {
	final int width, height;
	final String format;
	byte[] data;

	/** format "Y800" is 8-bit grey: the first width*height bytes of the data are the image. */
	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
