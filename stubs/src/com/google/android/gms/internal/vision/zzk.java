// Stand-in for Google Play services vision's barcode detector options: b = the barcode formats (0 = all).
package com.google.android.gms.internal.vision;

public class zzk {
    public int b;
}
