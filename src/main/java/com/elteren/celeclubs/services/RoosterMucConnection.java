package com.elteren.celeclubs.services;

import android.os.Handler;
import android.os.Looper;

import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.models.ChatBean;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat of a live stream: an XMPP multi-user chat room, "roomName@conference.serviceName" on the
 * chat server set by setXmppURL/setXmppPort/setXmppServiceName. Work on the connection runs in order
 * on its own thread; received messages are handed to the ChatListener on the main thread, gifts to
 * onMediaMessageReceived and all others to onChatMessageReceived. The state of the connection is
 * reported to AppController.
 */
public class RoosterMucConnection {

    /**
     * State of the chat connection
     */
    public enum ConnectionState {
        CONNECTING, AUTHENTICATED, JOINED, DISCONNECTED
    }

    private static final String PROPERTY_NAME = "name";
    private static final String PROPERTY_PROFILE_IMAGE = "profile_image";
    private static final String PROPERTY_TASK = "task";
    private static final String PROPERTY_GIFT_ID = "gift_id";
    /**
     * Task of a join or leave notice
     */
    private static final String TASK_CONNECTION = "connection";

    private static String sXmppURL;
    private static int sXmppPort;
    private static String sXmppServiceName;

    private final String mUserName;
    private final String mPassword;
    private final String mName;
    private final String mProfileImage;
    private final BaseListener.ChatListener mChatListener;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private XMPPTCPConnection mConnection;
    private MultiUserChat mMultiUserChat;

    /**
     * @param jid          "user@serviceName"; the user part is the login and the nickname in rooms
     * @param password     the chat password
     * @param name         the name shown with this user's messages
     * @param profileImage the image shown for this user, or null
     * @param chatListener told the messages received
     */
    public RoosterMucConnection(String jid, String password, String name, String profileImage,
                                BaseListener.ChatListener chatListener) {
        mUserName = jid.contains("@") ? jid.substring(0, jid.indexOf('@')) : jid;
        mPassword = password;
        mName = name;
        mProfileImage = profileImage;
        mChatListener = chatListener;
    }

    public static void setXmppURL(String xmppURL) {
        sXmppURL = xmppURL;
    }

    public static void setXmppPort(int xmppPort) {
        sXmppPort = xmppPort;
    }

    public static void setXmppServiceName(String xmppServiceName) {
        sXmppServiceName = xmppServiceName;
    }

    public static String getXmppServiceName() {
        return sXmppServiceName;
    }

    /**
     * Connects, logs in and joins the room (creating it if needed), then sends joinMessage, if not
     * null, as a join notice.
     */
    public void joinRoom(final String roomName, final String joinMessage) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    setState(ConnectionState.CONNECTING);
                    XMPPTCPConnectionConfiguration configuration = XMPPTCPConnectionConfiguration.builder()
                            .setXmppDomain(sXmppServiceName)
                            .setHostAddress(InetAddress.getByName(sXmppURL))
                            .setPort(sXmppPort)
                            .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                            .setUsernameAndPassword(mUserName, mPassword)
                            .build();
                    mConnection = new XMPPTCPConnection(configuration);
                    mConnection.addConnectionListener(mConnectionListener);
                    mConnection.connect().login();

