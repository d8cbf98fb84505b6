// Stand-in for the host's plugin SDK, written from this plugin's calls.
package com.ca.rp.plugins.dto.model.externalFileSource;

import com.ca.rp.plugins.dto.model.PluginExecutionResponse;

import java.util.Map;

public class ExternalFileSourcePullResponse extends PluginExecutionResponse {
    /**
     * File names to their contents.
     */
    private Map<String, String> files;

    public static ExternalFileSourcePullResponse createResponseForFailure(String status, String message) {
        return withState(new ExternalFileSourcePullResponse(), State.FAILED, status, message);
    }

    public static ExternalFileSourcePullResponse createResponseForFinished(String status, String message, Map<String, String> files) {
        ExternalFileSourcePullResponse response = withState(new ExternalFileSourcePullResponse(), State.FINISHED, status, message);
        response.setFiles(files);
        return response;
    }

    public static ExternalFileSourcePullResponse createResponseForRunning(String status, String message, float progress, long delayTillNextRequest,
                                                                          Map<String, String> executionContext, Map<String, String> files) {
        ExternalFileSourcePullResponse response = running(new ExternalFileSourcePullResponse(), status, message, progress, delayTillNextRequest, executionContext);
        response.setFiles(files);
        return response;
    }

    public Map<String, String> getFiles() {
        return files;
    }

    public void setFiles(Map<String, String> files) {
        this.files = files;
    }
}
