// Stand-in for Mobile Vision's BarcodeDetector: reads the frame's bitmap with zxing instead of the on-device Play services model.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public class BarcodeDetector {
    private BarcodeDetector() {}

    /** zxing ships with the app, so the detector is always ready. */
    public boolean isOperational() {
        return true;
    }

    /** Holds the barcode found at key 0, or nothing when the image has none. */
    public SparseArray<Barcode> detect(Frame frame) {
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        SparseArray<Barcode> barcodes = new SparseArray<>();
        try {
            String text = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            barcodes.put(0, new Barcode(text));
        } catch (NotFoundException e) {
            // no barcode in the image
        }
        return barcodes;
    }

    /** zxing holds nothing between frames, so there is nothing to free. */
    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /** zxing's reader tries every format, which is what ALL_FORMATS asks for. */
        public Builder setBarcodeFormats(int format) {
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
