/*
 * A bus event with one public flag, set at construction and read by subscribers.
 */
package com.dorsario.lock.video;

import com.dorsario.baselib.event.BusEvent;

/**
 * 视频播放事件：pause 为 true 时，正在播放的引导视频应暂停（如开锁引导弹框盖住页面时）
 */
public class VideoEvent implements BusEvent {

    public boolean pause;

    public VideoEvent(boolean pause) {
        this.pause = pause;
    }
}
