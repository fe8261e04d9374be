/*
 * Serializable entry for one group member: identity, avatar and user3rd profile, a price, a
 * pay-type code and a sort key.
 */
package com.dallavex.aapay.domain.mine;

import com.dallavex.aapay.domain.other.Avatar;

import java.io.Serializable;

public class GroupMemberBean implements Serializable {
    private String id;
    private String name;
    /**
     * Serializing this bean also writes the referenced Avatar and User3rdSimple, so each of them,
     * when non-null, must itself be serializable.
     */
    private Avatar avatar;
    private User3rdSimple user3rd;
    /**
     * A boxed Double, so it is null until set; payType is a primitive int and reads 0 instead.
     */
    private Double price;
    private int payType;
    private String sortLetters;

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

    public Avatar getAvatar() {
        return avatar;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    public User3rdSimple getUser3rd() {
        return user3rd;
    }

    public void setUser3rd(User3rdSimple user3rd) {
        this.user3rd = user3rd;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
