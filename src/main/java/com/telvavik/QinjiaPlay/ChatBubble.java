/*
 * Text view with white text on a semi-transparent black background that accumulates chat lines as
 * "nickname: text", one per line.
 */
package com.telvavik.QinjiaPlay;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class ChatBubble extends TextView {

    public ChatBubble(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
    }

    public void addChat(String nickname, String text) {
        // The newline goes only between lines, so the first line has none; empty nickname and text
        // still give ": ", and a second line makes ": \nviewer: hello".
        if (length() > 0) {
            append("\n");
        }
        append(nickname + ": " + text);
    }
}
