// Stand-in for the host's plugin SDK, written from this plugin's calls.
package com.ca.rp.plugins.dto.model.externalCommit;

public class ExternalCommit {
    private String id;
    private String url;
    private String message;
    private ExternalCommitUser author;
    private ExternalCommitUser commiter;
    /**
     * Milliseconds since the epoch.
     */
    private Long creationDate;
    private ExternalCommitFiles files;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ExternalCommitUser getAuthor() {
        return author;
    }

    public void setAuthor(ExternalCommitUser author) {
        this.author = author;
    }

    public ExternalCommitUser getCommiter() {
        return commiter;
    }

    public void setCommiter(ExternalCommitUser commiter) {
        this.commiter = commiter;
    }

    public Long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Long creationDate) {
        this.creationDate = creationDate;
    }

    public ExternalCommitFiles getFiles() {
        return files;
    }

    public void setFiles(ExternalCommitFiles files) {
        this.files = files;
    }
}
