// STAND-IN: the app's ad service. No ad network can be had here, so no banner, content ad or
// interstitial is ever loaded: containers stay empty and no interstitial is ready.
package com.mivorio.dev680484.app697375;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager {
    private AdManager() {
    }

    public static void loadAds(Activity activity, LinearLayout container) {
    }

    public static void loadBanner(Activity activity, LinearLayout container, AdConfig.Placement placement) {
    }

    public static void setupContentAd(Activity activity, LinearLayout container) {
    }

    public static void notifyScreenCreated() {
    }

    public static void loadInterstitial(Activity activity) {
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static boolean showInterstitial(Activity activity) {
        return false;
    }

    public static void onInterstitialFinished() {
    }
}
