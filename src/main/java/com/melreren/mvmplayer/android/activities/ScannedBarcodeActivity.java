/*
 * Reads one barcode value, either live from the camera or from a picked JPEG image, and returns it
 * to the caller as the qr_code extra with RESULT_OK. The camera extra chooses the path in
 * onCreate. In camera mode, startCamera wires a detector, a camera source and a surface callback,
 * and the detector's processor finishes on the first detection. Otherwise an image chooser is
 * launched with request code 6, and onActivityResult runs a QR and Data Matrix detector on a
 * downsampled bitmap. Pause releases the source and resume rebuilds it. When the value is empty,
 * or anything fails, the activity finishes without setting a result.
 */
package com.melreren.mvmplayer.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melreren.mvmplayer.android.R;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.io.InputStream;

public class ScannedBarcodeActivity extends AppCompatActivity
{
    //region Variables
    public SurfaceView surfaceView;
    public TextView resultText;
    public BarcodeDetector barcodeDetector;
    public CameraSource cameraSource;
    /**
     * Holds the last decoded value. It is reported only when it is non-null and non-empty.
     */
    public String scannedValue = "";
    /**
     * Set from the camera extra in onCreate. onResume rebuilds the camera only while this is true.
     */
    public boolean useCamera = false;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to start a new source on
     * a surface that already exists.
     */
    public boolean surfaceReady = false;
    /**
     * Kept so the next startCamera can detach this callback before adding a new one. Without that,
     * every resume would add one more callback, and each would call start on the current source.
     */
    public SurfaceHolder.Callback surfaceCallback;
    //endregion

