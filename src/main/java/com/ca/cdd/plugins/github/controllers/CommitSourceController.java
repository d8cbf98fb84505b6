/*
 * Exposes the POST endpoint that returns commits. With embed=files, in any letter case, it takes
 * the chunked per-commit path; otherwise it returns one full listing. Runtime exceptions are
 * logged and turned into a failure response instead of propagating.
 */
package com.ca.cdd.plugins.github.controllers;

import com.ca.cdd.plugins.github.auxiliary.CommitsFetcher;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceInput;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("commit-sources")
public class CommitSourceController {

  private static final Logger logger = LoggerFactory.getLogger(CommitSourceController.class);

  @POST
  @Path("/commit-source")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public ExternalCommitSourceResponse fetchCommits(@QueryParam("embed") String embed, ExternalCommitSourceInput input) {
    try {
      // StringUtils.equalsIgnoreCase treats a null embed as no match, so a missing parameter
      // selects the single-shot path.
      boolean useChunks = StringUtils.equalsIgnoreCase(embed, "files");
      return useChunks ? CommitsFetcher.handleChunksWithFilesInfo(input) : CommitsFetcher.getAllCommitsWithoutFilesInfo(input);
    } catch (RuntimeException e) {
      logger.error("Could not fetch commits!", e);
      return CommitsFetcher.failureResponse(e.getMessage());
    }
  }
}
