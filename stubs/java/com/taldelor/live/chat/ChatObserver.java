/* Stand-in for the live SDK's chat observer. */
package com.taldelor.live.chat;

public interface ChatObserver {

    void onRelogining(GLChatSession session);

    void onReloginSuccess(GLChatSession session);

    void onReloginFailed(GLChatSession session);

    void onReceiveMessage(GLChatSession session, Message message);

    void onForceLogout(GLChatSession session);

    void onDisconnected(GLChatSession session);
}
