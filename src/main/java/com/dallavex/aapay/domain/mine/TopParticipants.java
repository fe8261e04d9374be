/*
 * Serializable data holder for one participant: avatar, name, contact fields, join, pay, quit and
 * refund flags, price, and a User3rdSimple summary. The accessors only read and write fields, but
 * isFriend has two accessor pairs, getFriend/setFriend and getIsFriend/setIsFriend.
 */
package com.dallavex.aapay.domain.mine;

import com.dallavex.aapay.domain.other.Avatar;

import java.io.Serializable;

public class TopParticipants implements Serializable{

    private Avatar avatar;
    private String calcFlag;
    private Boolean followed;
    private int followersSize;
    /**
     * The id is an int here, while Content keeps its id as a String.
     */
    private int id;
    /**
     * Both friend accessor pairs share this field, so a value written through either pair is read
     * back by both.
     */
    private Boolean isFriend;
    private String joinDate;
    private int joinFlag;
    private int joinStatus;
    private String name;
    private int payStatus;
    private String phone;
    /**
     * Double wrapper, so a missing price is null and unboxing it would throw. Content stores price
     * as a long instead.
     */
    private Double price;
    private int promotersSize;
    private String qq;
    private int quitFlag;
    /**
     * Integer wrapper, so it can be null when unset, unlike joinFlag, joinStatus, payStatus and
     * quitFlag, which default to 0.
     */
    private Integer refoundFlag;
    private String weixin;
    /**
     * Holds a User3rdSimple summary and stays null unless it is set.
     */
    private User3rdSimple user3rd;

    public User3rdSimple getUser3rd() {
        return user3rd;
    }

    public void setUser3rd(User3rdSimple user3rd) {
        this.user3rd = user3rd;
    }

    public Boolean getFriend() {
        return isFriend;
    }

    public void setFriend(Boolean friend) {
        isFriend = friend;
    }

    public Integer getRefoundFlag() {
        return refoundFlag;
    }

    public void setRefoundFlag(Integer refoundFlag) {
        this.refoundFlag = refoundFlag;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    public Boolean getFollowed() {
        return followed;
    }

    public void setFollowed(Boolean followed) {
        this.followed = followed;
    }

    public int getFollowersSize() {
        return followersSize;
    }

    public void setFollowersSize(int followersSize) {
        this.followersSize = followersSize;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Boolean friend) {
        isFriend = friend;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public int getJoinFlag() {
        return joinFlag;
    }

    public void setJoinFlag(int joinFlag) {
        this.joinFlag = joinFlag;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public int getPromotersSize() {
        return promotersSize;
    }

    public void setPromotersSize(int promotersSize) {
        this.promotersSize = promotersSize;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getQuitFlag() {
        return quitFlag;
    }

    public void setQuitFlag(int quitFlag) {
        this.quitFlag = quitFlag;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getCalcFlag() {
        return calcFlag;
    }

    public void setCalcFlag(String calcFlag) {
        this.calcFlag = calcFlag;
    }
}
