// Stand-in for the shared plugin library, written from this plugin's calls.
package com.ca.cdd.plugins.shared.exceptions;

/**
 * An input has a value that cannot be used.
 */
public class PluginInvalidInputException extends GenericPluginException {
    public enum InvalidationReason {
        VALUE_NOT_IN_ENUMERATION,
        INVALID_URL
    }

    public PluginInvalidInputException(String name, String value, InvalidationReason reason) {
        super(String.format("Invalid value '%s' of '%s': %s", value, name, reason));
    }
}
