// Stand-in for the RongCloud contact (friend request/answer) notification body.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ContactNotificationMessage extends MessageContent {

    /**
     * Lacks the library's operation and source user id.
     */
    private final String targetUserId;
    private final String message;

    public ContactNotificationMessage(String targetUserId, String message) {
        this.targetUserId = targetUserId;
        this.message = message;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getMessage() {
        return message;
    }
}
