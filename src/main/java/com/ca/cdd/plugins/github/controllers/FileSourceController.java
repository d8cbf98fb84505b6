/*
 * Exposes one POST endpoint that pulls files through the file-source service and returns its
 * response.
 */
package com.ca.cdd.plugins.github.controllers;

import com.ca.cdd.plugins.github.services.FileSourceService;
import com.ca.cdd.plugins.github.services.impl.FileSourceServiceImpl;
import com.ca.rp.plugins.dto.model.externalFileSource.ExternalFileSourcePullInput;
import com.ca.rp.plugins.dto.model.externalFileSource.ExternalFileSourcePullResponse;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("file-sources")
public class FileSourceController {

  @POST
  @Path("/pull")
  @Produces(MediaType.APPLICATION_JSON)
  public ExternalFileSourcePullResponse getFiles(ExternalFileSourcePullInput fileSourcePullInput) {
    // A new service instance is created for every request rather than held in a field.
    FileSourceService fileSourceService = new FileSourceServiceImpl();
    return fileSourceService.getFiles(fileSourcePullInput);
  }
}
