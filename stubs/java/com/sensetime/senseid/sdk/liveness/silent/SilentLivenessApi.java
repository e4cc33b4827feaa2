/*
 * Stand-in for SenseTime SenseID's SilentLivenessApi (face liveness SDK, not served by Maven
 * Central). No detector is loaded here, so there is nothing to release.
 */
package com.sensetime.senseid.sdk.liveness.silent;

public class SilentLivenessApi {
    public static void release() {
    }
}
