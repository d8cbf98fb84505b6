/*
 * Maps any exception that reaches JAX-RS to a 400 response whose body is a PluginErrorDto with the
 * UNEXPECTED code and the exception's message; @Provider lets the runtime discover it.
 */
package com.ca.cdd.plugins.github.exceptions;

import com.ca.rp.plugins.dto.error.ErrorCode;
import com.ca.rp.plugins.dto.error.PluginErrorDto;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
public class GitHubExceptionHandler implements ExceptionMapper<Exception> {
    private static final Logger log = LoggerFactory.getLogger(GitHubExceptionHandler.class);
    @Override
    public Response toResponse(Exception e) {

        log.error("throwable: {}", e);
        PluginErrorDto errorDto = new PluginErrorDto (ErrorCode.UNEXPECTED, e.getMessage());

        return Response
                .status(Response.Status.BAD_REQUEST)
                .entity(errorDto)
                .build();
    }
}
