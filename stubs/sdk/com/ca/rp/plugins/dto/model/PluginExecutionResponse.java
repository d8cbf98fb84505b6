// Stand-in for the host's plugin SDK, written from this plugin's calls.
package com.ca.rp.plugins.dto.model;

import java.util.Map;

/**
 * What the responses of a task that the host calls again until it is finished have in common.
 */
public class PluginExecutionResponse {
    public enum State {
        RUNNING,
        FINISHED,
        FAILED
    }

    private State state;
    private String status;
    private String message;
    private Float progress;
    private Long delayTillNextRequest;
    private Map<String, String> executionContext;

    protected static <T extends PluginExecutionResponse> T withState(T response, State state, String status, String message) {
        response.setState(state);
        response.setStatus(status);
        response.setMessage(message);
        return response;
    }

    protected static <T extends PluginExecutionResponse> T running(T response, String status, String message, float progress,
                                                                   long delayTillNextRequest, Map<String, String> executionContext) {
        withState(response, State.RUNNING, status, message);
        response.setProgress(progress);
        response.setDelayTillNextRequest(delayTillNextRequest);
        response.setExecutionContext(executionContext);
        return response;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Float getProgress() {
        return progress;
    }

    public void setProgress(Float progress) {
        this.progress = progress;
    }

    public Long getDelayTillNextRequest() {
        return delayTillNextRequest;
    }

    public void setDelayTillNextRequest(Long delayTillNextRequest) {
        this.delayTillNextRequest = delayTillNextRequest;
    }

    public Map<String, String> getExecutionContext() {
        return executionContext;
    }

    public void setExecutionContext(Map<String, String> executionContext) {
        this.executionContext = executionContext;
    }
}
