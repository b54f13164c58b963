// Stands in for net.sourceforge.zbar.ImageScanner of the ZBar Android library (its artifact holds
// only JNI code for Android CPUs): finds the 1D and QR codes in a grey frame, decoding with ZXing.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

	public ImageScanner() {
		// ZBar reads codes across and down the frame; ZXing does the same when trying harder.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
	}

	/** ZXing chooses its own scan lines, so the stride settings change nothing here. */
	public void setConfig(int symbology, int config, int value) {
	}

	/** Scans the image's grey plane; returns the number of codes found, 0 for none. */
	public int scanImage(Image image) {
		List<Symbol> found = new ArrayList<Symbol>();
		PlanarYUVLuminanceSource grey = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
				0, 0, image.width, image.height, false);
		try {
			Result[] codes = new GenericMultipleBarcodeReader(new MultiFormatReader())
					.decodeMultiple(new BinaryBitmap(new HybridBinarizer(grey)), hints);
			for (Result code : codes) {
				found.add(new Symbol(code.getText()));
			}
		} catch (NotFoundException e) {
			// no code in this frame
		}
		results = new SymbolSet(found);
		return found.size();
	}

	/** The codes found by the last scanImage. */
	public SymbolSet getResults() {
		return results;
	}
}
