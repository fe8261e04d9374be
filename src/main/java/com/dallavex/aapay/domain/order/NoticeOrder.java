/*
 * Serializable holder that pairs a price, a comment, a pay type and a total with the users
 * involved and a nested CurrentOrder. Every field has an object type, so each reads null until
 * set. The list getters return the stored lists themselves, so edits made through them change this
 * object.
 */
package com.dallavex.aapay.domain.order;

import com.dallavex.aapay.domain.mine.User;

import java.io.Serializable;
import java.util.List;

public class NoticeOrder implements Serializable {
    private Double price;
    private String comments;
    /**
     * paytype and total are boxed Integers, so comparing them with == or unboxing a null value
     * behaves differently from an int.
     */
    private Integer paytype;
    private Integer total;
    private User user;
    /**
     * userList and payedUserList are separate lists, and nothing here keeps them in step or checks
     * that one is contained in the other.
     */
    private List<User> userList;
    private List<User> payedUserList;
    private CurrentOrder currentOrder;

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Integer getPaytype() {
        return paytype;
    }

    public void setPaytype(Integer paytype) {
        this.paytype = paytype;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public List<User> getPayedUserList() {
        return payedUserList;
    }

    public void setPayedUserList(List<User> payedUserList) {
        this.payedUserList = payedUserList;
    }

    public CurrentOrder getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(CurrentOrder currentOrder) {
        this.currentOrder = currentOrder;
    }
}
