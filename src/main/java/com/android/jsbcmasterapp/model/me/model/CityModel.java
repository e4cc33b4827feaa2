package com.android.jsbcmasterapp.model.me.model;

import java.io.Serializable;

/**
 * A city of the area list, keyed by name.
 */
public class CityModel implements Serializable {
    public String id;
    public String name;
    public String provinceId;
}
