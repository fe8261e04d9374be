/*
 * Serializable response that carries a list of User under content on top of the empty
 * BaseResponse. The list reads null until set.
 */
package com.dallavex.aapay.domain.response;

import com.dallavex.aapay.domain.mine.User;

import java.io.Serializable;
import java.util.List;

public class FindFriendsResponse extends BaseResponse implements Serializable {
    private List<User> content;

    public List<User> getContent() {
        return content;
    }

    public void setContent(List<User> content) {
        this.content = content;
    }
}
