/*
 * Checked exception carrying a message; b.onTaldelorLivePlay receives it when a live start fails.
 */
package com.taldelor.live.player.nativelib;

public class TaldelorNotLivePlayingException extends Exception {

    public TaldelorNotLivePlayingException(String message) {
        super(message);
    }
}
