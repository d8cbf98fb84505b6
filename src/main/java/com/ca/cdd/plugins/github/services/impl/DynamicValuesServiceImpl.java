/*
 * Supplies the repository and branch name choices for GitHub dynamic-value fields. Repository
 * lookup first runs a connectivity test and requires a service context, while branch lookup only
 * requires a url property. Both resolve the owner from the service context map, falling back to
 * the endpoint's owner, then cap the result list at the requested count or the configured default.
 */
package com.ca.cdd.plugins.github.services.impl;

import com.ca.cdd.plugins.github.GitHubUtils;
import com.ca.cdd.plugins.github.model.Branch;
import com.ca.cdd.plugins.github.model.GitHubNamedIdentifiable;
import com.ca.cdd.plugins.github.services.ConnectivityService;
import com.ca.cdd.plugins.github.services.DynamicValuesService;
import com.ca.cdd.plugins.shared.exceptions.GenericPluginException;
import com.ca.cdd.plugins.shared.exceptions.PluginMissingInputException;
import com.ca.cdd.plugins.shared.utils.PluginServicePropertiesUtils;
import com.ca.cdd.plugins.shared.utils.PropertyUtils;
import com.ca.cdd.plugins.shared.validators.PropertiesValidator;
import com.ca.rp.plugins.dto.model.ConnectivityResult;
import com.ca.rp.plugins.dto.model.DynamicValuesInput;
import com.ca.rp.plugins.dto.model.DynamicValuesOutput;
import com.ca.rp.plugins.dto.model.SerializablePair;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of DynamicValuesService.
 */
public class DynamicValuesServiceImpl implements DynamicValuesService {
	private static final Logger logger = LoggerFactory.getLogger(DynamicValuesServiceImpl.class);
	/**
	 * Read once at class load from cdd.plugins.max_items_in_dynamic_result, defaulting to 10; a
	 * non-numeric value makes parseInt throw and class initialization fail.
	 */
	private static final int DEFAULT_MAX_ITEMS = Integer
			.parseInt(PropertyUtils.getInstance().getProperty("cdd.plugins.max_items_in_dynamic_result", "10"));
	private ConnectivityService connectivityService = new ConnectivityServiceImpl();
	private static final String PLUGIN_CONTEXT_MAP_NAME = "PluginServiceContextMap";

	/**
	 * When the connectivity test fails, its error message is thrown as a GenericPluginException;
	 * the context check runs only after a successful test.
	 */
	private void validateInput(DynamicValuesInput input) {
		ConnectivityResult connected = connectivityService.testConnectivity(input.getEndPointProperties());
		if (connected.isSuccess()) {
			if (input.getPluginServiceContext() == null) {
				throw new PluginMissingInputException("serviceContext");
			}
		} else {
			throw new GenericPluginException(connected.getErrorMessage());
		}
	}

	@Override
	public DynamicValuesOutput getRepositories(DynamicValuesInput dynamicValuesInput, String filterString, int maxResult) throws Throwable {
		validateInput(dynamicValuesInput);
		String owner = getRepoOwner(dynamicValuesInput);
		Set<GitHubNamedIdentifiable> reposFromJson = GitHubUtils
				.getRepositories(dynamicValuesInput.getEndPointProperties(), owner, filterString);
		// A maxResult of zero or below falls back to DEFAULT_MAX_ITEMS, so maxResult 0 with 25
		// repositories returns the first 10 when the default is 10. Each pair uses the repository
		// id as key and the name as label.
		List<SerializablePair> repositories = reposFromJson.stream()
				.limit(maxResult > 0 ? maxResult : DEFAULT_MAX_ITEMS)
				.map(repo -> new SerializablePair(repo.getId(), repo.getName()))
				.collect(Collectors.toList());

		// The reported total is the size after limiting, not the number of matching repositories.
		return new DynamicValuesOutput(repositories, repositories.size());
	}

	/**
	 * Get The Owner value from the plugin service context or from the end point
	 *
	 * @param dynamicValuesInput The input holding the service context and endpoint properties
	 * @return Owner value
	 */
	private String getRepoOwner(DynamicValuesInput dynamicValuesInput) {
		String owner = null;
		try {
			// If getContextValue throws PluginMissingInputException, the owner is taken from the
			// endpoint properties instead.
			owner = (String) PluginServicePropertiesUtils.getContextValue(dynamicValuesInput.getPluginServiceContext(),
					PLUGIN_CONTEXT_MAP_NAME, "owner");
		} catch (PluginMissingInputException pmie) {
			logger.debug("Looking for Owner's value in endpoint");
			if (StringUtils.isNotBlank(dynamicValuesInput.getEndPointProperties().get("owner"))) {
				owner = dynamicValuesInput.getEndPointProperties().get("owner");
				logger.debug("Found Owner's value '{}'", owner);
			} else {
				// With no owner in either source, the original missing-input exception propagates
				// to the caller.
				throw pmie;
			}
		}

		return owner;
	}

	@Override
	public DynamicValuesOutput getBranches(DynamicValuesInput dynamicValuesInput, String filter, int maxResult) {
		Map<String, String> endPointProperties = dynamicValuesInput.getEndPointProperties();
		Map<String, SerializablePair> pluginServiceContext = dynamicValuesInput.getPluginServiceContext();
		// Unlike getRepositories, no connectivity test runs here; only the url property is
		// checked, and the repository is read from the context map.
		PropertiesValidator.validateMissingProperty(endPointProperties, "url");
		String owner = getRepoOwner(dynamicValuesInput);
		String repository = (String) PluginServicePropertiesUtils.getContextValue(pluginServiceContext,
				PLUGIN_CONTEXT_MAP_NAME, "repository");
		String url = endPointProperties.get("url");
		String username = endPointProperties.get("username");
		String password = endPointProperties.get("password");
		List<Branch> branches = GitHubUtils.getBranches(url, username, password, owner, repository, filter);
		// A null branch list yields an empty output with count zero rather than an error.
		return branches != null
				? buildDynamicValueOutput(branches, maxResult)
				: new DynamicValuesOutput(Collections.emptyList(), 0);
	}

	private DynamicValuesOutput buildDynamicValueOutput(List<Branch> branches, int maxResult) {
		int count = maxResult > 0 ? maxResult : DEFAULT_MAX_ITEMS;
		// Each pair uses the branch name as both key and label, capped like the repository list.
		List<SerializablePair> values = branches.stream()
				.limit(count)
				.map(branch -> new SerializablePair(branch.getName(), branch.getName()))
				.collect(Collectors.toList());
		return new DynamicValuesOutput(values, values.size());
	}
}
