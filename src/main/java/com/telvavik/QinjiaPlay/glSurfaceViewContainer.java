/*
 * Frame layout that, on construction, creates one GLSurfaceView for the given activity as its only
 * child and hands it out to whatever renders video into it.
 */
package com.telvavik.QinjiaPlay;

import android.app.Activity;
import android.widget.FrameLayout;

import com.taldelor.live.player.GLSurfaceView;

public class glSurfaceViewContainer extends FrameLayout {
    private GLSurfaceView mSurfaceView = null;

    public glSurfaceViewContainer(Activity mcontext) {
        super(mcontext);
        mSurfaceView = new GLSurfaceView(mcontext);
        addView(mSurfaceView);
    }

    public GLSurfaceView getSurfaceView() {
        return mSurfaceView;
    }
}
