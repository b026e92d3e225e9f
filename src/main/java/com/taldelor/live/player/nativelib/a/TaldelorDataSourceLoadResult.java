/*
 * Immutable load outcome code; listeners read a null result as success, and a non-null one, such
 * as -1 for an empty URL, as failure.
 */
package com.taldelor.live.player.nativelib.a;

public class TaldelorDataSourceLoadResult {

    public final int code;

    public TaldelorDataSourceLoadResult(int code) {
        this.code = code;
    }
}
