// Stand-in for the shared plugin library, written from this plugin's calls.
package com.ca.cdd.plugins.shared.validators;

import com.ca.cdd.plugins.shared.exceptions.PluginInvalidInputException;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang3.StringUtils;

public class URLValidator {
    /**
     * Throws PluginInvalidInputException naming the property unless value is an absolute http(s)
     * URL with a host.
     */
    public static void validateURL(String name, String value) {
        if (!isHttpUrl(value)) {
            throw new PluginInvalidInputException(name, value, PluginInvalidInputException.InvalidationReason.INVALID_URL);
        }
    }

    private static boolean isHttpUrl(String value) {
        try {
            URI uri = new URI(value);
            return StringUtils.equalsAnyIgnoreCase(uri.getScheme(), "http", "https") && uri.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
