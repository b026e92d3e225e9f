/* Stand-in for the live SDK's video view. */
package com.taldelor.live.player;

import android.content.Context;
import android.view.SurfaceView;

public class GLSurfaceView extends SurfaceView {

    private int displayMode;

    public GLSurfaceView(Context context) {
        super(context);
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }
}
