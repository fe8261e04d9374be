/*
 * Serializable entry for one contact: identity and phone, avatar and user3rd profile, a friendship
 * flag, a sort key and an in-memory photo.
 */
package com.dallavex.aapay.domain.mine;

import android.graphics.Bitmap;
import com.dallavex.aapay.domain.other.Avatar;

import java.io.Serializable;

public class Friend implements Serializable {
    private Integer id;
    private String name;
    private String phone;
    private Avatar avatar;
    private User3rdSimple user3rd;
    private boolean isFriend;
    /**
     * Set from outside; nothing in this class derives it from the name.
     */
    private String sortLetters;
    /**
     * Marked transient, so Java serialization skips the Bitmap and it reads back as null after a
     * Friend is deserialized.
     */
    private transient Bitmap photo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    /**
     * Named getIsFriend rather than isFriend, unlike User, which matters to any code that looks up
     * accessors by name.
     */
    public boolean getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }
}
