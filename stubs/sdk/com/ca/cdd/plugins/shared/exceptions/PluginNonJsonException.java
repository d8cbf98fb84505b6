// Stand-in for the shared plugin library, written from this plugin's calls.
package com.ca.cdd.plugins.shared.exceptions;

/**
 * A URL answered with something other than the JSON that was asked for.
 */
public class PluginNonJsonException extends GenericPluginException {
    public PluginNonJsonException(String url) {
        super(String.format("'%s' did not answer with the expected JSON", url));
    }
}
