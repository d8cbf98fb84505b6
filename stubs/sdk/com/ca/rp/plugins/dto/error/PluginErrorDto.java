// Stand-in for the host's plugin SDK, written from this plugin's calls.
package com.ca.rp.plugins.dto.error;

/**
 * The body of an error reply.
 */
public class PluginErrorDto {
    private ErrorCode code;
    private String message;

    public PluginErrorDto() {
    }

    public PluginErrorDto(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public void setCode(ErrorCode code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
