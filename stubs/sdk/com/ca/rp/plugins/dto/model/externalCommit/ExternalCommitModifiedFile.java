// Stand-in for the host's plugin SDK, written from this plugin's calls.
package com.ca.rp.plugins.dto.model.externalCommit;

public class ExternalCommitModifiedFile extends ExternalCommitFile {
    private int additions;
    private int deletions;
    private int changes;

    public ExternalCommitModifiedFile() {
    }

    public ExternalCommitModifiedFile(String filename, int additions, int deletions, int changes) {
        super(filename);
        this.additions = additions;
        this.deletions = deletions;
        this.changes = changes;
    }

    public int getAdditions() {
        return additions;
    }

    public void setAdditions(int additions) {
        this.additions = additions;
    }

    public int getDeletions() {
        return deletions;
    }

    public void setDeletions(int deletions) {
        this.deletions = deletions;
    }

    public int getChanges() {
        return changes;
    }

    public void setChanges(int changes) {
        this.changes = changes;
    }
}
