// Stand-in for the host's plugin SDK, written from this plugin's calls.
package com.ca.rp.plugins.dto.model.externalFileSource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalFileSourcePullInput {
    private Map<String, String> endpointProperties;
    private Map<String, String> fileSourceProperties;
    private String branchName;
    private Set<String> filenames;
    /**
     * Empty on the first call; afterwards the context of the last response.
     */
    private Map<String, String> executionContext;

    public Map<String, String> getEndpointProperties() {
        return endpointProperties;
    }

    public void setEndpointProperties(Map<String, String> endpointProperties) {
        this.endpointProperties = endpointProperties;
    }

    public Map<String, String> getFileSourceProperties() {
        return fileSourceProperties;
    }

    public void setFileSourceProperties(Map<String, String> fileSourceProperties) {
        this.fileSourceProperties = fileSourceProperties;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public Set<String> getFilenames() {
        return filenames;
    }

    public void setFilenames(Set<String> filenames) {
        this.filenames = filenames;
    }

    public Map<String, String> getExecutionContext() {
        return executionContext;
    }

    public void setExecutionContext(Map<String, String> executionContext) {
        this.executionContext = executionContext;
    }
}
