// Stand-in for Google Play services vision's Barcode: d = the value shown (the decoded text).
package com.google.android.gms.vision.barcode;

public class Barcode {
    public String d;

    public Barcode(String value) {
        d = value;
    }
}
