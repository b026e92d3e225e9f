/* Stand-in for the live SDK's room state. */
package com.taldelor.live.core.model;

public class LiveContext {

    private final int playUserCount;

    public LiveContext(int playUserCount) {
        this.playUserCount = playUserCount;
    }

    public int getPlayUserCount() {
        return playUserCount;
    }
}
