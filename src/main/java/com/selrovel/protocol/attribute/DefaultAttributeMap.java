package com.selrovel.protocol.attribute;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-object attributes (flags and counters carried with a message or a connection). getAttribute
 * creates the slot on first use, so callers can always set through it.
 */
public class DefaultAttributeMap {

    private final ConcurrentHashMap<AttributeKey<?>, Attribute<?>> attributes =
            new ConcurrentHashMap<AttributeKey<?>, Attribute<?>>();

    @SuppressWarnings("unchecked")
    public <T> Attribute<T> getAttribute(AttributeKey<T> key) {
        Attribute<?> attr = attributes.get(key);
        if (attr == null) {
            Attribute<T> created = new Attribute<T>();
            attr = attributes.putIfAbsent(key, created);
            if (attr == null) {
                attr = created;
            }
        }
        return (Attribute<T>) attr;
    }

    /**
     * The value of key, or defaultValue when it was never set.
     */
    public <T> T getAttribute(AttributeKey<T> key, T defaultValue) {
        Attribute<?> attr = attributes.get(key);
        @SuppressWarnings("unchecked")
        T value = attr == null ? null : (T) attr.get();
        return value == null ? defaultValue : value;
    }

    public boolean hasAttribute(AttributeKey<?> key) {
        Attribute<?> attr = attributes.get(key);
        return attr != null && attr.get() != null;
    }
}
