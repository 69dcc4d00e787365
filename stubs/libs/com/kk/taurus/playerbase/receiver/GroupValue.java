// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: values shared by a group's receivers.
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared key/value store. Each put tells the registered listeners whose filterKeys() hold the key.
 */
public class GroupValue {

    private final Map<String, Object> values = new HashMap<>();
    private final List<IReceiverGroup.OnGroupValueUpdateListener> listeners = new ArrayList<>();

    public void registerOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        listeners.remove(listener);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putObject(String key, Object value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        values.put(key, value);
        // A copy, so a listener may unregister itself or others while being told.
        for (IReceiverGroup.OnGroupValueUpdateListener listener : new ArrayList<>(listeners)) {
            String[] keys = listener.filterKeys();
            if (keys != null && Arrays.asList(keys).contains(key)) {
                listener.onValueUpdate(key, value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
