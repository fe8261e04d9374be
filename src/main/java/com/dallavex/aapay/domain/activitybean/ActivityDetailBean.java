/*
 * Serializable data holder that describes one activity: its identifying text, two date strings,
 * integer price-type and status codes, and the promoting User. It has no logic, and each accessor
 * reads or writes its own field directly.
 */
package com.dallavex.aapay.domain.activitybean;

import com.dallavex.aapay.domain.mine.User;

import java.io.Serializable;

public class ActivityDetailBean implements Serializable {
    private String id;
    private String name;
    private String description;
    /**
     * Both dates are kept as strings exactly as set; nothing here parses them or checks their
     * format.
     */
    private String createDate;
    private String joinEndDate;
    /**
     * Primitive, so an unset value reads as 0.
     */
    private int priceType;
    private int status;
    /**
     * User implements Serializable, so serializing this bean also serializes the promoter it
     * refers to.
     */
    private User promoter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getJoinEndDate() {
        return joinEndDate;
    }

    public void setJoinEndDate(String joinEndDate) {
        this.joinEndDate = joinEndDate;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public User getPromoter() {
        return promoter;
    }

    public void setPromoter(User promoter) {
        this.promoter = promoter;
    }
}
