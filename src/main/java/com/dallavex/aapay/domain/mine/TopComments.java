/*
 * Serializable comment record: numeric id, comment text, creation date string and a linked
 * TopParticipants entry.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;

public class TopComments implements Serializable {
    /**
     * Primitive long, so it is 0 until set.
     */
    private long id;
    private String comment;
    private String createDate;
    /**
     * Serializing a comment also writes this object, so a non-null participant must itself be
     * serializable.
     */
    private TopParticipants participant;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public TopParticipants getParticipant() {
        return participant;
    }

    public void setParticipant(TopParticipants participant) {
        this.participant = participant;
    }
}
