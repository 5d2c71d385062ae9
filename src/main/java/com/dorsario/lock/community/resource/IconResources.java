/*
 * Groups integer values, which the class comment describes as drawable resource IDs, into six
 * public static arrays. Their lengths are 1, 3, 4, 2, 3 and 5, matching the counts named in the
 * array names.
 */
package com.dorsario.lock.community.resource;

/**
 * 图标资源集合（drawable资源ID）
 */

public class IconResources {

    public static final int[] singleIconIds = {
            2130837926
    };

    public static final int[] tripleIconIds = {
            2130838065,
            2130838064,
            2130839065
    };

    public static final int[] quadIconIds = {
            2130838992,
            2130838993,
            2130838991,
            2130838989
    };

    public static final int[] pairIconIds = {
            2130839029,
            2130839027
    };

    public static final int[] altTripleIconIds = {
            2130838081,
            2130838761,
            2130837620
    };

    public static final int[] quintIconIds = {
            2130838782,
            2130838776,
            2130838779,
            2130838778,
            2130838781
    };
}
