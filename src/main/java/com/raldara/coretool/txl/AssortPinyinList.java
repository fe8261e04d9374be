/*
 * Groups strings by an uppercase index letter taken from their first character. Chinese characters
 * use the first letter of their first pinyin reading from pinyin4j, ASCII letters use themselves,
 * and anything else goes under '#'. The hashList field uses getFirstChar as its key function.
 */
package com.raldara.coretool.txl;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 按首字的拼音首字母（大写）分组，非字母归入#
 */
public class AssortPinyinList {
    private HashList<String, String> hashList = new HashList<String, String>(new KeySort<String, String>() {
        @Override
        public String getKey(String value) {
            return getFirstChar(value);
        }
    });

    /**
     * 将首字母进行大写
     */
    public String getFirstChar(String value) {
    	// Forced to start with 'c' so this city lands under C whatever pinyin its first character
    	// yields.
    	if(value.equals("重庆市")){
    		value = "cq";
    	}
    	
        char firstChar = value.charAt(0);
        // 如果是中文，则返回拼音，英文则返回字母
        String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);
        String first;
        if (print == null) {
            // 英文
            if (firstChar >= 'a' && firstChar <= 'z') {
                firstChar -= 32;
            }
            if (firstChar >= 'A' && firstChar <= 'Z') {
                first = String.valueOf(firstChar);
            } else {
                first = "#";
            }
        } else {
            // 大写
            first = String.valueOf((char) (print[0].charAt(0) - 32));
        }
        if (first == null) {
            first = "?";
        }
        return first;
    }

    public HashList<String, String> getHashList() {
        return hashList;
    }
}
