/*
 * Unchecked exception that carries only a message.
 */
package com.ca.cdd.plugins.github.exceptions;

public class GithubPluginException extends RuntimeException {
    public GithubPluginException (String errorMessage) {
        super(errorMessage);
    }
}
