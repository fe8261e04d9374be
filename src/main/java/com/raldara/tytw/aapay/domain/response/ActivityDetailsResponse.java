/*
 * Full detail of a single activity as handed to the client: text, cover, promoter, pricing,
 * counts, embedded top comments and participants, and the caller's own order and payment state. It
 * is a plain serializable bean with no logic, and unlike the list responses it does not extend
 * BaseResponse. The counts are separate ints from the lists, so nothing here ties
 * activityCommentsSize to the length of topComments.
 */
package com.raldara.tytw.aapay.domain.response;

import com.raldara.tytw.aapay.domain.mine.Ads;
import com.raldara.tytw.aapay.domain.mine.Cover;
import com.raldara.tytw.aapay.domain.mine.Promoter;
import com.raldara.tytw.aapay.domain.mine.TopComments;
import com.raldara.tytw.aapay.domain.mine.TopParticipants;
import com.raldara.tytw.aapay.domain.order.CurrentOrder;

import java.io.Serializable;
import java.util.List;

public class ActivityDetailsResponse implements Serializable{

	private List<Ads> activityAds;
	/**
	 * These totals are set independently of the embedded lists, and no code here checks that the
	 * two agree.
	 */
	private int activityCommentsSize;
	private int activityLogsSize;
	private int activityParticipantsSize;
	/**
	 * Boxed, so an absent amount or price stays null instead of reading as 0.0; callers must check
	 * before unboxing.
	 */
	private Double amount;
	private Cover cover;
	/**
	 * Dates are kept as the strings received, with no parsing or format check here.
	 */
	private String createDate;
	private String description;
	/**
	 * Boxed flags, so null stays distinct from false.
	 */
	private Boolean followed;
	private int followers;
	private String id;
	private String joinEndDate;
	private String name;
	private Boolean participated;
	/**
	 * A plain int count, so an unset value also reads as 0.
	 */
	private int plannedEnrollment;
	private Double price;
	/**
	 * Coded int fields whose values this class never interprets; an unset one reads as 0.
	 */
	private int priceType;
	private Promoter promoter;
	private int refundType;
	private String slogon;
	private int sortOrder;
	private int status;
	/**
	 * Lists are stored by reference as given, and the getters return the same instance, so a
	 * caller's changes show through.
	 */
	private List<TopComments> topComments;
	private List<TopParticipants> topParticipants;
	private int visibleFlag;
	/**
	 * Order state for the requesting user; it is null unless setCurrentOrder is called.
	 */
	private CurrentOrder currentOrder;
	/**
	 * Primitive, so it reads 0 until setPayStatus is called.
	 */
	private int payStatus;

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
