/*
 * Collects key-value pairs in a HashMap and renders them as a JSON string; AppInfo and DeviceInfo
 * use it for their toJson output.
 */
package com.tendcloud.tenddata.event;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class JsonMapBuilder {
    Map map;

    public JsonMapBuilder() {
        initMap();
    }

    public JsonMapBuilder(String key, Object value) {
        initMap();
        map.put(key, value);
    }

    private void initMap() {
        map = new HashMap();
    }

    public JsonMapBuilder put(String key, Object value) {
        map.put(key, value);
        // A repeated key keeps only its last value.
        return this;
    }

    public String toJson() {
        return new JSONObject(map).toString();
    }

}
