package com.ca.cdd.plugins.github.controllers;

import com.ca.cdd.plugins.github.GitHubFixture;
import com.ca.rp.plugins.dto.model.PluginExecutionResponse.State;
import com.ca.rp.plugins.dto.model.externalFileSource.ExternalFileSourcePullInput;
import com.ca.rp.plugins.dto.model.externalFileSource.ExternalFileSourcePullResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FileSourceControllerTest {
    private final FileSourceController controller = new FileSourceController();

    private static ExternalFileSourcePullInput input(Map<String, String> endpointProperties, String repository, String branch,
                                                     String branchName, String... filenames) {
        Map<String, String> fileSourceProperties = new HashMap<>();
        fileSourceProperties.put("repository", repository);
        fileSourceProperties.put("branch", branch);
        ExternalFileSourcePullInput input = new ExternalFileSourcePullInput();
        input.setEndpointProperties(endpointProperties);
        input.setFileSourceProperties(fileSourceProperties);
        input.setBranchName(branchName);
        input.setFilenames(Set.of(filenames));
        return input;
    }

    @Test
    void pullsOneFileEachCallUntilFinished() {
        ExternalFileSourcePullInput input = input(GitHubFixture.endpoint("alice"), "proj", "feature", "refs/heads/feature", "f.txt", "c.txt");
        Map<String, String> files = new HashMap<>();
        List<Float> progress = new ArrayList<>();
        ExternalFileSourcePullResponse response = controller.getFiles(input);
        while (response.getState() == State.RUNNING) {
            files.putAll(response.getFiles());
            progress.add(response.getProgress());
            input.setExecutionContext(response.getExecutionContext());
            response = controller.getFiles(input);
        }
        files.putAll(response.getFiles());

        assertEquals(State.FINISHED, response.getState());
        assertEquals(List.of(50f), progress);
        assertEquals("feature\n", decode(files.get("f.txt")));
        assertEquals("bee\n", decode(files.get("c.txt")));
    }

    private static String decode(String content) {
        return new String(Base64.getMimeDecoder().decode(content), StandardCharsets.UTF_8);
    }

    @Test
    void answersNothingLeftMismatchOrFailure() {
        ExternalFileSourcePullResponse nothing = controller.getFiles(input(GitHubFixture.endpoint("alice"), "proj", null, "main"));
        assertEquals(State.FINISHED, nothing.getState());
        assertEquals("Nothing to import", nothing.getMessage());

        ExternalFileSourcePullResponse mismatch = controller.getFiles(input(GitHubFixture.endpoint("alice"), "proj", "feature", "main", "f.txt"));
        assertEquals(State.FINISHED, mismatch.getState());
        assertTrue(mismatch.getMessage().startsWith("Mismatch branches"), mismatch.getMessage());
        assertTrue(mismatch.getFiles().isEmpty());

        // without a branch in the properties, the branch name is read; a.txt is removed on main
        assertFailure("file a.txt not found in branch main", input(GitHubFixture.endpoint("alice"), "proj", null, "main", "a.txt"));
        assertFailure("'repository'", input(GitHubFixture.endpoint("alice"), null, null, "main", "c.txt"));
        assertFailure("'owner'", input(GitHubFixture.endpoint(null), "proj", null, "main", "c.txt"));
    }

    private void assertFailure(String expected, ExternalFileSourcePullInput input) {
        ExternalFileSourcePullResponse response = controller.getFiles(input);
        assertEquals(State.FAILED, response.getState());
        assertTrue(response.getMessage().contains(expected), response.getMessage());
    }
}
