package com.android.jsbcmasterapp.model;

import java.io.Serializable;

/**
 * Common base of the app's data beans; Serializable because beans travel in Bundles and are cached
 * to files with ObjectOutputStream.
 */
public class BaseBean implements Serializable {
}
