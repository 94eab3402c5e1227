package com.torsanor.app.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups elements by their integer key; order of groups follows HashMap iteration, not the input
 * order.
 */
public class ListGrouper {

    /**
     *
     * 将具有相同key的数据分组成list
     *
     * @param data data to be grouped
     * @return a list of lists where all elements in a list has the same key
     */
    public static <V extends Groupable> List<List<V>> groupToLists(List<V> data) {
        List<List<V>> groups = new ArrayList<>();

        Map<Integer, List<V>> map = groupByKey(data);
        // Within each group, elements keep their input order.
        for (Integer key : map.keySet()) {
            groups.add(map.get(key));
        }
        return groups;
    }

    /**
     *
     * map 将具有相同key的数据分组成list 并放入map  key值为groupKey
     *
     * @param data data to be grouped
     * @return a map of lists where all elements in a list has the same key
     */
    public static <V extends Groupable> Map<Integer, List<V>> groupByKey(List<V> data) {
        Map<Integer, List<V>> map = new HashMap<>();
        // Null or empty input yields an empty mutable map, never null.
        if (data == null || data.size() == 0) return map;
        for (V element : data) {
            // getGroupableKey is called up to twice per element, so it must return the same value
            // each call.
            if (!map.containsKey(element.getGroupableKey())) {
                List<V> list = new ArrayList<>();
                list.add(element);
                map.put(element.getGroupableKey(), list);
            } else {
                map.get(element.getGroupableKey()).add(element);
            }
        }
        return map;
    }

    public interface Groupable {
        /**
         * 获取分组的标签
         *
         * @return key
         */
        int getGroupableKey();
    }

}
