/*
 * Shows CallLogEntry contacts as rows with name, number and avatar in the shared item_call_block
 * layout. The date and the call type icon are hidden once, when the holder is built, so only three
 * views change per bind. getView reuses the holder stored in the view tag and picks the contact's
 * photo or a default drawable for the avatar.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.calllog.CallLogEntry;

import java.util.ArrayList;

public class CallBlockContactAdapter extends ArrayAdapter {
    private Context context;
    /**
     * Copy of the constructor list. getView indexes it by position, so it must match the row count
     * that ArrayAdapter takes from the original list.
     */
    private ArrayList<CallLogEntry> contacts;

    public CallBlockContactAdapter(Context context, int layoutResourceId, ArrayList<CallLogEntry> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.contacts = new ArrayList<>(data);
    }

    @Override
    public int getPosition(Object item) {
        return super.getPosition(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallBlockContactAdapter.CallBlockContactViewHolder viewHolder;
        final CallLogEntry contact;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_call_block, null);
            viewHolder = new CallBlockContactAdapter.CallBlockContactViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CallBlockContactAdapter.CallBlockContactViewHolder) convertView.getTag();
        }
        contact = contacts.get(position);

        viewHolder.nameView.setText(contact.getName());
        viewHolder.phoneView.setText(contact.getNumber());
        // Both branches set the avatar, so a recycled row never keeps an earlier contact's photo.
        // Entries without a photo get ic_contact_callblock.
        if (contact.getPhoto() != null){
            viewHolder.avatarView.setImageBitmap(contact.getPhoto());
        } else {
            viewHolder.avatarView.setImageResource(R.drawable.ic_contact_callblock);
        }
        return convertView;
    }

    private class CallBlockContactViewHolder {
        private TextView nameView, phoneView, dateView;
        private ImageView avatarView, callTypeView;

        public CallBlockContactViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tvNameItemCallBlock);
            phoneView = (TextView) itemView.findViewById(R.id.tvPhoneNumberItemCallBlock);
            dateView = (TextView) itemView.findViewById(R.id.tvDateItemCallBlock);
            avatarView = (ImageView) itemView.findViewById(R.id.imgAvatarItemCallBlock);
            callTypeView = (ImageView) itemView.findViewById(R.id.imgCallTypeItemCallBlock);
            // Hidden at construction and never shown again for views built by this holder.
            callTypeView.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
        }
    }
}
