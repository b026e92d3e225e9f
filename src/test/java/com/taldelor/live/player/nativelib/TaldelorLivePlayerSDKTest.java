/*
 * Robolectric tests of TaldelorLivePlayerSDK's callback order, observed through its b listener.
 * Each test gets a fresh SDK whose listener turns each callback into a string in events, and
 * destroy runs after every test. The results arrive asynchronously, so each call is followed by
 * settle, which drains the player thread and the main looper before the next step. Asserting the
 * whole list then checks both which events came and their order.
 */
package com.taldelor.live.player.nativelib;

import static com.telvavik.fuhaothp.AppActivityTest.settle;
import static org.junit.Assert.assertEquals;

import com.taldelor.live.player.nativelib.a.TaldelorDataSourceLoadResult;
import com.taldelor.live.player.nativelib.a.b;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaldelorLivePlayerSDKTest {
    private final List<String> events = new ArrayList<>();
    private TaldelorLivePlayerSDK sdk;

    @Before
    public void listen() {
        sdk = new TaldelorLivePlayerSDK(RuntimeEnvironment.getApplication());
        sdk.setListener(new b() {
            public void onTaldelorLiveDataSourceLoaded(TaldelorDataSourceLoadResult result) {
                // A null result means the source loaded; otherwise its code is recorded, e.g.
                // "load failed -1" for an empty URL.
                events.add(result == null ? "loaded" : "load failed " + result.code);
            }
            public void onTaldelorLivePlay(TaldelorNotLivePlayingException exception) {
                events.add(exception == null ? "playing" : "not live: " + exception.getMessage());
            }
            public void onTaldelorLiveStop() {
                events.add("stopped");
            }
            // Interrupt and video-size callbacks are ignored, so events holds only load, play and
            // stop.
            public void onTaldelorLiveInterruptDone() {
            }
            public void onGetVideoSize(int width, int height) {
            }
        });
    }

    @After
    public void destroy() {
        sdk.destroy();
    }

    @Test
    public void goodUrlLoadsPlaysAndStops() {
        sdk.TaldelorLiveInit();
        sdk.setDataSource("rtmp://localhost/live/7");
        // Without settle, the load callback might not have arrived by the time play runs.
        settle();
        sdk.play();
        settle();
        sdk.stop();
        settle();
        assertEquals(List.of("loaded", "playing", "stopped"), events);
    }

    @Test
    public void emptyUrlAndMissingSourceReachTheListener() {
        sdk.TaldelorLiveInit();
        sdk.setDataSource("");
        settle();
        sdk.play();
        settle();
        // The empty URL fails to load, and play then reports that no stream is set instead of
        // playing; nothing else is recorded.
        assertEquals(List.of("load failed -1", "not live: no live stream set"), events);
    }

    @Test
    public void muteAnswersOnlyAfterInit() {
        // mute and unmute need no settle: they answer synchronously, with -1 before init and 0
        // after it.
        assertEquals(-1, sdk.mute());
        assertEquals(-1, sdk.unmute());
        sdk.TaldelorLiveInit();
        assertEquals(0, sdk.mute());
        assertEquals(0, sdk.unmute());
    }
}
