/*
 * Builds a QR code image for a given text, shows it in a popup, and saves or shares it as a JPEG.
 * The constructor starts GenerateQrTask at once: a progress dialog shows while the background step
 * encodes the text, picks a centre logo (the image of the played track whose id matches the
 * decrypted text, else the launcher icon) and stores the rounded result in qrBitmap. Back on the
 * UI thread the popup shows qrBitmap, and its two buttons set shareRequested before calling
 * saveQrCode, which writes the file and then either shares it or reports with a toast.
 */
package app.player.control;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.player.model.PlayedTrack;

import app.extract.StreamUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melreren.mvmplayer.android.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.glxn.qrgen.core.exception.QRGenerationException;

public class QrCodeDialog {
    /**
     * Set by the popup's buttons just before each saveQrCode call: true hands the saved file to an
     * ACTION_SEND intent, false only reports that it was saved.
     */
    public boolean shareRequested = false;
    /**
     * Shown by onPreExecute and dismissed in onPostExecute, with cancelling disabled so it stays
     * up until generation ends.
     */
    public SweetAlertDialog progressDialog;
    public Context context;
    public String fileName;
    /**
     * The text encoded into the QR code; it is also decrypted to find the played track whose image
     * becomes the logo.
     */
    public String content;
    /**
     * Stays null unless doInBackground reaches its last step; onPostExecute reads it to choose
     * between the popup and the failure toast, and saveQrCode compresses it.
     */
    public Bitmap qrBitmap;

    public QrCodeDialog(Context ctx, String uniqueId, String fileName) {
        this.context = ctx;
        this.fileName = fileName;
        this.content = uniqueId;

        progressDialog = new SweetAlertDialog(this.context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this.context, R.color.white));
        progressDialog.setTitleText(this.context.getString(R.string.loading));
        progressDialog.setCancelable(false);

