/* Stand-in for the live SDK's core and its live platform: app registration and the rooms' viewers, kept in this process. */
package com.taldelor.live.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taldelor.live.core.model.RoomIdType;
import com.taldelor.live.core.utils.TaldelorLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLCore {

    private static Context context;

    private static final Map<String, List<GLRoomSession>> rooms = new HashMap<>();

    public static void registerApp(Context ctx, String appId, String appKey, String channel) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setDebugLogEnbaled(boolean enabled) {
        TaldelorLog.enabled = enabled;
    }

    public static GLRoomSession createSession(String roomId, String pwd, String nickname, RoomIdType type) {
        GLRoomSession session = new GLRoomSession(roomId, nickname);
        viewers(roomId).add(session);
        return session;
    }

    public static void destroySession(GLRoomSession session) {
        viewers(session.getRoomId()).remove(session);
    }

    static List<GLRoomSession> viewers(String roomId) {
        return rooms.computeIfAbsent(roomId, k -> new ArrayList<>());
    }

    /** Callbacks reach the app on the main looper. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
