package com.ca.cdd.plugins.github.services;

import com.ca.rp.plugins.dto.model.ConnectivityResult;

import java.util.Map;

/**
 * Define the base methods needed to test connectivity
 * With GitHub for specific resources
 */
public interface ConnectivityService {
	/**
	 * Validate the specified URL and access token information
	 * have properly execution GitHub calls
	 *
	 * @param props Connectivity test information
	 * @return The operation result
	 */
	ConnectivityResult testConnectivity(Map<String, String> props);
}
