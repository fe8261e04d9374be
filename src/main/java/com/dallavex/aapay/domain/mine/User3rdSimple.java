/*
 * Serializable profile that User, Friend and GroupMemberBean store under the name user3rd. It
 * carries several free-text profile strings, integer counters and codes, and its own access token,
 * token and uuid. It only holds values; nothing is computed or checked.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;

public class User3rdSimple implements Serializable {
    private String aboutMe;
    private String accessToken;
    /**
     * birthday and regTime are plain strings, and no date parsing happens here.
     */
    private String birthday;
    private String educations;
    /**
     * The counts are primitive ints, so a missing value reads as 0 and cannot be told apart from a
     * real 0.
     */
    private int followerCount;
    private int friendCount;
    /**
     * gender, level and platType are integer codes whose meanings this class does not define; they
     * also default to 0.
     */
    private int gender;
    /**
     * icon and url are kept exactly as given, and nothing here checks that they form a valid link.
     */
    private String icon;
    private int level;
    private String nickName;
    private int platType;
    private String regTime;
    private int shareCount;
    /**
     * token and accessToken are stored separately and never derived from each other.
     */
    private String token;
    private String url;
    private String uuid;
    private String works;

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEducations() {
        return educations;
    }

    public void setEducations(String educations) {
        this.educations = educations;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getPlatType() {
        return platType;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getWorks() {
        return works;
    }

    public void setWorks(String works) {
        this.works = works;
    }
}
