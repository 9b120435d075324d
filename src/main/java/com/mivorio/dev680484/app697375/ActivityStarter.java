package com.mivorio.dev680484.app697375;

import android.app.Activity;
import android.content.Intent;

public final class ActivityStarter {
    private ActivityStarter() {
    }

    /**
     * Starts the intent through the interstitial rules: at once when no ad is shown, otherwise as
     * the helper's AdState says.
     */
    public static void start(final Activity activity, final Intent intent) {
        MivorioActivity.InterstitialHelper helper = new MivorioActivity.InterstitialHelper();
        helper.activity = activity;
        helper.showAndThen(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
