/*
 * An immutable pair of a thumbnail drawable id and a label, which FilterAdapter reads when it
 * binds a row.
 */
package com.lorvera.marriegeanniversaryphotoframe;

/**
 * One entry of the filter list: its thumbnail drawable and its name.
 */
public class FilterItem {
    final int thumbnail;
    final String name;

    public FilterItem(int thumbnail, String name) {
        this.thumbnail = thumbnail;
        this.name = name;
    }
}
