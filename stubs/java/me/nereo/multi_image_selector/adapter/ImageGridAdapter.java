/*
 * Stand-in for multi_image_selector's ImageGridAdapter (not served by Maven Central): the
 * picker's grid of thumbnails (Glide); picked ones are framed. The current selection is kept in
 * the static mSelectedImages, which callers read after the picker returns.
 */
package me.nereo.multi_image_selector.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.Image;

public class ImageGridAdapter extends BaseAdapter {
    public static ArrayList<Image> mSelectedImages = new ArrayList<>();
    private final Context context;
    private final List<Image> images;
    private final int cellSize;

    public ImageGridAdapter(Context context, List<Image> images, int cellSize) {
        this.context = context;
        this.images = images;
        this.cellSize = cellSize;
    }

    public static int indexOf(List<Image> list, String path) {
        for (int i = 0; i < list.size(); i++) if (list.get(i).path.equals(path)) return i;
        return -1;
    }

    @Override
    public int getCount() {
        // No camera cell is put first as in the library; the camera is a button in the picker's
        // bar, so each position maps straight to an image.
        return images.size();
    }

    @Override
    public Image getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        }
        Image image = images.get(position);
        boolean picked = indexOf(mSelectedImages, image.path) >= 0;
        int frame = picked ? cellSize / 16 : 0;
        view.setPadding(frame, frame, frame, frame);
        view.setBackgroundColor(picked ? Color.rgb(0x1e, 0x88, 0xe5) : Color.TRANSPARENT);
        Glide.with(context).load(new File(image.path)).into(view);
        return view;
    }
}