    //region Barcode Scan
    /* Inicia el reconocimiento del cod QR */
    public final void startCamera()
    {
        // Builds a fresh detector and camera source on each call. onResume calls it again because
        // onPause releases the detector; a detector that no pause released, and the surface
        // callback of the call before, go first.
        if (cameraSource != null)
            cameraSource.release();
        surfaceView.getHolder().removeCallback(surfaceCallback);
        BarcodeDetector.Builder barBuilder = new BarcodeDetector.Builder(this);
        barBuilder.setBarcodeFormats(Barcode.ALL_FORMATS);
        barcodeDetector = barBuilder.build();

        CameraSource.Builder cameraBuilder = new CameraSource.Builder(this, barcodeDetector);
        // This is a requested size; the camera source uses the closest preview size the device
        // supports.
        cameraBuilder.setRequestedPreviewSize(1920, 1080);
        cameraBuilder.setAutoFocusEnabled(true);
        cameraSource = cameraBuilder.build();

        surfaceCallback = new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceReady = true;
                try
                {
                    // Without camera permission it asks with request code 201, and
                    // onResume, which follows the grant, starts the camera. Any failure closes the activity.
                    if (ContextCompat.checkSelfPermission(ScannedBarcodeActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        cameraSource.start(surfaceView.getHolder());
                    else
                        ActivityCompat.requestPermissions(ScannedBarcodeActivity.this, new String[]{android.Manifest.permission.CAMERA}, 201);
                } catch (Exception e) { finish(); }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                surfaceReady = false;
                cameraSource.stop();
            }
        };
        surfaceView.getHolder().addCallback(surfaceCallback);

        Detector.Processor<Barcode> processor = new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> qrCodes = detections.getDetectedItems();

                if (qrCodes.size() != 0) {
                    // receiveDetections runs on the detector's worker thread, so the text update,
                    // setResult and finish are posted to the thread that owns resultText.
                    resultText.post(new Runnable() {
                        @Override
                        public void run() {
                            resultText.setText("QR detectado");
                            try
                            {
                                // Only the item at index 0 of the SparseArray is read when several
                                // codes are in view at once.
                                scannedValue = qrCodes.valueAt(0).displayValue;
                                if (scannedValue != null && !scannedValue.isEmpty())
                                {
                                    Intent intent_result = new Intent();
                                    intent_result.putExtra("qr_code", scannedValue);
                                    setResult(Activity.RESULT_OK, intent_result);
                                }
                                // Finishes even when the value is empty; in that case no result
                                // was set and the caller receives the default cancel.
                                finish();
                            }
                            catch (Exception e) { finish(); }
                        }
                    });
                }
            }
        };

        barcodeDetector.setProcessor(processor);
    }
    //endregion

    //region Default Process
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scann_bar_activity);
        resultText = findViewById(R.id.txtBarcodeValue);
        surfaceView = findViewById(R.id.surfaceView);

        // A true camera extra selects live scanning. A missing or false extra selects the image
        // picker.
        if (getIntent().getBooleanExtra("camera", false))
        {
            startCamera();
            useCamera = true;
        }
        else
        {
            useCamera = false;
            try
            {
                Intent intent = new Intent();
                intent.setType("image/jpeg");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 6 routes the picked image back to onActivityResult. A chooser that
                // cannot start ends the activity.
                startActivityForResult(Intent.createChooser(intent,"Seleccionar imagen"), 6);
            }
            catch (Exception e) { finish(); }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        CameraSource source = cameraSource;
        if (source != null)
        {
            // Stop the camera and release its detector; a later pause does not release it again.
            source.release();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // In image mode, returning from the picker also triggers onResume, and this check keeps
        // that call from building a camera.
        if (useCamera)
        {
            startCamera();
            // A surface kept through the pause (e.g. the permission dialog) calls no callback, so the new source starts here
            if (surfaceReady && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            { try { cameraSource.start(surfaceView.getHolder()); } catch (Exception e) { finish(); } }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // The result arrives while paused, before onResume, which starts the camera. Finishes when the grant is not confirmed.
        if (requestCode == 201 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            // A denied or empty result skips this block and leaves the activity open.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                return;
            finish(); return;
        }
    }
    //endregion

    //region Read Image
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6 is handled here. A cancelled pick or missing data finishes at once.
        if (requestCode == 6)
        {
            if (resultCode == RESULT_OK && data != null)
            {
                try
                {
                    BarcodeDetector.Builder barBuilder = new BarcodeDetector.Builder(this.getApplicationContext());
                    // Unlike camera mode with ALL_FORMATS, this path reads only QR and Data Matrix
                    // codes, and the detector is built on the application context.
                    barBuilder.setBarcodeFormats(Barcode.QR_CODE | Barcode.DATA_MATRIX);
                    barcodeDetector = barBuilder.build();

                    Bitmap bitmap = decodeSampledBitmap(this, data.getData());

                    // isOperational is false while the detector's native dependencies are not
                    // available. In that case, or when decoding produced no bitmap, control falls
                    // through to finish without a result.
                    if (barcodeDetector.isOperational() && bitmap != null)
                    {
                        Frame.Builder frameBuilder = new Frame.Builder();
                        frameBuilder.setBitmap(bitmap);
                        Frame frame = frameBuilder.build();
                        SparseArray<Barcode> qrCodes = barcodeDetector.detect(frame);
                        if (qrCodes.size() != 0)
                        {
                            try
                            {
                                scannedValue = qrCodes.valueAt(0).displayValue;
                                if (scannedValue != null && !scannedValue.isEmpty())
                                {
                                    Intent intent_result = new Intent();
                                    intent_result.putExtra("qr_code", scannedValue);
                                    setResult(Activity.RESULT_OK, intent_result);
                                }
                                // The return skips the second finish below, and the finally block
                                // still releases the detector.
                                finish(); return;
                            }
                            catch (Exception e) {}
                        }
                    }
                    finish();
                }
                catch (Exception e) { finish(); }
                finally { if (barcodeDetector != null) barcodeDetector.release(); }
            }
            else
                finish();
        }
    }

    /**
     * Decodes the image in two passes over two separately opened streams: bounds first, then the
     * downsampled pixels. It throws IOException when the URI cannot be opened and returns null
     * when the data cannot be decoded.
     */
    public final Bitmap decodeSampledBitmap(Context context, Uri imageUri) throws IOException
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled in this pass, and no pixels are allocated. The
        // first stream is spent afterwards, so the second pass opens a new one.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            BitmapFactory.decodeStream(in, null, options);
        }

        // Calculate inSampleSize
        int height = options.outHeight;
        int width = options.outWidth;

        // Sample size taken from the smaller side, in steps of 600 pixels
        int inSampleSize = Math.min( width / 600, height / 600);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Example: a 4000x3000 image gives min(6, 5) = 5, which the decoder rounds down to the
        // power of two 4, yielding 1000x750. A side under 600 gives 0, which decodes at full size.
        options.inSampleSize = inSampleSize;
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
    //endregion
}
