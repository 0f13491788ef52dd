// Stand-in for ZBar's native library: the one setting the app changes.
package net.sourceforge.zbar;

public interface Config {
	int ENABLE = 0;
}
