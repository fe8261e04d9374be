/*
 * Serializable set of ids that a NoticeEntity points to: its own id plus activity, order-group and
 * order ids.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;

public class BusObj implements Serializable {
    private Long id;
    private Long activityId;
    /**
     * A String, unlike the other ids here, which are boxed Longs and may be null.
     */
    private String orderGroupId;
    private Long orderId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public String getOrderGroupId() {
        return orderGroupId;
    }

    public void setOrderGroupId(String orderGroupId) {
        this.orderGroupId = orderGroupId;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }
}
