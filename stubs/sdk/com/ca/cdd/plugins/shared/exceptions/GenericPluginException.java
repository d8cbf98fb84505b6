// Stand-in for the shared plugin library, written from this plugin's calls.
package com.ca.cdd.plugins.shared.exceptions;

/**
 * Unchecked base of the plugin exceptions; its message is what the caller sees.
 */
public class GenericPluginException extends RuntimeException {
    public GenericPluginException(String message) {
        super(message);
    }
}
