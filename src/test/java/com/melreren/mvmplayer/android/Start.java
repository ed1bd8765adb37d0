/*
 * Runs the app interactively under Robolectric as a single test, replaying the steps given in the
 * clicks property. run builds the first intent and activity, handles each step and calls settle
 * after it. settle advances the main looper in real time, follows activities as they start or
 * finish, and prints the screen, open dialogs, new downloads, toasts and snackbars. The
 * controllers map and the callers stack decide which paused activity resumes, and whether it gets
 * a result, when the current one finishes; the final screen is drawn to a PNG.
 */
package com.melreren.mvmplayer.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.cast.framework.CastContext;
import com.melreren.mvmplayer.android.activities.MainActivity;
import com.melreren.mvmplayer.android.activities.ScannedBarcodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (MVMApp and MainActivity) in Robolectric, not a test: the README's start command runs it with
 * -Dtest=Start. Optional launch: -Dview=URL (VIEW, with -Dtype=MIME of that type, started in the activity the
 * manifest resolves) or -Dsend=TEXT (SEND text/plain). -Dclicks=a,b takes these steps in turn: the id name or text of
 * a view taps it, long:X long-presses it, type:ID=TEXT puts TEXT into a field, clip:TEXT puts text on the clipboard,
 * allow and deny answer the last permission request, back sends the BACK key to the open dialog or the activity,
 * menu:ID picks an item of the activity's options menu (its toolbar's, prepared as the overflow opens), seek:ID=N drags
 * a seek bar to N, pinch:ID=apart or pinch:ID=together pinches a view, home presses Home on a device that has
 * picture-in-picture, pip:TITLE taps that action of the picture-in-picture window and pip:open opens it full screen,
 * cast:NAME has the cast device stand-in start a session, camera:FILE shows the scanner's camera an image, pick:FILE
 * answers a chooser with a file and pick: cancels it. Activities the app starts are started too (intents without a
 * component are printed, and started when the manifest resolves them to the app), and those it leaves are paused,
 * stopped or destroyed, as on a device; downloads enqueued are printed. -Dsdcard (default target/sdcard) is the
 * external storage, kept between runs. Each screen is printed (seek bars with their progress, in picture-in-picture
 * or not), snackbars as they show, and the last one is written to -Dpng (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Start.PipWindow.class)
public class Start {
    /**
     * Number of toasts printed so far; settle prints the latest toast only when the shown count
     * grows past this.
     */
    private int toasts;
    /**
     * Index of the next download request to print, so each enqueued request is printed once.
     */
    private int downloads;
    /**
     * The snackbar text view printed last. A snackbar still showing across steps is not printed
     * again, but a new view is.
     */
    private View snackbar;
    /**
     * Stack of {activity, intent or null}. An entry is pushed when an app activity starts another
     * and keeps running, and popped when the started one finishes. The intent is set only when
     * that start was for a result.
     */
    private final ArrayDeque<Object[]> callers = new ArrayDeque<>();
    /**
     * Keyed by instance identity, holding each launched activity's controller so that steps and
     * settle can drive its lifecycle; only activities started through launch have an entry.
     */
    private final Map<Activity, ActivityController<?>> controllers = new IdentityHashMap<>();

