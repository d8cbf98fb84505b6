package com.ca.cdd.plugins.github.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Objects;

/**
 * A GitHub item with an id and a name, such as a repository. Two items are equal when their ids
 * are, so the same repository read on two pages is kept once in a set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GitHubNamedIdentifiable {
	private Long id;
	private String name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof GitHubNamedIdentifiable && Objects.equals(id, ((GitHubNamedIdentifiable) other).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}
}
