// Stand-in for the host's plugin SDK, written from this plugin's calls.
package com.ca.rp.plugins.dto.model.externalCommit;

import java.util.List;

/**
 * A commit's files grouped by how the commit changed them.
 */
public class ExternalCommitFiles {
    private List<ExternalCommitFile> added;
    private List<ExternalCommitFile> removed;
    private List<ExternalCommitModifiedFile> modified;
    private List<ExternalCommitRenamedFile> renamed;

    public ExternalCommitFiles() {
    }

    public ExternalCommitFiles(List<ExternalCommitFile> added, List<ExternalCommitFile> removed,
                               List<ExternalCommitModifiedFile> modified, List<ExternalCommitRenamedFile> renamed) {
        this.added = added;
        this.removed = removed;
        this.modified = modified;
        this.renamed = renamed;
    }

    public List<ExternalCommitFile> getAdded() {
        return added;
    }

    public void setAdded(List<ExternalCommitFile> added) {
        this.added = added;
    }

    public List<ExternalCommitFile> getRemoved() {
        return removed;
    }

    public void setRemoved(List<ExternalCommitFile> removed) {
        this.removed = removed;
    }

    public List<ExternalCommitModifiedFile> getModified() {
        return modified;
    }

    public void setModified(List<ExternalCommitModifiedFile> modified) {
        this.modified = modified;
    }

    public List<ExternalCommitRenamedFile> getRenamed() {
        return renamed;
    }

    public void setRenamed(List<ExternalCommitRenamedFile> renamed) {
        this.renamed = renamed;
    }
}