                    mMultiUserChat = MultiUserChatManager.getInstanceFor(mConnection).getMultiUserChat(
                            JidCreate.entityBareFrom(roomName + "@conference." + sXmppServiceName));
                    mMultiUserChat.addMessageListener(mMessageListener);
                    MultiUserChat.MucCreateConfigFormHandle createdRoom =
                            mMultiUserChat.createOrJoin(Resourcepart.from(mUserName));
                    if (createdRoom != null) {
                        createdRoom.makeInstant();
                    }
                    setState(ConnectionState.JOINED);
                    if (joinMessage != null) {
                        send(joinMessage, TASK_CONNECTION, null);
                    }
                } catch (Exception e) {
                    Utilities.logError(e, AppController.getInstance());
                    disconnect();
                }
            }
        });
    }

    /**
     * Sends a text to the room.
     *
     * @return the message as this user's chat shows it
     */
    public ChatBean sendMessage(final String message) {
        return sendLater(message, "", null);
    }

    /**
     * Sends a gift with a text to the room.
     *
     * @return the message as this user's chat shows it
     */
    public ChatBean sendGift(final String giftId, final String message) {
        return sendLater(message, AppConstants.FLAG_GIFT, giftId);
    }

    /**
     * Sends leaveMessage, if not null, as a leave notice, then leaves the room and disconnects.
     */
    public void leaveRoom(final String leaveMessage) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (leaveMessage != null) {
                    send(leaveMessage, TASK_CONNECTION, null);
                }
                disconnect();
            }
        });
        mExecutor.shutdown();
    }

    private ChatBean sendLater(final String message, final String task, final String giftId) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                send(message, task, giftId);
            }
        });
        ChatBean chatBean = new ChatBean();
        chatBean.setName(mName);
        chatBean.setProfileImage(mProfileImage);
        chatBean.setMessage(message);
        chatBean.setTask(task);
        chatBean.setGiftId(giftId);
        return chatBean;
    }

    private void send(String text, String task, String giftId) {
        if (mMultiUserChat == null || !mMultiUserChat.isJoined()) {
            return;
        }
        try {
            Message message = mMultiUserChat.createMessage();
            message.setBody(text);
            JivePropertiesManager.addProperty(message, PROPERTY_NAME, mName);
            JivePropertiesManager.addProperty(message, PROPERTY_TASK, task);
            if (mProfileImage != null) {
                JivePropertiesManager.addProperty(message, PROPERTY_PROFILE_IMAGE, mProfileImage);
            }
            if (giftId != null) {
                JivePropertiesManager.addProperty(message, PROPERTY_GIFT_ID, giftId);
            }
            mMultiUserChat.sendMessage(message);
        } catch (Exception e) {
            Utilities.logError(e, AppController.getInstance());
        }
    }

    private void disconnect() {
        try {
            if (mMultiUserChat != null && mMultiUserChat.isJoined()) {
                mMultiUserChat.leave();
            }
        } catch (Exception e) {
            Utilities.logError(e, AppController.getInstance());
        }
        if (mConnection != null) {
            mConnection.disconnect();
        }
        setState(ConnectionState.DISCONNECTED);
    }

    private void setState(final ConnectionState state) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                AppController.getInstance().setsConnectionState(state);
            }
        });
    }

    /**
     * Hands the room's messages from other users to the listener; the room's echo of this user's
     * own messages is left out.
     */
    private final MessageListener mMessageListener = new MessageListener() {
        @Override
        public void processMessage(Message message) {
            if (message.getBody() == null
                    || mUserName.equals(message.getFrom().getResourceOrEmpty().toString())) {
                return;
            }
            final ChatBean chatBean = new ChatBean();
            String name = (String) JivePropertiesManager.getProperty(message, PROPERTY_NAME);
            String task = (String) JivePropertiesManager.getProperty(message, PROPERTY_TASK);
            chatBean.setName(name != null ? name : message.getFrom().getResourceOrEmpty().toString());
            chatBean.setMessage(message.getBody());
            chatBean.setProfileImage((String) JivePropertiesManager.getProperty(message, PROPERTY_PROFILE_IMAGE));
            chatBean.setTask(task != null ? task : "");
            chatBean.setGiftId((String) JivePropertiesManager.getProperty(message, PROPERTY_GIFT_ID));
            chatBean.setConnectionMsg(TASK_CONNECTION.equals(task));
            chatBean.setReceivedMsg(true);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (AppConstants.FLAG_GIFT.equals(chatBean.getTask())) {
                        mChatListener.onMediaMessageReceived(chatBean);
                    } else {
                        mChatListener.onChatMessageReceived(chatBean);
                    }
                }
            });
        }
    };

    private final AbstractConnectionListener mConnectionListener = new AbstractConnectionListener() {
        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            setState(ConnectionState.AUTHENTICATED);
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            setState(ConnectionState.DISCONNECTED);
        }
    };
}
