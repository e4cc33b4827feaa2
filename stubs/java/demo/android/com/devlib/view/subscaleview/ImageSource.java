/*
 * Stand-in for devlib's copy of subsampling-scale-image-view's ImageSource (not served by Maven
 * Central): an image given as a file path/URI or as a bitmap.
 */
package demo.android.com.devlib.view.subscaleview;

import android.graphics.Bitmap;

public final class ImageSource {
    final String path;
    final Bitmap bitmap;

    private ImageSource(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }

    public static ImageSource uri(String uri) {
        return new ImageSource(uri.startsWith("file://") ? uri.substring(7) : uri, null);
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(null, bitmap);
    }
}
