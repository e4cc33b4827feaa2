/*
 * Shows a grid of selected image files followed by an "add" tile, never exceeding `MAX` cells. The
 * path list belongs to the caller and is edited in place when a photo's delete button is pressed.
 * The add tile forwards taps to `addOnclickListener`. `getItemViewType` decides the cell kind,
 * which picks the layout in `onCreateViewHolder`, and `PhotoViewHolder` looks up every view id so
 * only those present in that layout are non-null.
 */
package com.android.jsbcmasterapp.policy.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.AndroidLifecycleUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    /**
     * The constructor replaces this with the caller's list, so deletions here change the caller's
     * data.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Total cell count including the add tile.
     */
    private int MAX = 0;

    public PhotoAdapter(Context mContext, ArrayList<String> paths, int MAX) {
        this.photoPaths = paths;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.MAX = MAX;
    }

    static final int TYPE_ADD = 1;
    static final int TYPE_PHOTO = 2;
    public AddOnclickListener addOnclickListener;
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {
            case TYPE_ADD:
                v = inflater.inflate(Res.getLayoutID("item_add"), parent, false);
               break;
            case TYPE_PHOTO:
                v = inflater.inflate(Res.getLayoutID("__picker_item_photo"), parent, false);
                break;
        }
        PhotoViewHolder holder = new PhotoViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // The delete button removes the path at this bound position from the shared list and
        // redraws every cell.
        if (getItemViewType(position) == TYPE_PHOTO) {
            final Uri uri = Uri.fromFile(new File(photoPaths.get(position)));
            holder.image_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoPaths.remove(position);
                    notifyDataSetChanged();
                }
            });
            // Glide loads the file centre-cropped, showing a tenth-size thumbnail first, with
            // placeholder and error icons. The load is skipped when `canLoadImage` rejects the
            // view's context.
            if (AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext())) {
                Glide.with(mContext).load(uri)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .placeholder(Res.getMipMapID("__picker_ic_photo_black_48dp"))
                        .error(Res.getMipMapID("__picker_ic_broken_image_black_48dp"))
                        .into(holder.ivPhoto);
            }
        } else {
            holder.image_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addOnclickListener!=null){
                        addOnclickListener.addImage();
                    }
                }
            });
        }
    }

    /**
     * 如果相片的数量大于MAX，就不显示添加的图标
     */
    @Override
    public int getItemCount() {
        // With `MAX` 3: no photos gives 1 cell (add only), 2 photos give 3 (two photos plus add),
        // and 3 photos give 3 (photos only, add hidden).
        int count = photoPaths.size() + 1;
        if (count > MAX) {
            return MAX;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {

        // The add tile sits right after the last photo. With 3 photos and `MAX` 3 the count stops
        // at 3, so index 3 is never bound and every visible cell is a photo.
        return position == photoPaths.size() && position != MAX ? TYPE_ADD : TYPE_PHOTO;
    }

    /**
     * 每个图标的holder
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPhoto;
        private View vSelected;

        private ImageView image_delete;
        private ImageView image_add;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(Res.getWidgetID("iv_photo"));
            vSelected = itemView.findViewById(Res.getWidgetID("v_selected"));
            image_delete=itemView.findViewById(Res.getWidgetID("image_delete"));
            image_add=itemView.findViewById(Res.getWidgetID("image_add"));

            // Hides the selection overlay when the photo layout has one.
            if (vSelected != null) {
                vSelected.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Implemented by the host screen to open its image picker.
     */
    public interface AddOnclickListener{
        void addImage();
    }
}
