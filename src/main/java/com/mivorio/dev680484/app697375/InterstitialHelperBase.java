/*
 * Abstract base for interstitial ad helpers that ties a caller's action to the ad's life cycle.
 * showAndThen stores the action and tries to load an ad. The subclass's getAdState decides whether
 * the action runs before the request, right after it, when the ad closes, or when it closes or
 * fails; a subclass reports those events through onAdDismissed and onAdFailed. Each of these paths
 * then tells AdManager the interstitial is finished. The static fields and AudioServiceReceiver
 * keep audio state shared across the process.
 */
package com.mivorio.dev680484.app697375;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
    protected abstract boolean showInterstitial(Activity activity);
    /**
     * Action waiting for the ad; it is cleared after it runs, so it runs at most once per
     * showAndThen call.
     */
    private Runnable pendingAction;
    boolean ready = true;
    public String getPlacementKey() {
        return "developer_forgot_about_this_one";
    }
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
    protected abstract void load();
    protected abstract boolean tryLoad();
    /**
     * Returns whether tryLoad succeeded. Under RUN_FIRST the action runs before loading, so a
     * later failed load runs nothing more but still reports finished to AdManager. If the load
     * fails or the state is RUN_AFTER_REQUEST, the action runs here; otherwise it waits for
     * onAdDismissed or onAdFailed.
     */
    public final boolean showAndThen(Runnable action) {
        pendingAction = action;
        if (getAdState() == AdState.RUN_FIRST) {
            // Run the action right away, before requesting the ad
            runPendingAction();
            AdManager.onInterstitialFinished();
        }
        boolean tryResult = tryLoad();
        if (tryResult == false || getAdState() == AdState.RUN_AFTER_REQUEST) {
            // Nothing will be shown, or the action does not wait for the ad: run it now
            runPendingAction();
            AdManager.onInterstitialFinished();
        }
        return tryResult;
    }
    protected abstract boolean canShow();
    protected abstract int getAdState();
    protected final void onAdDismissed() {
        // On close the action runs only for the two close states; RUN_FIRST and RUN_AFTER_REQUEST
        // run it in showAndThen instead.
        if (getAdState() == AdState.RUN_ON_CLOSE || getAdState() == AdState.RUN_ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }
    protected final void onAdFailed() {
        // A failure runs the action only under RUN_ON_CLOSE_OR_FAIL; under RUN_ON_CLOSE the action
        // stays stored until a later dismissal or the next showAndThen replaces it.
        if (getAdState() == AdState.RUN_ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }
    protected abstract boolean isAdReady();
    static Context appContext;
    static LocalBroadcastManager localBroadcastManager;
    static AudioItem lastAudioItem;
    static boolean awaitingAudioItem;
    static AudioServiceReceiver audioReceiver;
    /**
     * Records the audio item carried by a broadcast when the reported state is Paused and
     * awaitingAudioItem is set, then clears the flag, so only the first such item is kept.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String newAction = intent.getAction();
                if (newAction != null && "".equals(newAction)) {
                    String newStateString = intent.getStringExtra("");
                    // Enum.valueOf throws for a missing or unknown state name, so the sender must
                    // use an AudioState constant name.
                    AudioPlayer.AudioState newState = AudioPlayer.AudioState.valueOf(newStateString);
                    switch (newState) {
                        case Paused: {
                            if (awaitingAudioItem) {
                                lastAudioItem = intent.getParcelableExtra("");
                                awaitingAudioItem = false;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }
}
