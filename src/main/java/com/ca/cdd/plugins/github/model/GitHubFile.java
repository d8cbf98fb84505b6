package com.ca.cdd.plugins.github.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A file changed by a commit
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GitHubFile {
	/**
	 * GitHub's values of a file's "status"
	 */
	public enum ChangeType {
		added, removed, modified, renamed, copied, changed, unchanged
	}

	private String filename;
	private int additions;
	private int deletions;
	private int changes;
	@JsonProperty("previous_filename")
	private String previousFilename;
	@JsonProperty("status")
	private ChangeType changeType;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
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

	public String getPreviousFilename() {
		return previousFilename;
	}

	public void setPreviousFilename(String previousFilename) {
		this.previousFilename = previousFilename;
	}

	public ChangeType getChangeType() {
		return changeType;
	}

	public void setChangeType(ChangeType changeType) {
		this.changeType = changeType;
	}
}
