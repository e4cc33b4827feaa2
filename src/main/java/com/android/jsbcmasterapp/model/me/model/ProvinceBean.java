package com.android.jsbcmasterapp.model.me.model;

import java.io.Serializable;
import java.util.List;

/**
 * A province of the area list with its cities.
 */
public class ProvinceBean implements Serializable {
    public String id;
    public String name;
    public List<CityModel> cityList;
}
