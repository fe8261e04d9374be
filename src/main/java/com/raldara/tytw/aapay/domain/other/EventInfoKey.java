/*
 * Search and filter criteria for an event listing, sent as a request and so inheriting paging
 * fields from BaseRequest. Callers set only the filters they need. Boxed fields stay null until
 * set, while primitive ones start at false or 0. Several flags have two accessor pairs, one boxed
 * and one primitive, and both pairs read and write the same field.
 */
package com.raldara.tytw.aapay.domain.other;

import com.raldara.tytw.aapay.domain.request.BaseRequest;

import java.io.Serializable;

public class EventInfoKey extends BaseRequest implements Serializable {
	private String keyword;
	private String categoryId;
	private String sort;
	private String location;
	private boolean IsCrrentUser;
	private Boolean participated;
	private Boolean promoted;
	private Boolean followed;
	private boolean followCity;

	private String city;
	/**
	 * Start and end bounds held as Long values whose unit is not fixed here; a null leaves that
	 * bound unset.
	 */
	private Long startDate;
	private Long endDate;
	private Long radius;

	private Long cityId;
	private Long tagId;
	/**
	 * Shadows the private status in BaseRequest. It starts at 0 rather than the base's 1, and the
	 * getStatus override below returns this copy.
	 */
	private int status;

	/**
	 * Boxed view of the primitive followCity field, so it never returns null.
	 */
	public Boolean getFollowCity() {
		return followCity;
	}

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

	public void setCrrentUser(boolean isCrrentUser) {
		this.IsCrrentUser = isCrrentUser;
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

	/**
	 * Same field as isCrrentUser and setCrrentUser above; this pair boxes and unboxes the value.
	 */
	public Boolean getIsCrrentUser() {
		return IsCrrentUser;
	}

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
	 * Overrides BaseRequest.getStatus so callers read this class's own status, which setStatus can
	 * change.
	 */
	@Override
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Primitive versions of the Boolean accessors above; both pairs act on the same fields.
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
