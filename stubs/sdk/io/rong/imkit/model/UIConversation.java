// Stand-in for the RongCloud IM kit's conversation-list row.
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

public class UIConversation {

    private final MessageContent messageContent;

    public UIConversation(MessageContent messageContent) {
        this.messageContent = messageContent;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }
}
