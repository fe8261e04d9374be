/*
 * Plain data holder for an activity record: its promoter, cover, counts of comments, logs and
 * participants, money values and status flags. Each accessor only reads or writes one field.
 */
package com.dallavex.aapay.domain.mine;

public class Content {

    private User promoter;
    /**
     * createDate and joinEndDate are kept as raw strings, and nothing in this class parses them.
     */
    private String createDate;
    private int activityCommentsSize;
    private int activityLogsSize;
    private int activityParticipantsSize;
    /**
     * amount and price are long, so they hold whole numbers only, with no fractional part.
     */
    private long amount;
    private Cover cover;
    /**
     * Kept as a String, so comparing distances needs parsing first.
     */
    private String distance;
    /**
     * Boolean wrapper rather than boolean, so an unset value stays null and callers must check it
     * before unboxing. participated works the same way.
     */
    private Boolean followed;
    private String id;
    private String joinEndDate;
    private String name;
    private Boolean participated;
    private long price;
    private String slogon;
    /**
     * status and visibleFlag are primitive ints, so they read as 0 when never set.
     */
    private int status;
    private int visibleFlag;

    public User getPromoter() {
        return promoter;
    }

    public void setPromoter(User promoter) {
        this.promoter = promoter;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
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

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public Cover getCover() {
        return cover;
    }

    public void setCover(Cover cover) {
        this.cover = cover;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public Boolean getFollowed() {
        return followed;
    }

    public void setFollowed(Boolean followed) {
        this.followed = followed;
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

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getSlogon() {
        return slogon;
    }

    public void setSlogon(String slogon) {
        this.slogon = slogon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVisibleFlag() {
        return visibleFlag;
    }

    public void setVisibleFlag(int visibleFlag) {
        this.visibleFlag = visibleFlag;
    }
}
