/*
 * Embeds a live-room video player and a chat overlay into a host activity's layout through one
 * static instance. initQinJiaYunPlay creates the instance and keeps the first Activity, initQJSDK
 * stores the layout and registers with the core SDK, and addPlayer then builds the video container
 * on the UI thread and starts room setup. initRoom creates and authenticates a room session and
 * registers a chat observer; on code 200 showPlayRoom starts playback and logs into chat, which
 * announces entry. A transparent image over the video toggles the chat layer, and removePlayer
 * stops playback, ends the sessions and removes the views.
 */
package com.telvavik.QinjiaPlay;

import android.app.Activity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldelor.live.chat.Ack;
import com.taldelor.live.chat.ChatObserver;
import com.taldelor.live.chat.GLChatSession;
import com.taldelor.live.chat.LoginAck;
import com.taldelor.live.chat.Message;
import com.taldelor.live.core.GLCore;
import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.model.AuthToken;
import com.taldelor.live.core.model.LiveContext;
import com.taldelor.live.core.model.RoomIdType;
import com.taldelor.live.player.GLPlayer;
import com.taldelor.live.player.GLRoomPlayer;
import com.taldelor.live.player.VideoQuality;
import com.telvavik.fuhaothp.R;

import org.cocos2dx.lib.ResizeLayout;

public class QinJiaYunPlay {
    /**
     * Passed to GLCore.createSession in initRoom and not assigned anywhere else in this class.
     */
    private String roomId = "";			//Room info
    private String pwd = "";
    private String nickname = "";
    /**
     * Set only while the chat layer is attached; received messages reach the bubble only when it
     * is non-null.
     */
    private ChatRoom chatroom = null;
    private GLRoomSession roomSession = null;
    private GLRoomPlayer m_PlayerRoom = null;
    private Activity m_MainActivity = null;
    private ResizeLayout mFrameLayout = null;
    private glSurfaceViewContainer mglSurfaceViewContainer;
    private ImageView m_testView = null;
    private TextView m_showTpsViewText = null;
    /**
     * Non-null means the chat overlay is attached; the tap toggle and every remove path test it.
     */
    private View m_ChatRoomView = null;
    private GLChatSession chatSession = null;
    private boolean m_CloseChatRoom = false;

    /**
     * Public static singleton set by initQinJiaYunPlay; the static helpers at the end act on it.
     */
    public static QinJiaYunPlay m_Instance = null;

    public QinJiaYunPlay(Activity mcontext){
        m_MainActivity = mcontext;

    }

    /**
     * Only the first call constructs; later calls return that instance and ignore their Activity.
     */
    public static QinJiaYunPlay initQinJiaYunPlay(Activity mcontext){
        if(m_Instance == null)
        {
            m_Instance = new QinJiaYunPlay(mcontext);
        }
        return m_Instance;
    }

    public static QinJiaYunPlay getInstance() { // 传递一个对象
        return m_Instance;
    }

    /**
     * Must run before initsetRoomLayer, which adds views to the layout stored here.
     */
    public void initQJSDK(ResizeLayout mframelayout) {
        mFrameLayout = mframelayout;
        //Core SDK
        GLCore.registerApp(m_MainActivity, "", "", "support");
        GLCore.setDebugLogEnbaled(true);
    }

