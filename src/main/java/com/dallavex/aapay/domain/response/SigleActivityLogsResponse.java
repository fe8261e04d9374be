/*
 * Response holding a list of TopComments entries in content, on top of what BaseResponse supplies;
 * the getter returns the stored list itself.
 */
package com.dallavex.aapay.domain.response;

import com.dallavex.aapay.domain.mine.TopComments;

import java.io.Serializable;
import java.util.List;

public class SigleActivityLogsResponse extends BaseResponse implements Serializable {
    private List<TopComments> content;

    public List<TopComments> getContent() {
        return content;
    }

    public void setContent(List<TopComments> content) {
        this.content = content;
    }
}
