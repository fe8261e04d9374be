// Stand-in for the RongCloud IM library's message envelope.
package io.rong.imlib.model;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class Message implements Serializable {

    public enum SentStatus {
        SENDING, SENT, FAILED
    }

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final int messageId;
    private final MessageContent content;
    private String extra;
    /**
     * Fixed at SENT with no setter, while in the library the status follows the send through
     * SENDING and FAILED.
     */
    private final SentStatus sentStatus = SentStatus.SENT;

    /** Each message gets the next local id. */
    public Message(MessageContent content) {
        this.messageId = nextId.getAndIncrement();
        this.content = content;
    }

    public int getMessageId() {
        return messageId;
    }

    public MessageContent getContent() {
        return content;
    }

    /** The content type's name, e.g. "TextMessage". */
    public String getObjectName() {
        return content == null ? null : content.getClass().getSimpleName();
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }
}
