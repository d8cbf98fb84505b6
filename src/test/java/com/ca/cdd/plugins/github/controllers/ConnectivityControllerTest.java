package com.ca.cdd.plugins.github.controllers;

import com.ca.cdd.plugins.github.GitHubFixture;
import com.ca.rp.plugins.dto.model.ConnectivityInput;
import com.ca.rp.plugins.dto.model.ConnectivityResult;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConnectivityControllerTest {
    private final ConnectivityController controller = new ConnectivityController();

    private ConnectivityResult connect(Map<String, String> endpointProperties) {
        ConnectivityInput input = new ConnectivityInput();
        input.setEndPointProperties(endpointProperties);
        return controller.connect(input);
    }

    @Test
    void connectsToTheOwnerOrWithoutOneToTheApiRoot() {
        assertTrue(connect(GitHubFixture.endpoint("alice")).isSuccess());
        assertTrue(connect(GitHubFixture.endpoint(null)).isSuccess());
    }

    @Test
    void failsWithTheReason() {
        ConnectivityResult unknownOwner = connect(GitHubFixture.endpoint("nobody"));
        assertFalse(unknownOwner.isSuccess());
        assertEquals("user 'nobody' was not found", unknownOwner.getErrorMessage());

        Map<String, String> wrongToken = GitHubFixture.endpoint("alice");
        wrongToken.put("password", "wrong");
        ConnectivityResult unauthorized = connect(wrongToken);
        assertFalse(unauthorized.isSuccess());
        assertTrue(unauthorized.getErrorMessage().contains("401"), unauthorized.getErrorMessage());

        // answers 200 with JSON, but not the object of an API root
        Map<String, String> notTheApi = GitHubFixture.endpoint(null);
        notTheApi.put("url", GitHubFixture.url() + "/users/alice/repos");
        ConnectivityResult notGitHub = connect(notTheApi);
        assertFalse(notGitHub.isSuccess());
        assertEquals("[" + notTheApi.get("url") + "] is not a valid GitHub API URL", notGitHub.getErrorMessage());

        Map<String, String> notAUrl = GitHubFixture.endpoint(null);
        notAUrl.put("url", "not a url");
        ConnectivityResult invalid = connect(notAUrl);
        assertFalse(invalid.isSuccess());
        assertTrue(invalid.getErrorMessage().contains("'url'"), invalid.getErrorMessage());
    }
}
