/* Stand-in for the live SDK's video qualities. */
package com.taldelor.live.player;

public enum VideoQuality {
    Original
}
