package com.ca.cdd.plugins.github.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A GitHub user or organization, told apart by its type ("User" or "Organization")
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GitHubParty extends GitHubNamedIdentifiable {
	private String login;
	private String type;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
