// Stand-in for ZBar's native library: a grey (Y800) camera frame.
package net.sourceforge.zbar;

public class Image {
	final int width;
	final int height;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
