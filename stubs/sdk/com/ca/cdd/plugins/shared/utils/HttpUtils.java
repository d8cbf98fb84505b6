// Stand-in for the shared plugin library, written from this plugin's calls.
package com.ca.cdd.plugins.shared.utils;

import com.ca.cdd.plugins.shared.exceptions.PluginNonJsonException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHeaders;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * HTTP GET of JSON. A password is sent as HTTP Basic with the username; a status of 300 or more
 * throws HttpResponseException; a body other than the JSON object or array asked for throws
 * PluginNonJsonException.
 */
public class HttpUtils {
    public static JSONObject executeGetSingleObject(String url, String username, String password) throws IOException {
        return executeGetSingleObject(url, username, password, Collections.emptyMap());
    }

    public static JSONObject executeGetSingleObject(String url, String username, String password, Map<String, String> headers) throws IOException {
        return executeGet(url, username, password, headers, JSONObject.class);
    }

    public static JSONArray executeGetMultipleObjects(String url, String username, String password, Map<String, String> headers) throws IOException {
        return executeGet(url, username, password, headers, JSONArray.class);
    }

    private static <T> T executeGet(String url, String username, String password, Map<String, String> headers, Class<T> expected) throws IOException {
        HttpGet get = new HttpGet(url);
        headers.forEach(get::addHeader);
        if (StringUtils.isNotEmpty(password)) {
            String credentials = StringUtils.defaultString(username) + ":" + password;
            get.addHeader(HttpHeaders.AUTHORIZATION, "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse response = client.execute(get)) {
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() >= 300) {
                throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
            }
            Object json = new JSONParser().parse(EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8));
            if (!expected.isInstance(json)) {
                throw new PluginNonJsonException(url);
            }
            return expected.cast(json);
        } catch (ParseException e) {
            throw new PluginNonJsonException(url);
        }
    }
}
