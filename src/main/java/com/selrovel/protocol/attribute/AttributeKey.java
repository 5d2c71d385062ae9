package com.selrovel.protocol.attribute;

/**
 * Typed key of a value kept in a DefaultAttributeMap. Keys compare by identity.
 */
public final class AttributeKey<T> {

    private final String name;

    public AttributeKey(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
