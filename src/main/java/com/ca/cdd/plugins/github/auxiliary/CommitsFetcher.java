/*
 * Fetches commits for a commit-source request, either all in one response or spread over several
 * calls. In chunked mode, the first call (no execution context) lists the commits and stores them
 * in a String map as a linked chain: the NEXT_COMMIT key holds the first id, each id holds the id
 * after it, and two keys hold the total and handled counts. Each later call walks the chain from
 * NEXT_COMMIT and fetches the commits one by one, up to maxCommitsPerChunk per call. It returns a
 * running response with the updated context, or a finished response once the chain ends. The
 * caller must send the returned context back on every call; commitService and the chunk size are
 * static and shared.
 */
package com.ca.cdd.plugins.github.auxiliary;

import com.ca.cdd.plugins.github.services.CommitService;
import com.ca.cdd.plugins.github.services.impl.CommitServiceImpl;
import com.ca.cdd.plugins.shared.utils.PropertyUtils;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommit;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceInput;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommitsFetcher {

  private static final Logger logger = LoggerFactory.getLogger(CommitsFetcher.class);

  private static final String SUCCESS = "Success";
  private static final String RUNNING = "Running";
  private static final String FAILURE = "Failure";
  private static final String NEXT_COMMIT = "nextCommit";
  private static final String TOTAL_COMMITS = "totalCommitsCount";
  private static final String HANDLED_COMMITS = "handledCommitsCount";
  private static final int NO_WAITING = 0;
  
  /**
   * Read once when the class loads; a property value that is not an integer is logged and replaced
   * by 5.
   */
  private static int maxCommitsPerChunk;
  private static final String COMMITS_PER_CHUNK_PROPERTY_NAME = "cdd.plugins.github.max_commits_per_request";
  private static final int DEFAULT_MAX_COMMITS_PER_CHUNK = 5;

  static {
    try {
      maxCommitsPerChunk = Integer.parseInt(
          PropertyUtils.getInstance().getProperty(COMMITS_PER_CHUNK_PROPERTY_NAME, String.valueOf(DEFAULT_MAX_COMMITS_PER_CHUNK))
      );
      logger.debug(String.format("Plugin will return %d as maximum commits per request", maxCommitsPerChunk));
    } catch (NumberFormatException e) {
      // Reads the property again without a default so the log shows the raw value that failed to
      // parse.
      String message = String.format("Failed to parse as integer property value %s --> %s; using default value: %d", COMMITS_PER_CHUNK_PROPERTY_NAME, PropertyUtils.getInstance().getProperty(COMMITS_PER_CHUNK_PROPERTY_NAME), DEFAULT_MAX_COMMITS_PER_CHUNK);
      logger.error(message, e);
      maxCommitsPerChunk = DEFAULT_MAX_COMMITS_PER_CHUNK;
    }
  }
  
  private static CommitService commitService = new CommitServiceImpl();

  /**
   * Single-shot path: every commit comes from one listing call, and the count in the message is
   * just the list size.
   */
  public static ExternalCommitSourceResponse getAllCommitsWithoutFilesInfo(ExternalCommitSourceInput input) {
    List<ExternalCommit> commits = commitService.fetchCommits(input);
    return finishedResponse(commits, commits.size());
  }

  public static ExternalCommitSourceResponse handleChunksWithFilesInfo(ExternalCommitSourceInput input) {
    // MapUtils.isEmpty is true for both null and empty maps, so either one starts a new chunked
    // run.
    return MapUtils.isEmpty(input.getExecutionContext()) ? handleFirstChunk(input) : handleCurrentChunk(input);
  }
  
  private static ExternalCommitSourceResponse handleFirstChunk(ExternalCommitSourceInput input) {
    // The first call returns no commits, only the context, so its progress is 10 + 0 = 10.
    return runningResponse(Collections.emptyList(), prepareFirstChunkExecutionContext(input));
  }
  
  private static ExternalCommitSourceResponse handleCurrentChunk(ExternalCommitSourceInput input) {
    Map<String, String> executionContext = input.getExecutionContext();
    List<ExternalCommit> currentChunkCommits = new ArrayList<>();
    String currentCommitId = executionContext.get(NEXT_COMMIT);
    int handledCount = 0;

    // Stops at the end of the chain or after maxCommitsPerChunk commits. For example, with chain
    // A→B→C and a maximum of 2, it fetches A and B and leaves C as the resume point; the next call
    // fetches C, finds no successor and finishes.
    while (currentCommitId != null && (handledCount < maxCommitsPerChunk)) {
      ExternalCommit currentCommit = commitService.fetchCommit(input, currentCommitId);
      currentChunkCommits.add(currentCommit);

      // remove returns the successor and drops the visited link, so the context shrinks with each
      // chunk; the last commit has no entry, which yields null.
      currentCommitId = executionContext.remove(currentCommitId);
      handledCount++;
    }

    return prepareResponseForNextChunk(currentChunkCommits, executionContext, currentCommitId);
  }
  
  private static Map<String, String> prepareFirstChunkExecutionContext(ExternalCommitSourceInput input) {
    List<ExternalCommit> commits = commitService.fetchCommits(input);

    Map<String, String> executionContext = new HashMap<>();
    // Counts are stored as strings because the context map only holds strings.
    executionContext.put(TOTAL_COMMITS, String.valueOf(commits.size()));
    executionContext.put(HANDLED_COMMITS, String.valueOf(0));

    // Chain the commits: each key maps to the id of the commit that follows it
    String currentKey = NEXT_COMMIT;
    for (ExternalCommit commit : commits) {
      executionContext.put(currentKey, commit.getId());
      currentKey = commit.getId();
    }

    return executionContext;
  }
  
  private static ExternalCommitSourceResponse prepareResponseForNextChunk(List<ExternalCommit> currentChunkCommits,
      Map<String, String> executionContext, String firstCommitIdInNextChunk) {

    // Cumulative count: the previous handled count plus the size of this chunk.
    int totalHandledCommitsCount = Integer.parseInt(executionContext.get(HANDLED_COMMITS)) + currentChunkCommits.size();
    if (firstCommitIdInNextChunk == null) {
      // The finished response carries only this chunk's commits, but its message reports the
      // cumulative total.
      return finishedResponse(currentChunkCommits, totalHandledCommitsCount);
    } else {
      // The same map that came in with the input is changed and sent back as the context for the
      // next call.
      executionContext.put(NEXT_COMMIT, firstCommitIdInNextChunk);
      executionContext.put(HANDLED_COMMITS, String.valueOf(totalHandledCommitsCount));
      return runningResponse(currentChunkCommits, executionContext);
    }
  }
  
  /**
   * Public so the controller can turn caught exceptions into a failure response.
   */
  public static ExternalCommitSourceResponse failureResponse(String failureMessage) {
    logger.debug(String.format("Failed response: %s", failureMessage));
    return ExternalCommitSourceResponse.createResponseForFailure(FAILURE, failureMessage);
  }
  
  private static ExternalCommitSourceResponse finishedResponse(List<ExternalCommit> commits, int totalCommitsCount) {
    String message = String.format("Successfully imported %d commits", totalCommitsCount);
    logger.debug(String.format("Finished response: %s", message));
    return ExternalCommitSourceResponse.createResponseForFinished(SUCCESS, message, commits);
  }
  
  private static ExternalCommitSourceResponse runningResponse(List<ExternalCommit> commits, Map<String, String> executionContext) {
    String message = runningMessage(executionContext);
    logger.debug(String.format("In progress response: %s", message));
    ExternalCommitSourceResponse response = ExternalCommitSourceResponse.createResponseForRunning(RUNNING, message, calculateProgress(executionContext), NO_WAITING, executionContext);
    response.setCommits(commits);
    return response;
  }
  
  /**
   * Progress starts at 10 and scales the handled/total ratio into the remaining 90. For example, 3
   * of 6 handled gives 10 + 0.5 × 90 = 55. A total of 0 is treated as 1 to avoid dividing by zero.
   */
  private static float calculateProgress(Map<String, String> executionContext) {
    int handledCommits = Integer.parseInt(executionContext.get(HANDLED_COMMITS));
    int totalCommits = Integer.parseInt(executionContext.get(TOTAL_COMMITS));
    totalCommits = (totalCommits != 0) ? totalCommits : 1;
    return 10.0f + (float) handledCommits / totalCommits * 90.0f;
  }
  
  private static String runningMessage(Map<String, String> executionContext) {
    int handledCommits = Integer.parseInt(executionContext.get(HANDLED_COMMITS));
    int totalCommits = Integer.parseInt(executionContext.get(TOTAL_COMMITS));
    return String.format("Fetched %d out of %d commit records", handledCommits, totalCommits);
  }
}
