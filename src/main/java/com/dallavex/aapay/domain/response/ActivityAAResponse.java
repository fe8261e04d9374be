/*
 * Response holding a list of ActivityDetailBean entries in content, on top of what BaseResponse
 * supplies; the getter returns the stored list itself, not a copy.
 */
package com.dallavex.aapay.domain.response;

import com.dallavex.aapay.domain.activitybean.ActivityDetailBean;

import java.io.Serializable;
import java.util.List;

public class ActivityAAResponse extends BaseResponse implements Serializable {
    private List<ActivityDetailBean> content;

    public List<ActivityDetailBean> getContent() {
        return content;
    }

    public void setContent(List<ActivityDetailBean> content) {
        this.content = content;
    }
}
