/*
 * Serializable response that carries a list of Content and a count on top of the empty
 * BaseResponse. numberOfElements is stored apart from the list, so nothing here keeps it equal to
 * content.size().
 */
package com.dallavex.aapay.domain.response;

import com.dallavex.aapay.domain.mine.Content;

import java.io.Serializable;
import java.util.List;

public class ContentResponse extends BaseResponse implements Serializable {
    private List<Content> content;
    private int numberOfElements;

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public int getNumberOfElements() {
        return numberOfElements;
    }

    public void setNumberOfElements(int numberOfElements) {
        this.numberOfElements = numberOfElements;
    }
}
