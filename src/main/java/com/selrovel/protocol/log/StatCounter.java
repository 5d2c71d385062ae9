/*
 * Counts occurrences of positive integer codes and sends the totals to LogUploader as a failure
 * report. increment raises the code's counter and the shared total, and flushes once the total
 * reaches 100; LogManager's flush task also calls flush. flush swaps in an empty map and resets
 * the total before building the report, so counts that arrive afterwards go into the next batch.
 */
package com.selrovel.protocol.log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class StatCounter {
    private static Map<Integer, AtomicInteger> counts = new HashMap<Integer, AtomicInteger>();
    private static AtomicInteger total = new AtomicInteger();
    private static int threshold = 100;

    public static void increment(int code) {
        // Codes of zero or below are ignored and do not count toward the threshold.
        if (code <= 0) {
            return;
        }
        if (!counts.containsKey(code)) {
            counts.put(code, new AtomicInteger());
        }
        AtomicInteger value = counts.get(code);
        if (value != null) {
            value.incrementAndGet();
            total.incrementAndGet();

            // The hundredth counted code in any mix, say 60 of code 5 and 40 of code 7, triggers a
            // report.
            if (total.get() >= threshold) {
                flush();
            }
        }
    }

    public static void flush() {
        Map<Integer, AtomicInteger> oldCounts = counts;
        counts = new HashMap<Integer, AtomicInteger>();
        total.set(0);

        // Any failure while building or sending is swallowed, and the swapped-out counts are lost.
        try {
            Map<String, String> values = new HashMap<String, String>();
            for (Map.Entry<Integer, AtomicInteger> entry: oldCounts.entrySet()) {
                int code = entry.getKey();
                int count = entry.getValue().get();
                values.put(Integer.toString(code), Integer.toString(count));
            }

            if (values.size() > 0) {
                // Keys and values are strings, so counts of 3 for code 5 and 2 for code 7 give
                // {"5":"3","7":"2"}; an empty batch sends nothing.
                JSONObject json = new JSONObject(values);
                LogUploader.sendReport("failure", null, json.toString());
            }
        } catch (Throwable ignored) {
        }
    }


}
