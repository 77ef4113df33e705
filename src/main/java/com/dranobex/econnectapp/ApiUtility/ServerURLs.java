/*
 * Holds the endpoint URLs, each built by appending a path to one base URL.
 */
package com.dranobex.econnectapp.ApiUtility;

public class ServerURLs {
    /**
     * Read once when the class loads, from the system property, falling back to the default when
     * the property is unset.
     */
    public static final String BASE_URL = System.getProperty("econnect.base_url", "https://app.portal.example/wp-json/");
    public static final String LOGIN_URL = BASE_URL + "jwt-auth/v1/token";
    public static final String REGISTER_URL = BASE_URL + "wp/v2/users";
    public static final String PASSRESET_URL = BASE_URL + "reset/v3/update";
    public static final String SUBMITUSER_URL = BASE_URL + "code/v3/";
    public static final String RESOURCE_URL = BASE_URL + "wp/v2/categories?per_page=40";
    /**
     * Ends with an open query parameter, so a category value must be appended to it.
     */
    public static final String RESOURCE_SUBPART_URL = BASE_URL + "wp/v2/posts?categories=";
    public static final String FORMSUBMIT_URL = BASE_URL + "email/v3/send";
}