    public void initsetRoomLayer() {
        // A null layout is only logged; the method carries on.
        if (mFrameLayout == null)
        {
            Log.e("test","mFrameLayout is null");
        }
        // Views are built on the UI thread, so when called from another thread initRoom below can
        // start before this runs; showPlayRoom, which reads the container, waits for the
        // asynchronous auth callback.
        m_MainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Display display = m_MainActivity.getWindowManager().getDefaultDisplay();
                FrameLayout.LayoutParams mlayp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mlayp.setLayoutDirection(7);
                mlayp.rightMargin = 5;
                mlayp.gravity = Gravity.CENTER_HORIZONTAL;
                // A quarter of the display width by a third of its height, e.g. 1920x1080 gives
                // 480x360.
                mlayp.width = display.getWidth() / 4;
                mlayp.height = display.getHeight() / 3;
                mglSurfaceViewContainer = new glSurfaceViewContainer(m_MainActivity);
                mglSurfaceViewContainer.getSurfaceView().setBackgroundResource(R.drawable.live_sdk_video_bg);
                mFrameLayout.addView(mglSurfaceViewContainer,mlayp);
                // A local variable, so the m_testView field is not assigned here.
                ImageView m_testView = new ImageView(m_MainActivity);
                m_testView.setImageResource(R.drawable.live_sdk_video_bg);
                // Fully transparent but enabled, so it acts as an invisible tap target over the
                // video.
                m_testView.setAlpha(0);
                m_testView.setEnabled(true);
                mglSurfaceViewContainer.addView(m_testView);
                m_showTpsViewText = new TextView(m_MainActivity);
                m_showTpsViewText.setText("");
                mglSurfaceViewContainer.addView(m_showTpsViewText);
                m_testView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping adds the chat layer when none is shown and removes it otherwise.
                        if(m_ChatRoomView == null) {
                            addChatLayer();
                        } else {
                            removeChatLayer();
                        }
                    }
                });
            }
        });
        Log.d("test","");
        initRoom();
    }

    public void destorySDK(){

    }

    public void initRoom(){
        //1、Create GLRoomSession
        roomSession = GLCore.createSession(roomId, pwd, nickname, RoomIdType.TALDELOR);
        //2、Auth
        roomSession.auth(new GLRoomSession.Callback<AuthToken>() {
            @Override
            public void onFinish(int code, AuthToken authToken) {
                // Only code 200 goes on to playback; any other code is just logged.
                if (code == 200) {
                    Log.d("test","\ufffd\ufffd\u00bc\ufffd\ufffd\ufffd\ufffd\u0279\ufffd----\ufffd\ufffd\ufffd\ufffd\u02be\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                    showPlayRoom();
                } else {
                    Log.e("test","\ufffd\ufffd\u00bc\ufffd\ufffd\ufffd\ufffd\u0279\ufffd----\ufffd\ufffd\ufffd\ufffd\u02be\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd fail");
                }
            }
        });
        // Called right after auth is requested, not after it finishes, so chatSession exists
        // before showPlayRoom calls chatLogin.
        chatListener();
    }

    public void showPlayRoom(){
        // Creates a new player on every call, bound to the current room session.
        m_PlayerRoom = new GLRoomPlayer(roomSession);
        mglSurfaceViewContainer.getSurfaceView().setDisplayMode(1);
        m_PlayerRoom.setSurfaceView(mglSurfaceViewContainer.getSurfaceView());
        m_PlayerRoom.setListener(new GLRoomPlayer.Listener() {
            @Override
            public void onPlayerConnected(GLPlayer glPlayer) {
                Log.d("test","");
                m_showTpsViewText.setText("");
            }

            @Override
            public void onPlayerDisconnected(GLPlayer glPlayer) {
                Log.d("test","");
                m_showTpsViewText.setText("");
            }

            @Override
            public void onPlayerError(GLPlayer glPlayer, int i) {
                // Known codes are mapped to log labels only; unmatched codes are ignored.
                switch (i) {
                    case -102:
                        Log.d("test","NETWORK_DISCONNECT");
                        break;
                    case 401:
                        Log.d("test","VERIFY_FAILED");
                        break;
                    case -104:
                        Log.d("test","LIVE_NOT_STARTTEDYET");
                        break;
                    case 300:
                        Log.d("test","FAILED");
                        break;
                    case -101:
                        Log.d("test","GET_LIVE_STATE_FAILED");
                        break;
                    case -103:
                        Log.d("test","GET_LIVE_URL_FAILED");
                        break;
                }
            }

            @Override
            public void onLiveStateChanged(GLRoomPlayer glRoomPlayer, GLRoomPlayer.LiveState liveState) {
                //当前直播状态
                if (glRoomPlayer.getLiveState() == GLRoomPlayer.LiveState.STOPPED) {
                    //直播结束
                    m_showTpsViewText.setText("");
                }
                //延迟
                Log.d("test","" + m_PlayerRoom.getDelay() + liveState.hashCode());
            }

            @Override
            public void onPlayerReconnecting(GLPlayer glPlayer) {
                Log.d("test","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                m_showTpsViewText.setText("");
            }

            @Override
            public void onPlayerStatusUpdate(GLPlayer glPlayer) {
                m_showTpsViewText.setText("");
            }
        });
        //设置播放画质
        m_PlayerRoom.setVideoQuality(VideoQuality.Original);
        //3、Play
        m_PlayerRoom.play();
        chatLogin();
    }

    private void chatListener() {
        //4、聊天监听测试
        chatSession = new GLChatSession(roomSession);
        //注册监听
        chatSession.addObserver(new ChatObserver() {
            @Override
            public void onRelogining(GLChatSession glChatSession) {
                Log.d("test","onRelogining");
            }

            @Override
            public void onReloginSuccess(GLChatSession glChatSession) {
                Log.d("test","onReloginSuccess");
            }

            @Override
            public void onReloginFailed(GLChatSession glChatSession) {
                Log.d("test","onReloginFailed");
            }

            @Override
            public void onReceiveMessage(GLChatSession glChatSession, Message message) {
                Log.d("test","onReceiveMessage");
                // Text "enter", the same text chatLogin sends, with type 3 clears the text and
                // asks the session for its live context to log the play user count.
                if (message.getText().equals("enter") && message.getMessageType() == 3) {
                    // Cleared before the bubble add below, so this message appears with empty
                    // text.
                    message.setText("");
                    roomSession.getLiveContext(new GLRoomSession.Callback<LiveContext>() {
                        @Override
                        public void onFinish(int code, LiveContext liveContext) {
                            Log.d("test","xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"+liveContext.getPlayUserCount());
                        }
                    });
                }

                // Messages are dropped from the display while the chat layer is absent.
                if (chatroom != null){
                    chatroom.getChatBubble().addChat(message.getSenderNickname(), message.getText());
                }
            }

            @Override
            public void onForceLogout(GLChatSession glChatSession) {
                Log.d("test","onForceLogout");
            }

            @Override
            public void onDisconnected(GLChatSession glChatSession) {
                Log.d("test","onDisconnected");
            }
        });
    }

    private void chatLogin() {
        Log.d("test","");
        chatSession.login(new Ack<LoginAck>() {
            @Override
            public void ack(LoginAck loginAck) {
                // Sends the entry notify only after the login acknowledgement arrives.
                chatSession.sendNotify("enter", null);
            }
        });
    }

    /**
     * Stops before releasing the player, and logs out of chat before destroying the session;
     * chatSession is created together with roomSession in initRoom.
     */
    private void stopPlayerRoom(){
        if(m_PlayerRoom!=null){
            m_PlayerRoom.stop();
            m_PlayerRoom.release();
        }
        if(roomSession!=null){
            chatSession.logout();
            GLCore.destroySession(roomSession);
        }
    }

    /**
     * The player and sessions are torn down on the calling thread, while view removal is queued on
     * the UI thread.
     */
    private void RemoveRoom(){
        stopPlayerRoom();
        m_MainActivity.runOnUiThread(new Runnable() {
            public void run() {
                mFrameLayout.removeView(mglSurfaceViewContainer);
                mglSurfaceViewContainer = null;
                m_PlayerRoom = null;

            }
        });
        removeChatLayer();
    }

    private void addChatLayer() {
        m_MainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Inflated without a parent and then added to the host layout; chatroom is looked
                // up by id inside it.
                m_ChatRoomView = LayoutInflater.from(m_MainActivity.getApplicationContext()).inflate(R.layout.activity_main, null);
                mFrameLayout.addView(m_ChatRoomView);
                chatroom = m_ChatRoomView.findViewById(R.id.view2);
            }
        });
    }

    private void removeChatLayer() {
        // The check runs on the caller's thread, while the removal and nulling happen later on the
        // UI thread.
        if(m_ChatRoomView != null) {
            m_MainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFrameLayout.removeView(m_ChatRoomView);
                    m_ChatRoomView = null;
                    chatroom = null;
                }
            });
        }
    }

    /**
     * Forwards the lifecycle call only once showPlayRoom has created a player; before that it does
     * nothing.
     */
    public void onStop(){
        if(m_PlayerRoom!=null){
            m_PlayerRoom.onStop();
        }
    }

    public void onResume(){
        if(m_PlayerRoom!=null){
            m_PlayerRoom.onResume();
        }
    }

    public GLChatSession getGLchatSession(){
        return chatSession;
    }

    /**
     * Removes the chat layer if one is shown and returns true in that case, false otherwise.
     */
    public boolean getChatRoomIsClear(){
        boolean isClear = false;
        if(m_ChatRoomView != null){
            removeChatLayer();
            isClear = true;
        }
        return isClear;
    }

    /**
     * The static entry points act on the singleton and only log an error when it has not been
     * created.
     */
    static public void addPlayer(){
        Log.d("test","test ok");
        if(m_Instance != null) {
            m_Instance.initsetRoomLayer();
        } else {
            Log.e("test","m_Instance is null addPlayer func");
        }
    }

    static public void removePlayer(){
        Log.d("test","test rmove ok");
        if(m_Instance != null) {
            m_Instance.RemoveRoom();
        } else {
            Log.e("test","m_Instance is null removePlayer func");
        }
    }

    /**
     * Static form of getChatRoomIsClear: true only when an instance exists with a chat layer to
     * remove.
     */
    static public boolean removeChatRoom() {
        boolean isClear = false;
        if(m_Instance != null && m_Instance.m_ChatRoomView != null){
            m_Instance.removeChatLayer();
            isClear = true;
        }
        return isClear;
    }

    /**
     * Asks for chat layer removal without reporting whether one was shown.
     */
    static public void removeEidtBoxandChatRoom() {
        if(m_Instance != null) {
            m_Instance.removeChatLayer();
        }
    }

}
