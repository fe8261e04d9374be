/*
 * Groups values into lists by the key that keySort computes for each one. keyArr holds the group
 * keys in order, and map holds each key's list. add creates a group the first time a key appears
 * and appends that key to keyArr. The index-based getters go from position to key through keyArr
 * and then to the list through map, so sortKeyComparator reorders groups without moving any
 * values.
 */
package com.raldara.coretool.txl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 按 key 分组的列表：每个值由 KeySort 算出 key，同 key 的值放在一组，组按首次出现的顺序排列
 */
public class HashList<K, V> {
    private final KeySort<K, V> keySort;
    private final List<K> keyArr = new ArrayList<K>();
    /**
     * Keys are added here and to keyArr together, and clear empties both, so every key in keyArr
     * has a list.
     */
    private final HashMap<K, List<V>> map = new HashMap<K, List<V>>();

    public HashList(KeySort<K, V> keySort) {
        this.keySort = keySort;
    }

    public K getKey(V v) {
        return keySort.getKey(v);
    }

    /**
     * 对 key 排序
     */
    public void sortKeyComparator(Comparator<K> comparator) {
        Collections.sort(keyArr, comparator);
    }

    public K getIndexKey(int key) {
        return keyArr.get(key);
    }

    /**
     * 组数
     */
    public int size() {
        return keyArr.size();
    }

    public void clear() {
        keyArr.clear();
        map.clear();
    }

    public boolean add(V v) {
        K key = getKey(v);
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<V>();
            map.put(key, list);
            keyArr.add(key);
        }
        // Values keep their insertion order inside a group, and duplicates are kept.
        return list.add(v);
    }

    public List<V> getValueListIndex(int key) {
        return map.get(getIndexKey(key));
    }

    public V getValueIndex(int key, int value) {
        // A group or item index out of range throws from ArrayList.get.
        return getValueListIndex(key).get(value);
    }

    /**
     * 组的位置，没有该组时为 -1
     */
    public int indexOfKey(K k) {
        return keyArr.indexOf(k);
    }
}
