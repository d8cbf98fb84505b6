/*
 * Imports the files of a GitHub repository one per call, for a caller that keeps calling, and uses
 * the input's execution context to record which files have already been fetched. getFiles checks
 * the endpoint and file-source properties and skips the import when the configured branch does not
 * match the requested one. Otherwise it picks the next pending file (the filenames minus the
 * context keys), fetches it through GitHubUtils and marks it done in the context. It then answers
 * Running with a progress percentage, or Finished once nothing remains. Any exception becomes a
 * failure response that names the repository.
 */
package com.ca.cdd.plugins.github.services.impl;

import com.ca.cdd.plugins.github.GitHubUtils;
import com.ca.cdd.plugins.github.services.FileSourceService;
import com.ca.cdd.plugins.shared.exceptions.PluginMissingInputException;
import com.ca.cdd.plugins.shared.validators.PropertiesValidator;
import com.ca.rp.plugins.dto.model.externalFileSource.ExternalFileSourcePullInput;
import com.ca.rp.plugins.dto.model.externalFileSource.ExternalFileSourcePullResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSourceServiceImpl implements FileSourceService {
    private static final Logger logger = LoggerFactory.getLogger(FileSourceServiceImpl.class);

    @Override
    public ExternalFileSourcePullResponse getFiles(ExternalFileSourcePullInput fileSourcePullInput) {
        // Read before the try so the catch block can put the repository name into the failure
        // message.
        Map<String, String> fileSourceProperties = fileSourcePullInput.getFileSourceProperties();
        try {
            validateParameters(fileSourcePullInput);
            if (!isSameBranchIfComparisonRequired(fileSourcePullInput)) {
                return buildResponseForMismatchBranch(fileSourcePullInput);
            }

            String filePath = getFileToImport(fileSourcePullInput);
            if (filePath == null) {
                return buildEmptyResponseForFinished();
            }

            logger.info("Start to import file with name '{}' from github", filePath);
            String importedFile = getFileFromGithub(filePath, fileSourcePullInput);
            logger.info("File '{}' was imported from github", filePath);
            // The file is marked done only after the fetch succeeds, so a failed fetch leaves it
            // pending for the next call. This must also come before buildResponse, which
            // recomputes the pending set from the context.
            updateExecutionContext(fileSourcePullInput, filePath);
            return buildResponse(fileSourcePullInput, filePath, importedFile);
        } catch (Exception ex) {
            logger.error("Failed to import files from github due to '{}'", ex.getMessage(), ex);
            String repository = fileSourceProperties.get("repository");
            return ExternalFileSourcePullResponse.createResponseForFailure(
                "Failed to get files from repository " + repository,
                ex.getMessage());
        }
    }

    /**
     * The pending set is a HashSet, so which file comes first is not defined; null means every
     * file is already in the context.
     */
    private String getFileToImport(ExternalFileSourcePullInput fileSourcePullInput) {
        Set<String> filesToImport = getFilesToImport(fileSourcePullInput);
        Iterator<String> iterator = filesToImport.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    private ExternalFileSourcePullResponse buildResponseForMismatchBranch(ExternalFileSourcePullInput fileSourcePullInput) {
        Map<String, String> fileSourceProperties = fileSourcePullInput.getFileSourceProperties();
        String branchName = fileSourcePullInput.getBranchName();
        String fileSourceBranch = fileSourceProperties.get("branch");
        String msg = "Mismatch branches fileSource branch [" + branchName + "] and fileSource properties branch [" + fileSourceBranch + "]";
        // A branch mismatch ends the run as Finished with no files rather than as a failure.
        return ExternalFileSourcePullResponse.createResponseForFinished("Finished", msg, Collections.<String, String>emptyMap());
    }


    private ExternalFileSourcePullResponse buildEmptyResponseForFinished() {
        return ExternalFileSourcePullResponse.createResponseForFinished("Finished", "Nothing to import",
            Collections.<String, String>emptyMap());
    }

    private String getFileFromGithub(String filePath, ExternalFileSourcePullInput fileSourcePullInput) {
        Map<String, String> endpointProperties = fileSourcePullInput.getEndpointProperties();
        Map<String, String> fileSourceProperties = fileSourcePullInput.getFileSourceProperties();
        String url = endpointProperties.get("url");
        String branch = fileSourceProperties.get("branch");
        String ref = fileSourcePullInput.getBranchName();
        // An empty configured branch falls back to the input's branch name, which may itself be
        // null.
        if (StringUtils.isEmpty(branch)) {
            branch = ref;
        }

        String repository = fileSourceProperties.get("repository");
        String owner;
        // The file-source owner wins over the endpoint owner, and a blank value counts as absent;
        // validateParameters has already ensured that at least one is non-blank.
        if (StringUtils.isNotBlank(fileSourceProperties.get("owner"))) {
            owner = fileSourceProperties.get("owner");
        } else {
            owner = endpointProperties.get("owner");
        }

        String username = endpointProperties.get("username");
        String password = endpointProperties.get("password");
        return GitHubUtils.getFile(url, owner, repository, username, password, filePath, branch);
    }

    private void validateParameters(ExternalFileSourcePullInput fileSourcePullInput) {
        Map<String, String> endpointProperties = fileSourcePullInput.getEndpointProperties();
        Map<String, String> fileSourceProperties = fileSourcePullInput.getFileSourceProperties();
        PropertiesValidator.validateMissingProperty(endpointProperties, "url");
        PropertiesValidator.validateMissingProperties(fileSourceProperties, new String[]{"repository"});
        // The owner may come from either map, so it is checked here rather than through the
        // single-map validator.
        if (StringUtils.isBlank(fileSourceProperties.get("owner")) && StringUtils.isBlank(endpointProperties.get("owner"))) {
            throw new PluginMissingInputException("owner");
        }
    }

    private boolean isSameBranchIfComparisonRequired(ExternalFileSourcePullInput fileSourcePullInput) {
        Map<String, String> fileSourceProperties = fileSourcePullInput.getFileSourceProperties();
        String branch = fileSourceProperties.get("branch");
        String ref = fileSourcePullInput.getBranchName();
        if (StringUtils.isEmpty(branch)) {
            return true;
        }
        logger.warn("check if file source input branch name = '{}' contains file source branch name = '{}'", ref, branch);
        // The match is a case-insensitive substring test: configured "main" matches ref
        // "refs/heads/Main" and also "maintenance". A null ref always passes.
        return ref == null || StringUtils.containsIgnoreCase(ref, branch);
    }

    private ExternalFileSourcePullResponse buildResponse(ExternalFileSourcePullInput fileSourcePullInput, String filePath, String importedFile) {
        // Computed after updateExecutionContext, so the file just fetched is excluded, and an
        // empty set means this was the last one.
        Set<String> filesToImport = getFilesToImport(fileSourcePullInput);
        Map<String, String> filesResponse = Collections.singletonMap(filePath, importedFile);
        if (CollectionUtils.isEmpty(filesToImport)) {
            return ExternalFileSourcePullResponse.createResponseForFinished("Finished", "Finished to import files",
                filesResponse);
        } else {
            // Reached only when files remain pending, so filenames is non-empty and calcProgress
            // never divides by zero.
            return ExternalFileSourcePullResponse.createResponseForRunning("Running", "Importing files",
                calcProgress(fileSourcePullInput.getFilenames(), filesToImport),
                0L,
                fileSourcePullInput.getExecutionContext(),
                filesResponse);
        }
    }

    private static void updateExecutionContext(ExternalFileSourcePullInput fileSourcePullInput, String filename) {
        Map<String, String> executionContext = fileSourcePullInput.getExecutionContext();
        // A null or empty context is replaced with a new HashMap that is stored on the input, so
        // the put below always has a map to write to and the caller sees it.
        if (MapUtils.isEmpty(executionContext)) {
            executionContext = new HashMap<>();
            fileSourcePullInput.setExecutionContext(executionContext);
        }

        // Only the key matters; getFilesToImport reads the key set and never the "true" value.
        executionContext.put(filename, "true");
    }

    private static Float calcProgress(Set<String> filenames, Set<String> filesToImport) {
        // The cast comes before the division so it is not integer division. For example, 4
        // filenames with 1 pending gives (4 - 1) / 4 * 100 = 75.0.
        return ((float) (filenames.size() - filesToImport.size()) / filenames.size() * 100);
    }

    /**
     * Returns a new set of the filenames minus the execution-context keys, so removals from it do
     * not touch the input. Null or empty filenames give an empty set.
     */
    protected static Set<String> getFilesToImport(ExternalFileSourcePullInput fileSourcePullInput) {
        Set<String> filenames = fileSourcePullInput.getFilenames();
        Map<String, String> executionContext = fileSourcePullInput.getExecutionContext();
        if (CollectionUtils.isEmpty(filenames)) {
            return Collections.emptySet();
        }
        if (MapUtils.isEmpty(executionContext)) {
            return new HashSet<>(filenames);
        }

        Set<String> filesToImport = new HashSet<>(filenames);
        filesToImport.removeAll(executionContext.keySet());

        return filesToImport;
    }
}
