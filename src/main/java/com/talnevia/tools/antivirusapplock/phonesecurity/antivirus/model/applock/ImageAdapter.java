/*
 * Shows ImageItem entries in a RecyclerView. Each row shows the image that Glide loads from the
 * item's file path, plus its title and date, using the item_image layout. Tapping a row starts
 * AppLockImageActivity and passes the item's count as the "data" extra. onCreateViewHolder and
 * onBindViewHolder only cast and delegate to inflateViewHolder and bindViewHolder.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock.AppLockImageActivity;

import java.io.File;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {

    private List<ImageItem> images;
    /**
     * The context serves two purposes: it gives Glide its lifecycle and it starts the activity.
     * The image list is held by reference.
     */
    public ImageAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(view);
    }

    public void bindViewHolder(ImageViewHolder holder, int position) {
        ImageItem item = images.get(position);
        // A file URI is built from the stored path. A null path makes the File constructor throw
        // NullPointerException during binding.
        Glide.with(context)
                .load(Uri.fromFile(new File(item.getPath())))
                .into(holder.image);
        holder.nameText.setText(item.getTitle());
        holder.dateText.setText(item.getDate());
        // A fresh listener is set on each bind, so a recycled row opens the item it currently
        // shows.
        holder.itemContainer.setOnClickListener(new OpenImageListener(item));
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        bindViewHolder((ImageViewHolder) holder, position);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public TextView nameText;
        public TextView dateText;
        public View itemContainer;
        public ImageViewHolder(View view) {
            super(view);
            this.image = (ImageView)view.findViewById(R.id.image);
            this.nameText = (TextView)view.findViewById(R.id.tv_app_name);
            this.dateText = (TextView)view.findViewById(R.id.tv_date);
            this.itemContainer = view.findViewById(R.id.item_image);
        }
    }
    private Context context;
    class OpenImageListener implements View.OnClickListener {
        final ImageItem item;

        OpenImageListener(ImageItem item) {
            this.item = item;
        }

        /**
         * The extra carries the item's count, not its path or position. The receiving activity has
         * to read it as an int under the key "data".
         */
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ImageAdapter.this.context, AppLockImageActivity.class);
            intent.putExtra("data", this.item.getCount());
            ImageAdapter.this.context.startActivity(intent);
        }
    }
}
