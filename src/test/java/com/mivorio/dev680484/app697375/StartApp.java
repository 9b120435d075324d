/*
 * Helpers that start the app's launcher activity under Robolectric, wait for photo loads by
 * polling image view tags, and print the view tree; the start test chains all three, and
 * PhotoViewerTest reuses awaitLoads.
 */
package com.mivorio.dev680484.app697375;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in Robolectric: launches the manifest's MAIN/LAUNCHER activity, lets the photo
 * loads finish and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static Activity startLauncher() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used, and an empty result throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // The activity class named in the manifest is loaded by reflection; asSubclass throws if
        // that class is not an Activity.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, main).setup().get();
    }

    /** Runs the main looper until no image view waits for a load (its tag names the photo). */
    static void awaitLoads(View root) throws InterruptedException {
        // At most 1000 rounds of about 10 ms each; after that it returns even if a load is still
        // pending.
        for (int i = 0; i < 1000 && pendingLoads(root); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep between idles lets work posted from other threads arrive before the next
            // check.
            Thread.sleep(10);
        }
    }

    /**
     * A depth-first walk that stops at the first image view whose tag is still a String, which
     * marks a load that has not finished.
     */
    private static boolean pendingLoads(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pendingLoads(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return view instanceof ImageView && view.getTag() instanceof String;
    }

    @Test
    public void start() throws Exception {
        Activity activity = startLauncher();
        awaitLoads(activity.getWindow().getDecorView());
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        // The id is printed as its resource entry name, and views without an id print none.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String image = view instanceof ImageView && ((ImageView) view).getDrawable() != null
                ? " image " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
                + ((ImageView) view).getDrawable().getIntrinsicHeight() : "";
        // Prints one line per view and indents two spaces per level of depth, e.g. "ImageView
        // #photo 480x640 image 480x640".
        System.out.println(indent + view.getClass().getSimpleName() + id + " " + view.getWidth() + "x" + view.getHeight() + text + image);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
