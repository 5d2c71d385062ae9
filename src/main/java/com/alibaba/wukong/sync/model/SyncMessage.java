/*
 * Holds one sync record that a decoder fills field by field, casting each numbered value into the
 * public field whose FieldIndex matches.
 */
package com.alibaba.wukong.sync.model;

import com.selrovel.codec.Decodable;
import com.selrovel.codec.FieldIndex;

public final class SyncMessage implements Decodable {

    /**
     * Numbers outside 1 to 7 are ignored; a value of the wrong type throws ClassCastException.
     */
    @Override
    public void decode(int fieldNumber, Object message) {
        switch (fieldNumber) {
        case 1:
            tag = (String) message;
            break;
        case 2:
            // A null value passes the boxed cast and leaves the field null.
            timestamp = (Long) message;
            break;
        case 3:
            userId = (String) message;
            break;
        case 4:
            key = (String) message;
            break;
        case 5:
            extra = (String) message;
            break;
        case 6:
            version = (Integer) message;
            break;
        case 7:
            sequence = (Long) message;
            break;
        }
    }

    @FieldIndex(value = 1)
    public String tag;

    // 产生时间
    @FieldIndex(value = 2)
    public Long timestamp;

    @FieldIndex(value = 3)
    public String userId;

    @FieldIndex(value = 4)
    public String key;

    @FieldIndex(value = 5)
    public String extra;

    /**
     * Field 6 must arrive as an Integer, not a Long.
     */
    @FieldIndex(value = 6)
    public Integer version;

    @FieldIndex(value = 7)
    public Long sequence;
}
