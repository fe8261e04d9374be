package com.dallavex.aapay.util;

import com.dallavex.aapay.domain.mine.GroupMemberBean;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {

    @Override
    public int compare(GroupMemberBean o1, GroupMemberBean o2) {
        return compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }

    static int compareLetters(String s1, String s2) {
        if (s1.equals("#") != s2.equals("#")) {
            return s1.equals("#") ? 1 : -1;
        }
        return s1.compareTo(s2);
    }
}
