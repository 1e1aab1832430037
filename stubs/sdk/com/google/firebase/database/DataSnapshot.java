// Stand-in for a Firebase Realtime Database snapshot: one key and the value under it, readable raw
// or mapped onto a bean.
package com.google.firebase.database;

public class DataSnapshot {

    private final String key;
    private final Object stored;

    DataSnapshot(String key, Object stored) {
        this.key = key;
        this.stored = stored;
    }

    public String getKey() {
        return key;
    }

    /** A fresh Map, Long, Double, String or Boolean, or null. */
    public Object getValue() {
        return Values.toPlain(stored);
    }

    /** The value converted to type, a bean filled through its setters and public fields. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) Values.convert(getValue(), type);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}
