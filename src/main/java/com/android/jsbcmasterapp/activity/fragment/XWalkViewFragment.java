package com.android.jsbcmasterapp.activity.fragment;

/**
 * Web page container for web type 2 (WebJSActivity), which was a Crosswalk engine; Crosswalk is not
 * part of this build, so the page runs in the system WebView exactly like X5WebFragment.
 */
public class XWalkViewFragment extends X5WebFragment {
}
