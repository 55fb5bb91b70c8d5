// Stand-in for the Paddle OCR predictor (cn.android.ocr): the native engine and models are not here, so init fails and nothing is read.
package cn.android.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import java.util.List;

public class Predictor {
    public boolean initSuccess = false;

    public boolean init(Context context, String modelDir, String labelPath) {
        initSuccess = false;
        return false;
    }

    /** Returns the text lines read from the bitmap, or null when the engine is not initialised. */
    public List<String> ocrText(Context context, Bitmap bitmap, int threads, boolean rotate) {
        return null;
    }

    public void releaseOcr() {
    }
}
