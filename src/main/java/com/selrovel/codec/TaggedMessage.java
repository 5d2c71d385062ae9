package com.selrovel.codec;

/**
 * A message the tagged codec fills field by field: each field is marked with its @Tag number and
 * the decoder hands every decoded value to setField with that number.
 */
public interface TaggedMessage {
    void setField(int tag, Object value);
}
