/*
 * Logging contract with plain and format-string variants per level, plus an error variant that
 * carries a Throwable.
 */
package com.selrovel.protocol.log;

public interface Logger {
    void debug(String message);
    void debugFormat(String format, Object... args);

    void warn(String message);
    void warnFormat(String format, Object... args);

    void info(String message);
    void infoFormat(String format, Object... args);

    void error(String message);
    void errorWithThrowable(String message, Throwable i);
}
