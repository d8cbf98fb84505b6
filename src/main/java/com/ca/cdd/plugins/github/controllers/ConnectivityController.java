/*
 * Exposes a POST endpoint that passes the connectivity input's endpoint properties to the
 * connectivity service and returns its result unchanged.
 */
package com.ca.cdd.plugins.github.controllers;

import com.ca.cdd.plugins.github.services.ConnectivityService;
import com.ca.cdd.plugins.github.services.impl.ConnectivityServiceImpl;
import com.ca.rp.plugins.dto.model.ConnectivityInput;
import com.ca.rp.plugins.dto.model.ConnectivityResult;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("connectivity-tests")
public class ConnectivityController {

    private ConnectivityService connectivityService;

    /**
     * Each controller instance creates its own service implementation directly.
     */
    public ConnectivityController() {
        this.connectivityService = new ConnectivityServiceImpl();
    }

    @POST
    @Path("/connect")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ConnectivityResult connect(ConnectivityInput connectivityInput) {
        // A null request body throws NullPointerException here, before the service is called.
        return connectivityService.testConnectivity(connectivityInput.getEndPointProperties());
    }
}
