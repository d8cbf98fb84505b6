package com.ca.cdd.plugins.github.controllers;

import com.ca.cdd.plugins.github.GitHubFixture;
import com.ca.cdd.plugins.shared.exceptions.GenericPluginException;
import com.ca.rp.plugins.dto.model.DynamicValuesInput;
import com.ca.rp.plugins.dto.model.DynamicValuesOutput;
import com.ca.rp.plugins.dto.model.SerializablePair;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DynamicValuesControllerTest {
    private final DynamicValuesController controller = new DynamicValuesController();

    /**
     * The host's input: the endpoint, and the service's owner and repository, where not null, in the
     * service context.
     */
    private static DynamicValuesInput input(Map<String, String> endpointProperties, String owner, String repository) {
        Map<String, String> fields = new HashMap<>();
        if (owner != null) {
            fields.put("owner", owner);
        }
        if (repository != null) {
            fields.put("repository", repository);
        }
        DynamicValuesInput input = new DynamicValuesInput();
        input.setEndPointProperties(endpointProperties);
        input.setPluginServiceContext(Collections.singletonMap("PluginServiceContextMap", new SerializablePair("github", fields)));
        return input;
    }

    private static Set<Object> values(DynamicValuesOutput output) {
        assertEquals(output.getTotal(), output.getValues().size());
        return output.getValues().stream().map(SerializablePair::getValue).collect(Collectors.toSet());
    }

    @Test
    void listsRepositories() {
        DynamicValuesOutput output = controller.getRepositories(input(GitHubFixture.endpoint("alice"), null, null), "", 0);

        assertEquals(Set.of("proj"), values(output));
        assertTrue(output.getValues().get(0).getKey() instanceof Long);
    }

    @Test
    void listsBranches() {
        DynamicValuesOutput output = controller.getBranches(input(GitHubFixture.endpoint(null), "alice", "proj"), "rel", 0);

        assertEquals(Set.of("release-1", "release-2"), values(output));
        output.getValues().forEach(pair -> assertEquals(pair.getValue(), pair.getKey()));
    }

    @Test
    void readsEveryPageOfTheContextsOwnerOnce() {
        // acme, an organization of 101 repositories, is asked for over the endpoint's owner alice
        DynamicValuesOutput all = controller.getRepositories(input(GitHubFixture.endpoint("alice"), "acme", null), "", 500);

        assertEquals(101, all.getTotal());
        assertEquals(101, values(all).size());
    }

    @Test
    void filtersByPrefixAndLimits() {
        DynamicValuesInput acme = input(GitHubFixture.endpoint(null), "acme", null);
        assertEquals(Set.of("repo-100"), values(controller.getRepositories(acme, "repo-10", 0)));
        assertEquals(10, controller.getRepositories(acme, "", 0).getTotal());
        assertEquals(1, controller.getBranches(input(GitHubFixture.endpoint("alice"), null, "proj"), "", 1).getTotal());
    }

    @Test
    void namesWhatIsMissing() {
        GenericPluginException noOwner = assertThrows(GenericPluginException.class,
                () -> controller.getRepositories(input(GitHubFixture.endpoint(null), null, null), "", 0));
        assertTrue(noOwner.getMessage().contains("'owner'"), noOwner.getMessage());

        GenericPluginException noRepository = assertThrows(GenericPluginException.class,
                () -> controller.getBranches(input(GitHubFixture.endpoint("alice"), null, null), "", 0));
        assertTrue(noRepository.getMessage().contains("'repository'"), noRepository.getMessage());
    }
}
