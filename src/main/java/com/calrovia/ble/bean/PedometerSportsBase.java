/*
 * Base class for sports records. It holds the sports mode, which defaults to RUNNING, plus
 * dataType and reserved, all protected so subclasses such as PingPongData can overwrite them.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

public class PedometerSportsBase {

	/** API_DOC 运动模式 */
	protected PedometerSportsType sportsMode = PedometerSportsType.RUNNING;
	/** API_DOC dataType */
	protected int dataType ;
	/** API_DOC Reserved */
	protected int reserved ;
	
	public void setSportsMode(PedometerSportsType sportsMode) {
		this.sportsMode = sportsMode;
	}
	 
	public void setDataType(int dataType)
	{
		this.dataType = dataType;
	}
	public void setReserved(int reserved)
	{
		this.reserved = reserved;
	}
}
