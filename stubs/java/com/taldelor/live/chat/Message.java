/* Stand-in for the live SDK's chat message. */
package com.taldelor.live.chat;

public class Message {

    private final int messageType;
    private String text;
    private final String senderNickname;

    public Message(int messageType, String text, String senderNickname) {
        this.messageType = messageType;
        this.text = text;
        this.senderNickname = senderNickname;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getSenderNickname() {
        return senderNickname;
    }
}
