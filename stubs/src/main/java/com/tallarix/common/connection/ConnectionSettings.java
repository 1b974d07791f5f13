/* Stand-in for the host product's ConnectionSettings: named settings of a connection. */
package com.tallarix.common.connection;

import java.util.HashMap;
import java.util.Map;

public class ConnectionSettings {
    private final Map<String, String> persistentSettings = new HashMap<String, String>();

    public ConnectionSettings(String type) {
    }

    public void setPersistentSetting(String key, String value) {
        persistentSettings.put(key, value);
    }

    public String getPersistentSetting(String key) {
        return persistentSettings.get(key);
    }
}
