/*
 * Orders strings alphabetically ignoring case, so "apple" and "Apple" compare equal.
 */
package com.raldara.coretool.txl;

import java.util.Comparator;

/**
 * 英文字母的比较
 */
public class LanguageComparator_EN implements Comparator<String> {

    @Override
    public int compare(String ostr1, String ostr2) {
        // 忽略大小写进行比较
        return ostr1.compareToIgnoreCase(ostr2);
    }
}
