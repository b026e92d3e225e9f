/*
 * Wraps a native live-stream player behind a Java object that runs native work on its own
 * background looper thread and reports results on the main thread. The constructor starts that
 * thread at once. TaldelorLiveInit loads the library and initialises the native side, and must
 * succeed before mute or unmute do anything. setDataSource, play, stop and destroy post their
 * native calls to the player thread in call order, then post a listener callback to the main
 * handler, re-reading the listener there so a cleared listener suppresses it. Several private
 * methods are not called from Java here, and prepareAudioTrack is marked as used by native code.
 */
package com.taldelor.live.player.nativelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import com.taldelor.live.core.utils.TaldelorLog;
import com.taldelor.live.player.nativelib.a.TaldelorDataSourceLoadResult;
import com.taldelor.live.player.nativelib.a.b;

import java.util.Map;

public class TaldelorLivePlayerSDK {

    private static final String TAG = "TaldelorLivePlayerSDK";

    public static final int NO_STREAM = -2;

    public static final int UNKNOWN_STREAM = -1;

    public static final int NO_VIDEO = 0;

    /**
     * Flag values passed to muteTaldelorLiveNative by mute() and unmute().
     */
    public static final int MUTE_ENABLE = 1;

    public static final int MUTE_DISABLE = 0;

    private String JniPath;

    /**
     * Read again inside each main-thread runnable, so clearing it between the post and the run
     * drops that callback.
     */
    private b mTaldelorLiveListener = null;

    /**
     * Nulled on the player thread as part of destroy().
     */
    private RenderedFrame mRenderedFrame = new RenderedFrame();
    private long mCurrentTimeUs;
    /**
     * Set true only after Init() returns without throwing; mute() and unmute() return -1 while it
     * is false.
     */
    private boolean mInitFlag = false;

    /**
     * Defaults to 1 and is passed to initTaldelorLiveNative as its videoEnabled argument; the int
     * overload of TaldelorLiveInit replaces it first.
     */
    private int mVideoFlag;
    private final Context activity;

    /**
     * Main-looper handler that delivers listener callbacks; destroy() clears its queue and nulls
     * it.
     */
    private Handler mHandler;

    /**
     * Runs native calls one at a time in post order on the background thread; destroy() nulls it.
     */
    private Handler mPlayerHandler;

    private long mVideoDurationUs;
    private long mNativePlayer;

    public TaldelorLivePlayerSDK(Context activity) {
        this.activity = activity;
        this.mVideoFlag = 1;
        this.mInitFlag = false;

        // The background thread starts here even if init never runs; only the runnable posted by
        // destroy() quits its looper.
        mHandler = new Handler(Looper.getMainLooper());
        final HandlerThread looperThread = new HandlerThread("com.taldelor.live.player");
        looperThread.start();
        mPlayerHandler = new Handler(looperThread.getLooper());
    }

    /**
     * Throws RuntimeException if native init fails, leaving mInitFlag false.
     */
    public void TaldelorLiveInit() {
        this.Init();
        this.mInitFlag = true;
    }

    public void TaldelorLiveInit(int videoFlag) {
        this.mVideoFlag = videoFlag;
        this.Init();
        this.mInitFlag = true;
    }

    /**
     * 播放时静音
     */
    public int mute() {
        if (!this.mInitFlag) return -1;
        return muteTaldelorLiveNative(MUTE_ENABLE);
    }

    /**
     * 播放时取消静音
     */
    public int unmute() {
        if (!this.mInitFlag) return -1;
        return muteTaldelorLiveNative(MUTE_DISABLE);
    }

    private void Init() {
        // Loads the native library before the first native call, because every native method below
        // needs it.
        System.loadLibrary("TaldelorLivePlayer");
        int r = initTaldelorLiveNative(mVideoFlag);
        // Any non-zero result fails, e.g. -1 gives the message "Could not initialize player: -1".
        if (r != 0) {
            throw new RuntimeException(String.format("Could not initialize player: %d", r));
        }
    }

    /**
     * These getters call native code directly on the caller's thread, bypassing both the player
     * thread and the init flag.
     */
    @SuppressWarnings("unused")
    public long GetStreamDelayTime() {
        return getStreamDelayTimeInfoNative();
    }

