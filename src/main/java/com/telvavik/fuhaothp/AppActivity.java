/*
 * Activity whose whole content is a single ResizeLayout, which it hands to QinJiaYunPlay at
 * creation; it then forwards its stop and resume to that singleton.
 */
package com.telvavik.fuhaothp;

import android.app.Activity;
import android.os.Bundle;

import com.telvavik.QinjiaPlay.QinJiaYunPlay;

import org.cocos2dx.lib.ResizeLayout;

public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResizeLayout mFrameLayout = new ResizeLayout(this);
        setContentView(mFrameLayout);
        // Runs after setContentView, so the layout is already the content view; the tests find the
        // video window and chat room inside it.
        QinJiaYunPlay.initQinJiaYunPlay(this).initQJSDK(mFrameLayout);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // In the tests this reaches GLRoomPlayer.onStop, which turns rendering off; onResume turns
        // it back on.
        QinJiaYunPlay.getInstance().onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        QinJiaYunPlay.getInstance().onResume();
    }
}
