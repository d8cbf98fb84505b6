package com.ca.cdd.plugins.github.controllers;

import com.ca.cdd.plugins.github.GitHubFixture;
import com.ca.rp.plugins.dto.model.PluginExecutionResponse.State;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommit;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitFile;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitFiles;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitRange;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceInput;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import static com.ca.cdd.plugins.github.GitHubFixture.sha;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommitSourceControllerTest {
    /**
     * proj's commits from base to main, oldest first, without the merge of feature.
     */
    private static final List<String> IMPORTED = Stream.of("base", "modify", "rename", "feature", "remove", "add", "change")
            .map(GitHubFixture::sha).collect(Collectors.toList());

    private final CommitSourceController controller = new CommitSourceController();

    private static ExternalCommitSourceInput input(Map<String, String> endpointProperties, String repository, String from, String to) {
        ExternalCommitRange range = new ExternalCommitRange();
        range.setFrom(from);
        range.setTo(to);
        ExternalCommitSourceInput input = new ExternalCommitSourceInput();
        input.setEndpointProperties(endpointProperties);
        input.setCommitSourceProperties(repository == null ? Collections.emptyMap() : Collections.singletonMap("repository", repository));
        input.setCommits(Collections.singletonList(range));
        return input;
    }

    private static List<String> ids(List<ExternalCommit> commits) {
        return commits.stream().map(ExternalCommit::getId).collect(Collectors.toList());
    }

    @Test
    void importsAllCommitsAtOnce() {
        ExternalCommitSourceResponse response = controller.fetchCommits(null, input(GitHubFixture.endpoint("alice"), "proj", sha("base"), "main"));

        assertEquals(State.FINISHED, response.getState());
        assertEquals("Successfully imported 7 commits", response.getMessage());
        assertEquals(IMPORTED, ids(response.getCommits()));
        ExternalCommit base = response.getCommits().get(0);
        assertEquals("first", base.getMessage());
        assertEquals("Tester", base.getAuthor().getUsername());
        assertEquals("tester@example.org", base.getCommiter().getEmail());
        assertEquals(GitHubFixture.FIRST_COMMIT_SECONDS * 1000, base.getCreationDate());
        assertTrue(base.getUrl().endsWith("/repos/alice/proj/commits/" + sha("base")), base.getUrl());
        assertEquals("change g\n\nwith a body", response.getCommits().get(6).getMessage());
    }

    @Test
    void importsCommitsInChunksWithTheirFiles() {
        ExternalCommitSourceInput input = input(GitHubFixture.endpoint(null), "proj", sha("base"), "main");
        input.setCommitSourceProperties(Map.of("repository", "proj", "owner", "alice"));
        ExternalCommitSourceResponse response = controller.fetchCommits("files", input);
        assertEquals(State.RUNNING, response.getState());
        assertTrue(response.getCommits().isEmpty());
        assertEquals(10f, response.getProgress());

        List<ExternalCommit> imported = new ArrayList<>();
        List<Integer> chunks = new ArrayList<>();
        while (response.getState() == State.RUNNING) {
            input.setExecutionContext(response.getExecutionContext());
            response = controller.fetchCommits("files", input);
            imported.addAll(response.getCommits());
            chunks.add(response.getCommits().size());
        }
        assertEquals(State.FINISHED, response.getState());
        assertEquals("Successfully imported 7 commits", response.getMessage());
        assertEquals(List.of(5, 2), chunks);
        assertEquals(IMPORTED, ids(imported));

        Map<String, ExternalCommitFiles> files = imported.stream().collect(Collectors.toMap(ExternalCommit::getId, ExternalCommit::getFiles));
        assertEquals(List.of("a.txt", "b.txt"), names(files.get(sha("base")).getAdded(), ExternalCommitFile::getFilename));
        assertEquals(List.of("a.txt"), names(files.get(sha("remove")).getRemoved(), ExternalCommitFile::getFilename));
        assertEquals(List.of("c.txt from b.txt"), names(files.get(sha("rename")).getRenamed(),
                file -> file.getFilename() + " from " + file.getPreviousFilename()));
        assertEquals(List.of("g.txt +1 -1 2"), names(files.get(sha("change")).getModified(),
                file -> file.getFilename() + " +" + file.getAdditions() + " -" + file.getDeletions() + " " + file.getChanges()));
        assertTrue(files.get(sha("change")).getAdded().isEmpty());
    }

    private static <T> List<String> names(List<T> files, Function<T, String> name) {
        return files.stream().map(name).collect(Collectors.toList());
    }

    @Test
    void failsNamingWhatIsWrong() {
        assertFailure("'repository'", input(GitHubFixture.endpoint("alice"), null, sha("base"), "main"));
        assertFailure("'owner'", input(GitHubFixture.endpoint(null), "proj", sha("base"), "main"));
        assertFailure("'from/to'", input(GitHubFixture.endpoint("alice"), "proj", " ", "main"));
        ExternalCommitSourceInput noRanges = input(GitHubFixture.endpoint("alice"), "proj", sha("base"), "main");
        noRanges.setCommits(Collections.emptyList());
        assertFailure("'commitRanges'", noRanges);
        assertFailure("commit 'nope or main' was not found", input(GitHubFixture.endpoint("alice"), "proj", "nope", "main"));
    }

    private void assertFailure(String expected, ExternalCommitSourceInput input) {
        ExternalCommitSourceResponse response = controller.fetchCommits(null, input);
        assertEquals(State.FAILED, response.getState());
        assertTrue(response.getMessage().contains(expected), response.getMessage());
    }
}
