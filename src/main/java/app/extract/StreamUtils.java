/*
 * Static helpers for the screens; most read or write the "mvm_prefs" shared preferences, where a
 * missing key reads as "". The link pipeline filters and reorders Track lists, after mapping the
 * quality and language prefs to the labels that links carry. fetchRemoteConfig stores the base
 * host, api key and cipher key, and login and the cipher helpers depend on them. The Paper
 * "played" list is keyed by computeHash and saved by rewriting it whole. The request queue and the
 * media cache are built lazily once per process.
 */
package app.extract;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.util.Base64;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melreren.mvmplayer.android.activities.MainActivity;
import com.melreren.mvmplayer.android.activities.TranscodePlayer;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.player.control.PlaylistManager;
import app.player.model.PlayedTrack;
import app.player.model.Track;
import app.providers.ProviderHosts;
import app.providers.UniquePurchaseListener;
import io.paperdb.Paper;

/**
 * App-wide helpers: preferences, the server session, the link list pipeline, crypto and files.
 */
public class StreamUtils {

    /**
     * Subscription ids that initActivity checks against Play purchases.
     */
    private static final List<String> PREMIUM_SKUS = Arrays.asList("mvm_1", "mvm_3", "mvm_6", "mvm_12");
    private static RequestQueue queue;
    /**
     * One instance per process; ExoPlayer's SimpleCache allows only one instance per folder.
     */
    private static Cache cache;

