/*
 * Runnable walk-through of the whole flow that prints to standard output instead of asserting. It
 * starts AppActivity, opens the video window and prints its size, opens the chat room, has a
 * second viewer send a line and prints the bubble, then closes the chat room and the player and
 * prints how many views remain. Its value lies in the printed lines and in the logs shown between
 * them.
 */
package com.telvavik.fuhaothp;

import static com.telvavik.fuhaothp.AppActivityTest.settle;

import android.view.ViewGroup;

import com.taldelor.live.chat.GLChatSession;
import com.taldelor.live.core.GLCore;
import com.taldelor.live.core.model.RoomIdType;
import com.telvavik.QinjiaPlay.ChatRoom;
import com.telvavik.QinjiaPlay.QinJiaYunPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: `mvn -q test -Dtest=Play` launches the game's activity and does what the Cocos2d-x engine does. */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() {
        // Sends every Android log line to standard output, so the player and game logs appear
        // between the prints.
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        QinJiaYunPlay.addPlayer();
        settle();
        ViewGroup window = (ViewGroup) layout.getChildAt(0);
        System.out.println("video window: " + window.getLayoutParams().width + "x" + window.getLayoutParams().height);

        window.getChildAt(1).performClick();
        ChatRoom chatRoom = layout.findViewById(R.id.view2);
        // The nickname viewer2 makes its line easy to spot in the printed bubble text; this
        // session is never logged out.
        GLChatSession viewer = new GLChatSession(GLCore.createSession("", "", "viewer2", RoomIdType.TALDELOR));
        viewer.login(ack -> viewer.sendNotify("hello", null));
        settle();
        System.out.println("chat bubble: " + chatRoom.getChatBubble().getText());

        QinJiaYunPlay.removeChatRoom();
        QinJiaYunPlay.removePlayer();
        settle();
        // Expect 0 once removeChatRoom and removePlayer have both taken effect.
        System.out.println("views left on the layout: " + layout.getChildCount());
    }
}
