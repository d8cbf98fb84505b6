// Stand-in for the host's plugin SDK, written from this plugin's calls.
package com.ca.rp.plugins.dto.model.externalCommit;

public class ExternalCommitFile {
    private String filename;

    public ExternalCommitFile() {
    }

    public ExternalCommitFile(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
