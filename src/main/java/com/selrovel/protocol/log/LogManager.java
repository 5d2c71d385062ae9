/*
 * Runs background upkeep for the file loggers registered with it and answers text commands routed
 * to it. Every call to scheduleTasks submits a flush of each logger and of StatCounter. At most
 * once per flush interval it also submits the periodic upload, when
 * ProtocolConfig.uploadLogEnabled is set, and a cleanup that deletes files older than three days.
 * handle reads command bodies that start an immediate upload or switch ProtocolConfig settings,
 * and replies through the callback. UploadTask finds each logger's file for one hour, hands it to
 * LogUploader, and deletes it after a successful upload when it belongs to a past hour.
 */
package com.selrovel.protocol.log;

import android.annotation.TargetApi;
import android.os.SystemClock;

import com.selrovel.protocol.ConnectionManager;
import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.callback.ResultCallback;
import com.selrovel.protocol.dispatch.CommandRouter;
import com.selrovel.protocol.executor.TaskExecutor;
import com.selrovel.protocol.util.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@TargetApi(8)
public class LogManager implements CommandRouter.CommandHandler {
    Logger logger = LogManager2.getSdkLogger();
    ConnectionManager settings;
    TaskExecutor taskExecutor;
    SimpleDateFormat hourFormat;
    /**
     * 30 minutes, that is 1,800,000 ms, between runs of the upload and clean tasks.
     */
    long flushIntervalMs = 30 * 60 * 1000;
    /**
     * Compared with SystemClock.elapsedRealtime, which counts from boot, so from 0 the first
     * upload and cleanup run only once the device has been up for 30 minutes.
     */
    long lastFlushTime = 0;
    List<FileLogger> loggers = new ArrayList<FileLogger>();
    /**
     * Shared periodic upload: no date, so each run takes the previous hour, and includeAll false,
     * so only verbose loggers are sent.
     */
    UploadTask uploadTask = new UploadTask(null, false, null, false);
    /**
     * Each FileLogger.flush writes only if that logger's queue has reached its batch size.
     */
    TaskExecutor.Task flushTask = new TaskExecutor.Task("flush-log") {
        @Override
        public void run() {
            logger.debug("[Log] flush log");
            for (FileLogger fileLogger : loggers) {
                fileLogger.flush();
            }
            StatCounter.flush();
        }
    };
    TaskExecutor.Task cleanTask = new TaskExecutor.Task("clean-log") {
        @Override
        public void run() {
            try {
                cleanOldLogs();
            } catch (Exception e) {
                logger.infoFormat("[Log] clean error", e);
            }
        }
    };

    public LogManager(TaskExecutor taskExecutor, ConnectionManager settings) {
        this.settings = settings;
        this.taskExecutor = taskExecutor;
        // Parses the argument of the upload command, such as upload yyyy-MM-dd_HH; text that does
        // not match throws and is reported back as a command error.
        this.hourFormat = new SimpleDateFormat("yyyy-MM-dd_HH", Locale.getDefault());
    }

    /**
     * Only FileLogger instances are kept; other loggers are ignored.
     */
    public void addLogger(Logger logger) {
        if (logger instanceof FileLogger) {
            loggers.add((FileLogger) logger);
        }
    }

    public void scheduleTasks() {
        taskExecutor.execute(flushTask);
        // The flush is submitted on every call, but upload and cleanup are limited to one run per
        // interval.
        if (SystemClock.elapsedRealtime() - lastFlushTime >= flushIntervalMs) {
            lastFlushTime = SystemClock.elapsedRealtime();
            if (ProtocolConfig.uploadLogEnabled) {
                taskExecutor.execute(uploadTask);
            }
            taskExecutor.execute(cleanTask);
        }
    }

