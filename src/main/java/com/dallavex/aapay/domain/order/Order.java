/*
 * Serializable bag of fields for a bill: amounts, pay type, state, three flags, the users involved
 * and the selections made on screen. No method computes or checks anything: each getter returns
 * its field as stored and each setter replaces it. The object can only be serialized, for example
 * when it goes into a Bundle under "common_key" as AlipayFragment does, if every non-null field
 * value is serializable as well. That covers User, GroupMemberBean and SettlementPerson, and also
 * the concrete List implementations placed in the fields.
 */
package com.dallavex.aapay.domain.order;

import com.dallavex.aapay.domain.mine.GroupMemberBean;
import com.dallavex.aapay.domain.mine.SettlementPerson;
import com.dallavex.aapay.domain.mine.User;

import java.io.Serializable;
import java.util.List;

/**
 * A bill passed between the pay and receipt screens; built in code, not read from the server.
 */
public class Order implements Serializable {
    /**
     * id and state are primitives that read 0 until set, and the three boolean flags read false.
     */
    private long id;
    private String desc;
    /**
     * itemPrice and myPrice are boxed Doubles that start as null, so arithmetic on them unboxes
     * and throws if either was never set.
     */
    private Double itemPrice;
    private Double myPrice;
    private Integer paytype;
    private int state;
    /**
     * A boxed Integer like paytype, so a null value throws when it is unboxed into an int.
     */
    private Integer total;
    private boolean flag;
    private boolean settlementFlag;
    private boolean noticeFlag;
    private User user;
    /**
     * userList and payedUserList are separate lists that nothing here keeps consistent with each
     * other.
     */
    private List<User> userList;
    private List<User> payedUserList;
    private List<GroupMemberBean> bean;
    private List<SettlementPerson> selectedList;
    /**
     * Notice targets are kept as Integer ids, while the id of the order itself is a long.
     */
    private List<Integer> noticeUserIds;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(Double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public Double getMyPrice() {
        return myPrice;
    }

    public void setMyPrice(Double myPrice) {
        this.myPrice = myPrice;
    }

    public Integer getPaytype() {
        return paytype;
    }

    public void setPaytype(Integer paytype) {
        this.paytype = paytype;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isSettlementFlag() {
        return settlementFlag;
    }

    public void setSettlementFlag(boolean settlementFlag) {
        this.settlementFlag = settlementFlag;
    }

    public boolean isNoticeFlag() {
        return noticeFlag;
    }

    public void setNoticeFlag(boolean noticeFlag) {
        this.noticeFlag = noticeFlag;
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

    public List<GroupMemberBean> getBean() {
        return bean;
    }

    public void setBean(List<GroupMemberBean> bean) {
        this.bean = bean;
    }

    public List<SettlementPerson> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(List<SettlementPerson> selectedList) {
        this.selectedList = selectedList;
    }

    public List<Integer> getNoticeUserIds() {
        return noticeUserIds;
    }

    public void setNoticeUserIds(List<Integer> noticeUserIds) {
        this.noticeUserIds = noticeUserIds;
    }
}
