package com.ca.cdd.plugins.github.exceptions;

import com.ca.rp.plugins.dto.error.ErrorCode;
import com.ca.rp.plugins.dto.error.PluginErrorDto;

import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GitHubExceptionHandlerTest {
    @Test
    void answersBadRequestWithThePluginError() {
        Response response = new GitHubExceptionHandler().toResponse(new GithubPluginException("Failed to get branches"));

        assertEquals(400, response.getStatus());
        PluginErrorDto error = (PluginErrorDto) response.getEntity();
        assertEquals(ErrorCode.UNEXPECTED, error.getCode());
        assertEquals("Failed to get branches", error.getMessage());
    }
}
