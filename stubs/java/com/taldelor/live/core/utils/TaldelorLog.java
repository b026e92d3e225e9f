/* Stand-in for the live SDK's log: writes through android.util.Log while debug logging is on. */
package com.taldelor.live.core.utils;

import android.util.Log;

public class TaldelorLog {

    public static boolean enabled = false;

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
