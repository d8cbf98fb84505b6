// Stand-in for the host's plugin SDK, written from this plugin's calls.
package com.ca.rp.plugins.dto.model.externalCommit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalCommitSourceInput {
    private Map<String, String> endpointProperties;
    private Map<String, String> commitSourceProperties;
    private List<ExternalCommitRange> commits;
    /**
     * Empty on the first call of a chunked import; afterwards the context of the last response.
     */
    private Map<String, String> executionContext;

    public Map<String, String> getEndpointProperties() {
        return endpointProperties;
    }

    public void setEndpointProperties(Map<String, String> endpointProperties) {
        this.endpointProperties = endpointProperties;
    }

    public Map<String, String> getCommitSourceProperties() {
        return commitSourceProperties;
    }

    public void setCommitSourceProperties(Map<String, String> commitSourceProperties) {
        this.commitSourceProperties = commitSourceProperties;
    }

    public List<ExternalCommitRange> getCommits() {
        return commits;
    }

    public void setCommits(List<ExternalCommitRange> commits) {
        this.commits = commits;
    }

    public Map<String, String> getExecutionContext() {
        return executionContext;
    }

    public void setExecutionContext(Map<String, String> executionContext) {
        this.executionContext = executionContext;
    }
}