    @Test
    public void run() throws Exception {
        // Declared so that an activity can enter picture-in-picture on the home step.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        // The directory is made absolute and created, so runs from the same working directory
        // share the same storage.
        File sdcard = new File(System.getProperty("sdcard", "target/sdcard")).getAbsoluteFile();
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Class<? extends Activity> first = MainActivity.class;
        // view wins over send when both are set; with neither, the launch is a plain MAIN intent.
        if (System.getProperty("view") != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("view")));
        } else if (System.getProperty("send") != null) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, System.getProperty("send"));
        }
        if (System.getProperty("type") != null) {
            // setDataAndType keeps the URI, where setType alone would clear it.
            intent.setDataAndType(intent.getData(), System.getProperty("type"));
            // Only with a type is the first activity resolved from the manifest; otherwise every
            // launch goes to MainActivity.
            first = Class.forName(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName()).asSubclass(Activity.class);
        }
        // The first screen is settled and printed before any step runs, and each step below ends
        // the same way.
        Activity activity = launch(Robolectric.buildActivity(first, intent));
        activity = settle(activity);
        // An unset clicks property splits into one empty string, which the next line skips, and a
        // step cannot itself contain a comma.
        for (String click : System.getProperty("clicks", "").split(",")) {
            if (click.isEmpty()) continue;
            if (click.startsWith("menu:")) {
                System.out.println("== menu " + click);
                // The part after "menu:" is an id name looked up in the package's resources; an
                // unknown name gives 0.
                int id = activity.getResources().getIdentifier(click.substring(5), "id", activity.getPackageName());
                Toolbar toolbar = activity.findViewById(R.id.toolbar);
                // Items the toolbar's menu does not hold, or a screen without a toolbar, go
                // through the shadow's clickMenuItem.
                if (toolbar == null || toolbar.getMenu().findItem(id) == null) {
                    shadowOf(activity).clickMenuItem(id);
                } else { // the overflow opens (the menu is prepared), then the item is picked
                    activity.onPrepareOptionsMenu(toolbar.getMenu());
                    toolbar.getMenu().performIdentifierAction(id, 0);
                }
                activity = settle(activity);
                continue;
            }
            if (click.startsWith("seek:")) { // a drag on the bar that ends at N
                // Split at the first "=", so seek:ID=30 names the bar ID and the target 30. A step
                // without "=" or with a non-number fails.
                String[] seek = click.substring(5).split("=", 2);
                SeekBar bar = (SeekBar) find(top(activity), seek[0]);
                System.out.println("== drag " + seek[0] + " to " + seek[1] + (bar == null ? ": not found" : ""));
                if (bar != null) {
                    // The start and stop tracking calls bracket the change so listeners see a
                    // whole drag. In setProgressInternal the first flag, true, reports the change
                    // as coming from the user, and the second, false, skips animation.
                    ReflectionHelpers.callInstanceMethod(SeekBar.class, bar, "onStartTrackingTouch");
                    ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal", ClassParameter.from(int.class, Integer.parseInt(seek[1])),
                            ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
                    ReflectionHelpers.callInstanceMethod(SeekBar.class, bar, "onStopTrackingTouch");
                }
                activity = settle(activity);
                continue;
            }
            if (click.startsWith("pinch:")) {
                String[] pinch = click.substring(6).split("=", 2);
                View view = find(top(activity), pinch[0]);
                // Any word other than "apart" pinches together: apart spreads the gesture from 100
                // to 400, together closes it from 400 to 100.
                boolean apart = pinch[1].equals("apart");
                System.out.println("== pinch " + pinch[1] + " on " + pinch[0] + (view == null ? ": not found" : ""));
                if (view != null) Support.pinch(view, apart ? 100 : 400, apart ? 400 : 100);
                activity = settle(activity);
                continue;
            }
            if (click.equals("home")) { // the activity asking for picture-in-picture is paused in it, else stopped
                System.out.println("== home");
                // userLeaving comes before pause, as when Home is pressed. An activity that
                // entered picture-in-picture during those callbacks is only told the mode changed;
                // any other is stopped.
                controllers.get(activity).userLeaving().pause();
                if (activity.isInPictureInPictureMode()) activity.onPictureInPictureModeChanged(true, activity.getResources().getConfiguration());
                else controllers.get(activity).stop();
                activity = settle(activity);
                continue;
            }
            if (click.startsWith("pip:")) {
                System.out.println("== picture-in-picture window: " + click.substring(4));
                // Shadow.extract returns the PipWindow shadow registered in @Config, which holds
                // the last parameters set.
                PipWindow window = Shadow.extract(activity);
                if (click.equals("pip:open")) {
                    // The mode flag lives in ShadowActivity, so it is cleared by reflection before
                    // the activity hears that it left picture-in-picture and is resumed.
                    ReflectionHelpers.setField(ShadowActivity.class, window, "isInPictureInPictureMode", false);
                    activity.onPictureInPictureModeChanged(false, activity.getResources().getConfiguration());
                    controllers.get(activity).resume();
                } else if (window.params != null) {
                    for (RemoteAction action : window.params.getActions())
                        if (action.getTitle().toString().equals(click.substring(4))) action.getActionIntent().send();
                }
                activity = settle(activity);
                continue;
            }
            if (click.startsWith("cast:")) {
                System.out.println("== cast device starts a session: " + click.substring(5));
                // The text after "cast:" is passed to startSession as the device name.
                CastContext.getSharedInstance(activity).getSessionManager().startSession(click.substring(5));
                activity = settle(activity);
                continue;
            }
            if (click.equals("back")) {
                System.out.println("== back");
                Dialog dialog = open();
                // DOWN and then UP are sent, since back handling commonly acts on the UP that
                // follows a DOWN. An open dialog receives both instead of the activity.
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    if (dialog != null) dialog.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
                    else activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
                }
                activity = settle(activity);
                continue;
            }
            if (click.startsWith("type:")) {
                // Split at the first "=", so the typed text may itself contain "=".
                String[] text = click.substring(5).split("=", 2);
                TextView field = (TextView) find(top(activity), text[0]);
                System.out.println("== type " + text[1] + " into " + text[0] + (field == null ? ": not found" : ""));
                if (field != null) field.setText(text[1]);
                activity = settle(activity);
                continue;
            }
            if (click.startsWith("clip:")) {
                System.out.println("== clipboard holds " + click.substring(5));
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", click.substring(5)));
                activity = settle(activity);
                continue;
            }
            if (click.equals("allow") || click.equals("deny")) {
                // Fails when this activity has made no permission request.
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                System.out.println("== " + click + " " + String.join(", ", request.requestedPermissions));
                // One result per requested permission, all granted or all denied.
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, click.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                // On allow the shadow application also grants them, so later permission checks
                // agree with the delivered result.
                if (click.equals("allow")) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                ShadowActivity.IntentForResult dialog = shadowOf(activity).peekNextStartedActivityForResult();
                // Robolectric records the request as a started-for-result intent with
                // ACTION_REQUEST_PERMISSIONS. It is consumed here so that settle does not follow
                // it as an activity.
                if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.intent.getAction())) shadowOf(activity).getNextStartedActivityForResult();
                // The activity is paused and resumed around the result, as a device does while its
                // permission dialog covers it.
                controllers.get(activity).pause();
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                controllers.get(activity).resume();
                activity = settle(activity);
                continue;
            }
            if (click.startsWith("camera:")) {
                System.out.println("== the camera sees " + click.substring(7));
                ((ScannedBarcodeActivity) activity).cameraSource.deliverFrame(BitmapFactory.decodeStream(new FileInputStream(click.substring(7))));
                activity = settle(activity);
                continue;
            }
            if (click.startsWith("pick:")) {
                String file = click.substring(5);
                System.out.println("== picked " + (file.isEmpty() ? "nothing" : file));
                // The next started-for-result intent is taken as the chooser. An empty file name
                // answers RESULT_CANCELED with no data; any other answers RESULT_OK with a file
                // URI.
                Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
                shadowOf(activity).receiveResult(chooser, file.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        file.isEmpty() ? null : new Intent().setData(Uri.fromFile(new File(file))));
                activity = settle(activity);
                continue;
            }
            boolean longPress = click.startsWith("long:");
            View view = find(top(activity), longPress ? click.substring(5) : click);
            // A label found by its text is often not clickable itself, so the search climbs to the
            // nearest clickable, or long-clickable, ancestor. At the root, whose parent is not a
            // View, the view found is used as it is.
            while (view != null && !(longPress ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            System.out.println("== tap " + click + (view == null ? ": not found" : ""));
            if (view != null && longPress) view.performLongClick();
            else if (view != null) view.performClick();
            activity = settle(activity);
        }
        View root = top(activity);
        // Width and height are at least 1, since a zero-sized bitmap cannot be created when the
        // root was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lets the main looper (and its clock) run against the server for a few seconds, follows started activities, prints the screen. */
    private Activity settle(Activity activity) throws InterruptedException {
        // Each step, 40 unless the steps property says otherwise, moves the looper clock 100 ms
        // and sleeps 100 ms of real time so server and background threads can answer; that is
        // about 4 seconds by default.
        for (int i = 0; i < Integer.getInteger("steps", 40); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            // The snackbar is looked up by the resource name snackbar_text in the activity's
            // window.
            View bar = find(activity.getWindow().getDecorView(), "snackbar_text");
            if (bar != null && bar != snackbar) System.out.println("== snackbar: " + ((TextView) (snackbar = bar)).getText());
            // A finishing activity with a caller on the stack is destroyed and its caller comes
            // back. With an empty stack it stays, and the screen is printed as finishing.
            if (activity.isFinishing() && !callers.isEmpty()) {
                controllers.remove(activity).pause().stop().destroy();
                // peek and then pop read the two halves of the same entry.
                Activity caller = (Activity) callers.peek()[0];
                Intent forResult = (Intent) callers.pop()[1];
                System.out.println("== back to " + caller.getClass().getSimpleName());
                // The finishing activity's result code and data are handed to the caller only when
                // the caller had started it for a result.
                if (forResult != null)
                    shadowOf(caller).receiveResult(forResult, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                controllers.get(caller).restart().resume();
                activity = caller;
            }
            // Taking the intent removes it from the shadow, so each start is followed once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // A chooser wraps the real intent in EXTRA_INTENT, and the inner intent's type,
                // data, text and stream are printed along with both actions.
                Intent shown = next.hasExtra(Intent.EXTRA_INTENT) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
                System.out.println("== intent " + next.getAction() + (shown == next ? "" : " of " + shown.getAction()) + " type=" + shown.getType()
                        + " data=" + shown.getData() + " text=" + shown.getStringExtra(Intent.EXTRA_TEXT) + " stream=" + shown.getParcelableExtra(Intent.EXTRA_STREAM));
            }
            // An explicit component is used as it is; an implicit intent is resolved through the
            // package manager and may resolve to nothing.
            ComponentName target = next == null ? null : next.getComponent() != null ? next.getComponent() : next.resolveActivity(activity.getPackageManager());
            if (target != null) {
                System.out.println("== started " + target.getShortClassName());
                try {
                    // A resolved class that is not on the classpath throws ClassNotFoundException
                    // and is only reported.
                    Class<? extends Activity> type = Class.forName(target.getClassName()).asSubclass(Activity.class);
                    ShadowActivity.IntentForResult forResult = shadowOf(activity).peekNextStartedActivityForResult();
                    // The for-result record is consumed only when it matches the same intent, so a
                    // plain start does not swallow a pending request.
                    if (forResult != null && forResult.intent.filterEquals(next))
                        shadowOf(activity).getNextStartedActivityForResult();
                    // An activity that was already finishing when it started another is destroyed,
                    // not pushed, so finishing the new one does not return to it.
                    if (activity.isFinishing()) {
                        controllers.remove(activity).pause().stop().destroy();
                    } else {
                        // Otherwise the caller is paused and stopped, like an activity covered by
                        // another.
                        controllers.get(activity).pause().stop();
                        callers.push(new Object[]{activity, forResult != null && forResult.intent.filterEquals(next) ? forResult.intent : null});
                    }
                    activity = launch(Robolectric.buildActivity(type, next));
                } catch (ClassNotFoundException e) {
                    System.out.println("   (not an app activity)");
                }
            }
        }
        System.out.println("== screen of " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "")
                + (activity.isInPictureInPictureMode() ? " (in picture-in-picture)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog " + dialog.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        // Every request enqueued since the last print, starting at index downloads, is printed
        // with its URI and destination.
        ShadowDownloadManager downloadManager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        while (downloadManager.getRequestCount() > downloads) {
            DownloadManager.Request request = downloadManager.getRequest(downloads++);
            System.out.println("== download " + shadowOf(request).getUri() + " to " + shadowOf(request).getDestination());
        }
        // Only the latest toast's text is printed, even when several toasts appeared during the
        // steps.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        return activity;
    }

    /** Starts an activity as a device would, keeping its controller to pause, stop, restart or destroy it later. */
    private Activity launch(ActivityController<? extends Activity> controller) {
        // setup takes the activity through create, start, resume and becoming visible.
        Activity activity = controller.setup().get();
        controllers.put(activity, controller);
        // The fake surface holder does not create a surface by itself, so its callbacks are given
        // surfaceCreated, as when the scanner is shown.
        if (activity instanceof ScannedBarcodeActivity) { // shown, the scanner's camera surface is created
            ScannedBarcodeActivity scan = (ScannedBarcodeActivity) activity;
            for (SurfaceHolder.Callback cb : shadowOf(scan.surfaceView).getFakeSurfaceHolder().getCallbacks())
                cb.surfaceCreated(scan.surfaceView.getHolder());
        }
        return activity;
    }

    /** The device's picture-in-picture window: it keeps the parameters (the actions) the activity sets. */
    @Implements(Activity.class)
    public static class PipWindow extends ShadowActivity {
        private PictureInPictureParams params;

        /**
         * Replaces the activity's method, so the parameters are kept here for pip steps to read.
         */
        @Implementation
        protected void setPictureInPictureParams(PictureInPictureParams params) {
            this.params = params;
        }
    }

    /**
     * Taps, typing and lookups go to the open dialog's window when one is showing, and to the
     * activity's window otherwise.
     */
    private static View top(Activity activity) {
        Dialog dialog = open();
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The dialog or sheet shown last of those still open, which takes taps and the BACK key. */
    private static Dialog open() {
        Dialog open = null;
        // Dialogs shown later overwrite earlier ones, so the last one still showing wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) open = dialog;
        return open;
    }

    private static void print(View view, String indent) {
        // A hidden view and all its children are skipped, whether INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) return;
        // A seek bar prints its progress over its max, such as "bar: 30/100". Text views,
        // including buttons and fields, print their text when it is not empty.
        if (view instanceof SeekBar) System.out.println(indent + name(view) + ": " + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + name(view) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    private static String name(View view) {
        try {
            // A view without an id, or with an id not from resources, throws here and falls back
            // to its class name, so find can also match a key such as "SeekBar".
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return view.getClass().getSimpleName();
        }
    }

    /**
     * Searches depth-first in child order and returns the first visible view whose name or exact
     * text equals key.
     */
    private static View find(View view, String key) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (key.equals(name(view)) || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }
}
