/* Stand-in for the live SDK's chat session: relays messages between the logged-in chat sessions of a room in this process. */
package com.taldelor.live.chat;

import com.taldelor.live.core.GLCore;
import com.taldelor.live.core.GLRoomSession;

import java.util.ArrayList;
import java.util.List;

public class GLChatSession {

    private static final int NOTIFY = 3;

    private static final List<GLChatSession> loggedIn = new ArrayList<>();

    private final GLRoomSession roomSession;
    private final List<ChatObserver> observers = new ArrayList<>();

    public GLChatSession(GLRoomSession roomSession) {
        this.roomSession = roomSession;
    }

    public void addObserver(ChatObserver observer) {
        observers.add(observer);
    }

    public void login(Ack<LoginAck> ack) {
        loggedIn.add(this);
        GLCore.post(() -> ack.ack(new LoginAck()));
    }

    public void sendNotify(String text, Ack<Message> ack) {
        for (GLChatSession session : loggedIn) {
            if (session.roomSession.getRoomId().equals(roomSession.getRoomId())) {
                Message message = new Message(NOTIFY, text, roomSession.getNickname());
                for (ChatObserver observer : session.observers) {
                    GLCore.post(() -> observer.onReceiveMessage(session, message));
                }
            }
        }
        if (ack != null) {
            GLCore.post(() -> ack.ack(new Message(NOTIFY, text, roomSession.getNickname())));
        }
    }

    public void logout() {
        loggedIn.remove(this);
    }
}
