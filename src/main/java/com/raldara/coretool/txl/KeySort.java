/*
 * Supplies the key a value is grouped under, as AssortPinyinList uses it.
 */
package com.raldara.coretool.txl;

public interface KeySort<K, V> {

    K getKey(V value);
}
