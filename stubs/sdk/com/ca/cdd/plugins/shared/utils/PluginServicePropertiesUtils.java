// Stand-in for the shared plugin library, written from this plugin's calls.
package com.ca.cdd.plugins.shared.utils;

import com.ca.cdd.plugins.shared.exceptions.PluginMissingInputException;
import com.ca.rp.plugins.dto.model.SerializablePair;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PluginServicePropertiesUtils {
    /**
     * The context's entry named mapName holds, as its value, a map of the service's fields to their
     * values; returns the value of key. A null context, a missing entry, or a missing or blank value
     * throws PluginMissingInputException naming key.
     */
    public static Object getContextValue(Map<String, SerializablePair> context, String mapName, String key) {
        SerializablePair entry = context == null ? null : context.get(mapName);
        Object fields = entry == null ? null : entry.getValue();
        Object value = fields instanceof Map ? ((Map<?, ?>) fields).get(key) : null;
        if (value == null || StringUtils.isBlank(value.toString())) {
            throw new PluginMissingInputException(key);
        }
        return value;
    }
}
