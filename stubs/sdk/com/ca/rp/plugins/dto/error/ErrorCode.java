// Stand-in for the host's plugin SDK, written from this plugin's calls.
package com.ca.rp.plugins.dto.error;

public enum ErrorCode {
    UNEXPECTED
}
