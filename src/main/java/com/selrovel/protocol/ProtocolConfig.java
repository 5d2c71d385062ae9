package com.selrovel.protocol;

import com.selrovel.protocol.info.VersionInfo;
import com.selrovel.protocol.log.FileLogger;

/**
 * Process-wide settings of the LWP client. Some are changed at run time (the session id after an
 * lws handshake, the log level by a server command).
 */
public class ProtocolConfig {

    /** connect timeout of a socket, ms */
    public static int connectTimeout = 60 * 1000;
    /** read timeout set on a connected socket, ms */
    public static int socketTimeout = 60 * 1000;

    /** appended to the user agent sent in the lws hello ("<ua>/a" + suffix) */
    public static String userAgentSuffix = "+LWP/" + VersionInfo.getVersion();

    /** id of the current lws session, for logs */
    public static volatile String sessionId;

    /** lowest level a FileLogger writes */
    public static FileLogger.Level minLevel = FileLogger.Level.INFO;
    /** a log file that reaches this size is closed and a new one begun, bytes */
    public static long maxLogFileSize = 1024 * 1024;
}
