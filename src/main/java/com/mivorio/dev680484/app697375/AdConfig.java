package com.mivorio.dev680484.app697375;

public final class AdConfig {
    /**
     * Where on a screen a banner goes.
     */
    public enum Placement {
        CONTENT
    }

    private AdConfig() {
    }
}
