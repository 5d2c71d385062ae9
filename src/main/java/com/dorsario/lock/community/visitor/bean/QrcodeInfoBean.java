/*
 * Serializable holder for the key, visitor, timing and type details behind a QR code pass. It is
 * passed in a Bundle to SendQrcodeFragment, which reads keyName for its share text.
 */
package com.dorsario.lock.community.visitor.bean;

import java.io.Serializable;

public class QrcodeInfoBean implements Serializable{
    private static final long serialVersionUID = 1835798544581722625L;
    public String keyName;
    public String keyInfo;
    public String keyPhone;
    public String visitorName;
    public String visitorPhone;
    public long visitorStartTime;
    public long visitorEndTime;
    public String visitorDesc;
    public CreateVisitorBean.KeyInfo villageInfo;
    public CreateVisitorBean.VisitorType visitorType;
    public String  qrcodeType;
}
