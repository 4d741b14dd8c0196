/*
 * Shows the boost whitelist with each app's name, installed icon and a delete button. As a
 * BaseAdapter, it is backed directly by its own list. Icons come from PackageManager at bind time,
 * with a gray default when the package is missing. A delete click removes the record through
 * BoostAppManager, broadcasts the delete_white_list action with the removed position, then drops
 * the row locally and redraws the list.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.boost.BoostAppRecord;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.apps.BoostAppManager;

import java.util.ArrayList;

public class WhiteListAdapter extends BaseAdapter {

    /**
     * Count, items and rows all come from this copy, so removing from it in the click handler is
     * what shrinks the visible list.
     */
    private ArrayList<BoostAppRecord> whiteList;
    private Activity activity;
    private PackageManager packageManager;
    private BoostAppManager listManager;

    public WhiteListAdapter(Activity activity, int textViewResourceId, ArrayList<BoostAppRecord> data) {
        this.activity = activity;
        this.whiteList = new ArrayList<>(data);
        packageManager = activity.getPackageManager();
        // Created once per adapter. Every delete click goes through this instance.
        listManager = new BoostAppManager(activity);
    }

    @Override
    public int getCount() {
        return whiteList.size();
    }

    @Override
    public Object getItem(int position) {
        return whiteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after a removal. For example, the third row's id drops
        // from 2 to 1 once an earlier row is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WhiteListViewHolder viewHolder;
        View view = convertView;
        final BoostAppRecord record;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_white_list, null);
            viewHolder = new WhiteListViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.tvAppNameItemWhiteList);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.imgIconItemWhiteList);
            viewHolder.deleteView = (ImageView) view.findViewById(R.id.imgDeleteItemWhiteList);
            view.setTag(viewHolder);
        } else {
            viewHolder = (WhiteListViewHolder) view.getTag();
        }
        record = whiteList.get(position);

        viewHolder.nameView.setText(record.getName());
        try {
            viewHolder.iconView.setImageDrawable(packageManager.getApplicationIcon(record.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            viewHolder.iconView.setImageResource(R.drawable.ic_ninja_gray);
            e.printStackTrace();
        }
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored record is removed first. The broadcast then sends the position while
                // it still refers to this row, and only afterwards does the local list change. For
                // example, deleting B from [A, B, C] sends position_remove 1, leaves [A, C], and
                // notifyDataSetChanged rebinds C at position 1 with a new listener.
                listManager.removeRecord(record);
                Intent intent = new Intent();
                intent.putExtra("position_remove", position);
                intent.setAction("com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.delete_white_list");
                activity.sendBroadcast(intent);
                whiteList.remove(position);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private class WhiteListViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private ImageView deleteView;
    }
}
