// Stand-in for Google Play services vision's Barcode: displayValue = the value shown (the decoded text); the format
// bits the app asks for.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int ALL_FORMATS = 0;
    public static final int DATA_MATRIX = 16;
    public static final int QR_CODE = 256;

    public String displayValue;

    public Barcode(String value) {
        displayValue = value;
    }
}
