// Stand-in for the shared plugin library, written from this plugin's calls.
package com.ca.cdd.plugins.shared.exceptions;

/**
 * The endpoint answered that an item does not exist, e.g. "user 'nobody' was not found".
 */
public class PluginMissingEndpointItemException extends GenericPluginException {
    public PluginMissingEndpointItemException(String itemType, String itemName) {
        super(String.format("%s '%s' was not found", itemType, itemName));
    }
}
