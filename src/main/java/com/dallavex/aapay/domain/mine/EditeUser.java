/*
 * Serializable set of editable profile fields: name, age, sex, city, phone, an avatar id and a tag
 * list.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;
import java.util.List;

public class EditeUser implements Serializable {
    private String name;
    /**
     * age is a primitive and reads 0 when unset, while avatarId is boxed and stays null.
     */
    private int age;
    /**
     * sex and city are free strings, and nothing here limits their values.
     */
    private String sex;
    private String city;
    private String phone;
    private Integer avatarId;
    /**
     * The setter stores the very list it is given, so later changes to that list show through
     * getTags.
     */
    private List<String> tags;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(Integer avatarId) {
        this.avatarId = avatarId;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
