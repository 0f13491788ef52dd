// Stand-in for ZBar's native library: hands frames on to ZXing core.
package net.sourceforge.zbar;

import static com.google.zxing.BarcodeFormat.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.*;

public class ImageScanner {

	// ZBar's symbol types and the ZXing formats for them
	private static final int[] TYPES = {8, 9, 12, 13, 25, 39, 64, 128};
	private static final List<BarcodeFormat> FORMATS = List.of(EAN_8, UPC_E, UPC_A, EAN_13, ITF, CODE_39, QR_CODE, CODE_128);

	private final Set<BarcodeFormat> enabled = EnumSet.copyOf(FORMATS);
	private final List<Symbol> results = new ArrayList<>();

	// Symbol.NONE stands for every type
	public void setConfig(int symbol, int config, int value) {
		for (int i = 0; i < TYPES.length; i++) {
			if (config == Config.ENABLE && (symbol == Symbol.NONE || symbol == TYPES[i])) {
				if (value == 0) {
					enabled.remove(FORMATS.get(i));
				} else {
					enabled.add(FORMATS.get(i));
				}
			}
		}
	}

	/**
	 * This stub returns 0 or 1 because it decodes at most one symbol through ZXing. ZBar's native
	 * scanner can report several symbols in one frame.
	 */
	public int scanImage(Image image) {
		results.clear();
		try {
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					image.data, image.width, image.height, 0, 0, image.width, image.height, false))),
					Map.of(DecodeHintType.POSSIBLE_FORMATS, enabled));
			results.add(new Symbol(TYPES[FORMATS.indexOf(result.getBarcodeFormat())], result.getText()));
		} catch (NotFoundException e) {
			// nothing readable in this frame
		}
		return results.size();
	}

	public List<Symbol> getResults() {
		return results;
	}
}
