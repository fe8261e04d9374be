package com.dallavex.aapay.util;

import com.dallavex.aapay.domain.mine.Friend;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后
 */
public class PinyinComparatorForFriend implements Comparator<Friend> {

    @Override
    public int compare(Friend o1, Friend o2) {
        return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }
}
