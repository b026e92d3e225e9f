/*
 * Callback interface that TaldelorLivePlayerSDK reports to, set through setListener; a null load
 * result or a null play exception signals success, while a non-null one carries the failure.
 */
package com.taldelor.live.player.nativelib.a;

import com.taldelor.live.player.nativelib.TaldelorNotLivePlayingException;

public interface b {

    void onTaldelorLiveDataSourceLoaded(TaldelorDataSourceLoadResult result);

    void onTaldelorLivePlay(TaldelorNotLivePlayingException exception);

    void onTaldelorLiveStop();

    void onTaldelorLiveInterruptDone();

    void onGetVideoSize(int width, int height);
}
