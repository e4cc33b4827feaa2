package com.android.jsbcmasterapp.governmentservices;

/**
 * Endpoints of the government-services (Eldero) entry. Built from the configured
 * "governmentservice" server the first time this class is used, i.e. after the startup
 * configuration has filled utils.Urls.serverMap.
 */
public class Urls {
    /** Token (plus real name) that the Eldero web SDK needs for the signed-in user. */
    public static String GOVERNMENTSERVICESBEANTOKEN = com.android.jsbcmasterapp.utils.Urls.serverMap
            .get(com.android.jsbcmasterapp.utils.Urls.server_governmentservic) + "eldero/token";
}
