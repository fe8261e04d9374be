/*
 * Response holding a list of TopParticipants entries in content, on top of what BaseResponse
 * supplies; the getter returns the stored list itself.
 */
package com.dallavex.aapay.domain.response;

import com.dallavex.aapay.domain.mine.TopParticipants;

import java.io.Serializable;
import java.util.List;

public class ParticipantsResponse extends BaseResponse implements Serializable {
    private List<TopParticipants> content;

    public List<TopParticipants> getContent() {
        return content;
    }

    public void setContent(List<TopParticipants> content) {
        this.content = content;
    }
}
