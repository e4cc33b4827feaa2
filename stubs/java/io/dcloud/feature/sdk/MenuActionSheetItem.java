/*
 * Stand-in for the DCloud uni-app mini-program SDK's MenuActionSheetItem (not served by Maven
 * Central): a capsule-menu entry. The app passes an empty list of them.
 */
package io.dcloud.feature.sdk;

public class MenuActionSheetItem {
}
