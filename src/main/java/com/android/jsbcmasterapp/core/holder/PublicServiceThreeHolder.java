package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;

/**
 * Public-service block with an odd number (above one) of services, in three columns
 * (item_odd_public_service).
 */
public class PublicServiceThreeHolder extends PublicServiceEvenHolder {

    public PublicServiceThreeHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    protected int columns() {
        return 3;
    }
}