    private void cleanOldLogs() {
        Calendar cutoffDate = Calendar.getInstance();
        // Calendar rolls the day back across month boundaries, so the cutoff is three days before
        // now at the same time of day.
        cutoffDate.set(Calendar.DATE, cutoffDate.get(Calendar.DATE) - 3);
        final long cutoffTime = cutoffDate.getTime().getTime();
        // Walks a copy, so loggers added meanwhile do not change the list being iterated.
        List<FileLogger> copiedLoggers = new ArrayList<FileLogger>(loggers);
        for (FileLogger fileLogger : copiedLoggers) {
            File logFile = fileLogger.getLogFile();
            if (logFile == null) {
                continue;
            }
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // Age is judged by last-modified time, so any file in the directory untouched
                    // for three days is removed, whatever its name.
                    return file.lastModified() < cutoffTime;
                }
            };
            // listFiles returns null when the path is not a readable directory, and that logger is
            // then skipped.
            File[] files = logFile.listFiles(filter);
            if (files != null) {
                for (File file : files) {
                    boolean deleteFile = file.delete();
                    fileLogger.infoFormat("", logFile.getName(), deleteFile);
                }
            }
        }
    }

    @Override
    public void handle(String body, ResultCallback<String> callback) {
        try {
            // An empty body is rejected; upload commands are checked before the setting switches,
            // and any other body is answered with the body plus execute done, even if it matched
            // no command.
            if (StringUtils.isEmpty(body)) {
                callback.onResult("required body command");
            } else if (body.startsWith("upload")) {
                String[] commands = body.split(" ");
                if (commands.length == 1) {
                    // With no argument, the previous hour is uploaded for every logger, verbose or
                    // not, and those files are deleted after a successful upload.
                    taskExecutor.execute(new UploadTask(null, false, callback, true));
                } else {
                    String ts = commands[1];
                    // With an argument, that hour's files are uploaded and kept, unless the hour
                    // differs from the current one.
                    Date date = hourFormat.parse(ts);
                    taskExecutor.execute(new UploadTask(date, false, callback, true));
                }
            } else {
                if ("openUploadLog".equals(body)) {
                    ProtocolConfig.uploadLogEnabled = true;
                } else if ("closeUploadLog".equals(body)) {
                    ProtocolConfig.uploadLogEnabled = false;
                } else if ("openErrorStack".equals(body)) {
                    ProtocolConfig.errorStackEnabled = true;
                } else if ("closeErrorStack".equals(body)) {
                    ProtocolConfig.errorStackEnabled = false;
                } else if (body.startsWith("setLevel ")) {
                    // The rest must name a Level constant exactly, for example setLevel WARN;
                    // other text makes valueOf throw and the error is sent back.
                    ProtocolConfig.minLevel = FileLogger.Level.valueOf(body.replace("setLevel ", ""));
                }
                callback.onResult(body + " execute done");
            }
        } catch (Exception e) {
            callback.onResult("log command error " + e.getMessage());
            logger.errorWithThrowable("[Log] command error", e);
        }
    }

    /**
     * Uploads one hour's files; forceDelete is false at each construction in this class, so
     * deletion depends only on needDelete.
     */
    class UploadTask extends TaskExecutor.Task {
        Date date;
        ResultCallback<String> callback;
        boolean forceDelete;
        boolean includeAll;

        UploadTask(Date time, boolean forceDelete, ResultCallback<String> callback, boolean includeAll) {
            super("upload-log", true);
            this.date = time;
            this.forceDelete = forceDelete;
            this.callback = callback;
            this.includeAll = includeAll;
        }

        @Override
        public void run() {
            // The shared periodic task has no date: each run computes its own past hour.
            Date date = this.date;
            final Calendar calendar = Calendar.getInstance();
            // Files of a past hour are deleted once uploaded
            boolean needDelete = false;
            if (date == null) {
                // Subtracting one hour rolls back across midnight, so a run at 00:xx uses hour 23
                // of the previous day.
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - 1);
                date = calendar.getTime();
                needDelete = true;
            } else {
                Calendar other = Calendar.getInstance();
                other.setTime(date);
                // A given hour counts as past when its month, day or hour differs from now; the
                // current hour's file is still being appended to, so it is kept.
                if ((other.get(Calendar.MONTH) != calendar.get(Calendar.MONTH))
                        || (other.get(Calendar.DATE) != calendar.get(Calendar.DATE))
                        || (other.get(Calendar.HOUR_OF_DAY) != calendar.get(Calendar.HOUR_OF_DAY))) {
                    needDelete = true;
                }
            }
            StringBuilder builder = new StringBuilder("upload files:");
            for (FileLogger fileLogger : loggers) {
                // The periodic task sends only verbose loggers; command uploads include every
                // logger.
                if (!includeAll && !fileLogger.isVerbose()) {
                    continue;
                }
                final File file = fileLogger.fileFor(date);
                if (file == null || !file.exists()) {
                    continue;
                }
                final boolean deleteFile = needDelete;
                LogUploader.UploadCallback logUploadCallback = new LogUploader.UploadCallback() {
                    @Override
                    public void onSuccess2() {
                        logger.infoFormat("[Log] upload log success and delete %s %s",
                                deleteFile || forceDelete, file.getName());
                        if (deleteFile || forceDelete) {
                            file.delete();
                        }
                    }
                    @Override
                    public void onFailure() {
                        logger.infoFormat("[Log] upload log failed and deleteForce %s %s", forceDelete, file.getName());
                        if (forceDelete) {
                            file.delete();
                        }
                    }
                };
                builder.append(file.getName()).append(";");
                // Files of the logger tagged stat go through the performance upload; all others
                // through the general one.
                if ("stat".equals(fileLogger.getTag())) {
                    LogUploader.uploadPerfLog(file, includeAll, logUploadCallback);
                } else {
                    LogUploader.uploadLogFile(file, includeAll, logUploadCallback);
                }
            }
            // The reply lists the files handed over, such as upload files:a.log;b.log; with a
            // trailing semicolon, or just upload files: when none exist.
            if (callback != null) {
                callback.onResult(builder.toString());
            }
        }
    }
}
