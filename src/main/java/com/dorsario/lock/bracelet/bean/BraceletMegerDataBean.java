/*
 * TimeUtils.mergeRecords fills this: the four totals are the largest values found across a day's
 * batches, and both point lists end up sorted by utc, earliest first.
 */
package com.dorsario.lock.bracelet.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天的手环数据合在一起：当天的步数、卡路里、距离（米）、运动时长，以及图表用的步数点和心率点
 */
public class BraceletMegerDataBean {

    public int Steps;
    public double Calory;
    public int Distance;
    public int Time;
    public List<BraceletLogInfo.LogBean> Step = new ArrayList<>();
    public List<BraceletLogInfo.LogBean> heartBeans = new ArrayList<>();
}
