/*
 * Serializable bundle of the values for a create request: name, description, join end date, price,
 * price type, visibility flag and three id lists. Only activityAdIds and activityAdSeqs start as
 * empty lists, so callers can add to them through the getters without setting them first.
 * noticeUserIds and every other field stays null until set.
 */
package com.dallavex.aapay.domain.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestCreateActivityEvent implements Serializable {
    private String name;
    private String description;
    /**
     * joinEndDate is a plain String, and no format is checked here.
     */
    private String joinEndDate;
    private Double price;
    /**
     * priceType and visibleFlag are boxed Integers and read null until set.
     */
    private Integer priceType;
    private Integer visibleFlag;
    private List<Integer> noticeUserIds;
    /**
     * activityAdIds and activityAdSeqs are two independent lists, and nothing here keeps their
     * lengths equal, so any pairing by index is up to the caller.
     */
    private List<Long> activityAdIds = new ArrayList<Long>();
    private List<Long> activityAdSeqs = new ArrayList<Long>();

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

    public String getJoinEndDate() {
        return joinEndDate;
    }

    public void setJoinEndDate(String joinEndDate) {
        this.joinEndDate = joinEndDate;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getPriceType() {
        return priceType;
    }

    public void setPriceType(Integer priceType) {
        this.priceType = priceType;
    }

    public Integer getVisibleFlag() {
        return visibleFlag;
    }

    public void setVisibleFlag(Integer visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    public List<Integer> getNoticeUserIds() {
        return noticeUserIds;
    }

    public void setNoticeUserIds(List<Integer> noticeUserIds) {
        this.noticeUserIds = noticeUserIds;
    }

    public List<Long> getActivityAdIds() {
        return activityAdIds;
    }

    /**
     * Passing null replaces the initial empty list, after which an add through getActivityAdIds
     * throws NullPointerException.
     */
    public void setActivityAdIds(List<Long> activityAdIds) {
        this.activityAdIds = activityAdIds;
    }

    public List<Long> getActivityAdSeqs() {
        return activityAdSeqs;
    }

    public void setActivityAdSeqs(List<Long> activityAdSeqs) {
        this.activityAdSeqs = activityAdSeqs;
    }
}
