package com.ca.cdd.plugins.github.services;

import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommit;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceInput;

import java.util.List;

/**
 * Fetch different information on commits from the GitHub API
 */
public interface CommitService {
	/**
	 * Fetch the list of commits contained between the specified ranges only
	 *
	 * @param input Mandatory information required to perform the operation
	 * @return The list of commits details only falling within the specified ranges information.
	 * Note that merge commits will be filtered out
	 */
	List<ExternalCommit> fetchCommits(ExternalCommitSourceInput input);

	/**
	 * Fetch the details of the specified commit id details
	 *
	 * @param input Mandatory information required to perform the operation
	 * @param id    The commit id to fetch its details
	 * @return The commit details
	 */
	ExternalCommit fetchCommit(ExternalCommitSourceInput input, String id);
}
