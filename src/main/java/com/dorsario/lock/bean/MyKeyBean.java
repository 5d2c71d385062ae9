/*
 * Describes one door key in one of two forms: a key taken from the remote key record, whose fields
 * it inherits from RemoteKeyBean, or a key backed by a DeviceInfo, flagged by isTerminusKey. It
 * also carries the outcome of an open attempt as a result code, time and duration. Callers either
 * pass these to the seven-argument constructor or fill them later through the open start and end
 * timestamps, and getTime and getDuration fall back between the stored values and those
 * timestamps.
 */
package com.dorsario.lock.bean;

import com.elrario.terminus.model.DeviceInfo;

import java.io.Serializable;

public class MyKeyBean extends RemoteKeyBean implements Serializable {
    /**
     * Result codes kept in result; the default of -1 means no result has been set.
     */
    public static final int RESULT_RECEIVE_ERROR = 3003;
    public static final int RESULT_CONNECT_FAIL = 3001;
    public static final int RESULT_COMMUNICATON_ID_FAIL = 3002;
    public static final int RESULT_DATA_ERROR_FAILS = 4001;
    public static final int RESULT_DATA_ERROR_FAILA = 4002;
    public static final int RESULT_DATA_ERROR_FAILM = 4003;
    public static final int RESULT_DATA_ERROR_FAILD = 4004;
    public static final int RESULT_DATA_ERROR_FAILF = 4005;
    public static final int RESULT_CONNECT_SUCCESS = 2001;
    public static final int RESULT_OPERATION_SUCCESS = 2002;
    public static final int RESULT_OPEN_SUCCESS = 2003;


    private DeviceInfo terminusKey;
    private String mac;
    private int groupId;
    private boolean isTerminusKey = false;
    private String time = null;
    private int duration = 0;
    private long openStartTime;
    private long openEndTime;
    private int result = -1;

    public MyKeyBean(){}
    
    /**
     * Copies the nine RemoteKeyBean fields one by one; the fields declared here keep their
     * defaults, so result is -1 and isTerminusKey is false.
     */
    public MyKeyBean(RemoteKeyBean remoteKeyBean){
        this.setId(remoteKeyBean.getId());
        this.setCipher(remoteKeyBean.getCipher());
        this.setAlias(remoteKeyBean.getAlias());
        this.setType(remoteKeyBean.getType());
        this.setIsShareable(remoteKeyBean.getIsShareable());
        this.setStartTime(remoteKeyBean.getStartTime());
        this.setEndTime(remoteKeyBean.getEndTime());
        this.setAuthType(remoteKeyBean.getAuthType());
        this.setSort(remoteKeyBean.getSort());
    }
    
    public MyKeyBean(DeviceInfo terminusKey) {
        this.terminusKey = terminusKey;
        // The DeviceInfo's mac is copied into this object's own mac field, which getMac returns.
        this.setMac(terminusKey.getMac());
        isTerminusKey = true;
    }
    
    public MyKeyBean(String id, int type, int state, int countryCode, int result, int duration, String time) {
        // A country code of zero or less selects the DeviceInfo form: the id is stored as the
        // DeviceInfo's mac, not in this object's mac field, and the state is encoded as "01" for 1
        // and "00" for any other value.
        if (countryCode <= 0){
            this.terminusKey = new DeviceInfo();
            terminusKey.setMac(id);
            if(state == 1) {
                terminusKey.setState("01");
            } else {
                terminusKey.setState("00");
            }
            terminusKey.setType(type+"");
            
            this.result = result;
            this.duration = duration;
            this.time = time;
            isTerminusKey = true;
        } else {
            this.setId(id);
            this.setType(type);
            this.setResult(result);
            this.duration = duration;
            this.time = time;
            isTerminusKey = false;
        }
    }


    public int getDuration() {
        // Once an end time is set, the stored duration is ignored; start 1000 and end 4500 give
        // 3500, truncated to int.
        return openEndTime == 0 ? duration : (int)(openEndTime - openStartTime);
    }

    public int getGroupId() {
        return groupId;
    }

    public String getMac() {
        return mac;
    }

    public long getOpenEndTime() {
        return openEndTime;
    }

    public long getOpenStartTime() {
        return openStartTime;
    }

    public int getResult() {
        return result;
    }

    public DeviceInfo getTerminusKey() {
        return terminusKey;
    }

    public String getTime() {
        // Without a stored time, the open start timestamp is returned as decimal text, or "0" if
        // none was set.
        return time == null ? openStartTime+"" : time;
    }

    public boolean isTerminusKey() {
        return isTerminusKey;
    }
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
    public void setIsTerminusKey(boolean isTerminusKey) {
        this.isTerminusKey = isTerminusKey;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOpenEndTime(long openEndTime) {
        this.openEndTime = openEndTime;
    }

    public void setOpenStartTime(long openStartTime) {
        this.openStartTime = openStartTime;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setTerminusKey(DeviceInfo terminusKey) {
        this.terminusKey = terminusKey;
    }

    public void setTimes(String time) {
        this.time = time;
    }
}
