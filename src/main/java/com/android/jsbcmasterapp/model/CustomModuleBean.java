package com.android.jsbcmasterapp.model;

/**
 * A custom module entry; opens like any list item (by its articleType).
 */
public class CustomModuleBean extends NewsListBean {
}
