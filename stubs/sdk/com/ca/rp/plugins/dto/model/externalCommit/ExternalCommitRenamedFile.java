// Stand-in for the host's plugin SDK, written from this plugin's calls.
package com.ca.rp.plugins.dto.model.externalCommit;

public class ExternalCommitRenamedFile extends ExternalCommitFile {
    private String previousFilename;

    public ExternalCommitRenamedFile() {
    }

    public ExternalCommitRenamedFile(String filename, String previousFilename) {
        super(filename);
        this.previousFilename = previousFilename;
    }

    public String getPreviousFilename() {
        return previousFilename;
    }

    public void setPreviousFilename(String previousFilename) {
        this.previousFilename = previousFilename;
    }
}
