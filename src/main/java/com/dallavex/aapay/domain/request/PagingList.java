/*
 * Generic serializable wrapper around a single content list that is returned and replaced as the
 * same reference.
 */
package com.dallavex.aapay.domain.request;

import java.io.Serializable;
import java.util.List;

public class PagingList<T> implements Serializable {
    private List<T> content;

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }
}
