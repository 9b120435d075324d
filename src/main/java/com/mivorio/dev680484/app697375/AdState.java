package com.mivorio.dev680484.app697375;

/**
 * When InterstitialHelperBase runs the caller's action: before the ad request, right after it, when
 * the ad closes, or when it closes or fails.
 */
public final class AdState {
    public static final int RUN_FIRST = 0;
    public static final int RUN_AFTER_REQUEST = 1;
    public static final int RUN_ON_CLOSE = 2;
    public static final int RUN_ON_CLOSE_OR_FAIL = 3;

    private AdState() {
    }
}
