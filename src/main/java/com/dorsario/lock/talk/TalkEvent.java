/*
 * Bus event carrying an intercom status and the peer ip; SmarthomeService acts only on SHOW events
 * whose ip matches the API server.
 */
package com.dorsario.lock.talk;

import com.dorsario.baselib.event.BusEvent;

public class TalkEvent implements BusEvent {
    //来电状态 播放/(视频 音频抑或是图片)
    public TalkStatus status;
    public String ip;

    public TalkEvent(TalkStatus status, String ip) {
        this.status = status;
        this.ip = ip;
    }

    /**
     * Sets ip to empty, which SmarthomeService's SHOW check rejects.
     */
    public TalkEvent(TalkStatus status) {
        this.status = status;
        this.ip = "";
    }

    public enum TalkStatus {
        /**
         * 来电显示
         */
        SHOW,
        /**
         * 播放视频、音频等
         */
        PLAY,
        /**
         * 停止当前播放
         */
        STOP,
        /**
         * 注册服务器成功
         */
        REGISTER_SUCC,
        /**
         * 注册服务器失败
         */
        REGISTER_FAIL
    }
}
