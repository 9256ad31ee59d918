// Stand-in for Mobile Vision's Barcode: one barcode read from an image.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int ALL_FORMATS = 0;

    public String displayValue;

    Barcode(String displayValue) {
        this.displayValue = displayValue;
    }
}
