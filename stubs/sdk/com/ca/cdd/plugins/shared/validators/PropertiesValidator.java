// Stand-in for the shared plugin library, written from this plugin's calls.
package com.ca.cdd.plugins.shared.validators;

import com.ca.cdd.plugins.shared.exceptions.PluginMissingInputException;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PropertiesValidator {
    /**
     * Throws PluginMissingInputException naming the property when it is missing or blank.
     */
    public static void validateMissingProperty(Map<String, String> properties, String name) {
        if (properties == null || StringUtils.isBlank(properties.get(name))) {
            throw new PluginMissingInputException(name);
        }
    }

    public static void validateMissingProperties(Map<String, String> properties, String[] names) {
        for (String name : names) {
            validateMissingProperty(properties, name);
        }
    }
}
