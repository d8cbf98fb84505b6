/*
 * Carries the nested commit block of a GitHub commit, its message plus author and committer,
 * filled by Jackson with unknown properties skipped.
 */
package com.ca.cdd.plugins.github.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Represents the commit details returned from the Github API
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GitHubCommitDetails {
	private String message;
	/**
	 * The committer's date string becomes the converted commit's creation date, parsed as UTC; a
	 * parse failure is only logged.
	 */
	private GitHubCommitParty committer;
	private GitHubCommitParty author;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public GitHubCommitParty getCommitter() {
		return committer;
	}

	public void setCommitter(GitHubCommitParty committer) {
		this.committer = committer;
	}

	public GitHubCommitParty getAuthor() {
		return author;
	}

	public void setAuthor(GitHubCommitParty author) {
		this.author = author;
	}
}
