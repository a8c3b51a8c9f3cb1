/*
 * Stand-in for the zbar scanner's ImageScanner (its Android library decodes in native code built
 * for the phone, which a host JVM cannot load). Written for this project from the app's calls
 * (CameraScanAnalysis); it decodes for real with ZXing (com.google.zxing:core): the frame's
 * luminance is binarized and searched for a QR code or bar code, and the codes found are the
 * results of the last scan.
 */
package com.yanzhenjie.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

public class ImageScanner {

    private final MultiFormatReader reader = new MultiFormatReader();
    private List<Symbol> results = new ArrayList<>();

    /**
     * zbar's scan settings (symbol type, setting, value). The app only sets the scan density
     * (settings 256 and 257); ZXing's reader looks at every row and column, so none changes
     * what is found here.
     */
    public void setConfig(int symbol, int config, int value) {
    }

    /** Scans the frame; gives the number of codes found (0 or 1). */
    public int scanImage(Image image) {
        results = new ArrayList<>();
        if (image.data == null || image.data.length < image.width * image.height) {
            return 0;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height, 0, 0,
                image.width, image.height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            results.add(new Symbol(result.getText()));
        } catch (NotFoundException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        return results.size();
    }

    public List<Symbol> getResults() {
        return results;
    }
}
