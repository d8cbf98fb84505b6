// Stand-in for the shared plugin library, written from this plugin's calls.
package com.ca.cdd.plugins.shared.utils;

/**
 * The plugin's settings, read from the JVM's system properties (-Dname=value).
 */
public class PropertyUtils {
    private static final PropertyUtils INSTANCE = new PropertyUtils();

    public static PropertyUtils getInstance() {
        return INSTANCE;
    }

    public String getProperty(String name) {
        return System.getProperty(name);
    }

    public String getProperty(String name, String defaultValue) {
        return System.getProperty(name, defaultValue);
    }
}
