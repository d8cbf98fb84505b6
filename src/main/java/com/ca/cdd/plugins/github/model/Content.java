package com.ca.cdd.plugins.github.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A file's contents reply; content holds the file in base64 as GitHub sends it
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Content {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
