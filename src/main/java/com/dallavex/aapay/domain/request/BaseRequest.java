/*
 * Base request state: an optional custom id, paging that starts at page 0 with 10 items per page,
 * a status of 1 and an untyped custom payload.
 */
package com.dallavex.aapay.domain.request;

import java.io.Serializable;

public class BaseRequest implements Serializable{
    private Long customId;
    private Integer page = 0;
    private Integer pageSize = 10;
    private int status = 1;
    private Object customData;

    public Long getCustomId() {
        return customId;
    }

    public void setCustomId(Long customId) {
        this.customId = customId;
    }

    /**
     * Unboxes the Integer page field; setPage stores its int argument boxed.
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public Object getCustomData() {
        return customData;
    }

    public void setCustomData(Object customData) {
        this.customData = customData;
    }

    public int getStatus() {
        return status;
    }

}
