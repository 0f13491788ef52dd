// Stand-in for ZBar's native library: a decoded symbol's type and data.
package net.sourceforge.zbar;

public class Symbol {
	public static final int NONE = 0;

	private final int type;
	private final String data;

	Symbol(int type, String data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}
