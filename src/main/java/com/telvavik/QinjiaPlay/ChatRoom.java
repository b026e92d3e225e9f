/*
 * Frame layout, inflatable from XML attributes, holding a single ChatBubble that is created in the
 * constructor and exposed so callers can append chat lines.
 */
package com.telvavik.QinjiaPlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ChatRoom extends FrameLayout {
    /**
     * Set once in the constructor, so getChatBubble never returns null after construction.
     */
    private ChatBubble m_ChatBubble = null;

    public ChatRoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_ChatBubble = new ChatBubble(context);
        addView(m_ChatBubble);
    }

    public ChatBubble getChatBubble() {
        return m_ChatBubble;
    }
}
