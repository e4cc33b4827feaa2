/*
 * Stand-in for multi_image_selector's MultiImageSelector (not served by Maven Central): builds
 * the request and starts MultiImageSelectorActivity for a result. Its result Intent carries
 * EXTRA_RESULT (ArrayList<String> of paths) and "mSelectedImages" (ArrayList<Image>).
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class MultiImageSelector {
    private final Context context;
    private int count = 9, type;
    private boolean showCamera = true;
    private ArrayList<String> origin;

    private MultiImageSelector(Context context) {
        this.context = context;
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector(context);
    }

    public MultiImageSelector count(int count) { this.count = count; return this; }
    /** 0 = images, 1 = videos. */
    public MultiImageSelector setType(int type) { this.type = type; return this; }
    public MultiImageSelector showCamera(boolean show) { showCamera = show; return this; }
    public MultiImageSelector origin(ArrayList<String> images) { origin = images; return this; }
    /** A photo taken with the camera is always returned at once here. */
    public MultiImageSelector setClickCameraBack(boolean back) { return this; }
    /** Multi-select (up to count) is the only mode. */
    public MultiImageSelector multi() { return this; }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class)
                .putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count)
                .putExtra(MultiImageSelectorActivity.EXTRA_TYPE, type)
                .putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera)
                .putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, origin);
        activity.startActivityForResult(intent, requestCode);
    }
}
