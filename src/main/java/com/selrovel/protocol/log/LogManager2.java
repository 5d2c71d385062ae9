/*
 * Holds the process-wide loggers: a replaceable default logger, which starts as a no-op, and two
 * file loggers that init creates once. Callers pick getSdkLogger or getPerfLogger, and both fall
 * back to the default until init has run.
 */
package com.selrovel.protocol.log;

import java.io.File;

public class LogManager2 {

    private static Logger defaultLogger = new Logger() {
        @Override
        public void debug(String message) {
        }

        @Override
        public void debugFormat(String format, Object... args) {
        }

        @Override
        public void warn(String message) {
        }

        @Override
        public void warnFormat(String format, Object... args) {
        }

        @Override
        public void info(String message) {
        }

        @Override
        public void infoFormat(String format, Object... args) {
        }

        @Override
        public void error(String message) {
        }

        @Override
        public void errorWithThrowable(String message, Throwable i) {
        }
    };

    public static void setLogger(Logger logger) {
        // Affects only later lookups and later init calls; file loggers that already exist keep
        // the delegate they were given.
        defaultLogger = logger;
    }

    private static FileLogger fileLogger;
    private static FileLogger perfFileLogger;
    /**
     * Builds each file logger once, and each captures whichever default logger is current at that
     * moment as its delegate, so setLogger must run before init to reach them.
     */
    public static synchronized void init(File logDir) {
        if (fileLogger == null) {
            fileLogger = new FileLogger(logDir, "sdk");
            fileLogger.setDelegate(defaultLogger);
        }
        if (perfFileLogger == null) {
            perfFileLogger = StatLog.createFileLogger(logDir);
            perfFileLogger.setDelegate(defaultLogger);
        }
    }

    public static Logger getLogger() {
        return defaultLogger;
    }

    public static Logger getSdkLogger() {
        if (fileLogger == null) {
            return defaultLogger;
        }
        return fileLogger;
    }

    public static Logger getPerfLogger() {
        if (perfFileLogger == null) {
            return defaultLogger;
        }
        return perfFileLogger;
    }
}
