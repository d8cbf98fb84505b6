// Stand-in for the shared plugin library, written from this plugin's calls.
package com.ca.cdd.plugins.shared.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.Filter;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Predicate;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads a JsonPath from a parsed JSON value (json-simple) and maps the result onto a class. A path
 * without "$" is read below the root; a filter, when given, fills the path's "?".
 */
public class JsonUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static <T> T objectFromJson(Object json, String path, Filter filter, Class<T> type) {
        return MAPPER.convertValue(read(json, path, filter), type);
    }

    public static <T> List<T> listFromJson(Object json, String path, Filter filter, Class<T> type) {
        return MAPPER.convertValue(read(json, path, filter), MAPPER.getTypeFactory().constructCollectionType(List.class, type));
    }

    /**
     * The filter as a literal name prefix for a JsonPath regex, which must match the whole name; a
     * blank filter matches every name.
     */
    public static String toJsonFilterRegularExpression(String filter) {
        return StringUtils.isBlank(filter) ? ".*" : Pattern.quote(filter) + ".*";
    }

    private static Object read(Object json, String path, Filter filter) {
        String fullPath = path.startsWith("$") ? path : "$." + path;
        return JsonPath.read(json, fullPath, filter == null ? new Predicate[0] : new Predicate[]{filter});
    }
}
