package com.dorsario.baselib.cache;

/**
 * One cached value: new Query<>(store, key).get() is the value the store holds under key, or null.
 */
public class Query<T> {

    private final CacheStore store;
    private final String key;

    public Query(CacheStore store, String key) {
        this.store = store;
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        return (T) store.get(key);
    }
}
