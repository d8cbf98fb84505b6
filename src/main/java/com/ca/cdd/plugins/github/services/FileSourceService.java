package com.ca.cdd.plugins.github.services;

import com.ca.rp.plugins.dto.model.externalFileSource.ExternalFileSourcePullInput;
import com.ca.rp.plugins.dto.model.externalFileSource.ExternalFileSourcePullResponse;

/**
 * Service facade for GitHub file source plugin.
 */
public interface FileSourceService {
	/**
	 * Fetch a list of file contents based on service context. i.e: owner, repo, branch, file path/name
	 *
	 * @param pluginServiceRequest Holds the data required for the service.
	 * @return ExternalFileSourcePullResponse - contains list of file contents.
	 */
	ExternalFileSourcePullResponse getFiles(ExternalFileSourcePullInput pluginServiceRequest);
}
