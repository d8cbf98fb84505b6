/*
 * Holds one GitHub commit as Jackson fills it from API JSON, skipping unknown properties; a field
 * stays null when the JSON omits it.
 */
package com.ca.cdd.plugins.github.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Encapsulate a single GitHub commit information
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GitHubCommit extends GitHubBase {
	private GitHubCommitDetails commit;
	/**
	 * More than one entry marks a merge commit, which the commit service drops from range results.
	 */
	private List<GitHubBase> parents;
	private List<GitHubFile> files;

	public GitHubCommitDetails getCommit() {
		return commit;
	}

	public void setCommit(GitHubCommitDetails commit) {
		this.commit = commit;
	}

	public List<GitHubBase> getParents() {
		return parents;
	}

	public void setParents(List<GitHubBase> parents) {
		this.parents = parents;
	}

	public List<GitHubFile> getFiles() {
		return files;
	}

	public void setFiles(List<GitHubFile> files) {
		this.files = files;
	}
}
