package com.mivorio.dev680484.app697375;

import android.content.Context;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Tablets (smallest width 600dp or more) adapt their column count to keep phone-sized columns.
     */
    public static boolean shouldAdaptColumns(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
