/*
 * Exposes POST endpoints that list repositories and branches through the dynamic-values service.
 * Each one passes along the request input, a filter (empty when absent) and a maximum result
 * count. Only the repositories endpoint logs and wraps failures.
 */
package com.ca.cdd.plugins.github.controllers;

import com.ca.cdd.plugins.github.services.DynamicValuesService;
import com.ca.cdd.plugins.github.services.impl.DynamicValuesServiceImpl;
import com.ca.cdd.plugins.shared.exceptions.GenericPluginException;
import com.ca.rp.plugins.dto.model.DynamicValuesInput;
import com.ca.rp.plugins.dto.model.DynamicValuesOutput;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("dynamic-values")
public class DynamicValuesController {
    private static final Logger logger = LoggerFactory.getLogger(DynamicValuesController.class);

    private DynamicValuesService githubValuesService;

    public DynamicValuesController() {
        this.githubValuesService = new DynamicValuesServiceImpl();
    }

    @POST
    @Path("/repositories")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public DynamicValuesOutput getRepositories(DynamicValuesInput dynamicValuesInput, @DefaultValue("") @QueryParam("filter") String filter, @QueryParam("max_results") int maxResult) {
        try {
            return githubValuesService.getRepositories(dynamicValuesInput, filter, maxResult);
        } catch (GenericPluginException e) {
            logger.error("Failed listing repositories; ", e);
            throw e;
        } catch (Throwable t) {
            String message = "Failed listing repositories; " + t.getMessage();
            logger.error(message, t);
            throw new GenericPluginException(message);
        }
    }

    @POST
    @Path("/branches")
    @Produces(MediaType.APPLICATION_JSON)
    public DynamicValuesOutput getBranches(DynamicValuesInput dynamicValuesInput, @DefaultValue("") @QueryParam("filter") String filter, @QueryParam("max_results") int maxResult) {
        // Unlike repositories, this endpoint has no @Consumes and no wrapping, so service
        // exceptions propagate as they are thrown.
        return githubValuesService.getBranches(dynamicValuesInput, filter, maxResult);
    }
}
