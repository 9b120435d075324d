package com.mivorio.dev680484.app697375;

import android.app.Activity;
import android.content.Intent;

/**
 * Choices for setting the wallpaper: a "set as" chooser is preferred, and where no app takes it,
 * the system's wallpaper picker is the fallback when the device has one.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    public static boolean prefersChooser() {
        return true;
    }

    public static boolean hasFallback() {
        return MivorioApplication.getInstance().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
