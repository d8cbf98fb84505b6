// Stand-in for the host's plugin SDK, written from this plugin's calls.
package com.ca.rp.plugins.dto.model.externalCommit;

import com.ca.rp.plugins.dto.model.PluginExecutionResponse;

import java.util.List;
import java.util.Map;

public class ExternalCommitSourceResponse extends PluginExecutionResponse {
    private List<ExternalCommit> commits;

    public static ExternalCommitSourceResponse createResponseForFailure(String status, String message) {
        return withState(new ExternalCommitSourceResponse(), State.FAILED, status, message);
    }

    public static ExternalCommitSourceResponse createResponseForFinished(String status, String message, List<ExternalCommit> commits) {
        ExternalCommitSourceResponse response = withState(new ExternalCommitSourceResponse(), State.FINISHED, status, message);
        response.setCommits(commits);
        return response;
    }

    public static ExternalCommitSourceResponse createResponseForRunning(String status, String message, float progress,
                                                                        long delayTillNextRequest, Map<String, String> executionContext) {
        return running(new ExternalCommitSourceResponse(), status, message, progress, delayTillNextRequest, executionContext);
    }

    public List<ExternalCommit> getCommits() {
        return commits;
    }

    public void setCommits(List<ExternalCommit> commits) {
        this.commits = commits;
    }
}
