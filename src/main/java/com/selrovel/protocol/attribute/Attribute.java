package com.selrovel.protocol.attribute;

/**
 * One mutable value slot of a DefaultAttributeMap; null means not set.
 */
public class Attribute<T> {

    private volatile T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
