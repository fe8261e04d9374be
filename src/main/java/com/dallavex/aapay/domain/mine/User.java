/*
 * Serializable user profile that other beans, such as ActivityDetailBean and NoticeEntity, embed.
 * It gathers identity and contact data, login data such as password, tokens and uuid, profile
 * details and tags, a linked user3rd profile, a price and a friend flag. Each accessor only reads
 * or writes its own field, so no field is derived from another.
 */
package com.dallavex.aapay.domain.mine;

import com.dallavex.aapay.domain.other.Avatar;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
    /**
     * Primitive long, so an unset id reads as 0, unlike the String ids in Promoter and
     * GroupMemberBean.
     */
    private long id;
    private String name;
    private String loginName;
    private String phone;
    /**
     * Every field, password and tokens included, is non-transient and is therefore written
     * whenever a User is serialized.
     */
    private String password;
    private int age;
    private String sex;
    private String city;
    private Avatar avatar;
    private User3rdSimple user3rd;
    /**
     * Boxed, so null until set; age and regChannel are primitives and read 0 instead.
     */
    private Double price;
    /**
     * Exposed as isFriend and setFriend, whereas Friend names its flag accessor getIsFriend.
     */
    private boolean friend;
    private String bindPhone;
    /**
     * accessToken, nickName, token and uuid also appear on User3rdSimple, and this class does not
     * copy values between the two.
     */
    private String accessToken;
    private String nickName;
    private int regChannel;
    private String token;
    private String uuid;
    /**
     * setTags keeps the caller's list itself, so changes made to that list later are visible
     * through getTags.
     */
    private List<String> tags;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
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

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(int regChannel) {
        this.regChannel = regChannel;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
