// Stands in for net.sourceforge.zbar.Symbol of the ZBar Android library (its artifact holds only
// JNI code for Android CPUs): one decoded code.
package net.sourceforge.zbar;

public class Symbol {
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	/** The decoded text. */
	public String getData() {
		return data;
	}
}
