/*
 * Groups a named list of items, read from the JSON keys "Name" and "DataList", exposes them
 * through NamedItems, and carries an arbitrary tag object. Ordering, equality and hash code all
 * use only the name, so two groups with the same name but different items are equal. A null name
 * makes all three throw NullPointerException.
 */
package com.dorsario.lock.bean;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.adapter.NamedItems;

public class ItemGroup<T> implements NamedItems<T>, Comparable {
    @SerializedName("Name")
    public String name;
    @SerializedName("DataList")
    public ArrayList<T> items;
    /**
     * 关联的对象
     */
    public Object tag;

    @Override public int compareTo(Object another) {
        // The argument is cast without a check, so comparing against anything but an ItemGroup
        // throws ClassCastException.
        return compareByName((ItemGroup<T>) another);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<T> getItems() {
        return items;
    }

    public Object getTag() {
        return tag;
    }

    public int compareByName(ItemGroup<T> other) {
        return name.compareTo(other.name);
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemGroup<?> that = (ItemGroup<?>) o;

        return name.equals(that.name);
    }

    @Override public int hashCode() {
        return name.hashCode();
    }
}
