/*
 * Shows AppItem rows in a RecyclerView, each with a name, an icon, a size and a checkbox, taken
 * from a list the caller owns. onCreateViewHolder and onBindViewHolder just cast and delegate to
 * inflateViewHolder and bindViewHolder, which fill an ItemViewHolder from the item_application
 * layout. Checkbox clicks go to the OnItemClickListener set through setOnItemClickListener,
 * together with the checkbox and the position it was bound at. The adapter itself never changes an
 * item's checked flag, so the listener must update the item if the state should survive rebinding.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppUtils;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

    private List<AppItem> apps;
    private OnItemClickListener listener;
    private Context context;
    public AppListAdapter(Context context, List<AppItem> apps) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes show once a notify method is
        // called.
        this.apps = apps;
    }

    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_application, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        AppItem item = apps.get(position);
        TextView nameText = holder.nameText;
        ImageView iconImage = holder.iconImage;
        TextView sizeText = holder.sizeText;
        CheckBox checkBox = holder.checkBox;
        nameText.setText(item.getName());
        iconImage.setImageDrawable(item.getIcon());
        // Integer-divides the size by 1024 and appends "MB". For example, a size of 3500000 gives
        // 3417, shown as "3417MB".
        sizeText.setText(String.valueOf((int) (item.getSize() / 1024L) + "MB"));
        // The checkbox is reset from the item on every bind, because recycled holders would
        // otherwise show another row's state.
        checkBox.setChecked(apps.get(position).isChecked());
        // A new listener is set on each bind, replacing the one the recycled holder carried. It
        // captures the position at bind time.
        checkBox.setOnClickListener(new CheckBoxClickListener(checkBox, position));
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        bindViewHolder((ItemViewHolder) holder, position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public TextView nameText;
        public ImageView iconImage;
        public TextView sizeText;
        public CheckBox checkBox;

        public ItemViewHolder(View view) {
            super(view);
            this.nameText = (TextView)view.findViewById(R.id.tv_application_name);
            this.iconImage = (ImageView)view.findViewById(R.id.img_icon_app);
            this.sizeText = (TextView)view.findViewById(R.id.tv_size_application);
            this.checkBox = (CheckBox)view.findViewById(R.id.checkbox_application);
            AppUtils.init();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    class CheckBoxClickListener implements View.OnClickListener {
        final CheckBox checkBox;
        final int position;

        CheckBoxClickListener(CheckBox checkBox, int position) {
            this.checkBox = checkBox;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // With no listener registered, a click changes only the widget's own checked state and
            // never the AppItem.
            if (AppListAdapter.this.listener != null) {
                listener.onItemClick(this.checkBox, this.position);
            }
        }
    }
}
