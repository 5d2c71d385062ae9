/*
 * Buffers log entries in memory and appends them to hourly files inside one directory, while
 * passing each message on to an optional delegate logger. Each level method queues an entry under
 * the lock and then calls flush. flush writes only once the queue holds at least maxPendingEntries
 * entries: it swaps in a fresh list, opens or creates the current hour's file and writes the batch
 * as UTF-8. The logger starts disabled unless the directory exists at construction. It marks
 * itself disabled when a file or directory cannot be created or no stream is open. The open
 * listener runs each time a new output stream is opened.
 */
package com.selrovel.protocol.log;

import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.util.DateFormatUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class FileLogger implements Logger {
    /**
     * Order matters: enqueue compares ordinals with ProtocolConfig.minLevel, so with minLevel INFO
     * a DEBUG entry (ordinal 0 < 1) is dropped while WARN and ERROR pass.
     */
    public static enum Level {DEBUG, INFO, WARN, ERROR}
    public static interface OpenListener {
        void onOpened();
    }
    /**
     * Inner class, so format can read the outer logger's rawMessages and lineSeparator; the time
     * is taken when the entry is queued, not when the batch is written later.
     */
    class LogEntry {
        Level level;
        Date time;
        String message;
        Throwable throwable;

        LogEntry(Level level, String message, Throwable throwable) {
            this.level = level;
            this.time = new Date();
            this.message = message;
            this.throwable = throwable;
        }

        public StringBuilder format() {
            StringBuilder builder = new StringBuilder();
            // Raw mode writes the bare message and a line break, leaving out time, process id,
            // level and any throwable.
            if (rawMessages) {
                builder.append(message).append(lineSeparator);
            } else {
                builder.append(DateFormatUtils.formatDateTime(time)).append(" ");
                builder.append(android.os.Process.myPid()).append(" ");
                builder.append(level.name()).append(" ");
                builder.append(message);
                // A throwable adds its message after the text, or its class name when the message
                // is null, and then its full stack trace on the following lines.
                if (throwable != null) {
                    builder.append(" ");
                    if (throwable.getMessage() == null) {
                        builder.append(throwable.getClass().getName());
                    } else {
                        builder.append(throwable.getMessage());
                    }
                }
                if (throwable != null) {
                    builder.append(lineSeparator);
                    StringWriter stringWriter = null;
                    PrintWriter printWriter = null;
                    try {
                        stringWriter = new StringWriter();
                        printWriter = new PrintWriter(stringWriter);
                        throwable.printStackTrace(printWriter);
                        builder.append(stringWriter.toString());
                    } catch (Throwable e) {
                        // ignored
                    } finally {
                        // Closing in finally releases the writer even if printing the trace fails;
                        // such failures are swallowed so the entry is still produced.
                        try {
                            if (printWriter != null) {
                                printWriter.close();
                            }
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                }
                builder.append(lineSeparator);
            }
            return builder;
        }
    }

    /**
     * Receives every message the level methods get, whether or not this logger is enabled or the
     * level passes the filter.
     */
    Logger delegate;
    private final String separator = " ";
    private final String lineSeparator = System.getProperty("line.separator");
    String tag;
    /**
     * Directory holding the hourly files; null when it did not exist at construction.
     */
    File logFile;
    /**
     * Entries are added under lock; flush replaces the whole list with a new one.
     */
    List<LogEntry> pendingEntries = new ArrayList<LogEntry>();
    OpenListener openListener;
    ReentrantLock lock = new ReentrantLock();
    /**
     * Append stream for the current hour's file; openFile closes it when it has to create a new
     * file.
     */
    FileOutputStream fileStream;
    boolean enabled = false;
    boolean rawMessages = false;
    boolean verbose = false;
    /**
     * Batch size: flush writes nothing until this many entries are queued; the short constructor
     * uses 20.
     */
    int maxPendingEntries;

    public FileLogger(File logFile, String tag) {
        this(logFile, tag, false, false, null, 20);
    }

    public FileLogger(File logFile, String tag, boolean rawMessages, boolean verbose, OpenListener openListener, int maxPendingEntries) {
        this.tag = tag;
        this.openListener = openListener;
        this.rawMessages = rawMessages;
        this.verbose = verbose;
        this.maxPendingEntries = maxPendingEntries;
        // Only an existing directory enables logging; otherwise enqueue and prependWarning discard
        // everything and logFile stays null.
        if (logFile != null && logFile.exists()) {
            enabled = true;
            this.logFile = logFile;
        }
    }

    public File getLogFile() {
        return logFile;
    }

    public void setDelegate(Logger logger) {
        delegate = logger;
    }

    public String getTag() {
        return tag;
    }

    public boolean isVerbose() {
        return verbose;
    }

    @Override
    public void debug(String message) {
        enqueue(Level.DEBUG, message, null);
        if (delegate != null) {
            delegate.debug(message);
        }
    }

    @Override
    public void debugFormat (String message, Object... args) {
        this.debug(String.format(message, args));
    }

    @Override
    public void warnFormat (String message, Object... args) {
        this.warn(String.format(message, args));
    }

    @Override
    public void infoFormat (String message, Object... args) {
        this.info(String.format(message, args));
    }

    @Override
    public void warn(String message) {
        enqueue(Level.WARN, message, null);
        if (delegate != null) {
            delegate.warn(message);
        }
    }

    @Override
    public void info(String message) {
        enqueue(Level.INFO, message, null);
        if (delegate != null) {
            delegate.info(message);
        }
    }

    @Override
    public void error(String message) {
        enqueue(Level.ERROR, message, null);
        if (delegate != null) {
            delegate.error(message);
        }
    }

    @Override
    public void errorWithThrowable(String message, Throwable ex) {
        // Any failure while queuing or in the delegate is swallowed, so logging an error does not
        // throw to the caller.
        try {
            enqueue(Level.ERROR, message, ex);
            if (delegate != null) {
                delegate.errorWithThrowable(message, ex);
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Puts a WARN entry at the head of the queue, ahead of anything already waiting, and skips the
     * minLevel check that enqueue applies.
     */
    public void prependWarning(String message) {
        if (!enabled) {
            return;
        }
        lock.lock();
        try {
            pendingEntries.add(0, new LogEntry(Level.WARN, message, null));
        } finally {
            lock.unlock();
        }
        flush();
    }

    private void enqueue(Level level, String message, Throwable ex) {
        if (!enabled) {
            return;
        }
        if (level.ordinal() < ProtocolConfig.minLevel.ordinal()) {
            return;
        }
        lock.lock();
        try {
            pendingEntries.add(new LogEntry(level, message, ex));
        } finally {
            lock.unlock();
        }
        flush();
    }

    public void flush() {
        // Below the batch size this returns at once; with maxPendingEntries 20, the first 19
        // entries stay in memory.
        if (pendingEntries.size() < maxPendingEntries) {
            return;
        }
        try {
            File currentLogFile = fileFor(new Date());
            openFile(currentLogFile);
            // The batch is detached before writing; if a write throws, those entries are not put
            // back.
            List<LogEntry> writingEntries = pendingEntries;
            pendingEntries = new ArrayList<LogEntry>();
            if (fileStream != null) {
                // Entries are dropped once the file has reached the size limit
                if (currentLogFile.length() <= ProtocolConfig.maxLogFileSize) {
                    for (LogEntry entry : writingEntries) {
                        if (entry != null) {
                            fileStream.write(entry.format().toString().getBytes("utf-8"));
                        }
                    }
                    fileStream.flush();
                }
            } else {
                // No stream could be opened, so logging stops and the detached batch is discarded.
                disable();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Builds tag_<formatted hour>.log inside the log directory, so each tag gets one file per
     * hour.
     */
    public File fileFor(Date d) {
        return new File(logFile, String.format("%s_%s.log", tag, DateFormatUtils.formatHour(d)));
    }

    /**
     * Returns true only when a new stream was opened, which is also when the listener runs.
     */
    private boolean openFile(File currentLogFile) {
        boolean opened = false;
        // A missing file (first write, or a new hour) is created, and the old stream is closed so
        // the code below opens one on the new file.
        if (!currentLogFile.exists()) {
            try {
                // Failure to create the directory or the file disables the logger.
                if (!currentLogFile.getParentFile().exists() && !currentLogFile.getParentFile().mkdirs()) {
                    disable();
                    return opened;
                }
                if (!currentLogFile.createNewFile()) {
                    disable();
                    return opened;
                }
                if (fileStream != null) {
                    fileStream.close();
                    fileStream = null;
                }
            } catch (IOException e) {
                disable();
                return opened;
            }
        }
        // An existing stream is kept while its file exists; if opening fails, fileStream stays
        // null and flush disables the logger.
        if (fileStream == null) {
            try {
                fileStream = new FileOutputStream(currentLogFile, true);
                if (openListener != null) {
                    openListener.onOpened();
                }
                opened = true;
            } catch (FileNotFoundException ex) {
            }
        }
        return opened;
    }

    private void disable() {
        this.enabled = false;
    }
}
