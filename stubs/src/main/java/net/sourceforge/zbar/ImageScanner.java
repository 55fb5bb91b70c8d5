// Stand-in for ZBar's ImageScanner: decodes 1D/2D barcodes in the image's crop with zxing
// (PlanarYUVLuminanceSource + MultiFormatReader), trying the crop as is and turned 90 degrees.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private final List<Symbol> results = new ArrayList<>();

    public ImageScanner() {
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    }

    /**
     * Finds at most one barcode and returns 1 or 0, while ZBar reports every symbol it finds in
     * the image.
     */
    public int scanImage(Image image) {
        results.clear();
        byte[] y = image.getData();
        int x0 = Math.max(0, Math.min(image.cropX, image.width)), y0 = Math.max(0, Math.min(image.cropY, image.height));
        int w = Math.min(image.cropW, image.width - x0), h = Math.min(image.cropH, image.height - y0);
        if (y == null || w <= 0 || h <= 0 || y.length < image.width * image.height) return 0;
        Result r = decode(new PlanarYUVLuminanceSource(y, image.width, image.height, x0, y0, w, h, false));
        if (r == null) {
            byte[] t = new byte[w * h];
            for (int j = 0; j < h; j++)
                for (int i = 0; i < w; i++) t[i * h + h - 1 - j] = y[(y0 + j) * image.width + x0 + i];
            r = decode(new PlanarYUVLuminanceSource(t, h, w, 0, 0, h, w, false));
        }
        if (r == null) return 0;
        // The type is the zxing BarcodeFormat ordinal plus one, not one of ZBar's Symbol type
        // constants.
        results.add(new Symbol(r.getBarcodeFormat().ordinal() + 1, r.getText().getBytes(StandardCharsets.UTF_8)));
        return 1;
    }

    private Result decode(PlanarYUVLuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    public Iterable<Symbol> getResults() {
        return results;
    }
}