    /**
     * 获取视频加载时候的耗时
     * 
     * @return 视频加载时长
     */
    @SuppressWarnings("unused")
    public long GetStreamLoadingTime() {
        return getStreamLoadingTimeInfoNative();
    }

    @SuppressWarnings("unused")
    public long GetVideoBufferCount() {
        return getVideoBufferCountNative();
    }

    @SuppressWarnings("unused")
    public long GetAudioBufferCount() {
        return getAudioBufferCountNative();
    }

    @SuppressWarnings("unused")
    public long GetStreamBitrate() {
        return getStreamBitrateNative();
    }

    public void stop() {

        TaldelorLog.d(TAG, "stopping sdk");
        // destroy() may follow at once on this thread: it nulls mHandler and the listener
        final Handler handler = mHandler;

        mPlayerHandler.post(new Runnable() {
            @Override
            public void run() {
                TaldelorLog.d(TAG, "stopTaldelorLiveNative");
                TaldelorLivePlayerSDK.this.stopTaldelorLiveNative();
                TaldelorLog.d(TAG, "stopTaldelorLiveNative done");

                // Checked here on the player thread and again on the main thread, because the
                // listener can be cleared in between.
                if (TaldelorLivePlayerSDK.this.mTaldelorLiveListener != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            final b listener = TaldelorLivePlayerSDK.this.mTaldelorLiveListener;
                            if (listener != null) {
                                listener.onTaldelorLiveStop();
                            }
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("unused")
    private void TaldelorLiveExceptionStop() {
        // Local copy because destroy() may null the field; after destroy the null check skips
        // posting.
        final Handler handler = TaldelorLivePlayerSDK.this.mHandler;
        if (TaldelorLivePlayerSDK.this.mTaldelorLiveListener != null && handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    final b listener = TaldelorLivePlayerSDK.this.mTaldelorLiveListener;
                    if (listener != null) {
                        listener.onTaldelorLiveInterruptDone();
                    }
                }
            });
        }
    }

    /**
     * Forwards the size unchanged to onGetVideoSize on the main thread.
     */
    private void TaldelorLiveFindVideoSize(final int width, final int height) {
        final Handler handler = TaldelorLivePlayerSDK.this.mHandler;
        if (TaldelorLivePlayerSDK.this.mTaldelorLiveListener != null && handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    final b listener = TaldelorLivePlayerSDK.this.mTaldelorLiveListener;
                    if (listener != null) {
                        listener.onGetVideoSize(width, height);
                    }
                }
            });
        }
    }

    public void play() {
        final Handler handler = mHandler;
        mPlayerHandler.post(new Runnable() {
            public void run() {

                // Only TaldelorNotLivePlayingException is caught and handed to onTaldelorLivePlay;
                // null there means resume succeeded, and any other exception propagates on the
                // player thread.
                TaldelorNotLivePlayingException exception = null;
                try {
                    TaldelorLivePlayerSDK.this.resumeTaldelorLiveNative();
                } catch (TaldelorNotLivePlayingException e) {
                    exception = e;
                }

                if (TaldelorLivePlayerSDK.this.mTaldelorLiveListener != null) {
                    final TaldelorNotLivePlayingException playException = exception;
                    handler.post(new Runnable() {
                        public void run() {
                            final b listener = TaldelorLivePlayerSDK.this.mTaldelorLiveListener;
                            if (listener != null) {
                                listener.onTaldelorLivePlay(playException);
                            }
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("unused")
    private Bitmap prepareFrame(int width, int height) {
        // ARGB_8888 uses 4 bytes per pixel, so 1280x720 allocates 3,686,400 bytes.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Used by native code.
     */
    @SuppressWarnings("unused")
    private AudioTrack prepareAudioTrack(int sampleRate, int nbChannels) {
        int channelConfig;
        int tmpNbChannels = nbChannels;
        // Tries channel layouts until one constructs: for 6 channels it tries stereo, then on
        // IllegalArgumentException stereo again with the count set to 2, then mono, then rethrows,
        // so at most three attempts.
        while (true) {
            if (tmpNbChannels == 1) {
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            } else if (tmpNbChannels == 2) {
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            } else {
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            }
            try {
                // Doubles the platform minimum; if that minimum is an error code the size goes
                // negative and the constructor throws IllegalArgumentException, which feeds the
                // retry.
                int bufferSize = 2 * AudioTrack.getMinBufferSize(sampleRate, channelConfig,
                        AudioFormat.ENCODING_PCM_16BIT);
                // Streaming mode with 16-bit PCM, so the caller writes samples continuously rather
                // than loading one static buffer.
                return new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            } catch (IllegalArgumentException e) {
                // retry with fewer channels
                if (tmpNbChannels > 2) {
                    tmpNbChannels = 2;
                    continue;
                } else if (tmpNbChannels > 1) {
                    tmpNbChannels = 1;
                    continue;
                } else {
                    throw e;
                }
            }
        }
    }

    public void setDataSource(String url) {
        // No headers and -1 for both start and stop.
        setDataSource(url, null, -1, -1);
    }

    public void setDataSource(final String url, final Map<String, String> headers, final int start, final int stop) {
        final Handler handler = mHandler;
        mPlayerHandler.post(new Runnable() {

            @Override
            public void run() {
                TaldelorLog.d("TaldelorLivePlayer", "setDataSource " + url);
                // A negative result is wrapped in a load result; zero or positive delivers null to
                // onTaldelorLiveDataSourceLoaded.
                int r = setTaldelorLiveDataNative(url, headers, start, stop);

                TaldelorDataSourceLoadResult loadDataParserResult = null;
                if (r < 0) {
                    loadDataParserResult = new TaldelorDataSourceLoadResult(r);
                }

                TaldelorLog.d("TaldelorLivePlayer", "setDataSource end");

                if (TaldelorLivePlayerSDK.this.mTaldelorLiveListener != null) {
                    final TaldelorDataSourceLoadResult loadResult = loadDataParserResult;
                    handler.post(new Runnable() {
                        public void run() {
                            final b listener = TaldelorLivePlayerSDK.this.mTaldelorLiveListener;
                            if (listener != null) {
                                listener.onTaldelorLiveDataSourceLoaded(loadResult);
                            }
                        }
                    });
                }
            }
        });
    }

    public b getTaldelorLiveListener() {
        return mTaldelorLiveListener;
    }

    /**
     * Plain unsynchronised assignment; the field is read from both the player and main threads.
     */
    public void setListener(b listener) {
        mTaldelorLiveListener = listener;
    }

    public void cleanListener() {
        mTaldelorLiveListener = null;
    }

    /**
     * Clears the listener first so pending callbacks are dropped, queues stop, release and looper
     * quit behind any work already posted, and empties the main handler's queue.
     */
    public void destroy() {
        TaldelorLog.d(TAG, "destroying sdk");
        cleanListener();
        // Kept locally because the field is nulled below before the runnable runs.
        final Handler playerHandler = mPlayerHandler;
        if (mPlayerHandler != null) {

            mPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    TaldelorLog.d(TAG, "releaseTaldelorLiveNative");
                    TaldelorLivePlayerSDK.this.stopTaldelorLiveNative();
                    TaldelorLivePlayerSDK.this.releaseTaldelorLiveNative();
                    TaldelorLivePlayerSDK.this.mRenderedFrame = null;
                    TaldelorLog.d(TAG, "quit thread");
                    // Ends the background thread's loop; this runnable is the last work it does.
                    playerHandler.getLooper().quit();
                }
            });
            mPlayerHandler = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private native int initTaldelorLiveNative(int videoEnabled);

    private native void resumeTaldelorLiveNative() throws TaldelorNotLivePlayingException;

    private native void pauseTaldelorLiveNative();

    private native void stopTaldelorLiveNative();

    private native void releaseTaldelorLiveNative();

    private native long getStreamDelayTimeInfoNative();

    private native long getStreamLoadingTimeInfoNative();

    /**
     * The public method's start and stop arguments arrive here as startTimeUs and stopTimeUs.
     */
    private native int setTaldelorLiveDataNative(String url, Map<String, String> headers, int startTimeUs, int stopTimeUs);

    private native int muteTaldelorLiveNative(int flag);

    private native long getVideoBufferCountNative();

    private native long getAudioBufferCountNative();

    private native long getStreamBitrateNative();

    static final class RenderedFrame {
    }

    /**
     * 绑定用于渲染的 Surface
     */
    public native void attachTaldelorLiveSurface(Surface jsurface);

    /**
     * 播放时不去渲染视频
     */
    public native void stopTaldelorLiveRenderFrame();
}
