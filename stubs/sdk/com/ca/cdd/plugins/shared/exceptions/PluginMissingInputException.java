// Stand-in for the shared plugin library, written from this plugin's calls.
package com.ca.cdd.plugins.shared.exceptions;

/**
 * A mandatory input is missing or blank.
 */
public class PluginMissingInputException extends GenericPluginException {
    public PluginMissingInputException(String name) {
        super(String.format("Missing mandatory input '%s'", name));
    }
}
