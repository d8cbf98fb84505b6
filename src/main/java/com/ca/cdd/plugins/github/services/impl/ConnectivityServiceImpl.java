/*
 * Checks that endpoint properties reach a GitHub API and reports the outcome as a
 * ConnectivityResult instead of throwing. The properties are validated first. Then either the base
 * URL is fetched with the username and password, or the configured owner is looked up, and any
 * failure becomes an unsuccessful result carrying a message.
 */
package com.ca.cdd.plugins.github.services.impl;

import com.ca.cdd.plugins.github.GitHubUtils;
import com.ca.cdd.plugins.github.services.ConnectivityService;
import com.ca.cdd.plugins.shared.exceptions.PluginNonJsonException;
import com.ca.cdd.plugins.shared.utils.HttpUtils;
import com.ca.rp.plugins.dto.model.ConnectivityResult;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectivityServiceImpl implements ConnectivityService {
	private static final Logger logger = LoggerFactory.getLogger(ConnectivityServiceImpl.class);

	/**
	 * @inheritDoc
	 */
	@Override
	public ConnectivityResult testConnectivity(Map<String, String> endpointProperties) {
		ConnectivityResult result;
		// Declared outside the try so the non-JSON handler can quote the URL in its messages.
		String validURL = null;
		try {
			GitHubUtils.validateEndpointProperties(endpointProperties);
			String owner = endpointProperties.get("owner");
			validURL = endpointProperties.get("url");

			if (StringUtils.isBlank(owner)) {
				HttpUtils.executeGetSingleObject(validURL, endpointProperties.get("username"), endpointProperties.get("password"));
			} else {
				GitHubUtils.getUser(endpointProperties, owner);
			}
			result = new ConnectivityResult(true, null);
		} catch (PluginNonJsonException nonJsonException) {
			String errorMessage = String.format("Successfully connected to the URL [%s] but it returned non Json Object as expected. Probably not GitHub API valid URL", validURL);
			logger.error(errorMessage, nonJsonException);
			result = new ConnectivityResult(false, String.format("[%s] is not a valid GitHub API URL", validURL));
		} catch (Throwable e) {
			logger.error("Failed connectivity test verification", e);
			result = new ConnectivityResult(false, e.getMessage());
		}

		return result;
	}
}
