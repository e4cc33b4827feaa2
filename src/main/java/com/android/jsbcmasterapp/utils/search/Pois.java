package com.android.jsbcmasterapp.utils.search;

import com.android.jsbcmasterapp.model.BaseBean;

/** A place near the user (name and address), shown in the location list. */
public class Pois extends BaseBean {
    public String name;
    public String address;
}
