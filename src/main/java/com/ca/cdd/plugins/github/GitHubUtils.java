/*
 * Wraps the GitHub REST API for the plugin. Each fetching method builds a URI from a base url and
 * a relative path, sends a GET with the given username and password, and maps the JSON reply into
 * model objects through JsonUtils or Jackson. Listing an owner's repositories first looks up the
 * owner. It then picks the orgs or users path from the owner's type and requests pages until a
 * short page arrives. Methods that take an endpoint map turn a 404 into
 * PluginMissingEndpointItemException and rethrow other HTTP errors unchanged, while getFile and
 * getBranches take explicit credentials and wrap every failure in GithubPluginException.
 */
package com.ca.cdd.plugins.github;

import com.ca.cdd.plugins.github.exceptions.GithubPluginException;
import com.ca.cdd.plugins.github.model.Branch;
import com.ca.cdd.plugins.github.model.Content;
import com.ca.cdd.plugins.github.model.GitHubCommit;
import com.ca.cdd.plugins.github.model.GitHubNamedIdentifiable;
import com.ca.cdd.plugins.github.model.GitHubParty;
import com.ca.cdd.plugins.shared.exceptions.PluginInvalidInputException;
import com.ca.cdd.plugins.shared.exceptions.PluginMissingEndpointItemException;
import com.ca.cdd.plugins.shared.exceptions.PluginMissingInputException;
import com.ca.cdd.plugins.shared.utils.HttpUtils;
import com.ca.cdd.plugins.shared.utils.JsonUtils;
import com.ca.cdd.plugins.shared.utils.UrlUtils;
import com.ca.cdd.plugins.shared.validators.PropertiesValidator;
import com.ca.cdd.plugins.shared.validators.URLValidator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.Criteria;
import com.jayway.jsonpath.Filter;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.HttpResponseException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GitHubUtils {
    private static final Logger logger = LoggerFactory.getLogger(GitHubUtils.class);

    /**
     * Owner kinds that decide the listing path; getUserType rejects any other type value.
     */
    private enum GitHubOwnerType {
        USER,
        ORGANIZATION
    }

    /**
     * Builds a fresh map on each call, asking for the GitHub v3 JSON media type; getFile and
     * getBranches do not send it.
     */
    private static Map<String,String> generateHeaders() {
        Map<String,String> headers = new HashMap<>();
        headers.put("Accept", "application/vnd.github.v3+json");
        return headers;
    }

    /**
     * Always throws. A 404 becomes PluginMissingEndpointItemException naming the item, e.g.
     * ("user", "octo"), and any other status rethrows the original exception unchanged.
     */
    private static void throwHttpResponseException(HttpResponseException e, String itemType, String itemName) throws Exception {
        throw e.getStatusCode() == 404 ? new PluginMissingEndpointItemException(itemType, itemName) : e;
    }

    /**
     * Fetches /users/{userName} under the endpoint url and maps the whole reply ($) into a
     * GitHubParty; url, username and password are read from endpointProperties.
     */
    public static GitHubParty getUser(Map<String, String> endpointProperties, String userName) throws Throwable {
        try {
            String relative = String.format("/users/%s", userName);
            URI uri = UrlUtils.buildUri(endpointProperties.get("url"), relative);

            JSONObject object = HttpUtils.executeGetSingleObject(uri.toASCIIString(), endpointProperties.get("username"), endpointProperties.get("password"), generateHeaders());

            logger.debug(String.format("Calling '%s' return JSON: '%s'", uri.toASCIIString(), object.toJSONString()));

            return JsonUtils.objectFromJson(object, "$", null, GitHubParty.class);
        } catch (HttpResponseException e) {
            throwHttpResponseException(e, "user", userName);
        }

        // Not reached, since throwHttpResponseException always throws; the return is needed only
        // so the method compiles.
        return null;
    }

    /**
     * Maps the party's type onto GitHubOwnerType regardless of case, so "Organization" becomes
     * ORGANIZATION. A null type also fails the check, because upperCase keeps null and isValidEnum
     * rejects it.
     */
    private static GitHubOwnerType getUserType(GitHubParty party)
    {
        String userType = party.getType();
        // user type might be different in UpperCase and LowerCase.
        if (!EnumUtils.isValidEnum(GitHubOwnerType.class, StringUtils.upperCase(userType)) )
            throw new PluginInvalidInputException("owner", party.getName(), PluginInvalidInputException.InvalidationReason.VALUE_NOT_IN_ENUMERATION);
        return GitHubOwnerType.valueOf(StringUtils.upperCase(userType));
    }

    /**
     * Fetches /repos/{login}/{repository}, using the owner's login rather than its name; a 404
     * reports the repository name as the missing item.
     */
    public static GitHubNamedIdentifiable getRepository(Map<String, String> endpointProperties, GitHubParty owner, String repository) throws Throwable
    {
        try {
            logger.info("start to get repositiory details - owner ='{}' repository = '{}'", owner, repository);

            String relative = String.format("/repos/%s/%s", owner.getLogin(), repository);
            URI repoObjectUri = UrlUtils.buildUri(endpointProperties.get("url"), relative);

            JSONObject repoObject = HttpUtils.executeGetSingleObject(repoObjectUri.toASCIIString(), endpointProperties.get("username"), endpointProperties.get("password"), generateHeaders());
            logger.debug(String.format("Calling '%s' return JSON: '%s'", repoObjectUri.toASCIIString(), repoObject.toJSONString()));

            return JsonUtils.objectFromJson(repoObject, "$", null, GitHubNamedIdentifiable.class);
        } catch(HttpResponseException e) {
            throwHttpResponseException(e, "repository", repository);
        }

        return null;
    }
    /**
     * Sent as per_page and also used by getRepositories to detect the last page, so both uses must
     * see the same value.
     */
    private static int QUERY_PAGE_SIZE = 100;

    /**
     * Requests one page of repositories and adds those whose name matches the filter regex into
     * accumulatedRepos. It returns the item count of the page before filtering, because the caller
     * compares that count with the page size to decide whether another page exists.
     */
    private static int getRepositoriesAtPage(Map<String, String> endpointProperties, Set<GitHubNamedIdentifiable> accumulatedRepos, String relativePath, String filterString, int pageSize, int pageCount) throws Throwable
    {
        Map<String, String>  queryParams =  new HashMap<String, String>();
        queryParams.put("per_page", String.valueOf(pageSize));
        queryParams.put("page", String.valueOf(pageCount));

        URI repoUri = UrlUtils.buildUri(endpointProperties.get("url"), relativePath, queryParams);
        JSONArray reposArray = HttpUtils.executeGetMultipleObjects(repoUri.toASCIIString(), endpointProperties.get("username"), endpointProperties.get("password"), generateHeaders());
        logger.debug(String.format("Calling '%s' return JSON: '%s'", repoUri.toASCIIString(), reposArray.toJSONString()));

        String regexFilterString = JsonUtils.toJsonFilterRegularExpression(filterString);
        // The filter binds to the ? placeholder in "$[?]", keeping only array elements whose name
        // field matches the regex.
        Filter filter = Filter.filter(Criteria.where("name").regex(Pattern.compile(regexFilterString)));
        accumulatedRepos.addAll(JsonUtils.listFromJson(reposArray, "$[?]", filter, GitHubNamedIdentifiable.class));

        return reposArray.size();
    }

    /**
     * Chooses the orgs or users path from the owner type and loops until a page holds fewer than
     * QUERY_PAGE_SIZE items. For example, 230 repositories give pages of 100, 100 and 30, which
     * means three requests, while exactly 200 give 100, 100 and 0, so the third request comes back
     * empty. The HashSet merges entries according to GitHubNamedIdentifiable's equals and
     * hashCode.
     */
    private static Set<GitHubNamedIdentifiable> getRepositories(Map<String, String> endpointProperties, GitHubParty owner, String filterString) throws Throwable {

        logger.info("start to get repositiories - owner ='{}'", owner);

        GitHubOwnerType userType = getUserType(owner);
        String relative = String.format("/%s/%s/repos", userType == GitHubOwnerType.ORGANIZATION ? "orgs" : "users", owner.getLogin());

        Set<GitHubNamedIdentifiable> accumulatedRepos = new HashSet<>();
        int pageCount = 0;
        int currentItemsCount = 0;
        do {
            currentItemsCount = getRepositoriesAtPage(endpointProperties, accumulatedRepos, relative, filterString, QUERY_PAGE_SIZE, pageCount);
            pageCount++;
        } while(currentItemsCount == QUERY_PAGE_SIZE);
        return accumulatedRepos;
    }
    /**
     * Takes the owner login as text and resolves it through getUser first, so an unknown owner
     * fails with a missing-item exception before any repository request.
     */
    public static Set<GitHubNamedIdentifiable> getRepositories(Map<String, String> endpointProperties, String owner, String filterString) throws Throwable {
        return getRepositories(endpointProperties, getUser(endpointProperties, owner), filterString);
    }

    /**
     * Calls /repos/{owner}/{repository}/compare with a "start...end" extension and returns the
     * base commit followed by the commits listed in the reply. For example, with base A and listed
     * commits B, C and D, the result is [A, B, C, D].
     */
    public static List<GitHubCommit> getCommits(Map<String, String> endpointProperties, String owner, String repository, String startFromCommit, String endAtCommit) throws Throwable {

        logger.info("start to get commits with fromCommitID = '{}' toCommitId = '{}' owner ='{}' repository = '{}' ", startFromCommit, endAtCommit, owner, repository);

        List<GitHubCommit> githubCommits = new ArrayList<>();

        String relative = String.format("/repos/%s/%s/compare", owner, repository);
        String extension = String.format("%s...%s", startFromCommit, endAtCommit);
        URI uri = UrlUtils.buildUri(endpointProperties.get("url"), relative, extension);

        try {
            JSONObject object = HttpUtils.executeGetSingleObject(uri.toASCIIString(), endpointProperties.get("username"), endpointProperties.get("password"), generateHeaders());

            logger.debug(String.format("Calling '%s' return JSON: '%s'", uri.toASCIIString(), object.toJSONString()));

            GitHubCommit baseCommit = JsonUtils.objectFromJson(object, "base_commit", null, GitHubCommit.class);

            githubCommits.addAll(JsonUtils.listFromJson(object, "commits" , null, GitHubCommit.class));

            // Inserted at index 0 after the others so that the base commit heads the list.
            githubCommits.add(0, baseCommit);

        } catch(HttpResponseException e) {
            // Names both ids, e.g. "abc or def", because the 404 does not say which end was not
            // found.
            throwHttpResponseException(e, "commit", String.format("%s or %s", startFromCommit, endAtCommit));
        }

        return githubCommits;
    }

    /**
     * Fetches /repos/{owner}/{repository}/commits/{commitId} and maps the whole reply into one
     * GitHubCommit; a 404 reports commitId as missing.
     */
    public static GitHubCommit getSingleCommit(Map<String, String> endpointProperties, String owner, String repository, String commitId) throws Throwable {
        logger.info("start to get sinlge commit with commitID = '{}' owner ='{}' repository = '{}' ", commitId, owner, repository);

        GitHubCommit theCommit = null;

        String relative = String.format("/repos/%s/%s/commits/%s", owner, repository, commitId);
        URI uri = UrlUtils.buildUri(endpointProperties.get("url"), relative);

        try {
            JSONObject object = HttpUtils.executeGetSingleObject(uri.toASCIIString(), endpointProperties.get("username"), endpointProperties.get("password"), generateHeaders());

            logger.debug(String.format("Calling '%s' return JSON: '%s'", uri.toASCIIString(), object.toJSONString()));

            theCommit = JsonUtils.objectFromJson(object, "$", null, GitHubCommit.class);

        } catch(HttpResponseException e) {
            throwHttpResponseException(e, "commit", commitId);
        }

        return theCommit;
    }

    /**
     * Shared Jackson mapper that getFile uses to bind the contents reply into Content.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Reads a file through the contents API at the given ref, sent as the ref query parameter, and
     * returns whatever Content.getContent holds. Credentials come as arguments rather than from an
     * endpoint map, and no Accept header is added. Failures surface only as GithubPluginException,
     * which must be unchecked since the method declares no throws.
     */
    public static String getFile(String url, String owner, String repository, String username, String password, String filePath, String ref) {
        logger.info("start to get file with path = '{}' from branch = '{}' owner ='{}' repository = '{}' ", filePath, ref, owner, repository);

        String contentPath = buildPath(owner, repository, "contents");
        Content content;
        try {
            // filePath is appended after a slash, so docs/a.yml gives
            // /repos/{owner}/{repository}/contents/docs/a.yml under the base url.
            URI uri = UrlUtils.buildUri(url, contentPath  + "/" + filePath,
                    Collections.singletonMap("ref", ref));
            JSONObject jsonObject = HttpUtils.executeGetSingleObject(uri.toASCIIString(), username, password);
            logger.info("file with path = '{}' from branch = '{}' owner ='{}' repository = '{}' imported from github successfully", filePath, ref, owner, repository);
            content = objectMapper.readValue(jsonObject.toJSONString(), Content.class);
            return content.getContent();
        } catch (HttpResponseException e){
            logger.error("Failed to get file '{}' from branch '{}' due to ='{}'", filePath, ref, e.getMessage(), e);
            // A 404 gets a message naming the file and branch; any other status keeps the HTTP
            // exception's message.
            if (e.getStatusCode() == 404) {
                throw new GithubPluginException(String.format("file %s not found in branch %s", filePath, ref));
            }
            throw new GithubPluginException(e.getMessage());
        } catch (Throwable throwable) {
            logger.error("Failed to get file with path = '{}' due to = '{}'", filePath, throwable.getMessage(), throwable);
            throw new GithubPluginException(throwable.getMessage());
        }
    }

    /**
     * Lists branches in one request without paging parameters and returns those whose name matches
     * the filter regex, using the same "$[?]" JsonPath pattern as the repository listing. Any
     * failure becomes GithubPluginException carrying the cause's message.
     */
    public static List<Branch> getBranches(String url, String username, String password, String owner, String repository, String filter) {
        logger.info("start to get branches '{}' owner ='{}' repository = '{}' ", filter, owner, repository);
        String branchesPath = buildPath(owner, repository, "branches");
        try {
            URI uri = UrlUtils.buildUri(url, branchesPath);
            JSONArray jsonArray = HttpUtils.executeGetMultipleObjects(uri.toASCIIString(), username, password, Collections.emptyMap());
            String regexFilter = JsonUtils.toJsonFilterRegularExpression(filter);
            Filter branchFilter = Filter.filter(Criteria.where("name").regex(Pattern.compile(regexFilter)));
            return JsonUtils.listFromJson(jsonArray, "$[?]", branchFilter, Branch.class);
        } catch (Throwable throwable) {
            logger.error("Failed to get branches from url = '{}' repository = '{}' owner = '{}' ", url, repository, owner, throwable);
            throw new GithubPluginException("Failed to get branches due to = " + throwable.getMessage());
        }
    }

    /**
     * Joins the parts as /repos/{owner}/{repository}/{entity}, e.g. entity "branches" gives
     * /repos/o/r/branches.
     */
    private static String buildPath(String owner, String repository, String entity) {
        return "/repos/" + owner + "/" + repository + "/" + entity;
    }

    /**
     * A null map raises PluginMissingInputException. After that, the url property must be present
     * and pass URL validation; username and password are not checked here.
     */
    public static void validateEndpointProperties(Map<String, String> endpointProperties)
    {
        if (endpointProperties == null)
            throw new PluginMissingInputException("endpointProperties");

        PropertiesValidator.validateMissingProperty(endpointProperties, "url");
        URLValidator.validateURL("url", endpointProperties.get("url"));
    }
}
