package com.selrovel.codec;

/**
 * A model the decoder fills field by field: each field is marked with its @FieldIndex number and
 * the decoder hands every decoded value to decode with that number.
 */
public interface Decodable {
    void decode(int fieldNumber, Object value);
}
