// Stand-in for Google Play services vision's BarcodeDetector: the native detector is not here, so each frame's
// bitmap is handed to ZXing, and the codes it finds (of the formats asked for; ALL_FORMATS = all) are returned.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeDetector extends Detector<Barcode> {
    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    public boolean isOperational() {
        return true;
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        int w = frame.getMetadata().getWidth();
        int h = frame.getMetadata().getHeight();
        int[] pixels = new int[w * h];
        frame.getBitmap().getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (formats != Barcode.ALL_FORMATS) {
            List<BarcodeFormat> wanted = new ArrayList<>();
            if ((formats & Barcode.DATA_MATRIX) != 0)
                wanted.add(BarcodeFormat.DATA_MATRIX);
            if ((formats & Barcode.QR_CODE) != 0)
                wanted.add(BarcodeFormat.QR_CODE);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        }
        SparseArray<Barcode> found = new SparseArray<>();
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            Result[] results = null;
            // ZXing's QR reader that tries each set of three finder patterns goes first: a logo in the middle of a
            // code can pass for a fourth one, which the general reader may take.
            if (formats == Barcode.ALL_FORMATS || (formats & Barcode.QR_CODE) != 0) {
                try {
                    results = new QRCodeMultiReader().decodeMultiple(image, hints);
                } catch (NotFoundException e) {
                    // none found this way
                }
            }
            if (results == null)
                results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, hints);
            for (int i = 0; i < results.length; i++)
                found.put(i, new Barcode(results[i].getText()));
        } catch (NotFoundException e) {
            // no code in this frame
        }
        return found;
    }

    public static class Builder {
        private int barcodeFormats = Barcode.ALL_FORMATS;

        public Builder(Context context) {
        }

        /** The formats to look for, as Barcode's format bits or-ed together. */
        public Builder setBarcodeFormats(int formats) {
            barcodeFormats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(barcodeFormats);
        }
    }
}
