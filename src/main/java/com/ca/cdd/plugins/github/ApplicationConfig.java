/*
 * Registers a JAX-RS application that serves its resources under the /api path.
 */
package com.ca.cdd.plugins.github;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

@ApplicationPath("/api")
public class ApplicationConfig extends Application {


}
