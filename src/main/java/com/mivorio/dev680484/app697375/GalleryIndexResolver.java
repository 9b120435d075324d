package com.mivorio.dev680484.app697375;

import android.app.Activity;
import android.view.MenuItem;

public final class GalleryIndexResolver {
    private GalleryIndexResolver() {
    }

    /**
     * The position of the activity's class in its class list; -1 when it is not listed. Entries
     * are class names relative to the application package: "Foo" matches packageName + ".Foo".
     */
    public static int resolve(Activity activity) {
        String[] classNames = ((MivorioActivity) activity).getActivityClassNames();
        for (int i = 0; i < classNames.length; i++) {
            if (activity.getClass().getName().equals(activity.getPackageName() + "." + classNames[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The Up item returns to the screen below, the index.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