    public static String getPref(Context context, String key) {
        // A missing key reads as "", so callers test for emptiness or a literal rather than for
        // null.
        return context.getSharedPreferences("mvm_prefs", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setPref(Context context, String key, String value) {
        // apply writes to disk in the background, but getPref sees the new value at once.
        context.getSharedPreferences("mvm_prefs", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void clearUniqueRemove(Context context) {
        setPref(context, "unique_remove", "");
    }

    public static boolean isUniqueRemoveEnabled(Context context) {
        // Only the exact value "1" counts; clearUniqueRemove's "" reads as false.
        return "1".equals(getPref(context, "unique_remove"));
    }

    public static String getQuality(Context context) {
        return getPref(context, "quality");
    }

    public static String getLanguage(Context context) {
        return getPref(context, "lang");
    }

    /** Quality pref ("auto", "340", "480", "720", "1080") to the label links carry in Track.id. */
    public static String mapQualityToTerm(String quality) {
        // Example: "480" gives "Rip". "auto" or an empty pref gives "", so only links whose id is
        // "" rank as preferred.
        switch (quality) {
            case "340":
            case "480":
                return "Rip";
            case "720":
                return "HD 720";
            case "1080":
                return "HD 1080";
            default:
                return "";
        }
    }

    /** Language pref ("any", "es", "lat", "en") to the label links carry in Track.artist. */
    public static String mapLanguageToTerm(String lang) {
        // An empty term turns the language filter off.
        switch (lang) {
            case "es":
                return "Castellano";
            case "lat":
                return "Latino";
            case "en":
                return "Ingles";
            default:
                return "";
        }
    }

    public static ArrayList<Track> filterSupportedHosts(ArrayList<Track> list) {
        return filterHosts(list, ProviderHosts.videoHosts);
    }

    /** Links of the preferred quality first, then those whose host gives a direct file. Stable. */
    public static ArrayList<Track> sortByHost(ArrayList<Track> list, String quality, Context context) {
        ArrayList<Track> sorted = new ArrayList<>(list);
        // Collections.sort is stable, so links of equal rank keep their input order.
        Collections.sort(sorted, (a, b) -> hostRank(a, quality) - hostRank(b, quality));
        return sorted;
    }

    private static int hostRank(Track track, String quality) {
        // Rank runs from 0 to 3: a quality mismatch adds 2 and a host outside videoHostsTrimmed
        // adds 1. Example: a matching quality on a listed host ranks 0, and another quality on an
        // unlisted host ranks 3.
        return (track.id.equals(quality) ? 0 : 2)
                + (ProviderHosts.videoHostsTrimmed.contains(track.title.toLowerCase()) ? 0 : 1);
    }

    /** Stable sort on the server's order index (Track.duration). */
    public static ArrayList<Track> sortByIndex(ArrayList<Track> list) {
        ArrayList<Track> sorted = new ArrayList<>(list);
        // Ascending index; ties keep the host ranking from sortByHost.
        Collections.sort(sorted, (a, b) -> a.duration - b.duration);
        return sorted;
    }

    public static ArrayList<Track> filterByLanguage(ArrayList<Track> list, Context context) {
        String term = mapLanguageToTerm(getLanguage(context));
        ArrayList<Track> kept = new ArrayList<>();
        for (Track track : list) {
            if (term.isEmpty() || term.equals(track.artist)) {
                kept.add(track);
            }
        }
        return kept;
    }

    public static ArrayList<Track> filterByChromecast(ArrayList<Track> list, Context context) {
        // Only "Y" enables the cast filter; otherwise the same list object is returned, not a
        // copy.
        return "Y".equals(getPref(context, "chrome_cast_support")) ? filterHosts(list, ProviderHosts.videoHostsSubset) : list;
    }

    private static ArrayList<Track> filterHosts(ArrayList<Track> list, List<String> hosts) {
        ArrayList<Track> kept = new ArrayList<>();
        for (Track track : list) {
            // Titles are lower-cased before the lookup, so only lower-case entries in the host
            // lists can match.
            if (hosts.contains(track.title.toLowerCase())) {
                kept.add(track);
            }
        }
        return kept;
    }

    public static String getBaseHost(Context context) {
        return getPref(context, "base_host");
    }

    public static String getApiKey(Context context) {
        return getPref(context, "api_key");
    }

    /** Blocking: asks the server for a session id and stores it as "sid". Not on the UI thread. */
    public static void login(Context context, boolean renew) throws Exception {
        // base host, "login/" and api key are concatenated directly, so the base host must end
        // with "/". User and password are URL-encoded.
        String url = getBaseHost(context) + "login/" + getApiKey(context)
                + "?user=" + URLEncoder.encode(getPref(context, "username"), "UTF-8")
                + "&pass=" + URLEncoder.encode(getPref(context, "password"), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // The "\\A" delimiter makes next() return the whole body; an empty body throws.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // getString throws when "sid" is missing, so the stored sid changes only on a readable
            // answer.
            setPref(context, "sid", new JSONObject(body).getString("sid"));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Fetches and activates remote config and stores base host, api key and cipher key, then runs the
     * main screen's data load again (context is MainActivity). onError runs when no server came with it.
     */
    public static void fetchRemoteConfig(Context context, Runnable onError) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.fetchAndActivate().addOnCompleteListener(task -> {
            // Only a value containing "http" counts as a server; otherwise the stored prefs stay
            // as they were.
            if (task.isSuccessful() && config.getString("encrypter").contains("http")) {
                setPref(context, "base_host", config.getString("encrypter"));
                setPref(context, "api_key", config.getString("api_key"));
                setPref(context, "cipher_key", config.getString("cipher_key"));
                ((MainActivity) context).startDataLoad();
            } else {
                onError.run();
            }
        });
    }

    public static RequestQueue newRequestQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /** AES/CBC with a key from the remote config (the same on every install); base64 of IV + data. */
    public static String encryptString(Context context, String text) {
        try {
            // A fresh random IV on every call, so the same text gives different output; it is
            // stored in front for decryptString.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = cipher(context, Cipher.ENCRYPT_MODE, iv);
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Example: 5 UTF-8 bytes pad to one 16-byte block, so out is 32 bytes, or 44 base64
            // characters.
            byte[] out = new byte[16 + data.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(data, 0, out, 16, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a missing cipher key, returns null.
            return null;
        }
    }

    public static String decryptString(Context context, String text) {
        try {
            byte[] in = Base64.decode(text.trim(), Base64.NO_WRAP);
            byte[] iv = new byte[16];
            // Input shorter than 16 bytes throws, which returns null.
            System.arraycopy(in, 0, iv, 0, 16);
            Cipher cipher = cipher(context, Cipher.DECRYPT_MODE, iv);
            // The ciphertext starts at offset 16; a padding failure from a wrong key or bad data
            // returns null.
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(Context context, int mode, byte[] iv) throws Exception {
        String secret = getPref(context, "cipher_key");
        // An empty key means remote config has not been stored yet; callers turn the throw into
        // null.
        if (secret.isEmpty()) {
            throw new IllegalStateException("no cipher key");
        }
        // SHA-256 always gives 32 bytes, an AES-256 key, whatever the length of the key text.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static String base64Encode(String text) {
        // URL_SAFE uses - and _, and NO_WRAP adds no line breaks, so the result can go into a URL,
        // apart from any = padding.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /** The key of a "played" entry: the media id and whether it is a series. */
    public static int computeHash(String key, boolean isSeries) {
        // Example: id "42" as a series hashes "42|series", so a film with the same id gets another
        // key.
        return (key + (isSeries ? "|series" : "|film")).hashCode();
    }

    public static String getAppFolderPath() {
        // The trailing "/" lets callers append file names directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/MVM Player/";
    }

    public static void createAppFolder() {
        // mkdirs returns false when the folder already exists; the result is ignored.
        new File(getAppFolderPath()).mkdirs();
    }

    /** A file path for a picked document: file: Uris, external storage documents, or the media store's data column. */
    public static String getSdCardPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri) && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // Ids look like "primary:Movies/a.mp4"; limit 2 keeps later colons in the path.
            // Volumes other than primary give null.
            String[] parts = DocumentsContract.getDocumentId(uri).split(":", 2);
            return "primary".equalsIgnoreCase(parts[0]) ? Environment.getExternalStorageDirectory() + "/" + parts[1] : null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            // Other providers fall back to the _data column; null when the cursor is null or
            // empty.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public static Cache getCache(Context context) {
        if (cache == null) {
            // LRU eviction above 209,715,200 bytes, in the "media" folder of the app cache dir.
            cache = new SimpleCache(new File(context.getApplicationContext().getCacheDir(), "media"),
                    new LeastRecentlyUsedCacheEvictor(200L * 1024 * 1024));
        }
        return cache;
    }

    /** Stores progress, episode and link on the "played" entry with this hash. */
    public static void updatePlayedItem(int hash, long position, long duration, String title, String season,
                                        String episode, Track link, boolean isSeries) {
        // Rewrites the whole list only when an entry matches; with no match nothing is written.
        ArrayList<PlayedTrack> played = Paper.book().read("played", new ArrayList<>());
        for (PlayedTrack item : played) {
            if (item.hashCode() == hash) {
                // created holds the position and played the duration, the same fields save carries
                // over.
                item.created = position;
                item.played = duration;
                item.album = season;
                item.channel = episode;
                // A null link keeps the stored one.
                if (link != null) {
                    item.info = link;
                }
                Paper.book().delete("played");
                Paper.book().write("played", played);
                return;
            }
        }
    }

    public static void showAlert(String msg, Context context, int type) {
        new SweetAlertDialog(context, type).setTitleText(msg).show();
    }

    /** Poster placeholder. */
    public static GradientDrawable createBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFF37474F, 0xFF102027});
        drawable.setShape(GradientDrawable.OVAL);
        // 56 dp in pixels: at density 2.0 the oval is 112 px square.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        drawable.setSize(size, size);
        return drawable;
    }

    /** 0..255: the saved brightness when remembering is on, else the system's. */
    public static int getScreenBrightness(Context context) {
        String saved = getPref(context, "screen_cur_br");
        // The saved value counts only with the "S" flag and a non-empty value; otherwise the
        // system value is read, with 128 as default.
        if ("S".equals(getPref(context, "brig_save_status")) && !saved.isEmpty()) {
            return Integer.parseInt(saved);
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    public static boolean isPictureInPictureSupported(Context context) {
        // Picture-in-picture needs API 24 and the feature flag.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    /** Pure: brings the "unique_remove" flag in line with the Play purchases. */
    public static void initActivity(Activity activity) {
        // The manager is created but not stored here.
        new PlaylistManager(activity, new UniquePurchaseListener(PREMIUM_SKUS, activity), PREMIUM_SKUS, false);
    }

    /** TranscodePlayer: the same purchase check as initActivity. */
    public static void showPurchaseDialog(Activity activity) {
        initActivity(activity);
    }

    public static void openPlayer(PlayedTrack track, Activity activity) {
        // position travels as a string in "time", taken from created; the link page goes as
        // "referer".
        Intent intent = new Intent(activity, TranscodePlayer.class);
        intent.putExtra("url", track.stream);
        intent.putExtra("referer", track.info.imageUrl);
        intent.putExtra("title", displayTitle(track));
        intent.putExtra("stream", true);
        intent.putExtra("is_series", track.favorite);
        intent.putExtra("id", track.title);
        intent.putExtra("poster", track.image);
        intent.putExtra("season", track.album);
        intent.putExtra("episode", track.channel);
        intent.putExtra("time", String.valueOf(track.created));
        activity.startActivity(intent);
    }

    private static String displayTitle(PlayedTrack track) {
        // Series format is season, "x", two-digit episode, ".- " and name. Example: "2", "5" and
        // "Pilot" give "2x05.- Pilot". channel must be numeric for a series.
        return track.favorite ? track.album + "x" + (Integer.parseInt(track.channel) > 9 ? track.channel : "0" + track.channel)
                + ".- " + track.mimeType : track.mimeType;
    }

    /** Downloads the stream into the app folder; fromLink: the stream came from track.info, whose page is the Referer. */
    public static void downloadFile(Context context, PlayedTrack track, boolean fromLink) {
        // Characters not allowed in file names become "_", so "a/b: c" becomes "a_b_ c".
        String name = displayTitle(track).replaceAll("[\\\\/:*?\"<>|]", "_");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(track.stream))
                .setTitle(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(new File(getAppFolderPath() + name + ".mp4")));
        if (fromLink) {
            request.addRequestHeader("Referer", track.info.imageUrl);
        }
        // The folder must exist before the download lands in it.
        createAppFolder();
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    public static Bitmap circleCrop(Bitmap bitmap) {
        // The side is the shorter edge. The shader starts at (0,0), so the circle shows the
        // top-left square of the source.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    /** A circular border of px pixels around a circle-cropped bitmap. */
    public static Bitmap addBorder(Bitmap bitmap, int px, int color) {
        // Example: a 100 px bitmap with px 4 gives 108 px; the full circle is the border, with the
        // bitmap drawn at (4,4) over it.
        int size = bitmap.getWidth() + 2 * px;
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        canvas.drawBitmap(bitmap, px, px, null);
        return out;
    }
}
