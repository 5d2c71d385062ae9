/*
 * Writes statistic lines through one shared static logger. createFileLogger replaces that logger
 * with a raw, verbose FileLogger that writes in batches of three entries. logCall and logReport
 * remember their latest messages. Each time the file logger opens a stream, it clears the per-key
 * counters and queues those remembered messages again at the head. logLimited and logCounted write
 * at most ten lines per key, and each key includes the last report type.
 */
package com.selrovel.protocol.log;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StatLog {
    /**
     * Every method here writes through this field; until createFileLogger runs, it is the logger
     * from LogManager2.
     */
    static Logger logger = LogManager2.getLogger();

    static String lastStatMessage = null;
    static String lastReportMessage = null;
    /**
     * Type of the last report, appended to counter keys; before any logReport it is null and
     * concatenates as the text null.
     */
    static String reportTag = null;

    static ConcurrentHashMap<String, AtomicInteger> counters = new ConcurrentHashMap<String, AtomicInteger>();

    public static FileLogger createFileLogger(File logFile) {
        // The listener queues the report message and then the stat message at the head, so the
        // stat message ends up first.
        logger = new FileLogger(logFile, "", true, true, new FileLogger.OpenListener() {
            @Override
            public void onOpened() {
                if(logger instanceof FileLogger) {
                    // Clearing the counters restarts the ten-line limits for each newly opened
                    // file.
                    counters.clear();
                    if (lastReportMessage != null) {
                        ((FileLogger) logger).prependWarning(lastReportMessage);
                    }
                    if (lastStatMessage != null) {
                        ((FileLogger) logger).prependWarning(lastStatMessage);
                    }
                }
            }
        }, 3);
        return (FileLogger)logger;
    }

    public static void logCall(long callIndex, String clientId, String type, String target, String result) {
        String message = String.format("", callIndex, clientId, target, result, type);
        log(message);
        // Remembered after logging so it can be repeated when the next file is opened.
        lastStatMessage = message;
    }

    public static void logReport(String command, String type, String trackId) {
        String message = String.format("", command, type, trackId);
        log(message);
        lastReportMessage = message;
        reportTag = type;
    }

    public static void logTransfer(long duration, long ploadSize, long sendTime, boolean udp, long average, boolean packetLoss) {
        // Booleans become numbers: udp gives 1 when true, while packetLoss gives 0 when true and 1
        // when false.
        log("", duration, ploadSize, sendTime, udp ? 1 : 0, average, packetLoss ? 0 : 1);
    }

    private static void log(String format, Object... args) {
        // ERROR has the highest ordinal, so these lines pass any minLevel setting.
        logger.error(String.format(format, args));
    }

    public static void logLimited(String message, long sinceStartTime, int packetCount, int ttl) {
        // The key joins message, report type and ttl, so the same message with another ttl is
        // counted separately.
        String key = message + reportTag + ttl;
        AtomicInteger counter = counters.get(key);
        if (counter == null) {
            AtomicInteger newCounter = new AtomicInteger();
            // putIfAbsent settles a race: a thread that loses takes the counter the winner stored,
            // so no increment is lost.
            counter = counters.putIfAbsent(key, newCounter);
            if (counter == null) {
                counter = newCounter;
            }
        }
        int index = counter.incrementAndGet();
        // Only the first ten per key are written; twelve identical calls log ten lines.
        if (index <= 10) {
            log("", message, sinceStartTime, packetCount, ttl);
        }
    }

    public static void logCounts(long uploadCount, long responseCount, boolean ackd) {
        // ackd is written inverted: 0 when acknowledged, 1 when not.
        log("", uploadCount, responseCount, (!ackd ? 1 : 0));
    }

    public static void logCounted(String message, long timeinterval) {
        // Unlike logLimited, the key leaves out ttl, so one limit covers the message under the
        // current report type.
        String key = message + reportTag;
        AtomicInteger counter = counters.get(key);
        if (counter == null) {
            AtomicInteger newCounter = new AtomicInteger();
            counter = counters.putIfAbsent(key, newCounter);
            if (counter == null) {
                counter = newCounter;
            }
        }
        int index = counter.incrementAndGet();
        if (index <= 10) {
            log("", message, timeinterval);
        }
    }

    public static void logPair(int ackd, int size) {
        log("", ackd, size);
    }
}
