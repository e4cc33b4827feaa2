package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

/**
 * Strings returned by the payment encrypt service (list[0] business data, list[1] transport params).
 */
public class GetUrlBean extends BaseBean {
    public ArrayList<String> list;
}
