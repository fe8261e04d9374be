/*
 * Carries the search filters for an event list query, adding keyword, place, radius, tag,
 * category, date bounds and flag filters to the paging fields inherited from BaseRequest. It only
 * stores values; nothing here validates or combines them. Four fields each have a boxed and a
 * primitive accessor pair that read and write the same field, so a value set through either pair
 * is seen by both.
 */
package com.dallavex.aapay.domain.other;

import com.dallavex.aapay.domain.request.BaseRequest;

import java.io.Serializable;

public class EventInfoKey extends BaseRequest implements Serializable {

    private String keyword;
    private Long cityId;
    private Long radius;
    private String city;
    private Long tagId;
    private String categoryId;
    private Long startDate;
    private Long endDate;
    /**
     * Read and written by both the isCrrentUser/setCrrentUser pair and the
     * getIsCrrentUser/setIsCrrentUser pair.
     */
    private boolean IsCrrentUser;
    /**
     * Boxed so null can mean no filter; promoted and followed work the same way.
     */
    private Boolean participated;
    private Boolean promoted;
    private Boolean followed;
    /**
     * Primitive, unlike its neighbours, so it starts false and never holds null, though its
     * accessors use Boolean.
     */
    private boolean followCity;
    private String sort;
    private int status;
    private String location;

    public Boolean getFollowCity() {
        return followCity;
    }

    /**
     * Unboxes the argument, so a null argument throws NullPointerException.
     */
    public void setFollowCity(Boolean followCity) {
        this.followCity = followCity;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSort() {
        return sort;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isCrrentUser() {
        return IsCrrentUser;
    }

    public void setCrrentUser(boolean crrentUser) {
        IsCrrentUser = crrentUser;
    }

    public Boolean getParticipated() {
        return participated;
    }

    public void setParticipated(Boolean participated) {
        this.participated = participated;
    }

    public Boolean getPromoted() {
        return promoted;
    }

    public void setPromoted(Boolean promoted) {
        this.promoted = promoted;
    }

    public Boolean getFollowed() {
        return followed;
    }

    public void setFollowed(Boolean followed) {
        this.followed = followed;
    }

    public Boolean getIsCrrentUser() {
        return IsCrrentUser;
    }

    /**
     * Writes the same field as setCrrentUser; a null argument throws NullPointerException on
     * unboxing.
     */
    public void setIsCrrentUser(Boolean isCrrentUser) {
        IsCrrentUser = isCrrentUser;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Long getRadius() {
        return radius;
    }

    public void setRadius(Long radius) {
        this.radius = radius;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    /**
     * Overrides BaseRequest.getStatus with this class's own field, which starts at 0 rather than
     * BaseRequest's 1; even through a BaseRequest reference the result is 0 until setStatus is
     * called.
     */
    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Unboxes participated, so it throws NullPointerException while the field is null, where
     * getParticipated would return the null; isPromoted and isFollowed behave the same.
     */
    public boolean isParticipated() {
        return participated;
    }

    public void setParticipated(boolean participated) {
        this.participated = participated;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
