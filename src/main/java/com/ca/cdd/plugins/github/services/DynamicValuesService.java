package com.ca.cdd.plugins.github.services;

import com.ca.rp.plugins.dto.model.DynamicValuesInput;
import com.ca.rp.plugins.dto.model.DynamicValuesOutput;

/**
 * Service facade for GitHub DV plugin.
 */
public interface DynamicValuesService {
	/**
	 * Fetch a list of repos filtered and limited.
	 *
	 * @param dynamicValuesInput Data required only if access token is not set.
	 *                           The user name and password should be set as props on the 'dynamicValuesInput'
	 * @param filter             Repo prefix which is used to filter the result
	 * @param maxItems           Limit the number of results accordingly
	 * @return Filtered repos name.
	 * @throws Throwable Operation failure cause
	 */
	DynamicValuesOutput getRepositories(DynamicValuesInput dynamicValuesInput, String filter, int maxItems) throws Throwable;

	/**
	 * Fetch a list of branches filtered and limited.
	 *
	 * @param dynamicValuesInput Data required only if access token is not set.
	 *                           The user name and password should be set as props on the 'dynamicValuesInput'
	 * @param filter             Branch prefix which is used to filter the result
	 * @param maxItems           Limit the number of results accordingly
	 * @return Filtered branches name.
	 */
	DynamicValuesOutput getBranches(DynamicValuesInput dynamicValuesInput, String filter, int maxItems);
}
