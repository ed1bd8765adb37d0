package com.melreren.mvmplayer.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastContext;
import com.melreren.mvmplayer.android.activities.MainActivity;
import com.melreren.mvmplayer.android.activities.ScannedBarcodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (MVMApp and MainActivity) in Robolectric, not a test: the README's start command runs it with
 * -Dtest=Start. Optional launch: -Dview=URL (VIEW) or -Dsend=TEXT (SEND text/plain). -Dclicks=a,b takes these steps
 * in turn: the id name or text of a view taps it, long:X long-presses it, back presses back, menu:ID picks a menu
 * item, cast:NAME has the cast device stand-in start a session, camera:FILE shows the scanner's camera an image,
 * pick:FILE answers a chooser with a file and pick: cancels it. Activities the app starts are started too, and those
 * it leaves are paused, stopped or destroyed, as on a device. Each screen is printed, and the last one is written to
 * -Dpng (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private int toasts;
    private final ArrayDeque<Object[]> callers = new ArrayDeque<>();
    private final Map<Activity, ActivityController<?>> controllers = new IdentityHashMap<>();

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (System.getProperty("view") != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("view")));
        } else if (System.getProperty("send") != null) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, System.getProperty("send"));
        }
        Activity activity = launch(Robolectric.buildActivity(MainActivity.class, intent));
        activity = settle(activity);
        for (String click : System.getProperty("clicks", "").split(",")) {
            if (click.isEmpty()) continue;
            if (click.startsWith("menu:")) {
                System.out.println("== menu " + click);
                shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(click.substring(5), "id", activity.getPackageName()));
                activity = settle(activity);
                continue;
            }
            if (click.startsWith("cast:")) {
                System.out.println("== cast device starts a session: " + click.substring(5));
                CastContext.d(activity).b().startSession(click.substring(5));
                activity = settle(activity);
                continue;
            }
            if (click.equals("back")) {
                System.out.println("== back");
                activity.onBackPressed();
                activity = settle(activity);
                continue;
            }
            if (click.startsWith("camera:")) {
                System.out.println("== the camera sees " + click.substring(7));
                ScannedBarcodeActivity scan = (ScannedBarcodeActivity) activity;
                shadowOf(scan.getApplication()).grantPermissions(Manifest.permission.CAMERA);
                for (SurfaceHolder.Callback cb : shadowOf(scan.surfaceView).getFakeSurfaceHolder().getCallbacks())
                    cb.surfaceCreated(scan.surfaceView.getHolder());
                scan.cameraSource.deliverFrame(BitmapFactory.decodeStream(new FileInputStream(click.substring(7))));
                activity = settle(activity);
                continue;
            }
            if (click.startsWith("pick:")) {
                String file = click.substring(5);
                System.out.println("== picked " + (file.isEmpty() ? "nothing" : file));
                Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
                shadowOf(activity).receiveResult(chooser, file.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        file.isEmpty() ? null : new Intent().setData(Uri.fromFile(new File(file))));
                activity = settle(activity);
                continue;
            }
            boolean longPress = click.startsWith("long:");
            View view = find(top(activity), longPress ? click.substring(5) : click);
            while (view != null && !(longPress ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            System.out.println("== tap " + click + (view == null ? ": not found" : ""));
            if (view != null && longPress) view.performLongClick();
            else if (view != null) view.performClick();
            activity = settle(activity);
        }
        View root = top(activity);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lets the main looper (and its clock) run against the server for a few seconds, follows started activities, prints the screen. */
    private Activity settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < Integer.getInteger("steps", 40); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            if (activity.isFinishing() && !callers.isEmpty()) {
                controllers.remove(activity).pause().stop().destroy();
                Activity caller = (Activity) callers.peek()[0];
                Intent forResult = (Intent) callers.pop()[1];
                System.out.println("== back to " + caller.getClass().getSimpleName());
                if (forResult != null)
                    shadowOf(caller).receiveResult(forResult, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                controllers.get(caller).restart().resume();
                activity = caller;
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("== started " + next.getComponent().getShortClassName());
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    ShadowActivity.IntentForResult forResult = shadowOf(activity).peekNextStartedActivityForResult();
                    if (forResult != null && forResult.intent.filterEquals(next))
                        shadowOf(activity).getNextStartedActivityForResult();
                    if (activity.isFinishing()) {
                        controllers.remove(activity).pause().stop().destroy();
                    } else {
                        controllers.get(activity).pause().stop();
                        callers.push(new Object[]{activity, forResult != null && forResult.intent.filterEquals(next) ? forResult.intent : null});
                    }
                    activity = launch(Robolectric.buildActivity(type, next));
                } catch (ClassNotFoundException e) {
                    System.out.println("   (not an app activity)");
                }
            }
        }
        System.out.println("== screen of " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog " + dialog.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        return activity;
    }

    /** Starts an activity as a device would, keeping its controller to pause, stop, restart or destroy it later. */
    private Activity launch(ActivityController<? extends Activity> controller) {
        Activity activity = controller.setup().get();
        controllers.put(activity, controller);
        return activity;
    }

    private static View top(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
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
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return view.getClass().getSimpleName();
        }
    }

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
