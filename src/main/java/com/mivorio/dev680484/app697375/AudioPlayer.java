package com.mivorio.dev680484.app697375;

public final class AudioPlayer {
    /**
     * Player states sent by name in the audio service's broadcasts.
     */
    public enum AudioState {
        Paused
    }

    private AudioPlayer() {
    }
}
