package com.ca.cdd.plugins.github.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The sha and API url that GitHub sends for a commit or a commit reference
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GitHubBase {
	private String sha;
	private String url;

	public String getSha() {
		return sha;
	}

	public void setSha(String sha) {
		this.sha = sha;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
