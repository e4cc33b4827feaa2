/*
 * Stand-in for devlib's DevConfig (demo.android.com.devlib; not served by Maven Central): the
 * app-wide grey ("filter") mode switch.
 */
package demo.android.com.devlib.utils;

public class DevConfig {
    public static boolean isFilter;
}
