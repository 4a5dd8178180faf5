// Stand-in for androidx.work's Data: the worker's input values; i(String) reads a string.
package androidx.work;

import java.util.HashMap;
import java.util.Map;

public final class Data {
    private final Map<String, Object> values;

    public Data(Map<String, ?> values) {
        this.values = new HashMap<String, Object>(values);
    }

    public String i(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }
}
