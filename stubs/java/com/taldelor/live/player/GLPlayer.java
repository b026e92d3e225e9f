/* Stand-in for the live SDK's player base type. */
package com.taldelor.live.player;

public abstract class GLPlayer {
}
