// Stand-in for the RongCloud IM kit (no IM server is reachable here): it keeps what the app
// registers, accepts any non-empty token as a connection, and hands messages to the receive listener.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public enum SentMessageErrorCode {
        NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
        }
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);
    }

    private static RongIM instance;
    private static String connectedUserId;

    static UserInfoProvider userInfoProvider;
    static GroupInfoProvider groupInfoProvider;
    static ConversationBehaviorListener conversationBehaviorListener;
    static ConversationListBehaviorListener conversationListBehaviorListener;
    static LocationProvider locationProvider;
    static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    static RongIMClient.OnReceivePushMessageListener receivePushMessageListener;
    static RongIMClient.ConnectionStatusListener connectionStatusListener;
    static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();

    private OnSendMessageListener sendMessageListener;

    private RongIM() {
    }

    public static void init(Context context) {
        RongContext.init(context);
        if (instance == null) {
            instance = new RongIM();
        }
    }

    /** Null until init has run. */
    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Answers on the main thread: onError before init, onTokenIncorrect for an empty token,
     * else onSuccess with the user id, which is the token's part before the first ':'.
     */
    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (instance == null) {
                    callback.onError(RongIMClient.ErrorCode.NOT_INIT);
                } else if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    int end = token.indexOf(':');
                    connectedUserId = end < 0 ? token : token.substring(0, end);
                    notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    callback.onSuccess(connectedUserId);
                }
            }
        });
        return instance;
    }

    /**
     * Hands an incoming message to the registered receive listener, as the IM server would.
     * Messages arrive only while connected; returns the listener's answer, false if none took it.
     */
    public static boolean receive(Message message) {
        if (connectedUserId == null || receiveMessageListener == null) {
            return false;
        }
        // The count of messages still waiting is always 0 here, so each message looks like the
        // last of its batch; the RongCloud kit passes how many remain when several arrive
        // together.
        return receiveMessageListener.onReceived(message, 0);
    }

    static void notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(status);
        }
    }

    /**
     * isCacheUserInfo is ignored here; in the RongCloud kit the flag decides whether the user info
     * it gets from the provider is cached.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    /**
     * isCacheGroupInfo is ignored in the same way.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
        receivePushMessageListener = listener;
    }

    public static void addInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /** The stand-in has no public-service profile screen, so this opens nothing. */
    public void startPublicServiceProfile(Context context, Conversation.ConversationType type, String targetId) {
    }

    /** Disconnects: no more messages arrive until the next connect. */
    public void logout() {
        if (connectedUserId != null) {
            connectedUserId = null;
            notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }
}
