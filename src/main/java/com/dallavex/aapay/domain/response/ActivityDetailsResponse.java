/*
 * Holds the detail record of one activity for display, alongside status fields for payment,
 * participation, following, joining and refunds. Unlike the sibling response types it does not
 * extend BaseResponse and carries no paging. Every member is a plain field with a getter and
 * setter, and nothing derives one field from another, so counts, lists and statuses stay exactly
 * as they were set. Wrapper-typed fields can be null, whereas the primitive int fields read 0 when
 * unset.
 */
package com.dallavex.aapay.domain.response;

import com.dallavex.aapay.domain.mine.Ads;
import com.dallavex.aapay.domain.mine.Cover;
import com.dallavex.aapay.domain.mine.Promoter;
import com.dallavex.aapay.domain.mine.TopComments;
import com.dallavex.aapay.domain.mine.TopParticipants;
import com.dallavex.aapay.domain.order.CurrentOrder;

import java.io.Serializable;
import java.util.List;

public class ActivityDetailsResponse implements Serializable {
    /**
     * Primitive int, so an absent value cannot be told apart from 0, unlike joinStatus and
     * refundStatus, which are Integer and can be null.
     */
    private int payStatus;
    /**
     * The list reference is stored and returned as given; the setter does not copy it, so later
     * changes to the caller's list show through.
     */
    private List<Ads> activityAds;
    /**
     * This count and the next two are set independently of topComments and topParticipants; a
     * record could carry 40 here while topComments holds 3, since nothing here ties them together.
     */
    private int activityCommentsSize;
    private int activityLogsSize;
    private int activityParticipantsSize;
    /**
     * Double rather than double, so null means no amount was supplied; price follows the same
     * rule.
     */
    private Double amount;
    private Cover cover;
    /**
     * Kept as text; no parsing or format checking happens in this class, and joinEndDate is
     * handled the same way.
     */
    private String createDate;
    private String description;
    /**
     * Boxed, so it has three states: true, false, or null when absent; participated works the
     * same.
     */
    private Boolean followed;
    private int followers;
    private String id;
    private String joinEndDate;
    private String name;
    private Boolean participated;
    /**
     * Primitive int defaulting to 0; it is not compared against activityParticipantsSize or the
     * participant list here.
     */
    private int plannedEnrollment;
    private Double price;
    /**
     * Numeric code stored as is; its possible values are not defined in this class, and the same
     * holds for refundType, sortOrder, status and visibleFlag.
     */
    private int priceType;
    private Promoter promoter;
    private int refundType;
    private String slogon;
    private int sortOrder;
    private int status;
    private List<TopComments> topComments;
    private List<TopParticipants> topParticipants;
    private int visibleFlag;
    /**
     * Starts as null and stays so unless setCurrentOrder is called.
     */
    private CurrentOrder currentOrder;
    private Integer joinStatus;
    private Integer refundStatus;

    public Integer getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(Integer refundStatus) {
        this.refundStatus = refundStatus;
    }

    public Integer getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(Integer joinStatus) {
        this.joinStatus = joinStatus;
    }

    public CurrentOrder getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(CurrentOrder currentOrder) {
        this.currentOrder = currentOrder;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public List<Ads> getActivityAds() {
        return activityAds;
    }

    public void setActivityAds(List<Ads> activityAds) {
        this.activityAds = activityAds;
    }

    public int getActivityCommentsSize() {
        return activityCommentsSize;
    }

    public void setActivityCommentsSize(int activityCommentsSize) {
        this.activityCommentsSize = activityCommentsSize;
    }

    public int getActivityLogsSize() {
        return activityLogsSize;
    }

    public void setActivityLogsSize(int activityLogsSize) {
        this.activityLogsSize = activityLogsSize;
    }

    public int getActivityParticipantsSize() {
        return activityParticipantsSize;
    }

    public void setActivityParticipantsSize(int activityParticipantsSize) {
        this.activityParticipantsSize = activityParticipantsSize;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Cover getCover() {
        return cover;
    }

    public void setCover(Cover cover) {
        this.cover = cover;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getFollowed() {
        return followed;
    }

    public void setFollowed(Boolean followed) {
        this.followed = followed;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJoinEndDate() {
        return joinEndDate;
    }

    public void setJoinEndDate(String joinEndDate) {
        this.joinEndDate = joinEndDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getParticipated() {
        return participated;
    }

    public void setParticipated(Boolean participated) {
        this.participated = participated;
    }

    public int getPlannedEnrollment() {
        return plannedEnrollment;
    }

    public void setPlannedEnrollment(int plannedEnrollment) {
        this.plannedEnrollment = plannedEnrollment;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public Promoter getPromoter() {
        return promoter;
    }

    public void setPromoter(Promoter promoter) {
        this.promoter = promoter;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public String getSlogon() {
        return slogon;
    }

    public void setSlogon(String slogon) {
        this.slogon = slogon;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list reference, which is null if never set, as is topParticipants.
     */
    public List<TopComments> getTopComments() {
        return topComments;
    }

    public void setTopComments(List<TopComments> topComments) {
        this.topComments = topComments;
    }

    public List<TopParticipants> getTopParticipants() {
        return topParticipants;
    }

    public void setTopParticipants(List<TopParticipants> topParticipants) {
        this.topParticipants = topParticipants;
    }

    public int getVisibleFlag() {
        return visibleFlag;
    }

    public void setVisibleFlag(int visibleFlag) {
        this.visibleFlag = visibleFlag;
    }
}
