/*
 * Serializable summary of a promoter: string id, name, avatar and an integer state code.
 */
package com.dallavex.aapay.domain.mine;

import com.dallavex.aapay.domain.other.Avatar;

import java.io.Serializable;

public class Promoter implements Serializable {
    /**
     * A String id, unlike User's long id.
     */
    private String id;
    private String name;
    private Avatar avatar;
    /**
     * Primitive, so it reads 0 until set; this class does not define what its values mean.
     */
    private int state;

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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
