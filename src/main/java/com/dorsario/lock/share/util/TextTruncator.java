/*
 * Shortens share text to a fixed maximum length.
 */
package com.dorsario.lock.share.util;

/**
 * 分享标题、摘要的截取：超过长度时截断并以 "..." 结尾
 */
public class TextTruncator {

    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // With maxLength 10, a 12-character text keeps 7 characters plus "...", 10 in all.
        return text.substring(0, maxLength - 3) + "...";
    }
}
