/* Stand-in for the live SDK's room player: plays the room's stream through the project's TaldelorLivePlayerSDK. */
package com.taldelor.live.player;

import com.taldelor.live.core.GLCore;
import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.utils.TaldelorLog;
import com.taldelor.live.player.nativelib.TaldelorLivePlayerSDK;
import com.taldelor.live.player.nativelib.TaldelorNotLivePlayingException;
import com.taldelor.live.player.nativelib.a.TaldelorDataSourceLoadResult;
import com.taldelor.live.player.nativelib.a.b;

public class GLRoomPlayer extends GLPlayer implements b {

    private static final String TAG = "GLRoomPlayer";

    public enum LiveState {
        PLAYING, STOPPED
    }

    public interface Listener {

        void onPlayerConnected(GLPlayer player);

        void onPlayerDisconnected(GLPlayer player);

        void onPlayerError(GLPlayer player, int code);

        void onLiveStateChanged(GLRoomPlayer player, LiveState liveState);

        void onPlayerReconnecting(GLPlayer player);

        void onPlayerStatusUpdate(GLPlayer player);
    }

    private final GLRoomSession roomSession;
    private final TaldelorLivePlayerSDK sdk;
    private GLSurfaceView surfaceView;
    private Listener listener;
    private LiveState liveState = LiveState.STOPPED;
    private VideoQuality videoQuality;

    public GLRoomPlayer(GLRoomSession roomSession) {
        this.roomSession = roomSession;
        sdk = new TaldelorLivePlayerSDK(GLCore.getContext());
        sdk.TaldelorLiveInit();
        sdk.setListener(this);
    }

    public void setSurfaceView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    public LiveState getLiveState() {
        return liveState;
    }

    public long getDelay() {
        return sdk.GetStreamDelayTime();
    }

    public void play() {
        sdk.attachTaldelorLiveSurface(surfaceView.getHolder().getSurface());
        sdk.setDataSource("rtmp://localhost/live/" + roomSession.getRoomId());
    }

    public void stop() {
        sdk.stop();
    }

    public void release() {
        sdk.destroy();
    }

    public void onStop() {
        TaldelorLog.d(TAG, "onStop: rendering off");
        sdk.stopTaldelorLiveRenderFrame();
    }

    public void onResume() {
        TaldelorLog.d(TAG, "onResume: rendering on");
        sdk.attachTaldelorLiveSurface(surfaceView.getHolder().getSurface());
    }

    private void changeLiveState(LiveState state) {
        liveState = state;
        TaldelorLog.d(TAG, "live state " + state);
        listener.onLiveStateChanged(this, state);
    }

    @Override
    public void onTaldelorLiveDataSourceLoaded(TaldelorDataSourceLoadResult result) {
        if (result == null) {
            sdk.play();
        } else {
            listener.onPlayerError(this, -103);
        }
    }

    @Override
    public void onTaldelorLivePlay(TaldelorNotLivePlayingException exception) {
        if (exception != null) {
            listener.onPlayerError(this, -104);
            return;
        }
        changeLiveState(LiveState.PLAYING);
        listener.onPlayerConnected(this);
    }

    @Override
    public void onTaldelorLiveStop() {
        changeLiveState(LiveState.STOPPED);
        listener.onPlayerDisconnected(this);
    }

    @Override
    public void onTaldelorLiveInterruptDone() {
        listener.onPlayerReconnecting(this);
    }

    @Override
    public void onGetVideoSize(int width, int height) {
        listener.onPlayerStatusUpdate(this);
    }
}
