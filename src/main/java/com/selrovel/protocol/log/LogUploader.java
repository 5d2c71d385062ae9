/*
 * Sends diagnostics off the device in three ways: short error reports as JSON over UDP to a
 * configurable host, whole log files through Uploader followed by a file-info record, and
 * performance log files posted directly as a request body. UDP reports need setSendQueue first,
 * and buildPacket turns each one into a header-plus-body packet on the queue's task thread. File
 * uploads report their outcome through UploadCallback. Shared static state holds the last report,
 * for de-duplication, and the cached server address.
 */
package com.selrovel.protocol.log;

import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;

import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.ResponseCallback;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request2;
import com.selrovel.protocol.core.Response2;
import com.selrovel.protocol.executor.TaskExecutor;
import com.selrovel.protocol.info.VersionInfo;
import com.selrovel.protocol.upload.UploadRequest;
import com.selrovel.protocol.upload.Uploader;
import com.selrovel.protocol.upload.error.UploadError;
import com.selrovel.protocol.util.ProtocolSettings;
import com.selrovel.protocol.util.StreamUtils;
import com.selrovel.protocol.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogUploader {
    /**
     * Captured once at class load, so if this class loads before LogManager2.init, this stays the
     * default logger rather than the SDK file logger.
     */
    static Logger logger = LogManager2.getSdkLogger();

    /**
     * Together with lastSentMessage, remembers only the latest report so repeats can be
     * suppressed; 0 means nothing has been sent yet.
     */
    static long lastSendTime = 0;
    static String lastSentMessage = null;

    /**
     * Fixed first line of every UDP packet; ZIP_FLAG follows it only when the body is compressed.
     */
    final static byte[] HEADER = "LWP /lwpsdk\n".getBytes();
    final static byte[] ZIP_FLAG = "zip:true\n".getBytes();

    private static String versionInfo = "commit=" + VersionInfo.getChannel() + " time=" + VersionInfo.getBuildTag();
    private static String UID_KEY = "uid";
    private static String VERSION_KEY = "version";
    private static String FILE_NAME_KEY = "fileName";
    private static String MESSAGE_KEY = "message";
    private static String CODE_KEY = "code";
    private static String CHARSET_NAME = "utf-8";
    private static String TFS_KEY_KEY = "tfsKey";

    private static String PERF_LOG_PATH = "/r/LwpLog/stat";
    private static String FILE_INFO_PATH = "/r/LwpLog/fileInfo";

    /**
     * The host is read only until resolveServer caches a successful lookup, while the port is read
     * on every send.
     */
    public static String logServerHost = "log.example";
    public static int logServerPort = 5000;

    private static TaskExecutor sendQueue;
    /**
     * Until this is called, sendReport drops every report.
     */
    public static void setSendQueue(TaskExecutor sendQueue) {
        LogUploader.sendQueue = sendQueue;
    }

    public static void reportError(String code, URI uri, Throwable throwable) {
        sendReport(code, uri, StringUtils.getStackTraceAsString(throwable));
    }

    /**
     * Returns silently when there is no queue, no message or no user id. This method only builds
     * the JSON and enqueues it; the network send happens later on the queue.
     */
    public static void sendReport(String code, URI uri, String message) {
        if (sendQueue == null || message == null) {
            return;
        }
        String uid = ProtocolSettings.getUserId();
        if (StringUtils.isEmpty(uid)) {
            return;
        }

        // Drops a message identical to the previous one if it comes within two minutes of elapsed
        // real time. A report sent at 10,000 ms and repeated at 100,000 ms is skipped (90,000 <
        // 120,000), while a repeat at 140,000 ms goes out. A different message in between replaces
        // the stored one, so A, B, A are all sent.
        if (lastSendTime > 0 && SystemClock.elapsedRealtime() - lastSendTime < 1000 * 60 * 2
                && message.equals(lastSentMessage)) {
            logger.infoFormat("[UDP] cancel send %s %s", code, message);
            return;
        }
        // Updated before the send, so a report that later fails on the network still suppresses
        // its repeats.
        lastSentMessage = message;
        lastSendTime = SystemClock.elapsedRealtime();

        Map<String, String> data = new HashMap<String, String>();
        data.put(CODE_KEY, code);
        data.put(UID_KEY, uid);
        data.put(MESSAGE_KEY, message);

        data.put(VERSION_KEY, ProtocolConfig.sdkVersion);
        data.put("vhost", ProtocolConfig.vhost);
        data.put("ua", ProtocolConfig.userAgent);
        if (uri != null) {
            data.put("uri", uri.toString());
        }
        data.put("net", ProtocolSettings.getNetworkInfo(null).networkType);

        String body = new JSONObject(data).toString();
        sendQueue.execute(new UdpSendTask(body.getBytes()));
    }

    /**
     * One queued UDP datagram; no reply is read, and failures are only logged, never retried.
     */
    static class UdpSendTask extends TaskExecutor.Task {
        byte[] payload;
        UdpSendTask(byte[] payload) {
            super("udp");
            this.payload = payload;
        }

        @Override
        public void run() {
            // An unresolvable host drops this report; the next task tries the lookup again.
            InetAddress serverAddress = resolveServer();
            if (serverAddress == null) {
                return;
            }

            if (Build.VERSION.SDK_INT >= 14) {
                // Tags this thread's socket traffic for TrafficStats accounting on API levels that
                // support tagging.
                TrafficStats.setThreadStatsTag(0xa0000001);
            }

            byte[] sendData;
            DatagramSocket udpSocket = null;
            try {
                sendData = buildPacket(payload);
                // Opens a fresh socket for each report and closes it in finally, whether or not
                // the send succeeds.
                udpSocket = new DatagramSocket();
                udpSocket.setSoTimeout(1 * 1000);
                udpSocket.send(new DatagramPacket(sendData, sendData.length,
                        serverAddress, logServerPort));
            } catch (Exception e) {
                logger.errorWithThrowable("[UDP] send error", e);
            } finally {
                if (udpSocket != null) {
                    udpSocket.close();
                }
            }
        }
    }

    /**
     * The layout is the header line, an optional zip flag line, a len line followed by a blank
     * line, and then the body. Bodies over 50 bytes are zipped first and len carries the zipped
     * size; a 40-byte body goes out raw, with "len:40".
     */
    private static byte[] buildPacket(byte[] body) throws IOException {
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        ostream.write(HEADER);
        if (body.length > 50) {
            body = StreamUtils.zip(body);
            ostream.write(ZIP_FLAG);
        }
        ostream.write(String.format("len:%s\n\n", body.length).getBytes());
        ostream.write(body);
        return ostream.toByteArray();
    }

    /**
     * onSuccess2 reports a server OK; onFailure reports any other ending.
     */
    public interface UploadCallback {
        void onSuccess2();
        void onFailure();
    }

    /**
     * Uploads the file, then reports its key via sendFileInfo. The callback fires from that
     * report, from onError, or when the upload result carries no key.
     */
    public static void uploadLogFile(final File logFile, boolean wifiOnly, final UploadCallback callback) {
        UploadRequest request = new UploadRequest();
        request.setFilePath(logFile.getPath());
        request.setChunkedUpload(false);
        request.setBackground(true);
        Uploader.upload(false, request, new Uploader.UploadListener() {
            @Override
            public void onSuccess(Map<String, String> data) {
                // If the upload result has no "up-uri", the upload is reported as failed.
                String tfsKey = data.get("up-uri");
                if (tfsKey != null) {
                    // Keeps only the segment after the last slash when that slash is not first and
                    // something follows it: "a/b/key" becomes "key", while "key", "/key" and
                    // "key/" are passed whole.
                    int slashIndex = tfsKey.lastIndexOf("/");
                    if (slashIndex > 0 && slashIndex + 1 < tfsKey.length()) {
                        sendFileInfo(logFile, tfsKey.substring(slashIndex + 1), callback);
                    } else {
                        sendFileInfo(logFile, tfsKey, callback);
                    }
                    // Logged once the file itself is uploaded; the file-info report is still in
                    // flight and is what decides the callback.
                    logger.debug("[Log] upload log file result success " + logFile.getName());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onProgress(UploadRequest paramUploadRequest, int paramInt1, int paramInt2) {

            }

            @Override
            public void onError(UploadRequest paramUploadRequest, UploadError paramUploadError) {
                logger.debug("[Log] upload log file failed");
                callback.onFailure();
            }
        }, !wifiOnly);
    }

    /**
     * Sends the file's raw bytes as one request body. Files over 500 KiB (512,000 bytes) fail at
     * once without a request, which also keeps the size within an int for the array. Any exception
     * while reading or setting up the send becomes onFailure.
     */
    public static void uploadPerfLog(File logFile, boolean wifiOnly, final UploadCallback callback) {
        try {
            Request2 request2 = Request2.create(PERF_LOG_PATH);
            if (!wifiOnly) {
                // Opts into mobile data only when Wi-Fi is not required.
                request2.attr(Attributes.ALLOW_MOBILE_NETWORK).set(true);
            }

            long fileSize = logFile.length();
            if (fileSize > 500 * 1024) {
                // file too large
                logger.info("[Log] perf log file too large, " + fileSize + " bytes");
                callback.onFailure();
                return;
            }
            InputStream in = new FileInputStream(logFile);
            byte[] bytes = new byte[(int) fileSize];
            try {
                in.read(bytes);
            } finally {
                in.close();
            }
            request2.setBody(bytes);

            LWP.send(request2, new ResponseCallback() {
                @Override
                public void onResult(Object obj) {
                    // Responses arrive as Object and are cast to Response2; only
                    // Constants.Status.OK counts as success.
                    onResponse((Response2) obj);
                }

                public void onResponse(Response2 response2) {
                    logger.infoFormat("[Log] upload perf log file info result %s", response2.getStatus());
                    if (response2.getStatus() == Constants.Status.OK) {
                        callback.onSuccess2();
                    } else {
                        callback.onFailure();
                    }
                }
            });
        } catch (Exception e) {
            logger.errorWithThrowable("[Log] upload error", e);
            callback.onFailure();
        }
    }

    /**
     * Records where an uploaded log file landed by posting a UTF-8 JSON body with the file name,
     * SDK version, versionInfo string and storage key. Its response, or any exception while
     * building or sending, completes the callback of uploadLogFile.
     */
    private static void sendFileInfo(File logFile, String tfsKey, final UploadCallback callback) {
        try {
            Request2 request2 = Request2.create(FILE_INFO_PATH);

            Map<String, String> data = new HashMap<String, String>();
            data.put(FILE_NAME_KEY, logFile.getName());
            data.put(VERSION_KEY, ProtocolConfig.sdkVersion);
            data.put(MESSAGE_KEY, versionInfo);
            data.put(TFS_KEY_KEY, tfsKey);
            request2.setBody(new JSONObject(data).toString().getBytes(CHARSET_NAME));
            LWP.send(request2, new ResponseCallback() {
                @Override
                public void onResult(Object obj) {
                    onResponse((Response2) obj);
                }

                public void onResponse(Response2 response2) {
                    logger.debugFormat("[Log] upload log file info result %s", response2.getStatus());
                    if (response2.getStatus() == Constants.Status.OK) {
                        callback.onSuccess2();
                    } else {
                        callback.onFailure();
                    }
                }
            });
        } catch (Exception e) {
            logger.errorWithThrowable("[Log] upload error", e);
            callback.onFailure();
        }
    }

    static InetAddress logServerAddress;
    /**
     * Resolves logServerHost lazily and caches the result. A failed lookup caches nothing, so the
     * next call tries again, but once an address is cached, later changes to the host are ignored.
     */
    static InetAddress resolveServer() {
        if (logServerAddress == null) {
            try {
                logServerAddress = InetAddress.getByName(logServerHost);
            } catch (Throwable e) {
                logger.errorWithThrowable("[UDP] InetAddress.getByName error", e);
            }
        }
        return logServerAddress;
    }
}
