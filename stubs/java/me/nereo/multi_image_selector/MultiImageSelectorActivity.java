/*
 * Stand-in for multi_image_selector's MultiImageSelectorActivity (not served by Maven Central):
 * a plain screen built in code listing the device's images (or videos) from MediaStore, newest
 * first, in a grid. Tapping picks/unpicks (up to the count), "完成" returns the picks; "拍照"
 * returns a photo from the camera app at once.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import me.nereo.multi_image_selector.adapter.ImageGridAdapter;
import me.nereo.multi_image_selector.bean.Image;

public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SELECT_COUNT = "max_select_count", EXTRA_TYPE = "select_type",
            EXTRA_SHOW_CAMERA = "show_camera", EXTRA_DEFAULT_SELECTED_LIST = "default_list",
            EXTRA_RESULT = "select_result";
    private static final int REQUEST_CAMERA = 100;
    private final ArrayList<Image> images = new ArrayList<>();
    private int maxCount, type;
    private Button done;
    private ImageGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9));
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        loadMedia();
        ImageGridAdapter.mSelectedImages = new ArrayList<>();
        ArrayList<String> origin = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (origin != null) {
            for (String path : origin) {
                int i = ImageGridAdapter.indexOf(images, path);
                if (i >= 0 && ImageGridAdapter.mSelectedImages.size() < maxCount) ImageGridAdapter.mSelectedImages.add(images.get(i));
            }
        }

        // The screen is one grid of all media under a bar of buttons; there is no folder chooser
        // as in the library.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        root.addView(bar);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false) && type == 0) {
            Button camera = new Button(this);
            camera.setText("拍照");
            camera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    } catch (Exception e) {
                        Toast.makeText(MultiImageSelectorActivity.this, "无法打开相机", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            bar.addView(camera);
        }
        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishWith(ImageGridAdapter.mSelectedImages);
            }
        });
        bar.addView(done);
        updateDone();

        int columns = 3, cell = getResources().getDisplayMetrics().widthPixels / columns;
        GridView grid = new GridView(this);
        grid.setNumColumns(columns);
        adapter = new ImageGridAdapter(this, images, cell);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<Image> picked = ImageGridAdapter.mSelectedImages;
                int i = ImageGridAdapter.indexOf(picked, images.get(position).path);
                if (i >= 0) {
                    picked.remove(i);
                } else if (picked.size() >= maxCount) {
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + maxCount + "个", Toast.LENGTH_SHORT).show();
                } else {
                    picked.add(images.get(position));
                }
                updateDone();
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void updateDone() {
        done.setText("完成(" + ImageGridAdapter.mSelectedImages.size() + "/" + maxCount + ")");
    }

    private void loadMedia() {
        Uri uri = type == 1 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = type == 1
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};
        // The query runs on the main thread while the screen is created, whereas the library loads
        // the media with a loader in the background.
        try (Cursor c = getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                Image image = new Image();
                image.path = c.getString(0);
                if (image.path == null || !new File(image.path).exists()) continue;
                image.size = c.getLong(1);
                image.width = c.getInt(2);
                image.height = c.getInt(3);
                if (type == 1) image.duration = c.getLong(4);
                images.add(image);
            }
        } catch (Exception e) {
            Toast.makeText(this, "无法读取相册", Toast.LENGTH_SHORT).show();
        }
    }

    private void finishWith(ArrayList<Image> picked) {
        ArrayList<String> paths = new ArrayList<>();
        for (Image image : picked) {
            paths.add(image.path);
            if (type == 1 && image.videoImg == null) {
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(image.path, MediaStore.Images.Thumbnails.MINI_KIND);
                if (thumb != null) image.videoImg = save(thumb);
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths).putExtra("mSelectedImages", picked));
        finish();
    }

    private String save(Bitmap bitmap) {
        File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "mis_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No output file is given to the camera intent, so the camera app returns only a small
        // preview bitmap in the data extra. The saved photo is that thumbnail, not the full-size
        // picture the library gets by having the camera write to a file.
        Bitmap photo = requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        String path = photo == null ? null : save(photo);
        if (path == null) return;
        Image image = new Image();
        image.path = path;
        image.size = new File(path).length();
        image.width = photo.getWidth();
        image.height = photo.getHeight();
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(image);
        ImageGridAdapter.mSelectedImages = picked;
        finishWith(picked);
    }
}
