/*
 * Robolectric tests that drive AppActivity and the static QinJiaYunPlay entry points the way the
 * game engine would. They check the views added to the activity's ResizeLayout, the room player's
 * state and the log lines. Each test clears the singleton, builds and starts a fresh activity and
 * takes the layout as the content view's first child; afterwards removePlayer and settle tear
 * everything down. Player state is read from QinJiaYunPlay's private m_PlayerRoom by reflection.
 * Most work completes on loopers, so settle runs between each call and its check; settle is public
 * and static so the other test classes share it.
 */
package com.telvavik.fuhaothp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldelor.live.chat.ChatObserver;
import com.taldelor.live.chat.GLChatSession;
import com.taldelor.live.chat.Message;
import com.taldelor.live.core.GLCore;
import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.model.RoomIdType;
import com.taldelor.live.player.GLRoomPlayer;
import com.taldelor.live.player.nativelib.TaldelorNotLivePlayingException;
import com.taldelor.live.player.nativelib.a.TaldelorDataSourceLoadResult;
import com.telvavik.QinjiaPlay.ChatRoom;
import com.telvavik.QinjiaPlay.QinJiaYunPlay;

import org.cocos2dx.lib.ResizeLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> controller;
    private ResizeLayout layout;

    /** Runs the player thread's and the main looper's work until the hops between them are done. */
    public static void settle() {
        // Ten rounds let a callback posted from one looper to the other and back again run to its
        // end; a chain of more than ten hops would be left unrun.
        for (int i = 0; i < 10; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Loopers whose thread has ended are skipped; the main looper is idled separately
                // after each pass.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void start() {
        // Clears the singleton a previous test left behind, before the activity's onCreate runs
        // initQinJiaYunPlay.
        QinJiaYunPlay.m_Instance = null;
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The ResizeLayout that AppActivity set as its content view; once added, the video window
        // is its child 0.
        layout = (ResizeLayout) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    @After
    public void close() {
        QinJiaYunPlay.removePlayer();
        settle();
    }

    private GLRoomPlayer player() throws Exception {
        Field field = QinJiaYunPlay.class.getDeclaredField("m_PlayerRoom");
        field.setAccessible(true);
        // Reads the private field by name, so renaming m_PlayerRoom breaks these tests at run
        // time, not at compile time.
        return (GLRoomPlayer) field.get(QinJiaYunPlay.getInstance());
    }

    private List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Keeps only the message texts, so assertions match whole messages logged under the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private ViewGroup videoWindow() {
        return (ViewGroup) layout.getChildAt(0);
    }

    @Test
    public void startPassesStopAndResumeToThePlayer() {
        QinJiaYunPlay.addPlayer();
        settle();
        // This chain runs AppActivity.onStop and onResume, which must reach the player for the two
        // lines to be logged.
        controller.pause().stop().restart().start().resume();
        assertTrue(logs("GLRoomPlayer").contains("onStop: rendering off"));
        assertTrue(logs("GLRoomPlayer").contains("onResume: rendering on"));
    }

    @Test
    public void addPlayerOpensTheVideoWindowAndPlaysOnlyWithAnInstance() throws Exception {
        // Keeps the instance that setup created so it can be restored after the null case.
        QinJiaYunPlay instance = QinJiaYunPlay.m_Instance;
        QinJiaYunPlay.m_Instance = null;
        QinJiaYunPlay.addPlayer();
        // With no instance, addPlayer only logs and adds no view.
        assertEquals(0, layout.getChildCount());
        assertTrue(logs("test").contains("m_Instance is null addPlayer func"));

        QinJiaYunPlay.m_Instance = instance;
        QinJiaYunPlay.addPlayer();
        settle();
        Display display = controller.get().getWindowManager().getDefaultDisplay();
        // A quarter of the display width by a third of its height, using integer division, e.g.
        // 270x640 on a 1080x1920 display.
        assertEquals(display.getWidth() / 4, videoWindow().getLayoutParams().width);
        assertEquals(display.getHeight() / 3, videoWindow().getLayoutParams().height);
        // After settle the room player has loaded its source and started, so its state is PLAYING.
        assertEquals(GLRoomPlayer.LiveState.PLAYING, player().getLiveState());
    }

    @Test
    public void playerEventsReachTheGame() throws Exception {
        QinJiaYunPlay.addPlayer();
        settle();
        GLRoomPlayer player = player();
        // Calls the callbacks directly, bypassing the SDK, so this checks only how QinJiaYunPlay
        // turns player errors into the game's log lines.
        player.onTaldelorLiveDataSourceLoaded(new TaldelorDataSourceLoadResult(-1));
        player.onTaldelorLivePlay(new TaldelorNotLivePlayingException("not live"));
        assertTrue(logs("test").contains("GET_LIVE_URL_FAILED"));
        assertTrue(logs("test").contains("LIVE_NOT_STARTTEDYET"));

        // stop goes through the SDK, so settle must run before the state reads STOPPED.
        player.stop();
        settle();
        assertEquals(GLRoomPlayer.LiveState.STOPPED, player.getLiveState());
    }

    @Test
    public void chatRoomShowsTheRoomsLinesAndTapsToggleIt() {
        // With no chat room open yet, removeChatRoom answers false.
        assertFalse(QinJiaYunPlay.removeChatRoom());
        QinJiaYunPlay.addPlayer();
        // The video window's second child toggles the chat room; this first click adds it to the
        // layout with id view2.
        videoWindow().getChildAt(1).performClick();
        ChatRoom chatRoom = layout.findViewById(R.id.view2);
        settle();
        TextView bubble = chatRoom.getChatBubble();
        // After settle the bubble holds one line with an empty nickname and text, which ChatBubble
        // shows as ": ".
        assertEquals(": ", bubble.getText().toString());
        assertTrue(logs("test").contains("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx1"));

        List<String> received = new ArrayList<>();
        // A second session with the same empty room id acts as another viewer, so its notify
        // reaches the room's chat bubble.
        GLChatSession viewer = new GLChatSession(GLCore.createSession("", "", "viewer", RoomIdType.TALDELOR));
        viewer.addObserver(new ChatObserver() {
            public void onRelogining(GLChatSession session) {}
            public void onReloginSuccess(GLChatSession session) {}
            public void onReloginFailed(GLChatSession session) {}
            public void onReceiveMessage(GLChatSession session, Message message) {
                received.add(message.getSenderNickname() + ": " + message.getText());
            }
            public void onForceLogout(GLChatSession session) {}
            public void onDisconnected(GLChatSession session) {}
        });
        // The notify is sent from the login acknowledgement, so the viewer is logged in before it
        // speaks.
        viewer.login(ack -> viewer.sendNotify("hello", null));
        settle();
        // The viewer's line is appended after a newline, following the first ": " line.
        assertEquals(": \nviewer: hello", bubble.getText().toString());

        // The app's own session sends with an empty nickname, so the viewer receives ": hi".
        QinJiaYunPlay.getInstance().getGLchatSession().sendNotify("hi", null);
        settle();
        assertTrue(received.contains(": hi"));

        // The second click closes the chat room; the third reopens it so that removeChatRoom has
        // one to close and reports true.
        videoWindow().getChildAt(1).performClick();
        assertNull(layout.findViewById(R.id.view2));
        videoWindow().getChildAt(1).performClick();
        assertTrue(QinJiaYunPlay.removeChatRoom());
        assertNull(layout.findViewById(R.id.view2));
        // Logging out matters because logged-in sessions are held in a static list, so this viewer
        // would otherwise receive later tests' notifies.
        viewer.logout();
    }

    @Test
    public void removePlayerClosesTheWindowAndTheChatRoom() {
        QinJiaYunPlay.addPlayer();
        settle();
        videoWindow().getChildAt(1).performClick();
        QinJiaYunPlay.removePlayer();
        settle();
        // removePlayer also removes the open chat room, so afterwards there is none left to
        // remove.
        assertEquals(0, layout.getChildCount());
        assertFalse(QinJiaYunPlay.removeChatRoom());
    }

    @Test
    public void removePlayerBeforeSignInEndsTheRoomSession() {
        GLRoomSession viewer = GLCore.createSession("", "", "viewer", RoomIdType.TALDELOR);
        List<Integer> counts = new ArrayList<>();
        // Counts the room's viewers before addPlayer, then again after removePlayer, which runs
        // before settle and so before sign-in answers; equal counts show the player's session was
        // ended anyway.
        viewer.getLiveContext((code, context) -> counts.add(context.getPlayUserCount()));
        QinJiaYunPlay.addPlayer();
        QinJiaYunPlay.removePlayer();
        settle();
        viewer.getLiveContext((code, context) -> counts.add(context.getPlayUserCount()));
        settle();
        // Removes this viewer so that it does not inflate the counts in later tests.
        GLCore.destroySession(viewer);
        assertEquals(counts.get(0), counts.get(1));
    }
}