        // The progress dialog is set up before this call because onPreExecute shows it; the
        // constructor returns while the code is still being generated.
        new GenerateQrTask().execute();
    }

    public final void saveQrCode() {
        // Stays true below API 23 (M), where storage permission comes with the install and is not
        // checked here.
        boolean permissionGranted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
                // Asks for write and read storage with request code 1; permissionGranted stays
                // false, so nothing is written on this call.
                ActivityCompat.requestPermissions((Activity) this.context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }

        if (permissionGranted) {
            String dir = StreamUtils.getAppFolderPath();
            String subDir = dir + "QR/";
            // The path is joined straight onto the folder path, so that path has to end with a
            // separator; the file is the folder, then QR/, then fileName with .jpg.
            String savePath = subDir + fileName + ".jpg";

            File appRoot = new File(StreamUtils.getAppFolderPath());
            // mkdir creates one level only, so the app folder is made before its QR subfolder; if
            // either is still missing, the write below throws and the not-saved toast shows.
            if (!appRoot.exists()) {
                appRoot.mkdir();
            }

            File qrDir = new File(subDir);
            if (!qrDir.exists()) {
                qrDir.mkdir();
            }

            boolean saved;
            // Quality 100 is the highest JPEG setting; try-with-resources closes the stream, and
            // any exception from opening, compressing or flushing leads to the not-saved toast.
            try (FileOutputStream output = new FileOutputStream(savePath)) {
                qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.flush();
                saved = true;
            } catch (Exception e) {
                saved = false;
            }

            if (saved) {
                String filePath = subDir + fileName + ".jpg";
                try {
                    // Register the saved image with the media store so it shows up in the gallery
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.MediaColumns.DATA, filePath);

                    // A failed insert is ignored: the file is already written, so the share or the
                    // saved toast still follows.
                    this.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception ex) {

                }

                if (shareRequested) {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // A content Uri from the app's FileProvider: a bare path cannot be read by the receiver.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this.context,
                                this.context.getPackageName() + ".fileprovider", new File(subDir + fileName + ".jpg")));
                        // The read grant lets the receiving app open the content Uri.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setType("image/jpeg");
                        this.context.startActivity(shareIntent);
                        // Returning here skips the not-shared toast below, which is reached only
                        // if building the Uri or starting the activity throws, for example when no
                        // app handles the intent or the provider does not cover the QR folder.
                        return;
                    } catch (Exception e) {

                    }
                    Toast.makeText(this.context, this.context.getString(R.string.not_shared), Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(this.context, this.context.getString(R.string.saved), Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(this.context, this.context.getString(R.string.not_saved), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onSaveClicked(View view) {
        shareRequested = false;
        saveQrCode();
    }

    public void onShareClicked(View view) {
        shareRequested = true;
        saveQrCode();
    }

    /**
     * The String result is unused: doInBackground always returns null and the image reaches
     * onPostExecute through the qrBitmap field instead.
     */
    public class GenerateQrTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the background work starts.
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... args) {
            try {
                // Requested size in pixels; QRCodeWriter scales the modules up to fill it, so the
                // matrix read below is at least this size.
                int width = 1500;
                int height = 1500;
                Map<EncodeHintType, Object> hints = new HashMap<>();
                QRCodeWriter writer = new QRCodeWriter();
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                // The logo covers the middle of the code: the highest error correction keeps it readable.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

                Bitmap qrBmp;
                try {
                    BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                    int w = bitMatrix.getWidth();
                    int h = bitMatrix.getHeight();
                    // Row-major pixel array: the pixel at (x, y) sits at y*w + x, so with w = 1500
                    // the point (3, 2) goes to index 3003.
                    int[] pixels = new int[w * h];
                    for (int y = 0; y < h; y++) {
                        int offset = y * w;
                        for (int x = 0; x < w; x++) {
                            pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                        }
                    }
                    qrBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    qrBmp.setPixels(pixels, 0, w, 0, 0, w, h);
                } catch (WriterException err) {
                    // This exception is caught by the outermost catch, so qrBitmap is not set and
                    // onPostExecute shows the failure toast.
                    throw new QRGenerationException("Failed to create QR image from text due to underlying exception", err);
                }

                // Use the image of the matching played track as the logo, if there is one
                Bitmap logoBmp;
                try {
                    // A decryption failure, no entry with this id, or an entry whose id is null
                    // all land in the catch below and fall back to the launcher icon.
                    String playedId = StreamUtils.decryptString(context, content);
                    // Reads the stored played list, or an empty list when the key is absent, in
                    // which case no entry matches.
                    List<PlayedTrack> played = Paper.book().read("played", new ArrayList<>());

                    PlayedTrack found = null;
                    for (PlayedTrack entry : played) {
                        if (entry.id.equals(playedId)) {
                            found = entry;
                            break;
                        }
                    }

                    if (found == null) {
                        throw new Exception();
                    }

                    String imageUrl = found.image;
                    try {
                        // A network, decode or image-helper failure is printed and also yields the
                        // launcher icon; this runs on the worker thread, so the blocking download
                        // does not hold up the UI.
                        URL url = new URL(imageUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();

                        InputStream in = connection.getInputStream();
                        Bitmap raw = BitmapFactory.decodeStream(in);
                        in.close();
                        connection.disconnect();
                        Bitmap circle = StreamUtils.circleCrop(raw);
                        Bitmap bordered = StreamUtils.addBorder(circle, 4, Color.BLACK);
                        logoBmp = StreamUtils.addBorder(bordered, 7, Color.WHITE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        logoBmp = null;
                    }
                } catch (Exception e) {
                    logoBmp = null;
                }

                // Fall back to the launcher icon
                if (logoBmp == null) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
                    // A launcher icon that is not a BitmapDrawable is drawn onto a new bitmap of
                    // its intrinsic size; if it has none (-1), createBitmap throws and the outer
                    // catch leaves qrBitmap unset.
                    if (drawable instanceof BitmapDrawable) {
                        BitmapDrawable bd = (BitmapDrawable) drawable;
                        logoBmp = bd.getBitmap();
                    } else {
                        int lw = drawable.getIntrinsicWidth();
                        int lh = drawable.getIntrinsicHeight();
                        Bitmap lb = Bitmap.createBitmap(lw, lh, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(lb);
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);
                        logoBmp = lb;
                    }
                }

                // The only write to qrBitmap; because the outer catch is empty, a failure anywhere
                // above shows only as the toast in onPostExecute.
                qrBitmap = overlayLogo(logoBmp, qrBmp);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        public void onPostExecute(String response) {
            // Runs on the UI thread after doInBackground; the progress dialog is dismissed
            // whatever the outcome.
            progressDialog.dismiss();

            if (qrBitmap != null) {
                Dialog dialog = new Dialog(context, R.style.Theme_Material_Dialog_Alert);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.show_image_popup);
                // A transparent window background lets the rounded, see-through corners of the
                // image show.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                ImageView qrDownload = dialog.findViewById(R.id.qr_download);
                ImageView qrShare = dialog.findViewById(R.id.qr_share);
                ImageView qrImage = dialog.findViewById(R.id.qr_image);

                qrImage.setImageBitmap(qrBitmap);

                // Both handlers run saveQrCode on the UI thread, so the file is written there.
                qrDownload.setOnClickListener(view -> onSaveClicked(view));
                qrShare.setOnClickListener(view -> onShareClicked(view));

                dialog.show();
            } else {
                Toast.makeText(context, context.getString(R.string.qr_no_gen), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Draws the logo scaled to a fifth of the QR code in its centre and rounds the corners of the result
    public Bitmap overlayLogo(Bitmap logo, Bitmap qr) {
        // Draws onto a new bitmap of the QR code's own size and config, leaving qr itself
        // unchanged.
        Bitmap overlaidImage = Bitmap.createBitmap(qr.getWidth(), qr.getHeight(), qr.getConfig());
        Canvas canvas = new Canvas(overlaidImage);
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        canvas.drawBitmap(qr, new Matrix(), null);

        // The logo is stretched to a fifth of each side whatever its aspect ratio: for 1500 by
        // 1500 it becomes 300 by 300 with its top-left at (600, 600), covering pixels 600 to 899
        // on each axis.
        Bitmap overlay = Bitmap.createScaledBitmap(logo, canvasWidth / 5, canvasHeight / 5, true);
        int centreX = (canvasWidth - overlay.getWidth()) / 2;
        int centreY = (canvasHeight - overlay.getHeight()) / 2;
        canvas.drawBitmap(overlay, centreX, centreY, null);

        int radius = 50;
        Bitmap output = Bitmap.createBitmap(overlaidImage.getWidth(), overlaidImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, overlaidImage.getWidth(), overlaidImage.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the output to fully transparent so the corners outside the rounded rectangle stay
        // see-through.
        c.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // Only the paint's opacity matters here: the opaque rounded rectangle marks the area that
        // SRC_IN keeps.
        c.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps the image's pixels only where the rounded rectangle was drawn, cutting
        // corners with a radius of 50 pixels.
        c.drawBitmap(overlaidImage, rect, rect, paint);

        return output;
    }
}
