/*
 * Groups a version string with a list of named, dated items, and renders both as text through
 * toString.
 */
package com.dorsario.lock.library.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataBundle {

    public  String version;
    /**
     * The list is final and starts empty, so callers add items to it rather than replace it.
     */
    public  final List<Item> items = new ArrayList<>();

    public static class Item {
        public final String name;
        public final Date date;

        public Item(String name, Date date) {
            this.name = name;
            this.date = date;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "name='" + name + '\'' +
                    ", date=" + date +
                    '}';
        }
    }

    @Override
    public String toString() {
        // List toString calls Item.toString for each element, so each nested item is printed
        // inline.
        return "Data{" +
                "version='" + version + '\'' +
                ", items=" + items +
                '}';
    }
}
