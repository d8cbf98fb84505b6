// Stand-in for the shared plugin library, written from this plugin's calls.
package com.ca.cdd.plugins.shared.utils;

import com.ca.cdd.plugins.shared.exceptions.PluginInvalidInputException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;

/**
 * Builds request URIs below a base URL, keeping the base's own path (http://host/api/v3 stays
 * under /api/v3).
 */
public class UrlUtils {
    public static URI buildUri(String baseUrl, String relativePath) {
        return buildUri(baseUrl, relativePath, null, Collections.emptyMap());
    }

    /**
     * The extension is added as one more path segment, e.g. "a...b" of a compare call.
     */
    public static URI buildUri(String baseUrl, String relativePath, String extension) {
        return buildUri(baseUrl, relativePath, extension, Collections.emptyMap());
    }

    public static URI buildUri(String baseUrl, String relativePath, Map<String, String> queryParams) {
        return buildUri(baseUrl, relativePath, null, queryParams);
    }

    private static URI buildUri(String baseUrl, String relativePath, String extension, Map<String, String> queryParams) {
        try {
            URIBuilder builder = new URIBuilder(baseUrl);
            List<String> segments = new ArrayList<>(builder.getPathSegments());
            segments.addAll(Arrays.asList(StringUtils.split(relativePath, '/')));
            if (extension != null) {
                segments.add(extension);
            }
            segments.removeIf(String::isEmpty);
            builder.setPathSegments(segments);
            queryParams.forEach(builder::addParameter);
            return builder.build();
        } catch (URISyntaxException e) {
            throw new PluginInvalidInputException("url", baseUrl, PluginInvalidInputException.InvalidationReason.INVALID_URL);
        }
    }
}
