/*
 * Small helpers for splitting a short into bytes, joining two bytes back into a short, and
 * printing bytes as colon-separated hex.
 */
package com.dorsario.lock.library.crypto;

import java.util.Formatter;

public class ByteUtil {
	
	public static byte lowByte(short v) {
		return (byte)(v & 0xff);
	}
	
	public static byte highByte(short v) {
		// Shifting right by 8 and casting keeps bits 8 to 15, e.g. 0x1234 gives 0x12.
		return (byte)(v >> 8);
	}
	
    public static String toHexString(byte[] bArray, int length) {        
    	    	
        StringBuilder sb = new StringBuilder(bArray.length * 3);
        Formatter formatter = new Formatter(sb);
        // Formats only the first length bytes, e.g. {0x0A, 0xFF} with length 2 gives 0A:FF, and
        // length 0 gives an empty string.
        for (int i = 0; i < length; i++) { 
        	if (i < (length-1)) {
        		formatter.format("%02X:", bArray[i]);  
        	} else {
        		formatter.format("%02X", bArray[i]);  
        	}
        }
        formatter.close();
        
        return sb.toString();  
    }	

    public static short toShort(byte high, byte low) {
    		// Masking low with 0xff stops sign extension, so (0x12, (byte)0xF0) gives 0x12F0
    		// rather than 0x11F0.
    		return (short)((high << 8) + (low & 0xff));
    }

}
