/*
 * Groups one device's records over a time window into five lists, one per record type; each list
 * starts empty rather than null, and each entry keeps its local row id beside its time and value.
 */
package com.dorsario.lock.bracelet.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一台手环一段时间的记录（上传 V3/Wristband/UploadDataMulti、下载 V3/Wristband/GetDayData 用）：
 * type1 步数、type2 心率、type3 运动时长、type4 卡路里、type5 距离
 */
public class BraceletLogInfo {

    public String deviceId;
    public long startUtc;
    public long endUtc;
    public List<LogBean> type1Logs = new ArrayList<>();
    public List<LogBean> type2Logs = new ArrayList<>();
    public List<LogBean> type3Logs = new ArrayList<>();
    public List<LogBean> type4Logs = new ArrayList<>();
    public List<LogBean> type5Logs = new ArrayList<>();

    /**
     * 一条记录：本地库的 id、时间（秒）和数值
     */
    public static class LogBean {
        public String id;
        public long utc;
        /**
         * The value is kept as text; TimeUtils.max parses it as a double and skips any entry that
         * fails to parse.
         */
        public String nums;

        public LogBean(String id, long utc, String nums) {
            this.id = id;
            this.utc = utc;
            this.nums = nums;
        }
    }
}
