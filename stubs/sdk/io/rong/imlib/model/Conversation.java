// Stand-in for the RongCloud IM library's conversation model: the conversation types.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, PUBLIC_SERVICE, APP_PUBLIC_SERVICE
    }
}
