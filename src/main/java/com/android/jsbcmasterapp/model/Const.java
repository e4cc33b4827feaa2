/*
 * App-wide constants: the temporary image folder taken from Configs, and the storage and camera
 * permission groups to request.
 */
package com.android.jsbcmasterapp.model;

import android.Manifest;

import com.android.jsbcmasterapp.utils.Configs;

/**
 * App-wide constants: the temporary image folder (no trailing "/") and permission groups.
 */
public class Const {
    public static final String APP_TEMP = Configs.DEFAULT_TEMP_FOLDER;
    public static final String[] PERMESSION_WRITE_EXTERNAL_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The camera group also asks for read and write storage access.
     */
    public static final String[] PERMESSION_CAMERA = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
