/* Stand-in for the live SDK's room session: sign-in and room state from the in-process platform (GLCore). */
package com.taldelor.live.core;

import com.taldelor.live.core.model.AuthToken;
import com.taldelor.live.core.model.LiveContext;

import java.util.UUID;

public class GLRoomSession {

    public interface Callback<T> {
        void onFinish(int code, T result);
    }

    private final String roomId;
    private final String nickname;

    GLRoomSession(String roomId, String nickname) {
        this.roomId = roomId;
        this.nickname = nickname;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getNickname() {
        return nickname;
    }

    public void auth(Callback<AuthToken> callback) {
        boolean registered = GLCore.getContext() != null;
        GLCore.post(() -> {
            if (GLCore.viewers(roomId).contains(this)) {   // a destroyed session gets no answer
                callback.onFinish(registered ? 200 : 401,
                        registered ? new AuthToken(UUID.randomUUID().toString()) : null);
            }
        });
    }

    public void getLiveContext(Callback<LiveContext> callback) {
        LiveContext context = new LiveContext(GLCore.viewers(roomId).size());
        GLCore.post(() -> callback.onFinish(200, context));
    }
}
