package com.ca.cdd.plugins.github.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A branch of a repository
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Branch {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
