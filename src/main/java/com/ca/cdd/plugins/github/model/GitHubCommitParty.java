package com.ca.cdd.plugins.github.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The author or committer of a commit as git records them
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GitHubCommitParty {
	private String name;
	private String email;
	/**
	 * As GitHub writes it, e.g. "2026-01-31T12:00:00Z"
	 */
	private String date;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
